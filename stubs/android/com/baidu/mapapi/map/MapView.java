// Stand-in for com.baidu.mapapi.map.MapView of the Baidu Map SDK, which no registry serves:
// a plain view (a layout can inflate it) holding one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This plain view has no zoom controls to show or hide.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * This plain view holds no native map to release.
     */
    public void onDestroy() {
    }
}
