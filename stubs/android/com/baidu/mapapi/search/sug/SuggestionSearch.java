// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch of the Baidu Map SDK, which no
// registry serves. A caller only declares a field of this type (left null), so it has no members.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }
}
