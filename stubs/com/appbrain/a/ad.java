// Stand-in for the AppBrain SDK's banner ad base: a(width, height) gives the ad's view for the
// room it gets; b(width, height) tells which layout that room allows (never room for an ad here).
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

        public b(View view, String clickUrl) {
        }
    }

    public abstract b a(int width, int height);

    protected final int b(int width, int height) {
        return a.c;
    }
}
