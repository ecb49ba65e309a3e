/*
 * Holds one module record as stored by AppDBHelper and parsed from appinfos.json. It carries
 * identity and launch data, display settings, unread counts and two permission switches. cOpen and
 * uOpen decide AppAuth.isAppHasAuth, and showType selects the rows for the display list.
 * updateRole rewrites roleType, isRemind, cOpen, uOpen and nameKey.
 */
package cn.com.pellaro.auth.module;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

public class ApkInfo extends BaseEntity {
	
	
	/**
	 * User switch; 1 means open, and AppAuth reads it only when cOpen is 1.
	 */
	private int uOpen;
	public int getuOpen() {
		return uOpen;
	}

	public void setuOpen(int uOpen) {
		this.uOpen = uOpen;
	}

	public int getcOpen() {
		return cOpen;
	}

	public void setcOpen(int cOpen) {
		this.cOpen = cOpen;
	}

	/**
	 * Company switch; any value other than 1 makes AppAuth report company failure, and its default
	 * of 0 does so for a record that was not found.
	 */
	private int cOpen;

	/**
	 * 应用唯一标识
	 */
	private String nameKey = "";

	public String getNameKey() {
		return nameKey;
	}
	
	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	/**
	 * 模块的ID
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 应用程序包名
	 */
	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * H5模块的地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * app名称
	 */
	private String apkname;

	/**
	 * apkname is the name that updateRole matches, updates and deletes by, and the only field
	 * equals compares.
	 */
	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	/**
	 * app主程序
	 */
	private String mainClassName;

	public String getMainClassName() {
		return mainClassName;
	}

	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}

	/**
	 * 模块类型，0：app，1：H5
	 */
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 模块的分类：默认为0
	 */
	private int categoryType = 0;

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * 标记:1:网络请求图片标记；4：首页常用： 8：是否显示未读；16:是否先显示再安装；32：判断是web应该是http、https、file协议；
	 * 64:固定模块；256:不需要登录直接打开；128:跨域访问模式 ,512:必定显示在首页
	 */
	private int flag = 0;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * 是否在常用模块下显示
	 */
	private int showType = 1;

	/**
	 * Only rows with showType 1 come back from AppDBHelper.getApkInfo(), and the default of 1 puts
	 * new records in that list.
	 */
	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * 是否有最新版本
	 */
	private int vid;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	/**
	 * 未读标记
	 */
	private int unreadMark = 0;

	public int getUnreadMark() {
		return unreadMark;
	}

	public void setUnreadMark(int unreadMark) {
		this.unreadMark = unreadMark;
	}

	/**
	 * 模块未读消息数量
	 */
	private int unreadNum = 0;

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
	
	/**
	 * 角色类型:2:常用模块， 1：默认，0：组织模块
	 */
	private int roleType = 1;
	
	/**
	 * updateRole fills this from the menu value of the role map.
	 */
	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}
	/**
	 * 是否需要提醒 1：提醒，其他不提醒
	 */
	private int isRemind = 0;
	
	public int getIsRemind() {
		return isRemind;
	}
	
	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}
	
	/**
	 * 应用顺序，默认9999
	 */
	private int orderIndex = 9999;
	
	public int getOrderIndex() {
		return orderIndex;
	}
	
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	/**
	 * 图标路径
	 */
	private String pic;
	
	public String getPic() {
		return pic;
	}
	
	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ApkInfo) {
			ApkInfo tempApk = (ApkInfo) o;
			// Equality rests on apkname alone, so two records with different ids or nameKeys but
			// the same apkname are equal.
			return tempApk.getApkname().equals(this.apkname);
		}
		return false;
	}

}
