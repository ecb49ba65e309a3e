// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// what is put on a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
