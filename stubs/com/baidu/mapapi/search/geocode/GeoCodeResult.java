// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the answer of an address-to-position lookup, which nothing here asks for.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
