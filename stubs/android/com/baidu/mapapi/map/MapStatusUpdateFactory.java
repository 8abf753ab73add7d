// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu Map SDK, which no
// registry serves: builds map status changes from what the caller passes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(new MapStatus(target, zoom));
    }
}
