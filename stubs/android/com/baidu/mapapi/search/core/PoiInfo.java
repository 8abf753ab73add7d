// Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu Map SDK, which no registry
// serves: one place found by a search.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
