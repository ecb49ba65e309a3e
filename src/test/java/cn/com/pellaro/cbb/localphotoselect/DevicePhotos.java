package cn.com.pellaro.cbb.localphotoselect;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's media store (authority "media") with the pictures a test puts in it: real small PNG files, in folders. */
public class DevicePhotos extends cn.com.pellaro.lgz.DeviceProvider {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final List<Object[]> ROWS = new ArrayList<>();

    /** An empty media store. */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture to a folder (bucket), newer than those before; answers its path. */
    public static String add(String bucket, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + bucket);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), PNG);
        ROWS.add(0, new Object[]{ROWS.size() + 1, f.getAbsolutePath(), bucket, "image/png", 1000 + ROWS.size()});
        return f.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (Object[] row : ROWS) c.addRow(row); // 新的在前(DATE_ADDED DESC)
        }
        return c;
    }

}
