/*
 * Plain data holder for the startup page record, whose public fields can be used directly as well
 * as through the getters and setters.
 */
package cn.com.pellaro.api.contact_datatype;

public class LoadingPicInfo {

	/**
	 * Flags are ints, not booleans; the comments give only 0 and 1 as meaningful, and nothing here
	 * checks the range.
	 */
	public int isExpire;//是否过期(0:未过期,1:过期)
	public int startpageUsed;//是否使用(0:未使用,1已使用)
	public String startpageUrl;//启动页路径
	public String startpagePhoto;//启动页图片
	public int getIsExpire() {
		return isExpire;
	}
	public void setIsExpire(int isExpire) {
		this.isExpire = isExpire;
	}
	public int getStartpageUsed() {
		return startpageUsed;
	}
	public void setStartpageUsed(int startpageUsed) {
		this.startpageUsed = startpageUsed;
	}
	public String getStartpageUrl() {
		return startpageUrl;
	}
	public void setStartpageUrl(String startpageUrl) {
		this.startpageUrl = startpageUrl;
	}
	public String getStartpagePhoto() {
		return startpagePhoto;
	}
	public void setStartpagePhoto(String startpagePhoto) {
		this.startpagePhoto = startpagePhoto;
	}
}
