// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// makes a change that moves the map to a given status.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
