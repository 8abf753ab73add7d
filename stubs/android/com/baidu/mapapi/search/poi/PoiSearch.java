// Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu Map SDK, which no registry
// serves. searchInCity asks Android's Geocoder for the places the city and keyword name and
// hands them to the listener, on the main thread, as a PoiResult of PoiInfo (name, address).
// After destroy no result is handed on.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.AndroidGeocoder;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option.city == null) {
            return false;
        }
        String name = option.keyword == null || option.keyword.isEmpty() ? option.city
                : option.city + " " + option.keyword;
        AndroidGeocoder.fromName(name, new AndroidGeocoder.Callback() {
            @Override
            public void onResult(SearchResult.ERRORNO error, List<PoiInfo> pois) {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(new PoiResult(error, pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
