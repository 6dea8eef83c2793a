// Stand-in for Google Maps' Projection (Google Play services, not available here): screen points
// to map positions and back, for GoogleMap.getProjection().
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Web-Mercator projection of one camera over a view of width x height px (256 px tiles). */
public class Projection {
    private final double size, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        size = GoogleMap.TILE_SIZE * Math.pow(2, camera.zoom);
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * size;
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - centerX;
        // the nearest copy of the world, as the map wraps round
        if (dx >= size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = worldY(location.latitude) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = centerX + point.x - width / 2.0;
        double wy = Math.max(0, Math.min(size, centerY + point.y - height / 2.0));
        double lng = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }
}
