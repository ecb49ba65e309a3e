package cn.com.pellaro.newscenter.app;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.newscenter.avc.constant.NewsConst;
import cn.com.pellaro.newscenter.avc.support.NewsPushSupoort;
import cn.com.pellaro.newscenter.datatype.NotifyColumn;
import cn.com.pellaro.newscenter.ui.NewsMainListActivity;
import cn.com.pellaro.newscenter.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.push.PushManager;

import com.alibaba.fastjson.JSON;

public class NewsApplication extends BaseApplication {
    private static NewsApplication instance;

    public static NewsApplication getInstance() {
        if (instance == null) {
            instance = new NewsApplication();
        }
        return instance;
    }

    /**
     * 登录后：刷新栏目与最新新闻，并接收新闻推送
     */
    @Override
    public boolean init() {
        NewsPushSupoort push = new NewsPushSupoort();
        push.doProcess(_context, null);
        PushManager.getInstance().registerProcess("columnNews", push);
        return true;
    }

    /**
     * 打开最近更新的栏目（消息列表中的新闻会话）
     */
    public static Intent getNewestColumnIntent(Context context, String title) {
        NotifyColumn newest = null;
        for (NotifyColumn column : new CacheUtils().getCacheColumn(context)) {
            String time = column.getUpdatedDatetime();
            if (time != null && (newest == null || time.compareTo(newest.getUpdatedDatetime()) > 0)) {
                newest = column;
            }
        }
        return new Intent(context, NewsMainListActivity.class).putExtra("title", title)
                .putExtra("vid", newest == null ? 0 : newest.getVid());
    }

    /**
     * 清除新闻缓存与会话列表中的新闻信息
     */
    public static void clearCache(Context context) {
        new CacheUtils().clearCache(context);
        try {
            SharedPreferencesUtil.setPreferenceData(context, NewsConst.NEWSCHAT_KEY, JSON.toJSONString(new Chat()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
