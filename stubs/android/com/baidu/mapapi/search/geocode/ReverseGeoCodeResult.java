// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu Map SDK, which
// no registry serves: the places near a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final List<PoiInfo> poiList;

    public ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList) {
        super(error);
        this.poiList = poiList;
    }

    /** null unless error is NO_ERROR. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
