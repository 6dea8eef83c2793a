// Stand-in for the AppBrain SDK's AdOptions: the settings an interstitial is built with.
package com.appbrain;

public final class AdOptions {

    /** How an interstitial is laid out. */
    public enum ScreenType {
        FULLSCREEN
    }

    private AdId adId;
    private ScreenType screenType;
    private InterstitialListener listener;
    private String adTag;

    public final void a(AdId adId) {
        this.adId = adId;
    }

    public final void a(ScreenType screenType) {
        this.screenType = screenType;
    }

    public final void a(InterstitialListener listener) {
        this.listener = listener;
    }

    public final void a(String adTag) {
        this.adTag = adTag;
    }

    /** The listener set, or null. */
    public final InterstitialListener d() {
        return listener;
    }
}
