// Stand-in for the AppBrain SDK's runtime: prepare() makes the state that interstitials are
// built with.
package unnamed;

import com.appbrain.i.c.j;

final class AdRuntime {
    private static j.e state;

    private AdRuntime() {
    }

    static synchronized void prepare() {
        if (state == null) {
            state = new j.e();
        }
    }

    /** The state made by prepare(), or null before it. */
    static synchronized j.e getState() {
        return state;
    }
}
