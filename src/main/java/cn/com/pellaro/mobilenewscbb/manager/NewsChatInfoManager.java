/*
 * Reads the latest news entry cached as JSON in shared preferences and fills display defaults.
 */
package cn.com.pellaro.mobilenewscbb.manager;

import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.mobilenewscbb.R;
import cn.com.pellaro.mobilenewscbb.avc.constant.NewsConst;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * description: 手机办公消息管理类
 */
public class NewsChatInfoManager {


    /**
     * 获取手机办公的最新消息
     * @param context
     * @return
     */
    public static Chat getNewsChatInfo(Context context){
        // When nothing is stored, the default "{}" parses to an empty Chat instead of null.
        String sChatStr = SharedPreferencesUtil.getPreferenceData(context, NewsConst.MOBILE_NEWSCHAT_KEY, "{}");
        Chat chat = JSON.parseObject(sChatStr,Chat.class);
        if (StringUtils.isEmpty(chat.getTheLastContent())){
            // With no cached title, a localized placeholder string is shown instead.
            chat.setTheLastContent(context.getResources().getString(R.string.cbb_mobilenews_new_share));
        }
        if (StringUtils.isEmpty(chat.getTheLastTime())){
            // A missing time is normalized to an empty string, so callers get a non-null value.
            chat.setTheLastTime("");
        }
        return chat;
    }



}
