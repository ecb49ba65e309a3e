// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the details of one place, which nothing here asks for.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
