// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder of the Baidu Map SDK, which no registry
// serves. reverseGeoCode asks Android's Geocoder for the addresses near the point and hands them
// to the listener, on the main thread, as a ReverseGeoCodeResult of PoiInfo (name, address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.AndroidGeocoder;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        AndroidGeocoder.fromLocation(option.location.latitude, option.location.longitude,
                new AndroidGeocoder.Callback() {
                    @Override
                    public void onResult(SearchResult.ERRORNO error, List<PoiInfo> pois) {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(error, pois));
                        }
                    }
                });
        return true;
    }

    /** A destroyed coder hands no more results on. */
    public void destroy() {
        listener = null;
    }
}
