// Stand-in for the AppBrain SDK's banner response: the ads the server offers. There is no ad
// server, so no response ever holds an ad.
package com.appbrain.i.c;

import java.util.ArrayList;
import java.util.List;

public final class d {

    /** One offered ad: its texts, image and click targets. */
    public static final class Ad {
        public String title = "";
        public String description = "";
        public String buttonText = "";
        public String imageUrl = "";
        public String clickUrl = "";
        public String packageName = "";
        public String targetUrl = "";
        public String action = "";
        public int zone;
        public boolean logClick;
    }

    public final List<Ad> ads = new ArrayList<Ad>();
    /** Whether the response asks for a custom (app-made) ad instead. */
    public boolean custom;

    /** The number of ads offered. */
    public final int a() {
        return ads.size();
    }

    public final boolean g() {
        return custom;
    }
}
