// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// an image for a marker, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
