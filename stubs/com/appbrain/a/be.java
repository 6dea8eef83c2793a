// Stand-in for the AppBrain SDK's ad-click handler: nothing is opened.
package com.appbrain.a;

import android.app.Activity;

public final class be {

    /** One click: whether it is logged, the ad's package, its click URL, action and zone. */
    public static final class b {

        public b(boolean logClick, String packageName, String clickUrl, String action, int zone) {
        }
    }

    public static void a(Activity activity, String targetUrl, b click) {
    }
}
