package cn.com.pellaro.sdk.core.util;

import android.os.StatFs;

import java.io.File;

import cn.com.pellaro.sdk.core.util.exception.UnableStorageException;

/**
 * 存储空间
 */
public class StorageUtil {
	/** 路径所在存储的可用字节数(路径可以尚不存在) */
	public static long getAvailableSize(String path) throws UnableStorageException {
		File f = path == null ? null : new File(path).getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		if (f == null) {
			throw new UnableStorageException("no storage for " + path);
		}
		try {
			return new StatFs(f.getPath()).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			throw new UnableStorageException("unable to stat " + f.getPath());
		}
	}
}
