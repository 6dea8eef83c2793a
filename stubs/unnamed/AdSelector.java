// Stand-in for the AppBrain SDK's ad selector: picks which ad of a response to show.
package unnamed;

import com.appbrain.i.c.d;

final class AdSelector {
    private static final AdSelector INSTANCE = new AdSelector();

    static AdSelector getInstance() {
        return INSTANCE;
    }

    int selectIndex(d response) {
        return 0;
    }
}
