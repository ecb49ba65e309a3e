package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.app.zqcy.app.avc.support.MainActivitySupport;
import cn.com.pellaro.app.zqcy.app.bis.util.DoubleClickExitHelper;
import cn.com.pellaro.cbb.contact.avc.ui.ContactTopActivity;
import cn.com.pellaro.cbb.didiremind.acv.activity.MainListActivity;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.event.ImUnReadChangeEvent;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.consts.JumpInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.event.ChangeTabEvent;
import cn.com.pellaro.sdk.event.RedPointRefrashEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主界面：消息、滴滴、通讯录、应用、发现五个标签页；ChangeTabEvent 切换标签，RedPointRefrashEvent、ImUnReadChangeEvent 刷新标签上的未读数
 */
public class MainActivity extends ActivityGroup {
    /** 标签（ChangeTabEvent 的取值）-> 模块 */
    private final Map<String, CbbName> tabs = new LinkedHashMap<>();
    private final Map<CbbName, TextView> unreadViews = new LinkedHashMap<>();
    private DoubleClickExitHelper doubleClickExitHelper;
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getLocalActivityManager());
        BaseApplication.getVisitPathStackManager().checkAddActivity(this);
        doubleClickExitHelper = new DoubleClickExitHelper(this);
        addTab("IM", CbbName.im, IMMainActivity.class);
        addTab("DIDI", CbbName.didi, MainListActivity.class);
        addTab("CONTACT", CbbName.cantactManager, ContactTopActivity.class);
        addTab("APP", CbbName.appCenter, AppCenterActivity.class);
        addTab("FIND", CbbName.find, FindActivity.class);
        EventBus.getDefault().register(this);
        MainActivitySupport.checkUpdate(this, BaseApplication.getSessionUserManager().getUserInfo(this));
    }

    private void addTab(String tag, CbbName cbbName, Class<?> activity) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabHost.getTabWidget(), false);
        ((TextView) indicator.findViewById(R.id.tv_name)).setText(cbbName.getChineseName());
        unreadViews.put(cbbName, (TextView) indicator.findViewById(R.id.tv_unread));
        tabs.put(tag, cbbName);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
    }

    public void onEventMainThread(ChangeTabEvent event) {
        if (tabs.containsKey(event.getChangeTab())) {
            tabHost.setCurrentTabByTag(event.getChangeTab());
        }
    }

    public void onEventMainThread(RedPointRefrashEvent event) {
        if (event.getModuleRefrashList() == null) {
            return;
        }
        for (Map.Entry<CbbName, TextView> tab : unreadViews.entrySet()) {
            Integer count = event.getModuleRefrashList().get(tab.getKey().getRedCountKey());
            if (count != null) {
                // -1 表示只显示红点
                tab.getValue().setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
                tab.getValue().setVisibility(count != 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** IM 会话的未读数（含关联模块）显示在消息标签上 */
    public void onEventMainThread(ImUnReadChangeEvent event) {
        RedPointRefrashEvent refrash = new RedPointRefrashEvent();
        refrash.setModuleRefrashList(Collections.singletonMap(CbbName.im.getRedCountKey(), event.getChangeCount()));
        onEventMainThread(refrash);
    }

    /** 点击 IM 的通知（NotifyClickReceiver 的 JUMP_INFO）回到消息标签 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String jumpInfo = intent.getStringExtra("JUMP_INFO");
        if (jumpInfo != null && "im".equals(JSON.parseObject(jumpInfo, JumpInfo.class).getFromWhere())) {
            tabHost.setCurrentTabByTag("IM");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return doubleClickExitHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        BaseApplication.getVisitPathStackManager().finishActivity(this);
        super.onDestroy();
    }
}
