// Stand-in for the AppBrain SDK's banner ad base: a(width, height) gives the ad's view for the
// room it gets; b(width, height) tells which layout that room allows.
package com.appbrain.a;

import android.view.View;

public abstract class ad {

    /** What the room allows: a the ad's own layout, b the one-line fallback, c no ad at all. */
    public static final class a {
        public static final int a = 0;
        public static final int b = 1;
        public static final int c = 2;
    }

    /** An ad's view and the URL its click goes to. */
    public static final class b {
        public final View view;
        public final String clickUrl;

        public b(View view, String clickUrl) {
            this.view = view;
            this.clickUrl = clickUrl;
        }
    }

    /** Rooms below these sizes (in pixels) get the fallback layout, or no ad when zero. */
    private static final int MIN_WIDTH = 200;
    private static final int MIN_HEIGHT = 50;

    public abstract b a(int width, int height);

    protected final int b(int width, int height) {
        if (width <= 0 || height <= 0) {
            return a.c;
        }
        return width < MIN_WIDTH || height < MIN_HEIGHT ? a.b : a.a;
    }
}
