// Stand-in for the Baidu search SDK's place search: answers built from the query, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    /** Three places named after the keyword in the asked city, near the stand-in point; none for an empty keyword. */
    public boolean searchInCity(PoiCitySearchOption o) {
        final PoiResult r = new PoiResult();
        String k = o.keyword == null ? "" : o.keyword.trim();
        if (k.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            BDLocation l = new BDLocation();
            String city = o.city == null ? l.getCity() : o.city;
            r.pois = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                String name = k + (i + 1);
                r.pois.add(new PoiInfo(name, city + name, l.getLatitude(), l.getLongitude(), i));
            }
        }
        post(() -> listener.onGetPoiResult(r));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption o) {
        // Ignores the uid and answers an empty detail, unlike the Baidu service, which looks the
        // place up.
        post(() -> listener.onGetPoiDetailResult(new PoiDetailResult()));
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
