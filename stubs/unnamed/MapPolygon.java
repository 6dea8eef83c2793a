// Stand-in for Google Maps' Polygon (Google Play services, not available here): a polygon on a
// MapHandle.
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPolygon {
    private final MapHandle map;
    private final List<LatLng> points;
    final int fillColor, strokeColor;
    final float strokeWidth;

    MapPolygon(MapHandle map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
    }

    /** A copy of the outline. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
