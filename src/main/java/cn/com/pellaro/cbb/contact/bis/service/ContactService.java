/*
 * Bridges the contact screens to three data sources: the locally cached organization, group and
 * user tables reached through ContactCbbDBHelper, the server API reached through
 * ContactBisService, and the Android contacts provider reached through a ContentResolver. Read
 * methods query the cache and hand each result to a BaseInterface callback together with a string
 * tag that tells the caller which result arrived. Write methods send a request with a loading
 * dialog and, only when the server reports success, repeat the same change in the local tables
 * before notifying the caller, toasting, or broadcasting ".finish". Instance methods go through
 * the getInstance singleton and store their context, callback and group id in its fields, so those
 * fields are shared by every caller and hold the values from the latest call. Static methods keep
 * no state between calls.
 */
package cn.com.pellaro.cbb.contact.bis.service;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import cn.com.pellaro.api.contact.impl.ContactBisService;
import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.datatype.UserOrbit;
import cn.com.pellaro.cbb.contact.basic.datatype.ZuZhiOrbit;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.access.LocalUserAsyncQueryHandler;
import cn.com.pellaro.cbb.contact.bis.utils.TreeNodeUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.push.PushManager;

import com.alibaba.fastjson.JSON;
import com.example.contact_core.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人操作服务类
 */
public class ContactService {
    /**
     * Written by the instance methods before each request. Inside their anonymous callbacks, the
     * final parameter of the same name shadows this field, so responses go to the callback passed
     * with that request.
     */
    private BaseInterface inter;
    /**
     * Holds the single instance handed out by getInstance. It stays null until the first call
     * creates it.
     */
    private static ContactService contactService;
    /**
     * The callbacks of addPerson, deletePerson, groupRename and deleteGroup reach the local
     * database through this field rather than a captured parameter, so a response uses the context
     * stored by the most recent of those calls.
     */
    private Context mContext;
    /**
     * Written only by groupRename. The deleteGroup callback reads it when reporting success,
     * because deleteGroup has no parameter of this name.
     */
    private String groupName;
    /**
     * Set by addPerson, deletePerson, groupRename and deleteGroup. Their callbacks read the final
     * parameter of the same name, which shadows this field.
     */
    private int groupIds;
    /**
     * insertItemToContact reads only entries 2 to 4 (TYPE, NUMBER, LABEL) as column names, and
     * pairs each one with the value at the same index of the caller's array. Phone arrays passed
     * to insertContact therefore need at least five slots, with the number at index 3.
     */
    private static final String[] PROJECTION_PHONENUMBER_CONTACT = new String[] {
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.LABEL};

    /**
     * Private so that instances come only from getInstance.
     */
    private ContactService() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ContactService getInstance() {
        if (contactService == null) {
            contactService = new ContactService();
        }
        return contactService;
    }

    /**
     * Starts BasicDataService and registers a separate ContactPushProcessImp for each of the two
     * push types, "deletedbgroup" and "upbasicdata", so both kinds of push message are handled by
     * this module.
     */
    public void initContact(final Context context) {
        Intent i = new Intent(context, BasicDataService.class);
        context.startService(i);
        PushManager.getInstance().registerProcess("deletedbgroup", new ContactPushProcessImp());
        PushManager.getInstance().registerProcess("upbasicdata", new ContactPushProcessImp());
        TLog.e("WYK", "注册推送监听");
    }

    // 得到所有根节点
    public static void getUnitNodes(Context context, BaseInterface inter)
            throws DbException {
        // pgid will hold the id of the first parent group of the signed-in user's own group. If no
        // such group is found it stays "", and since every group id is turned into a non-empty
        // string such as "12", an empty pgid never matches and the position stays 0.
        String pgid = "";
        int postionItemU = 0;
        UserInfo userInfo = BaseApplication.getSessionUserManager()
                .getUserInfo(context);
        // The user's group is looked up by id, and its path is then used to find parent groups.
        // Both the null checks and the non-empty check must pass before index 0 of that result is
        // read.
        if (postionItemU == 0 && userInfo != null) {
            DBGroupInfo ugroup = ContactCbbDBHelper.getSingle()
                    .getGroupInfoByGroupId(context, userInfo.getGroupId());
            if (ugroup != null
                    && ugroup.getPath() != null
                    && ContactCbbDBHelper.getSingle()
                    .getParentGroupInfo(context, ugroup.getPath())
                    .size() > 0) {
                pgid = ""
                        + ContactCbbDBHelper.getSingle()
                        .getParentGroupInfo(context, ugroup.getPath())
                        .get(0).getGroupId();
            }
        }

        // Builds one DepartmentNode per top-level group, in the order the helper returns them,
        // with each node carrying its group id, path, member count and unit type.
        List<DepartmentNode> nodes = new ArrayList<>();
        List<DBGroupInfo> listGroup = ContactCbbDBHelper.getSingle()
                .getParentGroupInfo(context);
        if (listGroup == null) {
            listGroup = new ArrayList<>();
        }
        for (int i = 0; i < listGroup.size(); i++) {
            DBGroupInfo depInfo = listGroup.get(i);
            DepartmentNode dn = new DepartmentNode(depInfo.getGroupName(), ""
                    + depInfo.getGroupId());

            // Records the list index of the user's parent group. For example, with top-level
            // groups of ids 1, 7 and 9 and pgid "7", postionItemU becomes 1. Once the value is
            // nonzero the postionItemU == 0 guard stops any later match from replacing it.
            if (postionItemU == 0 && pgid.equals("" + depInfo.getGroupId())) {
                postionItemU = i;
            }

            dn.setGroupId(depInfo.getGroupId());
            dn.setGroupIds(depInfo.getPath());
            dn.setUserNum("" + depInfo.getGroupUserNum());
            dn.setPublic(depInfo.getUnitType());

            // Child groups are selected by the parent's path. A null result is replaced by an
            // empty list, so TreeNodeUtil.getNodeTree always receives a list, and the node it
            // returns is the one added.
            List<DBGroupInfo> listChild = ContactCbbDBHelper.getSingle()
                    .getChildGroupInfoByPath(context, depInfo.getPath());
            if (listChild == null) {
                listChild = new ArrayList<>();
            }

            dn = TreeNodeUtil.getNodeTree(context, listChild,
                    depInfo.getGroupId(), dn);
            nodes.add(dn);
        }

        // The position is reported under "setPosition" before the list is reported under
        // "getUnitNodes", so a caller that selects an item when the list arrives already knows
        // which index to use.
        inter.requestSuccessCallback(postionItemU, "setPosition");
        inter.requestSuccessCallback(nodes, "getUnitNodes");
    }

