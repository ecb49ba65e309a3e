// Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served): loads an image (file or http URL) into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /** 每个 View 最后一次要显示的地址, 复用的列表项只显示最新的图 */
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();
    private final Context context;
    private Bitmap loadingImage;
    private Bitmap loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void configDefaultLoadingImage(Bitmap bitmap) {
        loadingImage = bitmap;
    }

    public void configDefaultLoadFailedImage(Bitmap bitmap) {
        loadFailedImage = bitmap;
    }

    public void display(final View view, final String uri) {
        synchronized (PENDING) {
            PENDING.put(view, uri);
        }
        show(view, loadingImage);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        final int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read(uri), w, h);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            final Bitmap result = bitmap != null ? bitmap : loadFailedImage;
            main.post(() -> {
                synchronized (PENDING) {
                    if (PENDING.get(view) != uri) return;
                    PENDING.remove(view);
                }
                show(view, result);
            });
        });
    }

    private static byte[] read(String uri) throws Exception {
        InputStream in = uri.startsWith("http://") || uri.startsWith("https://") ? new URL(uri).openStream()
                : new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** 按目标大小以 2 的幂缩小采样 */
    private static Bitmap decode(byte[] data, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, o);
    }

    private static void show(View view, Bitmap bitmap) {
        if (bitmap == null) return;
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
