/*
 * Builds file paths for app updates inside the app's private files directory, for a downloaded
 * version package, a patch, and a package joined from a patch. Each save-path getter calls its
 * directory getter, which creates the folder if it is missing, then appends the app name and an
 * extension.
 */
package cn.com.pellaro.cbb.appupdate.bis;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.AppUtil;

import java.io.File;

public class FilePathManager {	
	private static final String verFileFolder = "/update/verFile/";
	private static final String patchFileFolder = "/update/patchFile/";
	private static final String joinedFileFolder = "/update/joinedFile/";
	
    public static String getVerFileSaveDir() {
		File appDir = BaseApplication.context().getFilesDir();// 本应用私有目录，安装包不被其他应用替换
		// The folder constant already starts with a separator, so this string has a doubled slash.
		// File removes the doubled and trailing slashes, so the returned path is normalized.
		String path = appDir.getAbsolutePath() + File.separator+verFileFolder;
		File filePath = new File(path);
		if (!filePath.exists()) // path不存在
		{
			filePath.mkdirs(); //创建目录
		}
		return filePath.getAbsolutePath();
	}
    
	public static String getVerFileSavePtah(){
		// For an app name "Demo", this yields <filesDir>/update/verFile/Demo.apk.
		return getVerFileSaveDir()+File.separator+AppUtil.getAppName()+".apk";
	}

	public static String getPatchFileSaveDir() {
		File appDir = BaseApplication.context().getFilesDir();// 本应用私有目录，安装包不被其他应用替换
		String path = appDir.getAbsolutePath() + File.separator+patchFileFolder;
		File filePath = new File(path);
		if (!filePath.exists()) // path不存在
		{
			filePath.mkdirs(); //创建目录
		}
		return filePath.getAbsolutePath();
	}
    
	public static String getPatchFileSavePath(){
		return getPatchFileSaveDir()+File.separator+AppUtil.getAppName()+".patch";
	}

	public static String getJoinedFileSaveDir() {
		File appDir = BaseApplication.context().getFilesDir();// 本应用私有目录，安装包不被其他应用替换
		String path = appDir.getAbsolutePath() + File.separator+joinedFileFolder;
		File filePath = new File(path);
		if (!filePath.exists()) // path不存在
		{
			filePath.mkdirs(); //创建目录
		}
		return filePath.getAbsolutePath();
	}
    
	public static String getJoinedFileSavePath(){
		// This uses the same .apk name as the version file, but the folder differs, so the two
		// files never collide.
		return getJoinedFileSaveDir()+File.separator+AppUtil.getAppName()+".apk";
	}
	
}
