/*
 * Describes one download and is persisted as a row of table_downloadfile. It also derives disk
 * paths, human-readable sizes, percent progress and an estimated remaining time from its fields.
 * Paths fall back to Defines.defaultFilePath whenever savePath is null. Equality is by id only.
 */
package cn.com.pellaro.cbb.download.entity;

import cn.com.pellaro.cbb.download.define.Defines;
import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载文件信息，此类字段会放入数据库中，请斟酌
 */
@Table(name = "table_downloadfile")
public class DownLoadFileInfo extends BaseEntity {

	/**
	 * 网络地址
	 */
	private String url;
	/**
	 * 预览地址
	 */
	private String preViewUrl;
	/**
	 * 文件存在路径
	 */
	private String savePath;

	/**
	 * 文件名字
	 */
	private String fileName;
	/**
	 * id
	 */
	private int id;

	/**
	 * 后缀
	 */
	private String suffix;

	/**
	 * 点击后跳转的路径
	 */
	private String goToClass;

	/**
	 * 下载时候展示的图片
	 */
	private String fileImg;

	/**
	 * 文件种类
	 */
	private String fileType;

	/**
	 * 文件大小
	 */
	private long fileLegth;

	/**
	 * 下载状态
	 * 
	 * @see DownLoadState
	 */
	private int downloadState = -2;
	/**
	 * 当前已下载数据大小
	 */
	private long currentLength;
	/**
	 * 网速(文件移动一秒多少字节)
	 */
	private float speed;

	/**
	 * 默认显示
	 */
	private boolean isShowNotification = true;

	/**
	 * 暂停类型
	 */
	private int stopType;

	/**
	 * 是否在下载的中心里面显示
	 */
	private int showInCenter = 1;

	public int getShowInCenter() {
		return showInCenter;
	}

	public void setShowInCenter(int showInCenter) {
		this.showInCenter = showInCenter;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getPreViewUrl() {
		return preViewUrl;
	}

	public void setPreViewUrl(String preViewUrl) {
		this.preViewUrl = preViewUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoToClass() {
		return goToClass;
	}

	public void setGoToClass(String goToClass) {
		this.goToClass = goToClass;
	}

	public String getFileName() {
		// Writes the placeholder back into the field. After this call the object reads as named
		// "unKnowName", including in getRealFilePath.
		if (fileName == null) {
			fileName = "unKnowName";
		}
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Joins savePath and fileName with exactly one separator, e.g. "/sdcard/dl" and "a.apk" give
	 * "/sdcard/dl/a.apk". It reads the field directly, so the "unKnowName" fallback applies only
	 * if getFileName ran earlier.
	 */
	public String getRealFilePath() {
		return savePath != null ? (savePath.endsWith(File.separator) ? savePath
				+ fileName : savePath + File.separator + fileName)
				: (Defines.defaultFilePath + fileName);
	}

	public String getSavePath() {
		return savePath == null ? Defines.defaultFilePath : savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getTempFilePath() {
		// Same join as getRealFilePath with ".zz" appended, e.g. "/sdcard/dl/a.apk.zz", so the
		// partial file sits beside the final one.
		return savePath != null ? (savePath.endsWith(File.separator) ? savePath
				+ getFileName() + ".zz" : savePath + File.separator
				+ getFileName() + ".zz") : (Defines.defaultFilePath
				+ getFileName() + ".zz");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getFileLegth() {
		return fileLegth;
	}

	public String getFileLengthKb() {
		// Divides by 1024 and keeps two decimals, e.g. 1536 bytes gives "1.50KB".
		float size = (float) fileLegth / 1024;
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		String filesize = df.format(size);
		return filesize + "KB";
	}

	/**
	 * @return 该文件下载到本地多少M
	 */
	public String getCurrentFileLengthMb() {
		// Converts to megabytes, e.g. 3145728 bytes gives "3.00M".
		float size = (float) currentLength / (1024 * 1024);
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		String filesize = df.format(size);
		return filesize + "M";
	}

	/**
	 * @return 总共文件大小M
	 */
	public String getFileLengthMb() {
		float size = (float) fileLegth / (1024 * 1024);
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		String filesize = df.format(size);
		return filesize + "M";
	}

	public String getFileLengthByte() {

		return fileLegth + "B";
	}

	public void setFileLegth(long fileLegth) {
		this.fileLegth = fileLegth;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	/**
	 * 0 下载成功，1 暂停状态，2 下载状态，-1 下载失败
	 * 
	 * @return int
	 */
	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * 获取进度
	 * 
	 * @return String
	 */
	public String getProgress() {
		String s = "0%";
		// A zero total also avoids dividing by zero.
		if (fileLegth == 0 || currentLength == 0) {
			s = "0%";
		} else {
			if (currentLength < fileLegth) {
				// Truncates toward zero, e.g. 512 of 2048 gives "25%". Anything at or above the
				// total is shown as "100%".
				int precent = (int) (((double) currentLength / fileLegth) * 100);
				s = precent + "%";
			} else {
				s = "100%";
			}
		}
		return s;
	}

	/**
	 * 获取进度int类型，百分比
	 * 
	 * @return int
	 */
	public int getProgressInt() {
		int s = 0;
		if (fileLegth == 0 || currentLength == 0) {
			s = 0;
		} else {
			// Not capped, so a current length above the total gives a value over 100.
			s = (int) (((double) currentLength / fileLegth) * 100);
		}
		return s;
	}

	/**
	 * @return the speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * @return the isShowNotification
	 */
	public boolean isShowNotification() {
		return isShowNotification;
	}

	/**
	 * @param isShowNotification
	 *            the isShowNotification to set
	 */
	public void setShowNotification(boolean isShowNotification) {
		this.isShowNotification = isShowNotification;
	}

	public String getFileImg() {
		return fileImg;
	}

	public void setFileImg(String fileImg) {
		this.fileImg = fileImg;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * 返回这个文件大致剩余时间,大致的，单位是S
	 * 
	 * @return int
	 */
	public int getRemainingTimes() {
		int times = -1;
		// Stays -1 unless the total is known, bytes remain and speed is positive. For example,
		// (10240 - 2048) / 1024 gives 8 seconds.
		if (fileLegth > 0 && fileLegth > currentLength && 0 < speed)
			times = (int) ((fileLegth - currentLength) / speed);
		return times;
	}

	/**
	 * 设置文件总大小和当前已下载到的文件大小
	 * 
	 * @param fileLegth 文件总大小
	 * @param currentLength 当前已下载大小
	 */
	public void setCountAndCurrent(long fileLegth, long currentLength) {
		this.fileLegth = fileLegth;
		this.currentLength = currentLength;
	}


	

	
	/**
	 * 
	 * @return 暂停类型
	 */
	public int getStopType() {
		return stopType;
	}

	public void setStopType(int stopType) {
		this.stopType = stopType;
	}

	@Override
	public boolean equals(Object o) {
		// Matches records by id alone, so two objects with different paths but the same id compare
		// equal.
		return this.id == ((DownLoadFileInfo) o).getId();
	}

	@Override
	public int hashCode() {
		// Every instance hashes to the same value, which keeps hashing consistent with the id-only
		// equals.
		return 11111;
	}
	
	public boolean isRealFileExit(){
		File file = new File(getRealFilePath());
		return file.exists();
	}
	public boolean isTempFileExit(){
		File file = new File(getTempFilePath());
		return file.exists();
	}
}
