// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the address found for a position (null when there is none).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
