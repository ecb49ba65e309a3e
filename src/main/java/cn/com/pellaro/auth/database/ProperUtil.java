package cn.com.pellaro.auth.database;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取assets下的配置文件
 */
public class ProperUtil {
	public static String getProperties(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
