// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// one place: its name, address and position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
