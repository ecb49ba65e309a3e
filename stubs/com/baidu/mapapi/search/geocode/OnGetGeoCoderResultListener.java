// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// told the answers of a GeoCoder.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
