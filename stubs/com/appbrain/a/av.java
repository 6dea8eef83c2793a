// Stand-in for the AppBrain SDK's interstitial context: the options an interstitial is built from.
package com.appbrain.a;

import com.appbrain.AdOptions;

public final class av {
    final AdOptions options;

    public av(AdOptions options) {
        this.options = options;
    }
}
