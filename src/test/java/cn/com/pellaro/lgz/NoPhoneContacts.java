package cn.com.pellaro.lgz;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The device's contacts: none. */
public class NoPhoneContacts extends DeviceProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, 1);
    }
}
