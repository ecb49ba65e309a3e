package cn.com.pellaro.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * apk签名读取，用于校验合并后的安装包
 */
@SuppressWarnings("deprecation")
public class SignUtils {

	/** 已安装应用的签名，取不到返回null */
	public static String getInstalledApkSignature(Context context, String packageName) {
		try {
			return signature(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 未安装apk文件的签名，取不到返回null */
	public static String getUnInstalledApkSignature(String apkPath) {
		return signature(BaseApplication.context().getPackageManager()
				.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES));
	}

	private static String signature(PackageInfo info) {
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		return info.signatures[0].toCharsString();
	}
}
