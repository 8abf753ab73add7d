// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu Map SDK, which no registry serves.
// It draws no tiles: it keeps the MapStatus that animateMapStatus sets and tells its listener
// the change (start with the old status, then change and finish with the new one).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        status = update.status;
        if (listener != null) {
            listener.onMapStatusChangeStart(old);
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }
}
