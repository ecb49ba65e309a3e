/*
 * Holds the module name and endpoint keys that PersonCenterServicesImpl passes to
 * ServerInterfaceAddrManager to resolve each request URL. Each key also names its post.
 */
package cn.com.pellaro.app.zqcy.personcenter.api;

public class Const {
	// 个人中心模块名称
	public static final String ServerModuleName = "ydzjMobile";

	public class ServerAddr {
		// 头像上传
		public static final String HeadPictureUpload = "headPictureUpload";
		// 修改个性签名
		public static final String UpdateSign = "updateSign";
		// 修改用户性别
		public static final String UpdateUserSex = "updateUserSex";
		// 修改密码
		public static final String UpDataPass = "updatePass";
		// 获取新版本信息
		public static final String GetNewVersion = "getNewVersion";
	}
}
