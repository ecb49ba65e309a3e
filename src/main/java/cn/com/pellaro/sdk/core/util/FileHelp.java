package cn.com.pellaro.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 文件操作辅助类
 */
public class FileHelp {

	/** 读取assets下的文件内容，失败返回null */
	public static String readAsSetFile(String fileName) {
		InputStream in = null;
		try {
			in = BaseApplication.context().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			TLog.e("FileHelp", "readAsSetFile " + fileName + ":" + e.getMessage());
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 把输入流保存到 dir/fileName，文件已存在且不覆盖时直接返回true
	 */
	public static boolean copyFile(InputStream in, String dir, String fileName, boolean overwrite) {
		OutputStream out = null;
		try {
			// "/data/data/包名/" 即应用自己的数据目录 (同 DbUtils)
			String own = "/data/data/" + BaseApplication.context().getPackageName();
			File folder = dir.startsWith(own + "/") ? new File(BaseApplication.context().getApplicationInfo().dataDir
					+ dir.substring(own.length())) : new File(dir);
			if (!folder.exists() && !folder.mkdirs()) {
				return false;
			}
			File file = new File(folder, fileName);
			if (file.exists() && !overwrite) {
				return true;
			}
			out = new FileOutputStream(file);
			copy(in, out);
			return true;
		} catch (IOException e) {
			TLog.e("FileHelp", "copyFile " + fileName + ":" + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException ignored) {
		}
	}
}
