// Stand-in for the AppBrain SDK's image-URL helper: asks the image server for a given size.
package com.appbrain.c;

public final class ah {

    /** Which side the size is for. */
    public enum a {
        WIDTH, HEIGHT
    }

    /** url with the size appended as a query parameter ("w" or "h"); "" for no url. */
    public static String a(String url, int size, a side) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + (side == a.WIDTH ? "w=" : "h=") + size;
    }
}
