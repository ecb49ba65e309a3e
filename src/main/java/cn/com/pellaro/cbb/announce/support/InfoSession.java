package cn.com.pellaro.cbb.announce.support;

import android.content.Context;

import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

/**
 * 公告模块的会话信息：入口配置(CBBAnnounceEntity)与登录用户
 */
public class InfoSession {
    private static final String ENTITY_KEY = "cbb_ann_entity";

    public static void saveEntityInfo(Context context, CBBAnnounceEntity entity) {
        SharedPreferencesUtil.setPreferenceData(context, ENTITY_KEY, JSON.toJSONString(entity));
    }

    /** 入口配置，未设置过时为null */
    public static CBBAnnounceEntity getEntityInfo(Context context) {
        return SharedPreferencesUtil.getPreferenceModel(context, ENTITY_KEY, CBBAnnounceEntity.class);
    }

    public static UserInfo getIntanceEntity(Context context) {
        return BaseApplication.getSessionUserManager().getUserInfo(context);
    }
}
