// Stand-in for Google Maps' Polyline (Google Play services, not available here): a line on a
// GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(GoogleMap map, PolylineOptions options) {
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
