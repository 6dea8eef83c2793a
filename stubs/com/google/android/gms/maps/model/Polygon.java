// Stand-in for Google Maps' Polygon (Google Play services, not available here): a polygon on a
// GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    public final int fillColor, strokeColor;
    public final float strokeWidth;

    public Polygon(GoogleMap map, PolygonOptions options) {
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
