package cn.com.pellaro.app.zqcy.app.bis.cbbinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.details.RenyuanUnitlSimpleActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在CBB提供的AppInterface接口说明 实现接口
 *
 */
public class ImAppImp implements ImAppInterface {
    private Context con;

    public ImAppImp(Context context) {
        con = context;
    }

    @Override
    public void onImMainPageBack(Context mContext) {

    }

    /**
     * 获取登录用户id
     */
    @Override
    public int getLoginUser() {
        UserInfo userInfo = BaseApplication.getSessionUserManager()
                .getUserInfo(con);
        if (userInfo.getUserId() != -1) {
            return userInfo.getUserId();
        } else {
            return -1;
        }
    }

    /**
     * 单个讨论组成员选择页面
     */
    @Override
    public void doSelectUser(Activity activity, int requestCode, String title, String notChoiceIds) {
        Intent intent = new Intent();
        // 指定显示活动组件的窗体
        intent.setClass(activity, SelectPersonActivity.class);
        intent.putExtra("fromtype", "im");
        intent.putExtra("showType", 101);
        intent.putExtra("appName", title);
        intent.putExtra("showGroup", false);
        intent.putExtra("choiceNum", 200);
        intent.putExtra("tips", "最多只能选择200人");
        intent.putExtra("notChoiceIds", notChoiceIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public List<ChatUser> doSelectedUser(int requestCode, int resultCode, Intent data) {

        List<ChatUser> contactUserList;
        if (data != null) {
            List<DBUserInfo> selectedUser = JSON.parseArray(data.getExtras().getString("userlist"), DBUserInfo.class);
            List<ChatUser> chartUserList = new ArrayList<ChatUser>();
            if (selectedUser != null && selectedUser.size() > 0) {
                ChatUser cUser;
                for (DBUserInfo UserInfo : selectedUser) {
                    cUser = new ChatUser();
                    cUser.setId(UserInfo.getId());
                    cUser.setUserId(UserInfo.getUserId());
                    cUser.setUsername(UserInfo.getUserName());
                    cUser.setPhone(UserInfo.getPhone());
                    cUser.setPhoto(UserInfo.getPhoto());
                    cUser.setSex(UserInfo.getSex() + "");
                    cUser.setIsLogined(UserInfo.getIsLogined());
                    chartUserList.add(cUser);
                }
            }
            contactUserList = chartUserList;
        } else {
            contactUserList = new ArrayList<ChatUser>();
        }
        return contactUserList;
    }


    @Override
    public ChatUser getDbUserByUserId(String userId) {

        List<DBUserInfo> UserInfoList = null;
        try {
            UserInfoList = ContactCbbDBHelper.getSingle().getUserInfoById(con, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }

        ChatUser resultCUser;
        if (UserInfoList != null && UserInfoList.size() > 0) {
            DBUserInfo UserInfo = UserInfoList.get(0);
            ChatUser cUser;
            cUser = new ChatUser();
            cUser.setId(UserInfo.getId());
            cUser.setUserId(UserInfo.getUserId());
            cUser.setUsername(UserInfo.getUserName());
            cUser.setPhone(UserInfo.getPhone());
            cUser.setPhoto(UserInfo.getPhoto());
            cUser.setSex(UserInfo.getSex() + "");
            resultCUser = cUser;
        } else {
            resultCUser = null;
        }
        return resultCUser;
    }

    @Override
    public List<ChatUser> getDbUserByUserId(List<String> userIds) {
        Map<String, ChatUser> chatUserMap = new HashMap<String, ChatUser>();
        List<DBUserInfo> UserInfoList = null;
        try {
            UserInfoList = ContactCbbDBHelper.getSingle().getUserInfoByIdList(con, userIds);
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<ChatUser> resultCUsers = new ArrayList<ChatUser>();
        if (UserInfoList != null && UserInfoList.size() > 0) {
            ChatUser resultCUser;
            for (DBUserInfo userInfo : UserInfoList) {
                resultCUser = new ChatUser();
                resultCUser.setId(userInfo.getId());
                resultCUser.setUserId(userInfo.getUserId());
                resultCUser.setUsername(userInfo.getUserName());
                resultCUser.setPhone(userInfo.getPhone());
                resultCUser.setPhoto(userInfo.getPhoto());
                resultCUser.setSex(userInfo.getSex() + "");
                chatUserMap.put(Integer.toString(userInfo.getUserId()), resultCUser);
            }
            for (String uid : userIds) {
                if (chatUserMap.containsKey(uid)) {
                    resultCUsers.add(chatUserMap.get(uid));
                }
            }
        }
        return resultCUsers;

    }

    @Override
    public void addRecommend(Context c, Handler serviceHanlder, boolean alert, String phoneList, String content, int userId) {

    }

    @Override
    public void openUserDetilePage(Context context, String userId) { // 打开通讯录用户详情
        try {
            if (userId != null && !"".equals(userId)) {
                Intent intent = new Intent();
                int comtype = getContactDetailType(context);
                if (comtype == 0) {//0复杂界面
                    Uri uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanUnitlActivity");
                    intent.setData(uri);
                } else {
                    intent.setClass(context, RenyuanUnitlSimpleActivity.class);
                }
                intent.putExtra("userId", Integer.parseInt(userId));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通讯录详细页面的类型，0为复杂界面
     */
    public int getContactDetailType(Context mContext) {
        String result = MetaDataUtil.getApplicationMeta(mContext,
                "CONTACTDETAILTYPE", "0");
        return Integer.valueOf(result);
    }
}
