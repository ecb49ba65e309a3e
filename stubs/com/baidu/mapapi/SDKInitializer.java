// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// there is no native engine to load nor key to check, so initialising has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
