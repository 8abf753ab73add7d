// This stand-in's own helper (not part of the Baidu Map SDK, which no registry serves): runs
// the lookups of GeoCoder and PoiSearch through Android's Geocoder, off the main thread, and
// hands the places found back on the main thread.
package com.baidu.mapapi.search.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AndroidGeocoder {

    private static final int MAX_RESULTS = 10;

    public interface Callback {
        /** pois is null unless error is NO_ERROR. */
        void onResult(SearchResult.ERRORNO error, List<PoiInfo> pois);
    }

    private AndroidGeocoder() {
    }

    /** Places near a point. */
    public static void fromLocation(double latitude, double longitude, Callback callback) {
        lookUp(null, latitude, longitude, callback);
    }

    /** Places a name (such as city and keyword) stands for. */
    public static void fromName(String name, Callback callback) {
        lookUp(name, 0, 0, callback);
    }

    private static void lookUp(final String name, final double latitude, final double longitude,
                               final Callback callback) {
        final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
        final Handler main = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= 33) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(main, callback, addresses);
                }

                @Override
                public void onError(String message) {
                    deliver(main, callback, null);
                }
            };
            if (name != null) {
                geocoder.getFromLocationName(name, MAX_RESULTS, listener);
            } else {
                geocoder.getFromLocation(latitude, longitude, MAX_RESULTS, listener);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = name != null ? geocoder.getFromLocationName(name, MAX_RESULTS)
                                : geocoder.getFromLocation(latitude, longitude, MAX_RESULTS);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    deliver(main, callback, addresses);
                }
            }).start();
        }
    }

    /** addresses is null when the lookup failed. */
    private static void deliver(Handler main, final Callback callback, List<Address> addresses) {
        final List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (addresses != null) {
            for (Address address : addresses) {
                pois.add(toPoi(address));
            }
        }
        final SearchResult.ERRORNO error = addresses == null ? SearchResult.ERRORNO.NETWORK_ERROR
                : pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error, error == SearchResult.ERRORNO.NO_ERROR ? pois : null);
            }
        });
    }

    private static PoiInfo toPoi(Address address) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (lines.length() > 0) {
                lines.append(' ');
            }
            lines.append(address.getAddressLine(i));
        }
        PoiInfo poi = new PoiInfo();
        poi.address = lines.toString();
        poi.name = address.getFeatureName() != null ? address.getFeatureName()
                : address.getThoroughfare() != null ? address.getThoroughfare() : poi.address;
        return poi;
    }
}
