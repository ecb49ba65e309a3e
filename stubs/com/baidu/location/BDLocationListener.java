// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// told each position that LocationClient finds.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
