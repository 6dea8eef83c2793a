// Stand-in for the AppBrain SDK's interstitial: there is no ad service, so a preload does nothing
// and a show never shows anything.
package com.appbrain.a;

import android.content.Context;

import com.appbrain.InterstitialListener;
import com.appbrain.i.c.j;

import unnamed.ShowSettings;

public final class aw {

    public aw(av adContext, j.e state, InterstitialListener listener, Runnable onFinish, boolean cacheEnabled) {
    }

    /** Preloads an ad: none is to be had. */
    public final void a(Context context) {
    }

    /** Shows the preloaded ad; false, as none ever loads. */
    public final boolean a(Context context, String placement, ShowSettings settings, Runnable onShown) {
        return false;
    }
}
