// Part of the stand-in for Google Maps (Google Play services, not available here): what
// SupportMapFragment and MapFragment share. It keeps the map view's GoogleMap and hands it to the
// getMapAsync listeners on the main thread, once the fragment's view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class MapDelivery {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    /** A new map for the fragment's new view. */
    GoogleMap create(Context context) {
        map = new GoogleMap(context);
        return map;
    }

    void destroy() {
        map = null;
    }

    void add(OnMapReadyCallback listener) {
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
                List<OnMapReadyCallback> now = new ArrayList<>(waiting);
                waiting.clear();
                for (OnMapReadyCallback listener : now) listener.onMapReady(map);
            }
        });
    }
}
