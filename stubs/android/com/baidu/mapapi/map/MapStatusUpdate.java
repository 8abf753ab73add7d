// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu Map SDK, which no registry
// serves: the map status a change leads to, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
