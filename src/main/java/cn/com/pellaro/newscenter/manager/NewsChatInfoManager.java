/*
 * Reads the news chat summary that push handling stores as JSON under NEWSCHAT_KEY and fills
 * defaults for display.
 */
package cn.com.pellaro.newscenter.manager;

import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.avc.constant.NewsConst;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 *  获取Chat的数据（来自SP表）
 */
public class NewsChatInfoManager {

    /**
     * 获取新闻聊天内容
     */
    public static Chat getNewsChatInfo(Context context){
        Chat chat;
        // The "{}" default means that when nothing has been stored yet, an empty Chat is returned
        // rather than null.
        String sChatStr = SharedPreferencesUtil.getPreferenceData(context, NewsConst.NEWSCHAT_KEY, "{}");
        chat = JSON.parseObject(sChatStr, Chat.class) ;

        // When no news has arrived, a localized placeholder text from resources is shown as the
        // last content.
        if(StringUtils.isEmpty(chat.getTheLastContent())){
            chat.setTheLastContent(context.getResources().getString(R.string.cbb_news_new_share));
        }
        if(StringUtils.isEmpty(chat.getTheLastTime())){
            // Ensures callers get an empty string rather than a possibly missing time.
            chat.setTheLastTime("");
        }

        return chat;
    }
}
