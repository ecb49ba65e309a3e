// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the position whose address is asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
