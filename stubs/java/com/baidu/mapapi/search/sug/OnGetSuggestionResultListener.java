// Stand-in for the Baidu search SDK suggestion listener, written from this app's callers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
