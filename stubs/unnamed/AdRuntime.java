// Stand-in for the AppBrain SDK's runtime: prepare() makes the state that interstitials are
// built with (none here, as no interstitial is shown).
package unnamed;

import com.appbrain.i.c.j;

final class AdRuntime {

    static void prepare() {
    }

    static j.e getState() {
        return null;
    }
}
