/*
 * Receives template-selection events and opens the template picker. getTemplateApp lazily creates
 * one shared instance with new and registers it on the default EventBus, which is what lets
 * onEventMainThread receive SelectTemplateEvent posts; init(UserInfo) hands the logged-in user to
 * GetTemplateServices to check and fetch template data.
 */
package cn.com.pellaro.cbb.template;

import android.app.Activity;
import android.content.Intent;

import cn.com.pellaro.cbb.template.avc.activity.MBModleMainActivity;
import cn.com.pellaro.cbb.template_core.basic.event.SelectTemplateEvent;
import cn.com.pellaro.cbb.template_core.bis.access.TempleDBHelper;
import cn.com.pellaro.cbb.template_core.services.GetTemplateServices;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.TLog;

import de.greenrobot.event.EventBus;

/**
 * 类功能说明 消息模板开发中 初始化.
 */
public class TemplateApp extends BaseApplication {
    private static TemplateApp templateApp;
    private static TempleDBHelper dbHelper;

    public static TemplateApp getTemplateApp() {
        if (templateApp == null) {
            templateApp = new TemplateApp();
            EventBus.getDefault().register(templateApp);
        }
        return templateApp;
    }


    @Override
    public boolean init() {
        return true;
    }


    /**
     * //初始化模板的消息处理
     */
    public void init(UserInfo userInfo) {
        // A null user is logged and ignored, so no template data is requested.
        if (userInfo == null) {
            TLog.e("TemplateApp init 登录人信息不能为null");
            return;
        } else {
            GetTemplateServices.getInstance().checkeGetTemplateData(userInfo);
        }

    }


    /**
     * 监听模板的事件.
     *
     * @param selectTemplateEvent 表明Event事件的接受事件.接受一般的事件数据
     */
    public void onEventMainThread(SelectTemplateEvent selectTemplateEvent) {
        if (selectTemplateEvent != null) {
            Activity activity = selectTemplateEvent.getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                // A missing title becomes an empty string, so the extra the picker reads is never
                // null.
                intent.putExtra("titleName",selectTemplateEvent.getTitleName()==null?"":selectTemplateEvent.getTitleName());
                intent.setClass(activity, MBModleMainActivity.class);
                // The event's activity starts the picker, and the picker reports the chosen text
                // back through EventBus rather than as an activity result.
                activity.startActivity(intent);
            }
        }
    }
}
