// Stand-in for Google Maps' Polyline (Google Play services, not available here): a line on a
// MapHandle.
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPolyline {
    private final MapHandle map;
    private final List<LatLng> points;
    final int color;
    final float width;

    MapPolyline(MapHandle map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
