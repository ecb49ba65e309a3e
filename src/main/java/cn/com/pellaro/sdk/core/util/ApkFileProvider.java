package cn.com.pellaro.sdk.core.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 把本应用私有目录中的安装包只读地交给安装程序（content://包名.apkfiles/相对路径），其他应用无法替换
 */
public class ApkFileProvider extends ContentProvider {

	/** 私有目录中文件的 content 地址 */
	public static Uri getUri(Context context, File file) {
		String root = context.getFilesDir().getAbsolutePath();
		return Uri.parse("content://" + context.getPackageName() + ".apkfiles"
				+ Uri.encode(file.getAbsolutePath().substring(root.length()), "/"));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			File root = getContext().getFilesDir().getCanonicalFile();
			File file = new File(root, uri.getPath()).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + File.separator)) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
