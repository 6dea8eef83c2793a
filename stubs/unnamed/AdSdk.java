// Stand-in for the AppBrain SDK's entry point: init keeps the application context; there is no ad
// service, so nothing is fetched, whatever the flag.
package unnamed;

import android.content.Context;

final class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    static AdSdk getInstance() {
        return INSTANCE;
    }

    void init(Context context, boolean fromLoadAds) {
        AppContext.set(context.getApplicationContext());
    }
}
