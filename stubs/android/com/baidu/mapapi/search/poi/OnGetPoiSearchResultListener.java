// Stand-in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener of the Baidu Map SDK,
// which no registry serves: receives PoiSearch results on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
