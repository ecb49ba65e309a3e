// Stands in for DualCache (com.vincentbrison.openlibraries.android.dualcache, not served): objects by key, kept as JSON
// in a size-bounded RAM level and a size-bounded disk level (one file per key, oldest files dropped first).
package com.vincentbrison.openlibraries.android.dualcache.lib;

import android.util.LruCache;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class DualCache<T> {
    private final File dir;
    private final long diskSize;
    private final Class<T> clazz;
    private final LruCache<String, String> ram;

    DualCache(File dir, int ramSize, int diskSize, Class<T> clazz) {
        this.dir = dir;
        this.diskSize = diskSize;
        this.clazz = clazz;
        ram = new LruCache<String, String>(Math.max(1, ramSize)) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length() * 2;
            }
        };
        dir.mkdirs();
    }

    public synchronized void put(String key, T object) {
        String json = JSON.toJSONString(object);
        ram.put(key, json);
        try {
            Files.write(new File(dir, key).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; total > diskSize && i < files.length - 1; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** The object kept under key, or null. */
    public synchronized T get(String key) {
        String json = ram.get(key);
        File file = new File(dir, key);
        if (json == null && file.exists()) {
            try {
                json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                ram.put(key, json);
            } catch (IOException e) {
                return null;
            }
        }
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
