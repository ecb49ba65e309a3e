// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// one page of the places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
