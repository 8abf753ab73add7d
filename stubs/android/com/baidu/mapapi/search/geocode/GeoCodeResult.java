// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult of the Baidu Map SDK, which no
// registry serves. Only named by the listener: no caller runs a forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    public GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
