// Stand-in for com.baidu.mapapi.search.poi.PoiResult of the Baidu Map SDK, which no registry
// serves: the places a city search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> allPoi;

    public PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    /** null unless error is NO_ERROR. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
