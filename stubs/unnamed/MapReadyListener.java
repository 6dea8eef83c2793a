// Stand-in for Google Maps' OnMapReadyCallback (Google Play services, not available here): told
// when the map can be used.
package unnamed;

public interface MapReadyListener {
    void onMapReady(MapHandle map);
}
