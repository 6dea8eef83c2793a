// Stand-in for the AppBrain SDK's AdId: the ad placements the app names.
package com.appbrain;

public final class AdId {
    public static final AdId HOME_SCREEN = new AdId(0, "HOME_SCREEN", true);

    private final int index;
    private final String name;
    private final boolean interstitial;

    private AdId(int index, String name, boolean interstitial) {
        this.index = index;
        this.name = name;
        this.interstitial = interstitial;
    }

    public int getIndex() {
        return index;
    }

    public boolean isInterstitialId() {
        return interstitial;
    }

    @Override
    public String toString() {
        return name;
    }
}
