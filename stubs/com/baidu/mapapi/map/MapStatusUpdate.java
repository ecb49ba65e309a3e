// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// a change of where the map looks.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
