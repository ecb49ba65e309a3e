// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// makes marker images.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
