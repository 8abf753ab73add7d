// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu Map SDK, which no registry serves.
// It keeps the application context, which the search stand-ins hand to Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /**
     * This stand-in's own: the context kept by initialize, for GeoCoder and PoiSearch.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return context;
    }
}
