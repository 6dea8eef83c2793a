package unnamed;

import android.app.Activity;

import com.appbrain.InterstitialListener;

/**
 * activity must be assigned before onDismissed(boolean) runs; that callback alone acts, by finishing it.
 */
public final class FinishActivityListener implements InterstitialListener {
    Activity activity;

    public final void onDismissed(boolean finalAd) {
        this.activity.finish();
    }

    public final void onAdLoaded() {
    }

    public final void onAdFailedToLoad(InterstitialListener.InterstitialError error) {
    }

    public final void onPresented() {
    }

    public final void onClick() {
    }
}
