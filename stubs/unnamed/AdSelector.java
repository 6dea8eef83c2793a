// Stand-in for the AppBrain SDK's ad selector: picks which ad of a response to show.
package unnamed;

import com.appbrain.i.c.d;

final class AdSelector {
    private static final AdSelector INSTANCE = new AdSelector();

    static AdSelector getInstance() {
        return INSTANCE;
    }

    /** The first ad, or -1 when the response has none. */
    int selectIndex(d response) {
        return response.a() > 0 ? 0 : -1;
    }
}
