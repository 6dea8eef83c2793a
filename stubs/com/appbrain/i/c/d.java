// Stand-in for the AppBrain SDK's banner response. There is no ad server, so no response ever
// holds an ad.
package com.appbrain.i.c;

public final class d {

    /** The number of ads offered. */
    public final int a() {
        return 0;
    }

    /** Whether the response asks for a custom (app-made) ad instead. */
    public final boolean g() {
        return false;
    }
}
