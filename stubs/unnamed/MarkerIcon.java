// Stand-in for Google Maps' BitmapDescriptor (Google Play services, not available here): a marker's
// icon, either a drawable resource or a default pin of a hue.
package unnamed;

public class MarkerIcon {
    /** 0 for a default pin. */
    final int resId;
    final float hue;

    MarkerIcon(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }
}
