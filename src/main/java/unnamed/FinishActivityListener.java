package unnamed;

import android.app.Activity;

import com.appbrain.InterstitialListener;

/**
 * activity must be assigned before a(boolean) runs; that callback alone acts, by finishing it.
 */
public final class FinishActivityListener implements InterstitialListener {
    Activity activity;

    public final void a(boolean z) {
        this.activity.finish();
    }

    public final void a() {
    }

    public final void a(InterstitialListener.InterstitialError error) {
    }

    public final void b() {
    }

    public final void onClick() {
    }
}
