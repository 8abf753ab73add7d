// Stand-in for com.baidu.mapapi.search.sug.SuggestionResult of the Baidu Map SDK, which no
// registry serves. Only named by the listener: no caller runs a suggestion search.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

    public SuggestionResult(ERRORNO error) {
        super(error);
    }
}
