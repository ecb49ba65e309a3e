/*
 * Static helpers for a feedback and recommendation screen: they cache the session user, pass
 * results from a user-selection screen to a NewSelectUserView, join selected phone numbers into
 * one string, set a title from a numeric id, and store a selected flag of 1 in the contact
 * database through ContactCbbDBHelper. Selected entries are cast to DBUserInfo or SmsDBUserInfo,
 * so callers must supply objects of those types. The cached user in entity is static, so every
 * caller in the process shares it.
 */
package cn.com.pellaro.cbb.feedback.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.feedback_core.basic.SmsDBUserInfo;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class RdSupport {
    /**
     * Filled lazily by getIntanceEntity; nothing in this class resets it, so after the first
     * successful lookup every later call returns the same object.
     */
    public static UserInfo entity;

    /**
     * @return the cached session user; if none is available, shows a toast and finishes the activity
     */
    public static UserInfo getIntanceEntity(Activity context) {
        // The session manager is queried only while the cache is empty, so a null result leaves
        // entity null and the next call tries again.
        if (entity == null) {
            entity = BaseApplication.getSessionUserManager().getUserInfo(context);
        }
        if (entity != null) {
            return entity;
        } else {
            // When no user is found, a fixed toast is shown and the activity is finished; callers
            // must check for the null return and stop using the activity.
            ToastUtil.showToast("\u53cd\u9988\u6a21\u5757\u6682\u672a\u521d\u59cb\u5316");
            context.finish();
            return null;
        }
    }

    /**
     * Applies the users returned by the selection screen to the view.
     *
     * @param data
     */
    public static void doselectPeo(NewSelectUserView slview, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            // Nothing happens unless the "userlist" extra is present; its value must be a JSON
            // array whose fields match DBUserInfo.
            if (bundle.containsKey("userlist")) {
                String sSelectData = bundle.getString("userlist");
                List<DBUserInfo> userList = JSON.parseArray(sSelectData, DBUserInfo.class);
                if (userList != null) {
                    for (DBUserInfo info : userList) {
                        info.setFlg(1);
                    }
                }
                // The view receives the original JSON text, not the list parsed above, and builds
                // its own SmsDBUserInfo entries from it.
                doSelectUser(slview, sSelectData);
            }
        }
    }

    public static void doSelectUser(NewSelectUserView slview, String selectJson) {
        // Passing SmsDBUserInfo.class sets the type the view deserializes into, which is why
        // getPhones can cast the selected entries back to SmsDBUserInfo.
        slview.onSelected(selectJson, SmsDBUserInfo.class);
    }

    /**
     * Joins the phone numbers of the selected users with commas.
     *
     * @param selectUserView
     */
    public static String getPhones(NewSelectUserView selectUserView) {
        String phones = "";
        // With zero selected users the method returns an empty string without reading the list.
        if (selectUserView.getSelectCount() > 0) {
            StringBuffer phoneSb = new StringBuffer();
            List<SelectObjectInter> selectList = selectUserView.getSelect();
            for (SelectObjectInter object : selectList) {
                // Every selected entry must be an SmsDBUserInfo, or the cast throws
                // ClassCastException.
                SmsDBUserInfo dbU = (SmsDBUserInfo) object;
                phoneSb.append(dbU.getPhone() + ",");
            }
            if (phoneSb.length() > 0) {
                // Removes the trailing comma: phones 111 and 222 build "111,222," and return
                // "111,222"; a null phone is appended as the text "null".
                phones = phoneSb.deleteCharAt(phoneSb.length() - 1).toString();
            }
        }
        return phones;
    }

    /**
     * @param title_txt
     * @param rid       0: assistant card
     *                  1: V-net card
     *                  2: business recommendation
     *                  3: download address
     *                  4: SMS recommendation
     */
    public static void setTitleByRid(TextView title_txt, int rid) {
        // Ids outside 0 to 4 leave the TextView's current text unchanged.
        switch (rid) {
            case 0:
                title_txt.setText("\u901a\u8baf\u52a9\u7406\u540d\u7247");
                break;
            case 1:
                title_txt.setText("V\u7f51\u540d\u7247");
                break;
            case 2:
                title_txt.setText("\u4e1a\u52a1\u63a8\u8350");
                break;
            case 3:
                title_txt.setText("\u4e0b\u8f7d\u5730\u5740");
                break;
            case 4:
                title_txt.setText("\u77ed\u4fe1\u63a8\u8350");
                break;
            default:
                break;
        }
    }

    /**
     * Marks the selected users as checked in the contact database.
     *
     * @param selected
     */
    public static void checkPeo(Context c, List<SelectObjectInter> selected) {
        // A null list does nothing; an empty list still calls setUsersChecked with an empty id
        // list.
        if (selected != null) {
            List<Integer> list = new ArrayList<>();
            for (SelectObjectInter object : selected) {
                DBUserInfo dbUserInfo = (DBUserInfo) object;
                // The flag is set on the in-memory objects as well as in the database, so callers
                // holding these objects see the change.
                dbUserInfo.setFlg(1);
                list.add(dbUserInfo.getUserId());
            }
            try {
                ContactCbbDBHelper.getSingle().setUsersChecked(c, list);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a contact by phone number.
     *
     * @param value
     * @return the matching contact, or null
     */
    public static SelectObjectInter getObjectByValue(Context context, String value) {
        try {
            DBUserInfo userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, value);
            if (userInfo != null) {
                // The JSON round trip turns the DBUserInfo into an SmsDBUserInfo by copying the
                // fields whose names match, so the result fits views typed to SmsDBUserInfo; any
                // exception during lookup or conversion yields null.
                return JSON.parseObject(JSON.toJSONString(userInfo), SmsDBUserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the selected flag of the user in the contact database.
     *
     * @param selected
     */
    public static void onSelected(Context context, SelectObjectInter selected) {
        try {
            // A non-DBUserInfo argument throws here, and the catch below prints the error; a null
            // argument returns before any database write.
            DBUserInfo dbUserInfo = (DBUserInfo) selected;
            if (dbUserInfo == null) {
                return;
            }
            dbUserInfo.setFlg(1);
            // Persists the flag for this single user, matching what checkPeo does for a list.
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, dbUserInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param object
     * @param value
     * @return whether value equals the user's phone or V-net number
     */
    public static boolean isValueCompare(Context context, SelectObjectInter object, String value) {
        try {
            DBUserInfo dbUserInfo = (DBUserInfo) object;
            // The phone number is checked first, and a match returns true below; otherwise the
            // V-net number decides. For example, phone "123", V-net "61" and value "61" fails the
            // phone test, passes the V-net test and returns true. A null value never matches, and
            // a failed cast returns false through the catch.
            if (dbUserInfo.getPhone() == null || !dbUserInfo.getPhone().equals(value)) {
                if (dbUserInfo.getVNum() == null) {
                    return false;
                } else if (!dbUserInfo.getVNum().equals(value)) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
