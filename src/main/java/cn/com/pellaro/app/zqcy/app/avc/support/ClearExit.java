/*
 * Wipes per-user state on logout. clearCacheData first blanks the stored user's password and
 * several preference entries through exitAndClearUser. It then resets the contact database, push
 * registration, unread counts, and the news and DiDi module caches, in that order.
 */
package cn.com.pellaro.app.zqcy.app.avc.support;

import android.content.Context;

import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.DiDiApplicationContext;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.push.PushManager;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.DbException;

public class ClearExit {
    /**
     * CBB需要在退出时清理数据的，在此处添加清理方法
     */
    public static void clearCacheData(Context context) {
        //清理用户信息
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        // When a user is stored, it is kept with its password blanked rather than deleted.
        exitAndClearUser(context, userInfo);

        //清理联系人缓存
        try {
            // A database failure is only printed, so the remaining cleanup steps still run.
            ContactCbbDBHelper.getSingle().initData(context);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //清理全部推送
        PushManager.getInstance().initPush(context, "4", "", "", null);

        //清理未读数缓存
        UnreadCountManager.loginOut(context);

        NewsApplication.clearCache(context);

        DiDiApplicationContext.clearCache(context);
    }

    public static void exitAndClearUser(Context context, UserInfo userInfo) {
        try {
            if (userInfo == null) {
                SharedPreferencesUtil.setPreferenceData(context, "mobileUser", "");
            } else {
                // This changes the caller's UserInfo object as well as the saved JSON copy.
                userInfo.setRealPwd("");
                SharedPreferencesUtil.setPreferenceData(context, "mobileUser", JSON.toJSONString(userInfo));
            }
            SharedPreferencesUtil.setPreferenceData(context, "app_moreset_call", "");
            SharedPreferencesUtil.setPreferenceData(context, "udate", "");
            SharedPreferencesUtil.setPreferenceData(context, "data", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
