// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// a nearby search answers the places of places.json within the radius whose name or kind holds the keyword, nearest first,
// one page of them, later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(PoiNearbySearchOption o) {
        List<Places> found = Places.within(o.location, o.radius, o.keyword);
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = o.pageNum * o.pageCapacity; i < found.size() && page.size() < o.pageCapacity; i++) page.add(found.get(i).poi());
        final PoiResult result = new PoiResult(page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