    // 得到电话本中的所有联系人
    public static void getLocalPerson(Context context, String choicedUserIds,
                                      boolean isShowChoiced, BaseInterface inter) throws DbException {
        // Lets the helper apply the selection filter: choicedUserIds and isShowChoiced are passed
        // through unchanged. Any exception thrown by the caller's callback is caught and printed
        // so it does not reach the caller of this method.
        List<DBUserInfo> infos = ContactCbbDBHelper.getSingle()
                .getAllPhoneUser(context, choicedUserIds, isShowChoiced);
        try {
            inter.requestSuccessCallback(infos, "getLocalPerson");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 得到公共群组和私人群组
    public static void getGroupNodes(Context context, final BaseInterface inter)
            throws DbException {
        // postionItemG starts at 0 and, because the size check below needs a size smaller than 0,
        // it is still 0 when reported.
        int postionItemG = 0;
        String userIds = "";
        // userInfo is used without a null check, so a signed-in session must exist before this
        // method is called.
        UserInfo userInfo = BaseApplication.getSessionUserManager()
                .getUserInfo(context);
        List<DepartmentNode> nodes = new ArrayList<>();
        List<DBGroupInfo> listGroup = new ArrayList<>();
        // Groups of type "4" fill publicGroup and groups of type "5" fill personalGroup, both
        // filtered by the current user's id. The instance addNewGroup also stores the groups it
        // creates with unit type 5.
        List<DBGroupInfo> publicGroup = ContactCbbDBHelper.getSingle()
                .getAllGroupInfo(context, "4", userInfo.getUserId());
        List<DBGroupInfo> personalGroup = ContactCbbDBHelper.getSingle()
                .getAllGroupInfo(context, "5", userInfo.getUserId());
        TLog.e("ContactServices",
                publicGroup == null ? "publicGroup is  null " : "publicGroup size is:"
                        + publicGroup.size());
        TLog.e("ContactServices",
                personalGroup == null ? "personalGroup is  null "
                        : "personalGroup size is:" + personalGroup.size());
        // Public groups are added first and personal groups after them, so the node list keeps
        // that order. A null result from either query is skipped.
        if (publicGroup != null)
            listGroup.addAll(publicGroup);
        if (personalGroup != null)
            listGroup.addAll(personalGroup);

        if (listGroup.size() > 0 && listGroup.size() < postionItemG) {
            postionItemG = listGroup.size() - 1;
        }
        for (int i = 0; i < listGroup.size(); i++) {
            DBGroupInfo depInfo = listGroup.get(i);
            DepartmentNode dn = new DepartmentNode(depInfo.getGroupName(), ""
                    + depInfo.getGroupId());
            dn.setPublic(depInfo.getUnitType());
            // The member count is the number of comma-separated parts of userIdstr. Strings of two
            // characters or fewer, such as "()", count as 0. For example "(3,8,12)" gives 3 and
            // "(5)" gives 1.
            if (depInfo.getUserIdstr() != null
                    && depInfo.getUserIdstr().length() > 2) {
                dn.setUserNum(""
                        + depInfo.getUserIdstr().split(",").length);
            } else {
                dn.setUserNum("0");
            }
            nodes.add(dn);
        }

        // The "userIds" result is the member string of the first group in the combined list, or ""
        // when there are no groups. It is reported before the node list.
        if (listGroup != null && listGroup.size() > 0) {
            userIds = listGroup.get(0).getUserIdstr();
        }
        inter.requestSuccessCallback(userIds, "userIds");
        inter.requestSuccessCallback(nodes, "getGroupNodes");
    }

    // 得到所有的个人群组
    public static void getAllGroups(Context context, final BaseInterface inter)
            throws DbException {
        // Returns only type "5" groups for the signed-in user. Whatever the helper returns,
        // including null, is passed to the callback unchanged under "getAllGroups".
        UserInfo userInfo = BaseApplication.getSessionUserManager()
                .getUserInfo(context);
        List<DBGroupInfo> groupInfos = ContactCbbDBHelper.getSingle()
                .getAllGroupInfo(context, "5", userInfo.getUserId());
        inter.requestSuccessCallback(groupInfos, "getAllGroups");
    }

    // 创建新的个人群组
    public void addNewGroup(final Context context, final BaseInterface inter,
                            final UserInfo userInfo, String groupName) {
        this.inter = inter;
        mContext = context;
        // Sends company id, name, parent id 0, order index 0 and type 5, followed by the creator's
        // id and name. The static addNewGroup uses the same argument order, with parentId,
        // orderIndex and type 1 in those places.
        ContactBisService.addGroup(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<DBGroupInfo>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    // A network failure ends here with no toast and no callback, so the caller
                    // hears nothing back from this request.
                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        // The group returned by the server is changed locally before it is saved:
                        // it becomes a top-level group (parent 0) of type 5, with the creator as
                        // its only member, stored as the bare id string without parentheses.
                        DBGroupInfo groupInfo = data.getRetValue();
                        groupInfo.setParentId(0);
                        groupInfo.setUserIdstr(userInfo.getUserId() + "");
                        groupInfo.setCreateUserId(userInfo.getUserId());
                        groupInfo.setUnitType(5);
                        // If the local save fails, the exception is printed and the callback still
                        // fires under "saveGroupInfo" with the server frame.
                        try {
                            ContactCbbDBHelper.getSingle().saveGroupInfo(context,
                                    groupInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        inter.requestSuccessCallback(data, "saveGroupInfo");
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        // For a no-data response the server's extra data is shown. For an error
                        // response (below) the error message is shown. In neither case is the
                        // caller's callback invoked.
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, userInfo.getCompanyId(), groupName, 0, 0, 5,
                userInfo.getUserId(), userInfo.getUserName());
    }

    // 根据群组的id获取群组信息
    public static void getGroupInfoById(Context context, int groupId,
                                        BaseInterface inter) throws DbException {
        DBGroupInfo info = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(
                context, groupId);
        inter.requestSuccessCallback(info, "getGroupInfoById");
    }

    // 根据人员的id获取个人信息
    public static void getUserListByUserIds(Context context, String userIds,
                                            int userId, BaseInterface inter) {
        // The signed-in user is placed first in the result. The remaining ids are loaded after it,
        // with the user's own id removed so it does not appear twice. A DbException is printed,
        // and in that case the callback is never called.
        List<DBUserInfo> userInfos = new ArrayList<>();
        try {
            List<DBUserInfo> loginUsers = ContactCbbDBHelper.getSingle()
                    .getUserInfoById(context, userId + "");
            if (loginUsers != null && loginUsers.size() > 0) {
                userInfos.add(loginUsers.get(0));
            }
            // For example, userIds "(3,7,9)" and userId 7 give "(3,9)". If only the user's own id
            // was present, the result is "()" and no second query is made.
            String s = filterSelf(userIds, userId + "");
            if (!"()".equals(s)) {
                userInfos.addAll(ContactCbbDBHelper.getSingle()
                        .getUserInfoByUserIds(context, s, false));
            }
            inter.requestSuccessCallback(userInfos, "getUserListByUserIds");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤掉好友集合中的自己
     *
     * @param idsStr 好友ID
     * @param selfId 自己的ID
     * @return 形如 (id1,id2) 的字符串
     */
    private static String filterSelf(String idsStr, String selfId) {
        // All parentheses are removed and the rest is split on commas. Entries are compared as
        // exact strings, so " 7" with a space would not match "7". idsStr must be non-null because
        // it is dereferenced right away.
        String[] idArray = idsStr.replace("(", "").replace(")", "")
                .split(",");
        // Surviving ids are joined with a trailing comma, which is cut off below. An empty idsStr
        // splits into one empty entry, leaves a builder of just ",", and so comes out as "()".
        StringBuilder builder = new StringBuilder();
        for (String tempId : idArray) {
            if (!selfId.equals(tempId))
                builder.append(tempId).append(",");

        }
        String s = "()";
        if (builder.length() > 0) {
            String result = builder.toString().substring(0,
                    builder.length() - 1);
            s = "(" + result + ")";
        }
        return s;
    }

    // 在群组中添加联系人
    public void addPerson(final Context context, String sSelectData,
                          UserInfo userInfo, final int groupIds, int userType,
                          final BaseInterface inter) {
        this.groupIds = groupIds;
        this.inter = inter;
        mContext = context;

        // sSelectData must be a JSON array of DBUserInfo objects. A null or empty result shows the
        // "select person" toast and returns before any request is sent.
        List<DBUserInfo> tempList = JSON.parseArray(sSelectData,
                DBUserInfo.class);
        if (tempList == null || tempList.size() == 0) {
            ToastUtil.showToast(context
                    .getResources()
                    .getString(
                            R.string.cbb_contact_core_select_person));
            return;
        }
        StringBuffer sb = new StringBuffer();

        // Joins the chosen user ids with commas and no trailing separator. For example, ids 4, 9
        // and 15 give "4,9,15".
        for (int i = 0; i < tempList.size(); i++) {
            if (i < tempList.size() - 1) {
                sb.append(tempList.get(i).getUserId() + ",");
            } else {
                sb.append(tempList.get(i).getUserId());
            }
        }
        // The company id, login user id and login user name are sent along with the group id and
        // the userType argument.
        int companyId = userInfo.getCompanyId();
        int loginUserId = userInfo.getUserId();
        String loginUserName = userInfo.getUserName();
        ContactBisService.addOrganizationUsers(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        // The server returns the group's full member list after the addition. It
                        // is wrapped in parentheses, for example "3,9" becomes "(3,9)", and
                        // replaces the cached userIdstr of the group found by the captured
                        // groupIds.
                        try {
                            DBGroupInfo groupInfo = ContactCbbDBHelper
                                    .getSingle().getGroupInfoByGroupId(mContext,
                                            groupIds);
                            groupInfo.setUserIdstr("(" + data.getRetValue() + ")");
                            ContactCbbDBHelper
                                    .getSingle()
                                    .updateGroupInfo(mContext, groupInfo,
                                            groupInfo.getGroupId());
                            // Success is reported under the tag "deletePerson", the same tag that
                            // deletePerson and outGroup use, so one handler for that tag refreshes
                            // the member list after any of the three.
                            inter.requestSuccessCallback(0, "deletePerson");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, groupIds + "", sb.toString(), loginUserId,
                loginUserName, userType);
    }

    // 从群组中删除联系人
    public void deletePerson(Context context, UserInfo userInfo,
                             final String userIds, final int groupIds, final BaseInterface inter) {
        mContext = context;
        this.inter = inter;
        this.groupIds = groupIds;
        int companyId = userInfo.getCompanyId();
        int loginUserId = userInfo.getUserId();
        String loginUserName = userInfo.getUserName();
        // Removes the comma-separated userIds from the group on the server. The locally cached
        // members change only after the server confirms.
        StringBuilder sb = new StringBuilder();
        ContactBisService.deleteOrganizationUsers(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        // The member list returned by the server after the removal replaces the
                        // cached one in the same "(...)" form that addPerson stores.
                        try {
                            DBGroupInfo groupInfo = ContactCbbDBHelper
                                    .getSingle().getGroupInfoByGroupId(mContext,
                                            groupIds);
                            groupInfo.setUserIdstr("(" + data.getRetValue() + ")");
                            ContactCbbDBHelper
                                    .getSingle()
                                    .updateGroupInfo(mContext, groupInfo,
                                            groupInfo.getGroupId());
                            inter.requestSuccessCallback(0, "deletePerson");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, groupIds + "", userIds, loginUserId,
                loginUserName);
    }

    // 修改群组的名字
    public void groupRename(final Context context, UserInfo userInfo,
                            String groupName, final DBGroupInfo groupInfo, final int groupIds,
                            final BaseInterface inter) {
        // Only the name is meant to change: the parent id and order index are taken from the given
        // groupInfo and sent back unchanged.
        mContext = context;
        this.groupName = groupName;
        this.groupIds = groupIds;
        this.inter = inter;
        int companyId = userInfo.getCompanyId();
        int loginUserId = userInfo.getUserId();
        String loginUserName = userInfo.getUserName();
        ContactBisService.updateGroup(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        try {
                            // The group is reloaded from the cache by groupIds rather than using
                            // the passed groupInfo. The reloaded copy gets the new name and is
                            // written back, and the new name is reported under "groupRename".
                            DBGroupInfo groupInfo = ContactCbbDBHelper
                                    .getSingle().getGroupInfoByGroupId(mContext,
                                            groupIds);
                            groupInfo.setGroupName(groupName);
                            ContactCbbDBHelper
                                    .getSingle()
                                    .updateGroupInfo(mContext, groupInfo,
                                            groupInfo.getGroupId());
                            inter.requestSuccessCallback(groupName,
                                    "groupRename");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, groupIds, groupName, groupInfo.getParentId(),
                groupInfo.getOrderIndex(), loginUserId, loginUserName);
    }

    // 退出群组
    public void outGroup(final Context context, UserInfo userInfo,
                         final int groupIds, final BaseInterface inter) {
        // Leaves a group by sending the signed-in user's own id through the same remove-members
        // call that deletePerson uses. Unlike deletePerson, it does not touch the shared fields
        // and reads the captured context.
        int companyId = userInfo.getCompanyId();
        int loginUserId = userInfo.getUserId();
        String loginUserName = userInfo.getUserName();
        String userIds = userInfo.getUserId() + "";
        ContactBisService.deleteOrganizationUsers(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        // The membership returned by the server, which no longer includes this
                        // user, replaces the cached member string. Success is reported under
                        // "deletePerson".
                        try {
                            DBGroupInfo groupInfo = ContactCbbDBHelper
                                    .getSingle().getGroupInfoByGroupId(context,
                                            groupIds);
                            groupInfo.setUserIdstr("(" + data.getRetValue() + ")");
                            ContactCbbDBHelper
                                    .getSingle()
                                    .updateGroupInfo(context, groupInfo,
                                            groupInfo.getGroupId());
                            inter.requestSuccessCallback(0, "deletePerson");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both the no-data and the error responses are empty here, so neither shows a
                    // toast nor calls the callback.
                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {

                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {

                    }
                }, companyId, groupIds + "", userIds, loginUserId,
                loginUserName);
    }

    // 删除群组
    public void deleteGroup(final Context context, UserInfo userInfo,
                            final int groupIds, final BaseInterface inter) {
        mContext = context;
        this.groupIds = groupIds;
        this.inter = inter;
        // Deletes the group on the server, identified by company id and groupIds, together with
        // the acting user's id and name.
        ContactBisService.deleteGroup(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        try {
                            // The cached group row is deleted only after the server confirms.
                            // Success is reported under "deleteGroup" together with the groupName
                            // field, which holds whatever groupRename last stored, or null if it
                            // has never run.
                            ContactCbbDBHelper.getSingle()
                                    .deleteDBGroupInfoById(mContext, groupIds);
                            inter.requestSuccessCallback(groupName,
                                    "deleteGroup");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, userInfo.getCompanyId(), groupIds,
                userInfo.getUserId(), userInfo.getUserName());

    }

    /**
     * 向添加手机本联系人
     *
     * @param context 上下文
     */
    public static void addPerson(final Context context) {
        // Locking on the context makes concurrent calls that pass the same context object wait
        // while the cached phone contacts are cleared and the query is started. The query itself
        // runs asynchronously, so its results are handled by LocalUserAsyncQueryHandler after the
        // lock has been released.
        synchronized (context) {
            try {
                // The cached phone contacts are cleared before the query starts, so the handler
                // can fill the table with fresh rows instead of adding to old ones.
                ContactCbbDBHelper.getSingle().clearPhoneContacts(context);
                LocalUserAsyncQueryHandler asyncQuery = new LocalUserAsyncQueryHandler(
                        context.getContentResolver(), context);
                // This URI is the provider's phone-number data table. In its schema data1 holds
                // the number, and rows are sorted by sort_key using locale-aware collation. Token
                // 0 and a null cookie are passed to the handler.
                Uri uri = Uri
                        .parse("content://com.android.contacts/data/phones");
                String[] projection = {"contact_id", "display_name", "data1",
                        "sort_key"};
                asyncQuery.startQuery(0, null, uri, projection, null, null,
                        "sort_key COLLATE LOCALIZED asc");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一个新联系人到服务器
     *
     * @param context   上下文
     * @param companyId 单位id
     * @param accountId 用户accountId
     * @param userName  用户姓名
     * @param dquser    联系人对应JavaBean
     * @param isPrivate 作为mobileShowState提交
     */
    public static void addContactPerson(final Context context, int companyId,
                                        int accountId, String userName, final DBUserInfo dquser,
                                        int isPrivate) {
        // The user is serialized, the closing brace is dropped, and mobileShowState is appended as
        // one more field. For example {"userName":"a"} with isPrivate 1 becomes
        // {"userName":"a","mobileShowState":1}. dquser must therefore serialize to a JSON object
        // with at least one field.
        String json = JSON.toJSONString(dquser);
        json = json.substring(0, json.length() - 1);
        json += ",\"mobileShowState\":" + isPrivate + "}";

        ContactBisService.addUsersInfo(context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(context
                                .getResources()
                                .getString(
                                        R.string.cbb_contact_core_add_success));
                        try {
                            // The server returns the new user id as text, which is trimmed and
                            // parsed. The user is inserted locally only if no cached row has that
                            // id yet. Any exception in this block, including a parse failure, is
                            // swallowed and skips the broadcast and finish.
                            dquser.setUserId(Integer.parseInt(data.getRetValue().trim()));
                            List<DBUserInfo> userInfo = ContactCbbDBHelper.getSingle().getUserInfoById(
                                    context, dquser.getUserId() + "");
                            if (userInfo.size() == 0) {
                                ContactCbbDBHelper.getSingle().addDBuserInfo(
                                        context, dquser);
                            }
                            // Sends the ".finish" broadcast, then closes the screen. The context
                            // must be an Activity; otherwise the cast fails inside the try block
                            // and the failure is swallowed.
                            context.sendBroadcast(new Intent(".finish"));
                            ((Activity) context).finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, accountId, userName, json);
    }

    /**
     * 更新联系人的信息
     *
     * @param context   上下文
     * @param activity  Activity
     * @param companyId 单位id
     * @param accountId 用户accountId
     * @param userName  用户姓名
     * @param dquser    联系人对应JavaBean
     * @param isPrivate 作为mobileShowState提交
     */
    public static void updateUsersInfo(final Context context, int companyId,
                                       int accountId, String userName, final DBUserInfo dquser,
                                       int isPrivate, final Activity activity) {
        // Builds the same JSON shape as addContactPerson, with mobileShowState appended after the
        // user's own fields.
        String json = JSON.toJSONString(dquser);
        json = json.substring(0, json.length() - 1);
        json += ",\"mobileShowState\":" + isPrivate + "}";

        ContactBisService.updateUsersInfo(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(context
                                .getResources()
                                .getString(
                                        R.string.cbb_contact_core_change_success));
                        // After a successful update the local copy is marked with user type 1 and
                        // saved by user id. A local failure is printed, and the ".finish"
                        // broadcast and the activity finish still run.
                        dquser.setUserType(1);
                        try {
                            ContactCbbDBHelper.getSingle().updateUserInfo(
                                    context, dquser, dquser.getUserId());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent(".finish"));
                        activity.finish();
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, accountId, userName, json);
    }

    /**
     * 删除服务器上联系人
     *
     * @param context    上下文
     * @param companyId  单位id
     * @param accountId  用户accountId
     * @param userName   用户姓名
     * @param selectUser 删除的联系人
     */
    public static void deleteUsersInfo(final Context context, int companyId,
                                       int accountId, String userName, final DBUserInfo selectUser) {
        // selectUser must be non-null, because its id is read when the request arguments are
        // built, before the callback's own null check is ever reached.
        ContactBisService.deleteUsersInfo(context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(context
                                .getResources()
                                .getString(
                                        R.string.cbb_contact_core_delete_success));
                        // The cached row is deleted only if a row with this user id is found. The
                        // ".finish" broadcast is sent only when selectUser is non-null.
                        if (selectUser != null) {
                            List<DBUserInfo> userInfo = null;
                            try {
                                userInfo = ContactCbbDBHelper.getSingle()
                                        .getUserInfoById(context,
                                                selectUser.getUserId() + "");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (userInfo.size() > 0) {
                                try {
                                    ContactCbbDBHelper.getSingle()
                                            .deleteDBuserInfo(context,
                                                    selectUser);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            context.sendBroadcast(new Intent(".finish"));
                        }
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, accountId, userName,
                selectUser.getUserId());
    }

    /**
     * 服务器上更改联系人位置请求服务器接口
     *
     * @param context   上下文
     * @param companyId 单位id
     * @param groupIds  群组id
     * @param accountId 用户accountId
     * @param userName  用户姓名
     * @param userList  改变位置的联系人及位置信息
     */
    public static void sortUser(final Context context, int companyId,
                                int groupIds, int accountId, String userName,
                                final List<UserOrbit> userList) {
        // The moves are sent to the server as a JSON array of UserOrbit. The same moves are
        // replayed on the local user_list table only after the server confirms them.
        ContactBisService.sortUser(context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(context
                                .getResources()
                                .getString(
                                        R.string.cbb_contact_core_sort_success));
                        // Each move's start and end positions are converted to stored orderIndex
                        // values with getUserOrderIndex, within the move's group. A result of 0 or
                        // less, including the 0 left behind when a lookup throws, keeps the raw
                        // position instead.
                        List<String> sqls = new ArrayList<>();
                        for (UserOrbit o : userList) {
                            int userId = o.getUserId();
                            int groupId = o.getGroupId();
                            int start = o.getStart();
                            int end = o.getEnd();
                            int startOrderIndex = 0;
                            try {
                                startOrderIndex = ContactCbbDBHelper.getSingle()
                                        .getUserOrderIndex(context, groupId,
                                                start);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            int endOrderIndex = 0;
                            try {
                                endOrderIndex = ContactCbbDBHelper.getSingle()
                                        .getUserOrderIndex(context, groupId, end);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (startOrderIndex > 0)
                                start = startOrderIndex;
                            if (endOrderIndex > 0)
                                end = endOrderIndex;
                            // Moving a user up (start > end) shifts the rows in [end, start) down
                            // by one place, and moving down shifts the rows in (start, end] up by
                            // one place. For example, start 5 and end 2 change orderIndex 2, 3 and
                            // 4 into 3, 4 and 5, and the user then gets 2.
                            if (start > end) {
                                sqls.add("update user_list set orderIndex =(orderIndex +1) where orderIndex >="
                                        + end
                                        + " and orderIndex<"
                                        + start
                                        + " and groupId=" + groupId);
                            } else {
                                sqls.add("update user_list set orderIndex =(orderIndex -1) where orderIndex >"
                                        + start
                                        + " and orderIndex<="
                                        + end
                                        + " and groupId=" + groupId);
                            }
                            // This statement has to come after the shift. If the moved user were
                            // set to end first, a move up would put its row inside [end, start),
                            // and the shift would then move it on to end + 1.
                            sqls.add("update user_list set orderIndex="
                                    + end
                                    + " where userId="
                                    + userId
                                    + " and groupId="
                                    + groupId);
                        }
                        // All statements go to sqlText in list order, so the moves are applied one
                        // after another, each working on the indexes left by the one before.
                        try {
                            ContactCbbDBHelper.getSingle().sqlText(context,
                                    sqls);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent(".finish"));
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, companyId, groupIds, accountId, userName,
                JSON.toJSONString(userList));
    }

    /**
     * 添加一个新群组
     *
     * @param context   上下文
     * @param inter     回调接口
     * @param userInfo  当前用户信息
     * @param groupInfo 新群组信息
     */
    public static void addNewGroup(final Context context,
                                   final BaseInterface inter, final UserInfo userInfo,
                                   DBGroupInfo groupInfo) {
        // Creates a group of type 1 whose name, parent id and order index come from groupInfo,
        // then sends the signed-in user's id and name.
        ContactBisService.addGroup(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<DBGroupInfo>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {

                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        // The group returned by the server is saved with unit type 1. A save
                        // failure is only printed. The context is then closed as an Activity, so
                        // it must be one, and the callback fires under "saveGroupInfo" after that.
                        DBGroupInfo dbGroupInfo = data.getRetValue();
                        dbGroupInfo.setUnitType(1);
                        try {
                            ContactCbbDBHelper.getSingle().saveGroupInfo(
                                    context, dbGroupInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        ((Activity) context).finish();
                        inter.requestSuccessCallback(data, "saveGroupInfo");
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        ToastUtil.showToast(data.getExtraData());
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<DBGroupInfo> data) {
                        ToastUtil.showToast(data.getErrMessage());
                    }
                }, userInfo.getCompanyId(), groupInfo.getGroupName(),
                groupInfo.getParentId(), groupInfo.getOrderIndex(), 1,
                userInfo.getUserId(), userInfo.getUserName());
    }

    /**
     * 改变群组位置
     *
     * @param context   上下文
     * @param companyId 单位id
     * @param groupId   群组id
     * @param accountId 用户accountId
     * @param userName  用户姓名
     * @param list      改变位置的群组
     * @param inter     回调接口
     */
    public static void sortGroup(final Context context, int companyId,
                                 int groupId, int accountId, String userName,
                                 final List<ZuZhiOrbit> list, final BaseInterface inter)
            throws JSONException {
        // Each move becomes a JSON object with parentGroupId, groupId, start and end. A parent id
        // of -1 is sent as 0.
        JSONArray jsonArray = new JSONArray();
        for (ZuZhiOrbit o : list) {
            JSONObject json = new JSONObject();
            json.put("parentGroupId", o.getParentId() == -1 ? 0 : o.getParentId());
            json.put("groupId", o.getGroupId());
            json.put("start", o.getStart());
            json.put("end", o.getEnd());
            jsonArray.put(json);
        }
        ContactBisService.sortGroup(
                context,
                new DialogLoadingView(context),
                new ApiCallBack<APIProtocolFrame<String>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMessage) {
                        // On every failure path, sortGroup reports back through
                        // requestFailCallback with the tag "sortGroup", so the caller can react to
                        // a failed move.
                        inter.requestFailCallback(errorMessage, "sortGroup");
                    }

                    @Override
                    public void onProtocolSuccessData(
                            APIProtocolFrame<String> data) {
                        List<String> sqls = new ArrayList<>();
                        for (ZuZhiOrbit o : list) {
                            int parentGroupId = o.getParentId();
                            int groupId = o.getGroupId();
                            int start = o.getStart();
                            int end = o.getEnd();
                            // A parent id of 0 or less is normalized to 0, which matches the -1 to
                            // 0 mapping in the request and scopes the local updates to the same
                            // parent.
                            if (parentGroupId <= 0)
                                parentGroupId = 0;
                            int startOrderIndex = 0;
                            try {
                                startOrderIndex = ContactCbbDBHelper.getSingle()
                                        .getGroupOrderIndex(context,
                                                parentGroupId, start);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            int endOrderIndex = 0;
                            try {
                                endOrderIndex = ContactCbbDBHelper.getSingle()
                                        .getGroupOrderIndex(context,
                                                parentGroupId, end);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // A looked-up orderIndex replaces the raw position only when it is
                            // positive and not 999. Otherwise the position from the move is used
                            // as it is.
                            if (startOrderIndex > 0 && startOrderIndex != 999)
                                start = startOrderIndex;
                            if (endOrderIndex > 0 && endOrderIndex != 999)
                                end = endOrderIndex;
                            // Uses the same shift-then-place steps as sortUser, but on group_list
                            // rows that share the parent. For example, start 1 and end 3 change
                            // orderIndex 2 and 3 into 1 and 2, and the group gets 3.
                            if (start > end) {
                                sqls.add("update group_list set orderIndex =(orderIndex +1) where orderIndex >="
                                        + end
                                        + " and orderIndex<"
                                        + start
                                        + " and parentId=" + parentGroupId);
                            } else {
                                sqls.add("update group_list set orderIndex =(orderIndex -1) where orderIndex >"
                                        + start
                                        + " and orderIndex<="
                                        + end
                                        + " and parentId=" + parentGroupId);
                            }
                            // The final placement matches on both groupId and parentId, so only
                            // the moved group's row under that parent is updated.
                            sqls.add("update group_list set orderIndex=" + end
                                    + " where groupId=" + groupId
                                    + " and parentId=" + parentGroupId);
                        }
                        try {
                            ContactCbbDBHelper.getSingle().sqlText(context,
                                    sqls);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The server frame is passed on under "sortGroup" after the local
                        // statements have run, including when they failed and only printed their
                        // error.
                        inter.requestSuccessCallback(data, "sortGroup");
                    }

                    @Override
                    public void onProtocolNoData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getExtraData());
                        inter.requestFailCallback(data.getExtraData(), "sortGroup");
                    }

                    @Override
                    public void onProtocolErrorData(
                            APIProtocolFrame<String> data) {
                        ToastUtil.showToast(data.getErrMessage());
                        inter.requestFailCallback(data.getErrMessage(), "sortGroup");
                    }
                }, companyId, groupId, accountId, userName,
                jsonArray.toString());
    }

    /**
     * 添加手机联系人到手机本
     *
     * @param cr          内容解析器
     * @param accountName accountName账户名
     * @param accountType accountType账户类型
     * @param displayName displayName用户昵称（用户名）
     * @param phone       phone电话号码
     * @return 返回插入的rawContactId
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static String insertContact(ContentResolver cr, String accountName,
                                       String accountType, String displayName, String[] phone)
            throws RemoteException, OperationApplicationException {
        // phone[3] is the number, as index 3 of PROJECTION_PHONENUMBER_CONTACT is NUMBER. When the
        // number is already present it is only logged, and the insert goes ahead anyway.
        if (isNumExist(cr, phone[3])) {
            TLog.e("WYK", "--------------" + phone[3]);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is inserted right away, outside the batch, so that its id can be written
        // into the data rows the batch creates.
        long rawContactId = insertRawContact(cr, accountName, accountType);
        String rawId = Long.toString(rawContactId);
        // With a null displayName no name row is queued, and only the phone row is added to the
        // batch.
        if (displayName != null) {
            insertContactDisplayname(ops,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, rawId, displayName);
        }
        insertItemToContact(ops,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawId, PROJECTION_PHONENUMBER_CONTACT,
                phone);
        Log.e("WYK", "--------------" + displayName);
        // The name row and the phone row are applied together in one batch against the contacts
        // authority. The raw contact id is returned as a decimal string.
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
        return rawId;
    }

    /**
     * 根据电话号码判断该联系人是否存在
     *
     * @param number 电话号码
     * @return 是否存在
     */
    public static boolean isContactExists(String number) {
        boolean ret = false;
        // The number is appended to the provider's phone filter URI as given. Any matching row
        // sets the result to true, and the cursor is closed before the method returns.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                + number);
        ContentResolver resolver = BaseApplication.context().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"display_name"}, null, null, null);
        if (cursor.moveToFirst()) {
            String username = cursor.getString(0);
            ret = true;

        }
        cursor.close();
        return ret;

    }

    // 判断联系人是否存在
    private static boolean isNumExist(ContentResolver cr, String num) {
        // Matches data1 (the number) exactly through a selection argument. Any row that matches
        // means the number exists.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        Cursor cursor = cr.query(uri, new String[]{"raw_contact_id",
                "display_name", "data1", "sort_key"}, "data1 = ?",
                new String[]{num}, "sort_key COLLATE LOCALIZED asc");
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    // 将displayName添加于rawId行，mimeType为StructuredName
    private static void insertContactDisplayname(
            ArrayList<ContentProviderOperation> ops, String mimeType, String rawId,
            String displayName) throws RemoteException,
            OperationApplicationException {
        // Queues one Data row with the StructuredName mime type, linked to the raw contact and
        // holding the display name.
        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawId)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        displayName).build());

    }

    // 插入事物操作：将value和rawId对应于字段mimeType所对应的列key。
    private static void insertItemToContact(
            ArrayList<ContentProviderOperation> ops, String mimeType, String rawId,
            String[] PROJECTION_CONTACT, String[] value) throws RemoteException,
            OperationApplicationException {
        ContentProviderOperation.Builder builder = null;
        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);

        // Allowing a yield lets the provider let other work run at this operation during a long
        // batch.
        builder.withYieldAllowed(true);
        builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        builder.withValue(ContactsContract.Data.MIMETYPE, mimeType);
        // Copies only columns 2 and up. With the phone projection that is TYPE from value[2],
        // NUMBER from value[3] and LABEL from value[4], so value must be at least as long as the
        // projection. value[0] and value[1] are ignored.
        for (int i = 2; i < PROJECTION_CONTACT.length; i++) {
            builder.withValue(PROJECTION_CONTACT[i], value[i]);
        }

        ops.add(builder.build());
    }

    // 为指定的账号插入一条rawcontact
    private static long insertRawContact(ContentResolver cr, String accountName,
                                         String accountType) {
        // Inserting a raw contact with only the account name and type creates an empty contact row
        // for that account. The data rows are attached to it afterwards by its id.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        // 利用cr插入value对象到上下文中，返回的Uri中包含该rawContact所在行的id
        Uri rawContactUri = cr.insert(
                ContactsContract.RawContacts.CONTENT_URI, values);
        // The URI returned by the insert ends with the new row id, for example
        // ".../raw_contacts/42", and ContentUris.parseId reads that last segment as the id, 42.
        long rawContactId = ContentUris.parseId(rawContactUri);
        return rawContactId;
    }

}
