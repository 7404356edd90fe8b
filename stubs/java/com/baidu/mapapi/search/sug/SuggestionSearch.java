// Stand-in for the Baidu search SDK suggestions, written from this app's callers: answers later, on the
// main thread, with one suggestion: the keyword itself, at LocationClient's place.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.Collections;

public class SuggestionSearch {
    private static final Handler H = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
        s.key = option.keyword;
        s.city = option.city != null ? option.city : LocationClient.city;
        // District always comes from LocationClient, even when the option names another city; the
        // SDK returns each match's own district.
        s.district = LocationClient.district;
        s.pt = new LatLng(LocationClient.latitude, LocationClient.longitude);
        final SuggestionResult r = new SuggestionResult(Collections.singletonList(s));
        H.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
