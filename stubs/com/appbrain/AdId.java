// Stand-in for the AppBrain SDK's AdId: the ad placement the app names (an interstitial one).
package com.appbrain;

public final class AdId {
    public static final AdId HOME_SCREEN = new AdId();

    private AdId() {
    }

    public int getIndex() {
        return 0;
    }

    public boolean isInterstitialId() {
        return true;
    }
}
