// Stand-in for Google Maps' OnMapReadyCallback (Google Play services, not available here): told
// when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
