// Stand-in for the AppBrain SDK's ad-click handler: opens the clicked ad's target.
package com.appbrain.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class be {

    /** One click: whether it is logged, the ad's package, its click URL, action and zone. */
    public static final class b {
        final String clickUrl;

        public b(boolean logClick, String packageName, String clickUrl, String action, int zone) {
            this.clickUrl = clickUrl;
        }
    }

    /** Opens targetUrl, or the click URL when there is none; nothing without an activity. */
    public static void a(Activity activity, String targetUrl, b click) {
        String url = TextUtils.isEmpty(targetUrl) ? click.clickUrl : targetUrl;
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app opens the link.
        }
    }
}
