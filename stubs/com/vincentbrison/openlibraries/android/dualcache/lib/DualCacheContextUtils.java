// Stands in for DualCache (com.vincentbrison.openlibraries.android.dualcache, not served): the context whose cache folder the disk level uses.
package com.vincentbrison.openlibraries.android.dualcache.lib;

import android.content.Context;

public class DualCacheContextUtils {
    private static Context context;

    public static void setContext(Context context) {
        DualCacheContextUtils.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
