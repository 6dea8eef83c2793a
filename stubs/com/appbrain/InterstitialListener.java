// Stand-in for the AppBrain SDK's InterstitialListener: what happens to an interstitial.
package com.appbrain;

public interface InterstitialListener {

    /** Why an interstitial did not load. */
    enum InterstitialError {
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onDismissed(boolean finalAd);

    void onClick();
}
