package com.example.qytx.unreadcount_core;

import android.content.Context;

import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.example.qytx.unreadcount_core.basic.datatype.UnreadCountObject;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

/**
 * 未读数模块入口：注册服务器的未读数推送，载入模块配置
 */
public class UnreadCountApplation implements PushProcessInterface {
    /** 服务器推送未读数的消息类型，消息体为 redCountKey -> 未读数 */
    public static final String CBB_KEY = "redPoint";
    private static final UnreadCountApplation instance = new UnreadCountApplation();

    public static UnreadCountApplation getUnreadCountApplation() {
        return instance;
    }

    public boolean init() {
        PushManager.getInstance().registerProcess(CBB_KEY, this);
        return true;
    }

    /** 载入模块配置(各模块的cbbKey、redCountKey、显示方式与关联关系) */
    public void initUnreadCount(Context context, UnreadCountObject unreadCountObject) {
        UnreadCountManager.initModules(unreadCountObject.getModulejson());
    }

    @Override
    public void doProcess(Context context, PushMessage message) {
        UnreadCountManager.coverUnreadCountByPush(context, message);
    }
}
