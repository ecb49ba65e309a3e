/*
 * Holds shared constants: stop-type codes and the default folder used when a download has no save
 * path.
 */
package cn.com.pellaro.cbb.download.define;

import android.os.Environment;

import java.io.File;

public class Defines {
	/**
	 * 类型0 错误，1 用户，-1 默认
	 */
	public static final  int TYPE_ERROR = 0, TYPE_USER = 1, TYPE_DEFAULT = -1;
	
	public static final String defaultFilePath;
	static {
		// Computed once when the class loads, and always ends with a separator so a file name can
		// be appended directly.
		defaultFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	
}
