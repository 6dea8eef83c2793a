// Stand-in for the AppBrain SDK's AdOptions: the settings an interstitial is built with. No
// interstitial is ever shown, so nothing is kept.
package com.appbrain;

public final class AdOptions {

    /** How an interstitial is laid out. */
    public enum ScreenType {
    }

    public final void a(AdId adId) {
    }

    public final void a(ScreenType screenType) {
    }

    public final void a(InterstitialListener listener) {
    }

    public final void a(String adTag) {
    }

    /** The listener set: none is kept. */
    public final InterstitialListener d() {
        return null;
    }
}
