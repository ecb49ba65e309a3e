/*
 * String keys naming server operations for the contacts feature: organisation and sub-unit
 * ordering lookups, service and basic-info queries, startup picture download, group management,
 * contact initialisation, and contact add, save and delete.
 */
package cn.com.pellaro.api.contact_datatype;

public class ContactConst {
	public static final String org="org";
	/*本地服务器的信息*/
	public static final String userOrder="userOrder";//获取子单位排序列表
	public static final String service="service";//业务模块，用于获取后台服务接口
	//基本信息服务器的信息
	public static final String getBasicInfo="getBasicInfo";
	/**
	 * Same value as AppConst.ydzjMobile; SessionUserBis passes it as the module name when
	 * resolving interface URLs.
	 */
	public static final String ServerModuleName = "ydzjMobile";//模塊名稱
	public static final String loadingPic="loadingPic";//下載開機按片信息
	/************************************************************************/
	/*群组*/
	public static final String  addGroup="addGroup";//新建组
	public static final String  deleteGroup="deleteGroup";//删除组
	public static final String  addGroupUsers="addGroupUsers";//添加组用户
	public static final String  deleteGroupUsers="deleteGroupUsers";//删除组用户
	public static final String  updateGroup="updateGroup";//更新组名
	public static final String  groupOrder="groupOrder";	//更新组名排序
	//初始化联系人信息
	public static final String  findInitContact="findInitContact";//初始化联系人
	
	//添加联系人
	public static final String  addUsersInfo="addUsersInfo"; //添加联系人信息
	public static final String  updateUsersInfo="updateUsersInfo";//保存联系人信息
	public static final String  deleteUsersInfo="deleteUsersInfo";//删除联系人信息
	
	
}
