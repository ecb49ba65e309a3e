package cn.com.pellaro.cbb.download.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.download_cbb.R;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开下载好的文件
 */
public class OpenFiles {

	public static void openFile(Context context, File file) {
		if (file == null || !file.exists()) {
			ToastUtil.showToast(context.getResources().getString(R.string.cbb_download_file_not_exist));
			return;
		}
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context.getResources().getString(R.string.cbb_download_no_app_open));
		}
	}
}
