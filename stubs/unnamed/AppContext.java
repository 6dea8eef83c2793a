// Stand-in for the AppBrain SDK's application context holder: set when the SDK is initialised.
package unnamed;

import android.content.Context;

public final class AppContext {
    private static Context context;

    /** The application context, or null before AdSdk.init. */
    public static Context get() {
        return context;
    }

    static void set(Context applicationContext) {
        context = applicationContext;
    }
}
