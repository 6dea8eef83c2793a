// Part of the stand-in for Google Maps (Google Play services, not available here): what
// SupportMapFragment and MapFragment share. It keeps the map view's MapHandle and hands it to the
// getMapAsync listeners on the main thread, once the fragment's view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import unnamed.MapHandle;
import unnamed.MapReadyListener;

class MapDelivery {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MapReadyListener> waiting = new ArrayList<>();
    private MapHandle map;

    /** A new map for the fragment's new view. */
    MapHandle create(Context context) {
        map = new MapHandle(context);
        return map;
    }

    void destroy() {
        map = null;
    }

    void add(MapReadyListener listener) {
        waiting.add(listener);
        deliverLater();
    }

    /** The next turn of the main loop, so a listener never runs inside getMapAsync itself. */
    void deliverLater() {
        if (map == null || waiting.isEmpty()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) return;
                List<MapReadyListener> now = new ArrayList<>(waiting);
                waiting.clear();
                for (MapReadyListener listener : now) listener.onMapReady(map);
            }
        });
    }
}
