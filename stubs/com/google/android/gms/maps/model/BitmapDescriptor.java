// Stand-in for Google Maps' BitmapDescriptor (Google Play services, not available here): a marker's
// icon, either a drawable resource or a default pin of a hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    /** 0 for a default pin. */
    public final int resId;
    public final float hue;

    BitmapDescriptor(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }
}
