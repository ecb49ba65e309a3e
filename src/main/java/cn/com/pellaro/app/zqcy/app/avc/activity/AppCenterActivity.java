/*
 * Shows the logged-in user's permitted modules as an icon grid and opens the module that is
 * tapped. getAPKInfo sorts the user's role-map entries by their "order" value. initShowModles then
 * fills apkInfoList, the same list the grid adapter holds, so refilling it and calling
 * notifyDataSetChanged updates the grid. onItemClick dispatches on an item's package name to
 * native activities or web views. EventBus events refresh badges, rebuild the list after a role
 * change, or simulate a tap while resumed. The activity registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.adapter.AppCenterAdapterN;
import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.app.zqcy.app.bis.util.DoubleClickExitHelper;
import cn.com.pellaro.app.zqcy.app.event.OpenModleEvent;
import cn.com.pellaro.app.zqcy.personcenter.basic.event.AppcenterChangeEvent;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.backlog.mobilepunch.Activity.PunchMainActivity;
import cn.com.pellaro.cbb.announce.activity.MainListActivityGroup;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.support.AnnounceApplication;
import cn.com.pellaro.cbb.cyhm.ui.activity.UsefulNumbers;
import cn.com.pellaro.cbb.h5plugin.H5Brage;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingListActivity;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NoticeVoiceListActivity;
import cn.com.pellaro.cbb.widget.view.LineGridView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.event.RedPointRefrashEvent;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AppCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private LineGridView lineGridView;
    /**
     * The grid adapter holds this list directly. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the current contents.
     */
    List<ApkInfo> apkInfoList = new ArrayList<ApkInfo>();
    private AppCenterAdapterN aan;
    private RelativeLayout rl_title;
    private TextView btn_manage;
    int width;
    int height;
    int x;
    int gvheight;
    int paddingleft;
    /**
     * Item last tapped; onItemClick reads its package name and label from here.
     */
    private ApkInfo curApk = null;
    private UserInfo user;

    /**
     * True only between onResume and onPause. It gates OpenModleEvent handling so simulated taps
     * happen only while this screen is in the foreground.
     */
    private Boolean isOnResume = false;

    private DoubleClickExitHelper doubleClickExitHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_app_center);
        setIsCanPullFinish(false);
        doubleClickExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        lineGridView = (LineGridView) findViewById(R.id.gv_app);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        btn_manage = (TextView) findViewById(R.id.btn_manage);
        btn_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lineGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ImageView iv_top_pic = (ImageView) findViewById(R.id.iv_top_pic);
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) iv_top_pic.getLayoutParams();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        // Keeps the banner at a 720:415 ratio across the full screen width; e.g. a 1080 px wide
        // screen gives 1080*415/720 = 622 px after integer division.
        int height = width*415/720;
        parms.width = width;
        parms.height = height;
        TLog.i("LXJ", ""+width+"-"+height);
        iv_top_pic.setLayoutParams(parms);
    }

    @Override
    public void initData() {

        // Reads rl_title and lineGridView, which bindView assigns, so bindView must have run
        // before this method.
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        x = rl_title.getHeight();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        // The grid height budget is screen height minus title bar height minus 74 px; e.g. 1280 -
        // 96 - 74 = 1110.
        gvheight = height - x - 74;
        // Screens narrower than 480 px get three columns; all others get four.
        if (width < 480) {
            lineGridView.setNumColumns(3);
        } else if (width >= 480) {
            lineGridView.setNumColumns(4);
        }
        lineGridView.setOnItemClickListener(this);
        int horizontalSpacing = 0;

        if (metric.widthPixels > 479) {
            // Subtracts 240 dp from the width and divides the rest by ten (180 dp and eight on
            // narrower screens). E.g. 720 px at density 2 gives (720 - 480) / 10 = 24 px.
            paddingleft = (metric.widthPixels - Dp2Px(240.0f)) / 10;
            horizontalSpacing = paddingleft * 2 - Dp2Px(2 * 2);
        } else {
            paddingleft = (metric.widthPixels - Dp2Px(180.0f)) / 8;
            horizontalSpacing = paddingleft * 2 - Dp2Px(2 * 2);
        }
        // Fills apkInfoList before the adapter is built, and passes the adapter the measured sizes
        // and padding.
        getAPKInfo();
        aan = new AppCenterAdapterN(this, apkInfoList, lineGridView, width, height, gvheight, paddingleft);
        lineGridView.setAdapter(aan);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key handling goes wholly to DoubleClickExitHelper, whose return value decides
        // whether the event is consumed.
        return doubleClickExitHelper.onKeyDown(keyCode, event);
    }

    /**
     * 获取用户的app列表
     */

    private void getAPKInfo() {
        // If the role map is null or empty, nothing is rebuilt and apkInfoList keeps its previous
        // contents.
        Map<String, Object> userRoleMap = user.getUserRoleMap();
        TLog.e("slj", "tostring" + user.getUserName());
        if (userRoleMap != null && userRoleMap.size() > 0) {
            List<Map.Entry<String, Object>> list_Data = new ArrayList<Map.Entry<String, Object>>(userRoleMap.entrySet());
            // Sorts ascending by the integer "order" in each entry's value map. E.g. orders 3 and
            // 1 give 3 - 1 = 2, so the entry with order 1 comes first.
            Collections.sort(list_Data, new Comparator<Map.Entry<String, Object>>() {

                @Override
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                    int order = 0;
                    try {
                        Map<String, Object> o1map = (Map<String, Object>) o1.getValue();
                        Map<String, Object> o2map = (Map<String, Object>) o2.getValue();
                        order = Integer.parseInt(o1map.get("order").toString()) - Integer.parseInt(o2map.get("order").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return order;
                }
            });
            initShowModles(list_Data);
        }
    }

    private void initShowModles(List<Map.Entry<String, Object>> list_data) {
        // Cleared first so that a rebuild after a role change does not duplicate items.
        apkInfoList.clear();
        for (Map.Entry<String, Object> mapEntry : list_data) {

            Map<String, Object> map = (Map<String, Object>) mapEntry.getValue();
            String moduleCode = (String) mapEntry.getKey();
            String mdduleName = (String) map.get("moduleName");
            // Only codes matching one of the listed CbbName values become grid items; any other
            // module code in the role map is skipped. Each item stores the code as its package
            // name, which onItemClick matches later. It takes its label from moduleName and gets a
            // drawable name for its icon.
            if (CbbName.notifyView.name().equals(moduleCode)) {
                ApkInfo notify_notice = new ApkInfo();
                notify_notice.setPic("app_txzl_appcenter_notice");
                notify_notice.setPackageName(moduleCode);
                notify_notice.setApkname(mdduleName);
                apkInfoList.add(notify_notice);
            } else if (CbbName.exam.name().equals(moduleCode)) {
                ApkInfo onlineExam = new ApkInfo();
                onlineExam.setPic("app_txzl_appcenter_onlineclassroom");
                onlineExam.setPackageName(moduleCode);
                onlineExam.setApkname(mdduleName);
                apkInfoList.add(onlineExam);
            } else if (CbbName.logmui.name().equals(moduleCode)) {
                ApkInfo dialymanager = new ApkInfo();
                dialymanager.setPic("app_txzl_appcenter_rizhi");
                dialymanager.setPackageName(moduleCode);
                dialymanager.setApkname(mdduleName);
                apkInfoList.add(dialymanager);

            } else if (CbbName.question.name().equals(moduleCode)) {

                ApkInfo stationsInfo = new ApkInfo();
                stationsInfo.setPic("app_txzl_appcenter_wenjuandiaocha");
                stationsInfo.setPackageName(moduleCode);
                stationsInfo.setApkname(mdduleName);
                apkInfoList.add(stationsInfo);

            } else if (CbbName.crm.name().equals(moduleCode)) {
                ApkInfo regulations = new ApkInfo();
                regulations.setPic("app_txzl_appcenter_crm");
                regulations.setPackageName(moduleCode);
                regulations.setApkname(mdduleName);
                apkInfoList.add(regulations);
            }
            else if (CbbName.approve.name().equals(moduleCode)) {
                ApkInfo workflow = new ApkInfo();
                workflow.setPic("app_txzl_appcenter_shenpiliuzhuan");
                workflow.setPackageName(moduleCode);
                workflow.setApkname(mdduleName);
                apkInfoList.add(workflow);

            } else if (CbbName.attendance.name().equals(moduleCode)) {
                ApkInfo attendance = new ApkInfo();
                attendance.setPic("app_txzl_appcenter_punch");
                attendance.setPackageName(moduleCode);
                attendance.setApkname(mdduleName);
                apkInfoList.add(attendance);

            } else if (CbbName.tzt.name().equals(moduleCode)) {
                ApkInfo voiceNotice = new ApkInfo();
                voiceNotice.setPic("app_txzl_appcenter_tongzhitong");
                voiceNotice.setPackageName(moduleCode);
                voiceNotice.setApkname(mdduleName);
                apkInfoList.add(voiceNotice);

            } else if (CbbName.meeting.name().equals(moduleCode)) {
                ApkInfo meeting = new ApkInfo();
                meeting.setPic("app_txzl_appcenter_dianhuahuiyi");
                meeting.setPackageName(moduleCode);
                meeting.setApkname(mdduleName);
                apkInfoList.add(meeting);

            } else if (CbbName.task.name().equals(moduleCode)) {
                ApkInfo workManager = new ApkInfo();
                workManager.setPic("app_txzl_appcenter_task");
                workManager.setPackageName(moduleCode);
                workManager.setApkname(mdduleName);
                apkInfoList.add(workManager);
            } else if (CbbName.schedule.name().equals(moduleCode)) {
                ApkInfo calendar = new ApkInfo();
                calendar.setPic("app_txzl_appcenter_schedule"); //日程
                calendar.setPackageName(moduleCode);
                calendar.setApkname(mdduleName);
                apkInfoList.add(calendar);
            }
            else if (CbbName.commonNumber.name().equals(moduleCode)) {
                ApkInfo calendar = new ApkInfo();
                calendar.setPic("app_txzl_appcenter_changyonghaoma"); //常用号码
                calendar.setPackageName(moduleCode);
                calendar.setApkname(mdduleName);
                apkInfoList.add(calendar);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the list size leaves curApk as the previously tapped item; any other
        // position selects the item at that position.
        int size = apkInfoList.size();
        int index = size;
        if (position != index) {
            curApk = (ApkInfo) apkInfoList.get(position);
        }
        String packageName = curApk.getPackageName();
        // A null package name is treated as empty, so no branch matches and nothing opens.
        packageName = (packageName == null) ? "" : packageName;
        if (CbbName.commonNumber.name().equals(packageName)) {
            // Most branches log a named click event to the analytics agent before launching their
            // module.
            MobclickAgent.onEvent(AppCenterActivity.this, "usefulNumbers");
            Intent commonIntent = new Intent(AppCenterActivity.this, UsefulNumbers.class);
            startActivity(commonIntent);
        }else if (CbbName.tzt.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this, "yuyintongzhi");// 统计点击
            Intent intent = new Intent(AppCenterActivity.this, NoticeVoiceListActivity.class);
            startActivity(intent);
        } else if (CbbName.attendance.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this, "daka");// 统计点击
            Intent intent = new Intent(AppCenterActivity.this, PunchMainActivity.class);
            startActivity(intent);
        } else if (CbbName.meeting.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this, "meeting");// 统计点击
            Intent intent = new Intent(AppCenterActivity.this, MeetingListActivity.class);
            startActivity(intent);
        } else if (CbbName.question.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this,"wenjuan");
            // Opening the questionnaire clears its unread badge through its red-count key before
            // the page loads.
            UnreadCountManager.updateUnreadStatsByRedCountKey(this, CbbName.question.getRedCountKey(), true);
            Intent intent = new Intent(AppCenterActivity.this, H5WebViewActivity.class);
            UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
            ServerInterfaceAddrManager.getInstance().getInterfaceURL("question", "question");


            // The page receives the client type, user id and company id appended to the configured
            // question interface address.
            String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("question", "question") +"_clientType=wap"
                    + "&userId=" + userInfo.getUserId() + "&companyId=" + userInfo.getCompanyId();
            TLog.w("URL " + url);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (CbbName.exam.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this,"online");
            Intent intent = new Intent(AppCenterActivity.this, H5WebViewActivity.class);
            UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
            String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("onlineExam", "onlineExam") + "userId=" + userInfo.getUserId() + "&companyId=" + userInfo.getCompanyId() + "&_clientType=wap";
            intent.putExtra("url", url);
            intent.putExtra("title", curApk.getApkname());
            startActivity(intent);
        } else if(CbbName.notifyView.name().equals(packageName)){
            MobclickAgent.onEvent(AppCenterActivity.this,"gonggao");
            CBBAnnounceEntity cbbAnnouceEntity = new CBBAnnounceEntity();
            // Sets up the announcement module with column flag 35, the tapped item's label and the
            // app logo before opening its list. An init failure is ignored and the list still
            // opens.
            cbbAnnouceEntity.setColumnFlag(35);
            cbbAnnouceEntity.setTitle(curApk.getApkname());
            cbbAnnouceEntity.setNotifyIcon(R.mipmap.app_lgz_logo);
            try {
                AnnounceApplication.init(AppCenterActivity.this, cbbAnnouceEntity);
            } catch (Exception e) {

            }
            Intent intent = new Intent(AppCenterActivity.this, MainListActivityGroup.class);
            startActivity(intent);

        } else if (CbbName.approve.name().equals(packageName)) {
            String baseUrl = SharedPreferencesUtil.getPreferenceData(AppCenterActivity.this, "workflow_URL", "");
            String appId = ".shenpi2";
            // Uses the workflow page stored under workflow_URL only when that value is set and the
            // file exists on disk; otherwise the copy bundled in assets is loaded.
            if (StringUtils.isNullOrEmpty(baseUrl)||!fileIsExists(baseUrl)) {
                baseUrl = "file:///android_asset/apps/workflow2/www/logined/fixedflow/index.html";
            }
            H5Brage.startWebView(this,appId,baseUrl, -1);

        } else if (CbbName.logmui.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this,"rizhi");
            String appId = "logmui2";
            String homeHtml = "file:///android_asset/apps/logmui2/www/worklog/html/logIndex.html";
            // Log, task and schedule open bundled asset pages with a title colour taken from
            // resources; crm goes through the loading-page launcher instead.
            H5Brage.startWebView(this, appId, homeHtml, getResources().getColor(R.color.bg_log_title));

        } else if (CbbName.crm.name().equals(packageName)) {
            MobclickAgent.onEvent(AppCenterActivity.this,"crm");
            String appId = "crm";
            String homeHtml = "file:///android_asset/apps/crm/www/crm/html/index_loading.html";
            H5Brage.startWebAppHtmlLoading(this,appId,null,homeHtml);
        }else  if(CbbName.task.name().equals(packageName))
        {
            String appId = "task";
            String homeHtml = "file:///android_asset/apps/cbb-task/task/html/tabList.html";
            H5Brage.startWebView(this, appId, homeHtml,getResources().getColor(R.color.bg_schedule_title));
        }
        else if(CbbName.schedule.name().equals(packageName)){
          String appId = "schedule";
              String homeHtml = "file:///android_asset/apps/cbb-schedule/schedule/html/scheduleList.html";
              H5Brage.startWebView(this, appId, homeHtml,getResources().getColor(R.color.bg_schedule_title));
        }
    }


    public void onEventMainThread(RedPointRefrashEvent redPointRefrashEvent) {
        Map<String, Integer> moduleRefrashList = redPointRefrashEvent.getModuleRefrashList();
        // Redraws the grid only when the event's module list contains the app-center red-count
        // key; updates for other modules are ignored here.
        if (moduleRefrashList.containsKey(CbbName.appCenter.getRedCountKey())) {
            aan.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(AppcenterChangeEvent appcenterChangeEvent) {
        // Reloads the session user so a changed role map is picked up, then rebuilds apkInfoList
        // in place and redraws.
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        getAPKInfo();
        aan.notifyDataSetChanged();
    }

    public void onEventMainThread(OpenModleEvent openModleEvent) {
        TLog.i("OpenModleEvent", "OpenModleEvent:");
        // Events that arrive while the screen is not resumed are logged and dropped, not queued.
        if (!isOnResume) {
            TLog.i("OpenModleEvent", "isOnResume :" + isOnResume);
        } else {
            int targetIndex = -1;
            CbbName cbbName = openModleEvent.getCbbName();
            try {
                // The loop does not stop at a match, so if a module appears twice the last index
                // wins. With no match the index stays -1 and nothing happens.
                for (int i = 0; i < apkInfoList.size(); i++) {
                    ApkInfo at = apkInfoList.get(i);
                    if(at.getPackageName().equals(cbbName.name())
                            ){
                        targetIndex = i;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // 模拟点击目标模块
            TLog.i("OpenModleEvent", "targetIndex:" + targetIndex);
            if (targetIndex != -1) {
                // Clears pending notifications of that module type, then calls onItemClick as if
                // the cell had been tapped. onItemClick never reads the view, so a null child for
                // an off-screen cell does not change the outcome.
                NotificationHelp.getSingleIntance().removeNotificationByType(cbbName.name());
                View view = lineGridView.getChildAt(targetIndex);
                onItemClick(lineGridView, view, targetIndex, 0);
            }

        }
    }


    @Override
    protected void onResume() {
        isOnResume = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isOnResume = false;
        super.onPause();
    }

    /**
     * Converts dp to px by screen density, rounding to the nearest pixel; e.g. 240 dp at density
     * 1.5 gives 360.5, truncated to 360.
     */
    public int Dp2Px(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of Dp2Px, with the same add-half-then-truncate rounding.
     */
    public int Px2Dp(float px) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reports whether the path exists on the file system; any exception, such as one from a null
     * path, yields false.
     */
    public boolean fileIsExists(String strFile) {
        boolean bool;
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
            bool = false;
        }
        return (bool);
    }
}
