package cn.com.pellaro.cbb.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.download_cbb.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载页面用的小工具：文件大小格式化、按文件类型取图标、图片加入相册
 */
public class Tools {

	/** 字节数转成 B/KB/MB/GB 显示 */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/** 字节数（字符串，可为空）转成显示的大小 */
	public static String formatFileSize(String size) {
		try {
			return formetFileSize(size == null ? 0 : Long.parseLong(size.trim()));
		} catch (NumberFormatException e) {
			return formetFileSize(0);
		}
	}

	/** 按文件后缀取图标 */
	public static int getImage(String fileName) {
		String ext = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		if (ext.startsWith("doc") || ext.equals("wps")) {
			return R.drawable.cbb_download_ic_word;
		} else if (ext.startsWith("xls")) {
			return R.drawable.cbb_download_ic_excel;
		} else if (ext.startsWith("ppt")) {
			return R.drawable.cbb_download_ic_ppt;
		} else if (ext.equals("pdf")) {
			return R.drawable.cbb_download_ic_pdf;
		} else if (ext.matches("jpe?g|png|gif|bmp")) {
			return R.drawable.cbb_download_ic_picture;
		}
		return R.drawable.cbb_download_ic_other;
	}

	/** 下载好的图片通知媒体库扫描，加入相册 */
	@SuppressWarnings("deprecation")
	public static void imageLibrary(Context context, DownLoadFileInfo downLoadFileInfo) {
		File file = new File(downLoadFileInfo.getRealFilePath());
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ToastUtil.showToast(context.getResources().getString(R.string.cbb_download_image_saved) + file.getParent());
	}
}
