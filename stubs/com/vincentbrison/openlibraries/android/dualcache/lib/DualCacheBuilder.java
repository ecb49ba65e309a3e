// Stands in for DualCache (com.vincentbrison.openlibraries.android.dualcache, not served): builds a RAM + disk cache
// whose default serializer is JSON (fastjson).
package com.vincentbrison.openlibraries.android.dualcache.lib;

import android.content.Context;

import java.io.File;

public class DualCacheBuilder<T> {
    private final String id;
    private final int appVersion;
    private final Class<T> clazz;
    private int ramSize;

    public DualCacheBuilder(String id, int appVersion, Class<T> clazz) {
        this.id = id;
        this.appVersion = appVersion;
        this.clazz = clazz;
    }

    /** RAM level holding at most maxRamSizeBytes of serialized objects. */
    public DualCacheBuilder<T> useDefaultSerializerInRam(int maxRamSizeBytes) {
        ramSize = maxRamSizeBytes;
        return this;
    }

    /** Disk level of at most maxDiskSizeBytes, in the app's private cache folder or else its external one. */
    public DualCache<T> useDefaultSerializerInDisk(int maxDiskSizeBytes, boolean usePrivateFiles) {
        Context context = DualCacheContextUtils.getContext();
        File base = usePrivateFiles || context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();
        return new DualCache<T>(new File(base, "dualcache/" + id + "/" + appVersion), ramSize, maxDiskSizeBytes, clazz);
    }
}
