// Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu Map SDK, which no
// registry serves: one place's details. Only named by the listener: no caller runs a detail
// search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private final String name;
    private final String address;

    public PoiDetailResult(ERRORNO error, String name, String address) {
        super(error);
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
