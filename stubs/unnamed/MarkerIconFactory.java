// Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services, not available here):
// makes marker icons.
package unnamed;

public class MarkerIconFactory {
    public static MarkerIcon fromResource(int resId) {
        return new MarkerIcon(resId, 0f);
    }

    /** hue in degrees, 0..360. */
    public static MarkerIcon defaultMarker(float hue) {
        return new MarkerIcon(0, hue);
    }
}
