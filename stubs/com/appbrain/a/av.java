// Stand-in for the AppBrain SDK's interstitial context: the options an interstitial is built from.
package com.appbrain.a;

import com.appbrain.AdOptions;

public final class av {

    public av(AdOptions options) {
    }
}
