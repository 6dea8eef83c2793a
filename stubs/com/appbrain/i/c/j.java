// Stand-in for the AppBrain SDK's runtime messages: e is the runtime state an interstitial is
// built with (the stand-in's holds nothing, as it shows no ad).
package com.appbrain.i.c;

public final class j {

    public static final class e {
    }
}
