// Stand-in for Google Places' Place (Google Play services, not available here): a picked place's
// name and position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() { return name; }
    public LatLng getLatLng() { return latLng; }
}
