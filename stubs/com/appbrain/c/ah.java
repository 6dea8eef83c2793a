// Stand-in for the AppBrain SDK's image-URL helper: there is no image server, so no URL.
package com.appbrain.c;

public final class ah {

    /** Which side the size is for. */
    public enum a {
        HEIGHT
    }

    public static String a(String url, int size, a side) {
        return "";
    }
}
