/*
 * Keeps the current user in shared preferences as fastjson JSON text and reads it back as a
 * UserInfo through SharedPreferencesUtil.
 */
package cn.com.pellaro.sdk.core.app;

import android.content.Context;

import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

public class SessionUserManager {
    /**
     * 进行用户信息存储
     * @param c
     * @param u
     * @throws Exception
     */
    public void saveUserInfo(Context c,UserInfo u) throws Exception{
        // The whole UserInfo object is serialized into one JSON string stored as the mobile login
        // info.
        SharedPreferencesUtil.setMobileLoginInfo(c, JSON.toJSONString(u));
    }

    /**
     * 获取当前用户信息
     * @param c
     * @return
     */
    public UserInfo getUserInfo(Context c){
        return SharedPreferencesUtil.getMobileLoginInfo(c, UserInfo.class);
    }
}
