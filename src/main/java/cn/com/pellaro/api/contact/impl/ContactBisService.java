/*
 * Builds and sends the contact and organization requests: basic info, initial contact list, group
 * and member changes, user info changes, ordering, and the loading picture. Every method follows
 * the same path. It looks up a URL from ServerInterfaceAddrManager by module and key, and fills
 * RequestParams with query values, converting numbers to text by appending "". It then calls post
 * on a new HttpProtocolManager with a name string, the caller's dialog and the shared
 * QYTXJsonHttpProtocol. Most methods share the org/service URL and differ only in their parameters
 * and that name string. Only addGroup places its own callback between the response and the caller.
 * The class holds no state, so methods can be called in any order.
 */
package cn.com.pellaro.api.contact.impl;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class ContactBisService {

	/**
	 * loginUserInfo is dereferenced before any request is built, so a null user throws here. isOrg
	 * is always sent as 1, while infoType and lastUpdateTime are passed through as given.
	 */
	public static void getBasicInfo(final Context mContext,Dialog mDialog,
             final ApiCallBack<APIProtocolFrame<String>> apiCallBack,final UserInfo loginUserInfo,
			String updateTime,int infoType) {
		// Shared org/service endpoint; the other org methods below reuse it with different
		// parameters.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		params.addQueryStringParameter("companyId", loginUserInfo.getCompanyId()+"");
		params.addQueryStringParameter("userId", loginUserInfo.getUserId()+"");
		params.addQueryStringParameter("infoType", infoType+"");
		params.addQueryStringParameter("isOrg", 1+"");
		params.addQueryStringParameter("lastUpdateTime", updateTime);
		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack,
				addrURL,"getBasicInfo", params, mDialog,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	//初始化通讯录
	public static void initContact(final Context mContext,Dialog mDialog,
            final ApiCallBack<APIProtocolFrame<String>> apiCallBack,final UserInfo loginUserInfo) {
			// Unlike getBasicInfo, this uses the ydzjMobile/findInitContact endpoint and sends
			// only company and user ids.
			String addrURL = ServerInterfaceAddrManager.getInstance()
					.getInterfaceURL("ydzjMobile", "findInitContact");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("companyId", loginUserInfo.getCompanyId()+"");
			params.addQueryStringParameter("userId", loginUserInfo.getUserId()+"");
			params.addQueryStringParameter("_clientType", "wap");
			HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
			protocolManager.post(mContext, apiCallBack,
					addrURL,"findInitContact", params, mDialog,
					30000, QYTXJsonHttpProtocol.getInstance());
					
		}
	/**
	 * The parameters the callback reads are final because the anonymous callback below captures
	 * them. It uses them to rebuild the new group locally instead of reading it from the response.
	 */
	public static void addGroup(final Context mContext, Dialog mDialog,
            final ApiCallBack<APIProtocolFrame<DBGroupInfo>> apiCallBack, int companyId,final String groupName,
			final int parentId, final int orderIndex, final int unitType, int loginUserId,String loginUserName) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("groupName", groupName);
		params.addQueryStringParameter("parentId", parentId+"");
		params.addQueryStringParameter("orderIndex", orderIndex+"");
		// The caller's unitType goes out under the key groupType; the callback later stores the
		// same value as DBGroupInfo's unitType.
		params.addQueryStringParameter("groupType", unitType+"");
		params.addQueryStringParameter("userId", loginUserId+"");
		params.addQueryStringParameter("userName", loginUserName);
		params.addQueryStringParameter("_clientType", "wap");
		// Turns the String-typed response frame into the DBGroupInfo frame that apiCallBack
		// expects. Start and cancel events are dropped, and failures are forwarded unchanged.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

			public void onStart() {
			}

			public void onCancelled() {
			}

			public void onFailure(HttpException exception, String returnMsg) {
				apiCallBack.onFailure(exception, returnMsg);
			}

			public void onProtocolSuccessData(
					APIProtocolFrame<String> responseInfo) {
				// Success is passed on only after getCompanyList rebuilds the frame. A parse error
				// therefore still reaches the caller through onProtocolSuccessData, marked with
				// status 998.
				apiCallBack.onProtocolSuccessData(getCompanyList(responseInfo));
			}

			public void onProtocolNoData(
					APIProtocolFrame<String> responseInfo) {
				// A new typed frame is filled with copyFrame from the String frame, because
				// apiCallBack cannot take an APIProtocolFrame<String>.
				APIProtocolFrame<DBGroupInfo> returnInfo = new APIProtocolFrame<DBGroupInfo>();
				returnInfo.copyFrame(responseInfo);
				apiCallBack.onProtocolNoData(returnInfo);

			}

			public void onProtocolErrorData(
					APIProtocolFrame<String> responseInfo) {
				APIProtocolFrame<DBGroupInfo> returnInfo = new APIProtocolFrame<DBGroupInfo>();
				returnInfo.copyFrame(responseInfo);
				apiCallBack.onProtocolErrorData(returnInfo);

			}

			// The response value is read as the new group's id. For example, a value of "42"
			// yields groupId 42 with the caller's groupName, parentId, unitType and orderIndex.
			private APIProtocolFrame<DBGroupInfo> getCompanyList(
					APIProtocolFrame<String> responseInfo) {
				APIProtocolFrame<DBGroupInfo> frame = new APIProtocolFrame<DBGroupInfo>();
				try {
					DBGroupInfo groupInfo=new DBGroupInfo();
					String groupId=responseInfo.getRetValue();
					// Integer.valueOf throws on a null or non-numeric value. That throw lands in
					// the catch below.
					groupInfo.setGroupId(Integer.valueOf(groupId));
					groupInfo.setGroupName(groupName);
					groupInfo.setParentId(parentId);
					groupInfo.setUnitType(unitType);
					groupInfo.setOrderIndex(orderIndex);
					frame.setRetValue(groupInfo);
				} catch (Exception e) {
					// On failure the frame carries the response's accessRet, the message 数据解析错误
					// and status 998, and it has no group value.
					TLog.e(e.getMessage());
					frame.setAccessRet(responseInfo.getAccessRet());
					frame.setErrMessage("数据解析错误");
					frame.setRetStatus("998");
				}
				return frame;
			}
		};

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBackFrame, addrURL,
				"addGroup", params, mDialog,
				30000, QYTXJsonHttpProtocol.getInstance());
	}

	/**
	 * 删除组织用户
	 * @param mContext
	 * @param mDialog
	 * @param apiCallBack
	 * @param companyId
	 * @param organizationId
	 * @param userIds
	 * @param userId
	 * @param userName
	 */
	public static void deleteOrganizationUsers(final Context mContext, Dialog mDialog,
			 final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
            int companyId,final String organizationId,
			final String userIds,int userId,String userName) {
		// organizationId is sent under groupId. userIds is a caller-built string that goes out as
		// given, and userId and userName name the user making the change.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("groupId", organizationId);
		params.addQueryStringParameter("userIds", userIds+"");
	    params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"deleteGroupUsers", params, mDialog,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 编辑部门
	 * @param mContext
	 * @param dialogLoadingView
	 * @param apiCallBack
	 * @param companyId
	 * @param groupIds
	 * @param groupName
	 * @param parentId
	 * @param orderIndex
	 * @param userId
	 * @param userName
	 */
	public static void updateGroup(final Context mContext, DialogLoadingView dialogLoadingView,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,int companyId, final int groupIds,
            String groupName,
			 int parentId,int orderIndex,int userId, String userName) {
		// groupIds is a single int id sent under groupId. Appending "" to groupName means a null
		// name is sent as the text null.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("groupId", groupIds+"");
	    params.addQueryStringParameter("groupName", groupName+"");
	    params.addQueryStringParameter("userId", userId+"");
	    params.addQueryStringParameter("parentId", parentId+"");
	    params.addQueryStringParameter("userId", userId+"");
	    params.addQueryStringParameter("orderIndex", orderIndex+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"updateGroup", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	//删除部门
	public static void deleteGroup(final Context mContext, DialogLoadingView dialogLoadingView,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,int companyId, final int groupIds,
			 int userId, String userName) {
		// Same identification as updateGroup (company, group id, acting user), with no other group
		// fields.
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("groupId", groupIds+"");
		params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"deleteGroup", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	
	/**
	 * Same groupId and userIds keys as deleteOrganizationUsers, plus userType, and sent under the
	 * name addGroupUsers.
	 */
	public static void addOrganizationUsers(final Context mContext, DialogLoadingView dialogLoadingView,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			int companyId,final String groupIds,String userIds,int userId, String userName, int userType) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
        params.addQueryStringParameter("groupId", groupIds);
        params.addQueryStringParameter("userIds", userIds+"");
        params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("userType", userType+"");	
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"addGroupUsers", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * userJson is a caller-built string, and it is passed on as it is.
	 */
	public static void addUsersInfo(final Context mContext, DialogLoadingView dialogLoadingView,
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			int companyId,int userId, String userName, String userJson) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("userJson", userJson);
        params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"addUsersInfo", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * The parameters match addUsersInfo exactly; only the name string passed to post differs
	 * (updateUsersInfo).
	 */
	public static void updateUsersInfo(final Context mContext, DialogLoadingView dialogLoadingView,
			 final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
			 int companyId,int userId, String userName, String userJson) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
	    params.addQueryStringParameter("userJson", userJson);
        params.addQueryStringParameter("userId", userId+"");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"updateUsersInfo", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * The single selectUserId goes out under userIds, the key deleteOrganizationUsers uses for its
	 * list. userId is the acting user.
	 */
	public static void deleteUsersInfo(final Context mContext, DialogLoadingView dialogLoadingView,
			 final ApiCallBack<APIProtocolFrame<String>> apiCallBack,int companyId,int userId, String userName, int selectUserId) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
        params.addQueryStringParameter("userId", userId+"");
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("userIds", selectUserId+"");
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"deleteUsersInfo", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	/**
	 * The acting user is sent under userId and userName. sortList is a prepared string that is
	 * passed through without checks.
	 */
	public static void sortUser(final Context mContext, DialogLoadingView dialogLoadingView,
             final ApiCallBack<APIProtocolFrame<String>> apiCallBack,int companyId,
             int groupId, int operationUserId, String operationUserName, String sortList) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
        params.addQueryStringParameter("groupId", groupId+"");
        params.addQueryStringParameter("userId", operationUserId+"");
		params.addQueryStringParameter("userName", operationUserName);
	    params.addQueryStringParameter("sortList", sortList);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"userOrder", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	/**
	 * The parameters match sortUser exactly; only the name string passed to post differs
	 * (groupOrder instead of userOrder).
	 */
	public static void sortGroup(final Context mContext, DialogLoadingView dialogLoadingView,
            final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int companyId,
            int groupId, int operationUserId, String operationUserName, String sortList) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("org", "service");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
        params.addQueryStringParameter("groupId", groupId+"");
        params.addQueryStringParameter("userId", operationUserId+"");
		params.addQueryStringParameter("userName", operationUserName);
	    params.addQueryStringParameter("sortList", sortList);
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"groupOrder", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * The only method here besides initContact that uses the ydzjMobile module. It sends just the
	 * company id, and the response reaches apiCallBack directly.
	 */
	public static void getLoadingPic(final Context mContext, DialogLoadingView dialogLoadingView,
            final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int companyId) {
		String addrURL = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL("ydzjMobile", "loadingPic");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("companyId", companyId+"");
		params.addQueryStringParameter("_clientType", "wap");

		HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		protocolManager.post(mContext, apiCallBack, addrURL,
				"loadingPic", params, dialogLoadingView,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
}
