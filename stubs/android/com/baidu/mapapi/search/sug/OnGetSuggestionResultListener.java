// Stand-in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener of the Baidu Map SDK,
// which no registry serves. Only implemented by a caller: no caller runs a suggestion search.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
