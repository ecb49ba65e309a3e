/*
 * Android Application subclass that loads native libraries, sets up crash handling and an EventBus
 * subscription at startup, and then drives most module setup from bus events. A LoginedEvent
 * starts the chain on the main thread: it stores the user, initializes contacts, maps, IM, unread
 * counts, news, announcements, push handlers and shake, then asks the server for time-limit info.
 * A parallel background handler for the same event loads the app-center modules. Network-change,
 * login-request and re-login events open screens or repeat the time-limit query. init() loads the
 * server interface address table from an asset in the background and starts the phone listener
 * service. The static instance, userInfo and _appId are the state these paths share.
 */
package cn.com.pellaro.app.zqcy.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import app.ContactApp;

import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.app.zqcy.app.api.TimeLongLimitServerApi;
import cn.com.pellaro.app.zqcy.app.avc.activity.AppCenterActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.DialogActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.FindActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.MainActivity;
import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.app.zqcy.app.bis.ServerUpdateManager;
import cn.com.pellaro.app.zqcy.app.bis.cbbinit.ImAppImp;
import cn.com.pellaro.app.zqcy.app.bis.phonestate.PhoneListinerService;
import cn.com.pellaro.app.zqcy.app.bis.util.AppInitUtil;
import cn.com.pellaro.app.zqcy.app.bis.util.AppcenterManager;
import cn.com.pellaro.app.zqcy.app.push.AppcenterPushManager;
import cn.com.pellaro.app.zqcy.app.push.ShenPiPushManager;
import cn.com.pellaro.app.zqcy.imextend.ChatListItemViewImpl;
import cn.com.pellaro.app.zqcy.imextend.LgzGroupCallback;
import cn.com.pellaro.callrecord_core.CallrecordApplication;
import cn.com.pellaro.cbb.announce.app.AnnApp;
import cn.com.pellaro.cbb.contact.avc.ui.ContactLocalActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactTopActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactsUnitActivity;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.didiremind.DiDiApplicationContext;
import cn.com.pellaro.cbb.didiremind.acv.activity.MainListActivity;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ImInitObject;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.meeting.acv.services.CheckMeetingIntentService;
import cn.com.pellaro.cbb.searchcornet.SearchCornetApplication;
import cn.com.pellaro.cbb.template.TemplateApp;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.event.ReLoginEvent;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.core.util.JsonToMapUtil;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;
import cn.com.pellaro.sdk.event.NetChageEvent;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddr;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.X5htmlApplicationContext;
import cn.com.pellaro.x5html5.bis.event.OpenLoginEvent;

import com.HBuilder.integrate.event.RigstEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.example.qytx.unreadcount_core.UnreadCountApplation;
import com.example.qytx.unreadcount_core.basic.datatype.UnreadCountObject;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AppContext extends BaseApplication
{
	static
	{
		// Runs once when the class is loaded, before onCreate; if any of these native libraries
		// cannot be found, an UnsatisfiedLinkError is thrown and the application cannot start.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("glesplayer");
		System.loadLibrary("zerolink");
	}
    /**
     * Set at the top of onCreate and read by getInstance(), the time-limit callback, initShake,
     * doCheckApp and the background address task; it is null until onCreate runs.
     */
    private static AppContext instance;
    private final String tag = "AppContext";
    /**
     * Written by the login handler and by the network-change handler, and read later by the
     * one-minute retry in the time-limit callback, so the retry always uses the most recently
     * stored user.
     */
    private UserInfo userInfo;
    /**
     * Parsed from the manifest meta-data in onCreate and later handed to ImInitObject; it stays 0
     * until onCreate has run.
     */
    private static int _appId = 0;

    @Override
    public void onCreate() {

        // Assigned before super.onCreate so that any code run from the base class can already
        // reach getInstance().
        instance = this;
        super.onCreate();
        CrashHandler.getInstance().init(this);
        // A meta-data value that is not a decimal integer makes parseInt throw, which stops
        // application startup.
        _appId =Integer.parseInt(MetaDataUtil.getApplicationMeta(this,"APP_ID"));
        // Registration makes the onEvent* methods below receive events; without it, login and
        // network events would never trigger module setup.
        EventBus.getDefault().register(this);
        addExceptiveActitityList();
       TLog.e("slj", getResources().getString(R.string.app_again_start));

    }

    /**
     * Collects the class names of the main top-level screens and passes them as one list to the
     * visit-path stack manager of the base application.
     */
    private void addExceptiveActitityList(){
        List<String> exceptiveActitityList = new ArrayList<>();
        exceptiveActitityList.add(ContactLocalActivity.class.getName());
        exceptiveActitityList.add(ContactsUnitActivity.class.getName());
        exceptiveActitityList.add(FindActivity.class.getName());
        exceptiveActitityList.add(AppCenterActivity.class.getName());
        exceptiveActitityList.add(IMMainActivity.class.getName());
        exceptiveActitityList.add(ContactTopActivity.class.getName());
        exceptiveActitityList.add(MainListActivity.class
                .getName());
        exceptiveActitityList.add(MainActivity.class.getName());
        BaseApplication.getVisitPathStackManager().addExceptiveActitityList(exceptiveActitityList);
    }

    @Override
    public void onTerminate() {
        // Undoes the registration made in onCreate; Android calls onTerminate only in emulated
        // processes, so on devices this step normally does not run.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed after the base context is attached and before classes from
        // secondary dex files are used, which is why this comes right after
        // super.attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * Main-thread handler for a completed login; the order matters because initIm, getModuleList
     * and the push registrations rely on the user and modules set up before them, and the
     * time-limit query is issued last.
     */
    public void onEventMainThread(LoginedEvent loginedEvent) {
        userInfo = loginedEvent.getUserInfo();
        TLog.i("onEventMainThread-->LoginedEvent");
        AppInitUtil.initApp(loginedEvent.getUserInfo());
        CallrecordApplication.getInstance().initLocationDb(this);
        ContactService.getInstance().initContact(this);//初始化联系人
        SDKInitializer.initialize(getApplicationContext());//百度地图
        initIm(loginedEvent.getUserInfo());//初始化im

        SearchCornetApplication searchCornetApplication = new SearchCornetApplication();
        searchCornetApplication.init();
        //初始化未读条数
        UnreadCountApplation.getUnreadCountApplation().init();
        //区分模式是简单还是完全
        String SALEVERSION = MetaDataUtil.getApplicationMeta(this, "SALEVERSION");
        //读取json文件
        String stringData;
        // Only the exact meta-data value "false" selects the full unread config; any other value,
        // including a missing one, selects the simple config.
        if("false".equals(SALEVERSION)){
            stringData=FileHelp.readAsSetFile("unread.json");
        }else{
            stringData=FileHelp.readAsSetFile("unread_simple.json");
        }
        UnreadCountObject unreadCountObject = new UnreadCountObject();
        unreadCountObject.setModulejson(stringData);


        // The unread-count module gets the JSON text of whichever asset was chosen above.
        UnreadCountApplation.getUnreadCountApplation().initUnreadCount(this, unreadCountObject);

        TemplateApp.getTemplateApp().init(loginedEvent.getUserInfo());

        DiDiApplicationContext.getAppContext().init();
        NewsApplication.getInstance().init();
        cn.com.pellaro.mobilenewscbb.app.NewsApplication.getInstance().init();
        AnnApp.getInstance().init();
        X5htmlApplicationContext.getAppContext().init();
        // The approval push handlers are registered only in the full mode, with both keys routed
        // to the same singleton handler.
        if("false".equals(SALEVERSION)){
            PushManager.getInstance().registerProcess(CbbName.approve.getNotifyKey(), ShenPiPushManager.getSingleTon());
            PushManager.getInstance().registerProcess("approveWait", ShenPiPushManager.getSingleTon());
        }
        ContactApp.setGroupCallback(new LgzGroupCallback());
        // Shake support is switched per user; see initShake for the per-user preference key.
        initShake(loginedEvent.getUserInfo().getUserId());
        PushManager.getInstance().registerProcess("moduleChange",new AppcenterPushManager());
        CheckMeetingIntentService.startActionCheckMeeting(this);
        // The reply is handled by getTimeLongLimitInfo below, which keeps retrying every minute
        // while requests fail.
        TimeLongLimitServerApi.getTimeLongLimitInfo(this,null,getTimeLongLimitInfo,
                String.valueOf(loginedEvent.getUserInfo().getUserId()),
                String.valueOf(loginedEvent.getUserInfo().getCompanyId()),
                loginedEvent.getUserInfo().getPhone());
    }


    /**
     * Shared callback for the time-limit query, used by the login handler, the network-change
     * handler and its own retry; only a success response changes stored state.
     */
    ApiCallBack<APIProtocolFrame<String>> getTimeLongLimitInfo = new ApiCallBack<APIProtocolFrame<String>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException exception, String errormsg) {
            // The no-argument Handler binds to the looper of the thread that calls onFailure; each
            // failure schedules exactly one retry after 60000 ms, so repeated failures retry once
            // a minute.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // userInfo is read when the retry fires, not when the failure happened, so a
                    // logout or user change in between is picked up.
                    if(userInfo != null){
                        TimeLongLimitServerApi.getTimeLongLimitInfo(instance,null,getTimeLongLimitInfo,
                                String.valueOf(userInfo.getUserId()),
                                String.valueOf(userInfo.getCompanyId()),
                                userInfo.getPhone());
                    }
                }
            }, 60000);
        }

        @Override
        public void onProtocolSuccessData(
                APIProtocolFrame<String> stringAPIProtocolFrame) {
            TLog.i("HYN-时长",stringAPIProtocolFrame.getRetValue());
            // The raw return value is handed to the base application's time-limit manager; no-data
            // and error responses leave the previous value in place.
            BaseApplication.getTimeLongLimitManager().setTimeLongInfo(instance,stringAPIProtocolFrame.getRetValue());
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(
                APIProtocolFrame<String> stringAPIProtocolFrame) {
        }
    };

    /**
     * EventBus delivers the same LoginedEvent here on a background thread as well, so the
     * app-center module load runs concurrently with the main-thread setup above.
     */
    public void onEventBackgroundThread(LoginedEvent loginedEvent) {
        TLog.i("onEventAsync-->LoginedEvent");
        AppcenterManager.getAppcenterModue();

    }

    public void onEventMainThread(NetChageEvent netChageEvent)
    {
        // Any state other than an invalid network counts as connected; the user is re-read from
        // the session so that a stale or missing login skips the query.
        if(netChageEvent.getNetState()!= NetState.NETWORKTYPE_INVALID)
        {
            userInfo=this.getSessionUserManager().getUserInfo(this);
            if(userInfo != null){
                TimeLongLimitServerApi.getTimeLongLimitInfo(this,null,getTimeLongLimitInfo,
                        String.valueOf(userInfo.getUserId()),
                        String.valueOf(userInfo.getCompanyId()),
                        userInfo.getPhone());
            }
        }
    }

    /**
     * 摇一摇功能
     * @param userID
     */
    private void initShake(int userID)
    {
        // The key is per user, e.g. user 42 reads "SHAKE_OPEN_KEY42"; when nothing is stored the
        // default true turns shake on.
        boolean isShakeOpen=SharedPreferencesUtil.getPreferenceData(AppContext.instance,"SHAKE_OPEN_KEY"+userID,true);
        if(isShakeOpen)
        {
            ShakeSupport.getInstance().registShake(AppContext.instance);
        }

    }


    /**
     * Only writes a log line; it takes no event argument.
     */
    public void onEventAsync(){
        TLog.i("onEventAsync-->onEventAsync");
    }


    /**
     * 打开账号登录页面，并设置账号和密码
     *
     * @param openLoginEvent
     */
    public void onEventMainThread(OpenLoginEvent openLoginEvent) {
        // The login screen is opened with the account name under "Phone" and the password under
        // "loginPwd".
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("Phone", openLoginEvent.getLoginName());
        bundle.putString("loginPwd", openLoginEvent.getPassword());
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * H5 应用（QytxPlugin.goLogin）要求以该账号重新登录
     */
    public void onEventMainThread(RigstEvent event) {
        // Maps the H5 register event onto an OpenLoginEvent, using the admin name as the login
        // name, and handles it directly instead of posting it to the bus.
        OpenLoginEvent openLoginEvent = new OpenLoginEvent();
        openLoginEvent.setLoginName(event.getAdminName());
        openLoginEvent.setPassword(event.getLoginPwd());
        onEventMainThread(openLoginEvent);
    }

    /**
     * 重新登陆
     */
    public void onEventMainThread(ReLoginEvent event) {
        // The message code is ignored by mHandler; any message opens the dialog screen.
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Created while AppContext is constructed on the main thread, so handleMessage runs on the
     * main looper and can start an activity.
     */
    Handler mHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            // Started with FLAG_ACTIVITY_NEW_TASK for the same reason as the login screen, since
            // the context here is the application.
            Intent intent = new Intent(AppContext.this, DialogActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

        }

    };

    /**
     * Returns true once both startup steps have been scheduled; the address table is filled
     * asynchronously, so lookups made right after this may still see the previous table.
     */
    @Override
    public boolean init() {
        new InitServerInterfaceTask().execute();

        Intent intent = new Intent(this, PhoneListinerService.class);
        startService(intent);
        return true;
    }

    /**
     * 初始化imsdk
     */
    private void initIm(UserInfo userInfo) {

        // The icon path comes from the interface-address table under cluster "org" and interface
        // "composeIcon", so it depends on that table having been loaded by
        // InitServerInterfaceTask.
        String pushTest=getResources().getString(R.string.push_test);
        String clusterCode = "org";
        String interfaceName = "composeIcon";
        String IocnPath = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL(clusterCode, interfaceName);

        ImAppInterface imAppImp = new ImAppImp(this);
        // MainActivity is passed for both activity-class parameters, alongside the app ID read in
        // onCreate, the session head-image base URL and the logo resource.
        ImInitObject initObject = new ImInitObject(_appId, SessionUserBis.getSessionUserHeadBaseUrl(),  R.mipmap.app_lgz_logo,
                MainActivity.class, MainActivity.class,
                IocnPath);
        initObject.setShowBackButton(true);
        initObject.setIMTitle(getResources().getString(R.string.app_message));
        // Two package names are passed as the IM module's un-note package list.
        List<String> unNotePackageList  = new ArrayList<String>();
        unNotePackageList.add("cn.com.pellaro.cbb.im");
        unNotePackageList.add("cn.com.pellaro.app.zqcy.app.avc");
        initObject.setUnNotepackageList(unNotePackageList);
        // The pseudo-chat entries depend on the user's role map; see getModuleList and doCheckApp.
        initObject.setModuleList(getModuleList(this, userInfo));
        initObject.setPushTest(pushTest);
        initObject.setChatListItemViewInterfaceObject(new ChatListItemViewImpl());
        // Any exception from IM initialization is only printed, so the rest of the login setup
        // continues without IM.
        try {
            ImApplication.getInstance().init(imAppImp, initObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task that reads the address JSON from an asset, converts it into a
     * module-to-interface-name table and installs it as the whole address table.
     */
    public class InitServerInterfaceTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr;
            try {
                // The asset file name is taken from a string resource, so switching address sets
                // only needs a different resource value.
                jsonStr = FileHelp.readAsSetFile(instance.getString(R.string
                        .gradle_inter_name));
                Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap = ServerInterfaceAddrManager
                        .getInstance().transferJsonToObject(jsonStr);
                ServerInterfaceAddrManager.getInstance()
                        .initAppInterfaceAddr(modle_nameAddrMap);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Requests the full address set for a fixed project and environment with no last-visit
         * time, then on success replaces the entire table and saves it to preferences.
         */
        private void doGetAllServerAddr() {
            ApiCallBack<APIProtocolFrame<String>> updateServerAddrCallback = new ApiCallBack<APIProtocolFrame<String>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onFailure(HttpException exception, String errormsg) {
                    ToastUtil.showToast(errormsg);
                }

                @Override
                public void onProtocolSuccessData(
                        APIProtocolFrame<String> stringAPIProtocolFrame) {
                    // A missing frame or empty return value is logged with the update-error string
                    // and nothing is changed.
                    if (stringAPIProtocolFrame == null
                            || StringUtils.isNullOrEmpty(stringAPIProtocolFrame
                            .getRetValue())) {
                        TLog.i(AppContext.this.getResources().getString(R
                                .string.server_addr_update_error));
                        return;
                    }
                    String retValue = stringAPIProtocolFrame.getRetValue();
                    TLog.i(retValue);
                    Map<String, Object> returnData = JsonToMapUtil
                            .getMapForJson(retValue);
                    String addrData = null;
                    // A present but null "data" value stops the update; when the key is absent,
                    // addrData stays null and is still passed on to transferJsonToObject.
                    if (returnData != null && returnData.containsKey("data")) {
                        Object object = returnData.get("data");
                        if (null == object) {
                            TLog.i(AppContext.this.getResources().getString(R
                                    .string.server_addr_update_error));
                            return;
                        }
                        addrData = object.toString();
                        TLog.i(addrData);
                    }
                    String responseTime = null;
                    if (returnData != null
                            && returnData.containsKey("responseTime")) {
                        responseTime = returnData.get("responseTime")
                                .toString();
                    }
                    Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap;
                    // Any exception while converting, installing or saving is caught and logged
                    // with the save-error string, so the callback never throws from this block.
                    try {
                        modle_nameAddrMap = ServerInterfaceAddrManager
                                .getInstance().transferJsonToObject(addrData);
                        ServerInterfaceAddrManager.getInstance()
                                .initAppInterfaceAddr(modle_nameAddrMap);
                        // The installed table is stored as JSON under SERVER_ADDR_UPDATE_INFO, and
                        // the response time under SERVER_ADDR_UPDATE_TIME only when it is
                        // non-empty.
                        SharedPreferencesUtil.setPreferenceData(AppContext.context(),
                                "SERVER_ADDR_UPDATE_INFO", JSON.toJSONString
                                        (modle_nameAddrMap));
                        if (!StringUtils.isNullOrEmpty(responseTime)) {
                            SharedPreferencesUtil.setPreferenceData(AppContext.context(),
                                    "SERVER_ADDR_UPDATE_TIME", responseTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TLog.i(AppContext.this.getResources().getString(R
                                .string.server_addr_save_error));
                    }
                }

                @Override
                public void onProtocolNoData(
                        APIProtocolFrame<String> stringAPIProtocolFrame) {

                }

                @Override
                public void onProtocolErrorData(
                        APIProtocolFrame<String> stringAPIProtocolFrame) {
                    // On a protocol error, both the generic update-error text and the server's
                    // error message are logged.
                    TLog.i(AppContext.this.getResources().getString(R
                            .string.server_addr_update_error));
                    TLog.i(stringAPIProtocolFrame.getErrMessage());
                }
            };
            // Project name and environment are fixed strings, and lastVisitTime is null, which
            // requests the address set without a previous visit time.
            String projectName = "ydzjcbb";
            String surrounding = "beta";
            String lastVisitTime = null;
            ServerUpdateManager serviceMgr = new ServerUpdateManager();
            serviceMgr.updateServerAddr(AppContext.context(), null,
                    updateServerAddrCallback, projectName, surrounding,
                    lastVisitTime);
        }
    }

    /**
     * Incremental variant: sends the caller's last visit time and merges the reply into the
     * current table instead of replacing it.
     */
    private void doUpdateServerAddr(String lastVisitTime) {
        ApiCallBack<APIProtocolFrame<String>> updateServerAddrCallback = new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String errormsg) {
                ToastUtil.showToast(errormsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<String> stringAPIProtocolFrame) {
                if (stringAPIProtocolFrame == null
                        || StringUtils.isNullOrEmpty(stringAPIProtocolFrame
                        .getRetValue())) {
                    TLog.i(AppContext.this.getResources().getString(R
                            .string.server_addr_update_error));
                    return;
                }
                String retValue = stringAPIProtocolFrame.getRetValue();
                TLog.i(retValue);
                Map<String, Object> returnData = JsonToMapUtil
                        .getMapForJson(retValue);
                String addrData = null;
                // A null "data" value aborts the update; when the key is missing, addrData remains
                // null for the conversion below.
                if (returnData != null && returnData.containsKey("data")) {
                    Object object = returnData.get("data");
                    if (null == object) {
                        TLog.i(AppContext.this.getResources().getString(R
                                .string.server_addr_update_error));
                        return;
                    }
                    addrData = object.toString();
                    TLog.i(addrData);
                }
                String responseTime = null;
                if (returnData != null
                        && returnData.containsKey("responseTime")) {
                    responseTime = returnData.get("responseTime")
                            .toString();
                }
                Hashtable<String, Hashtable<String, ServerInterfaceAddr>> modle_nameAddrMap;
                try {
                    modle_nameAddrMap = ServerInterfaceAddrManager
                            .getInstance().transferJsonToObject(addrData);
                    // A null or empty result changes nothing, so neither the table nor the saved
                    // time is updated.
                    if (modle_nameAddrMap != null
                            && modle_nameAddrMap.size() > 0) {
                        ServerInterfaceAddrManager.getInstance()
                                .addOrUpdateAppInterfaceAddr(modle_nameAddrMap);
                        // After the merge, the full table is read back so that preferences hold
                        // the merged whole rather than just the received changes.
                        modle_nameAddrMap = ServerInterfaceAddrManager
                                .getInstance().getAppInterfaceAddr();
                        SharedPreferencesUtil.setPreferenceData(AppContext.context(),
                                "SERVER_ADDR_UPDATE_INFO", JSON.toJSONString
                                        (modle_nameAddrMap));
                        // The time is saved only together with a non-empty table, so a saved time
                        // always matches a saved table.
                        if (!StringUtils.isNullOrEmpty(responseTime)) {
                            SharedPreferencesUtil.setPreferenceData(AppContext.context(),
                                    "SERVER_ADDR_UPDATE_TIME", responseTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TLog.i(AppContext.this.getResources().getString(R
                            .string.server_addr_save_error));
                }
            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<String> stringAPIProtocolFrame) {

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<String> stringAPIProtocolFrame) {
                // Protocol errors are only logged here; no toast is shown, unlike network
                // failures.
                TLog.i(AppContext.this.getResources().getString(R
                        .string.server_addr_update_error));
                TLog.i(stringAPIProtocolFrame.getErrMessage());
            }
        };
        String projectName = "ydzjcbb";
        String surrounding = "beta";
        ServerUpdateManager serviceMgr = new ServerUpdateManager();
        serviceMgr.updateServerAddr(AppContext.context(), null,
                updateServerAddrCallback, projectName, surrounding,
                lastVisitTime);
    }

    /**
     * Returns null before onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Builds the IM module list in a fixed order: a news entry only when doCheckApp allows it,
     * then a mobile-news entry and a system entry that are always added, giving two or three
     * entries. Each entry takes the current time formatted as yyyy-MM-dd HH:mm:ss as its last
     * time.
     */
    public static List<Chat> getModuleList(Context con,UserInfo user){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);

        List<Chat> moduleList = new ArrayList<Chat>();
        if(doCheckApp(user,CbbName.news)){
            //信息模块
            Chat fxxw = new Chat();
            fxxw.setChatId(178166987);
            fxxw.setChatGroupType(3);
            fxxw.setChatName(con.getResources().getString(R.string.cbb_im_news_name));
            fxxw.setChatType(2);
            fxxw.setTheLastContent(con.getResources().getString(R.string.app_no_new_context));
            fxxw.setTheLastTime(curTime);
            fxxw.setChatModuleType("news");
            moduleList.add(fxxw);
        }

        Chat mobilenews = new Chat();
        mobilenews.setChatId(178166992);
        mobilenews.setChatGroupType(3);
        mobilenews.setChatName(con.getResources().getString(R.string.cbb_im_mobilenews_name));
        mobilenews.setTheLastContent("暂无最新分享内容");
        mobilenews.setChatType(2);
        mobilenews.setTheLastTime(curTime);
        mobilenews.setChatModuleType(CbbName.mobilenews.toString());
        moduleList.add(mobilenews);


        //lgz
        Chat lgz = new Chat();
        lgz.setChatId(178166991);
        // The system entry uses the group type from ChatGroupType, while the two news entries set
        // the literal value 3.
        lgz.setChatGroupType(ChatGroupType.CHAT_GROUPTYPE_6_SYS.getValue());
        lgz.setChatName(con.getResources().getString(R.string.cbb_im_lgz_name));
        lgz.setChatModuleType("sys");
        lgz.setPhoto("app_txzl_appcenter_sys");

        lgz.setTheLastTime(curTime);
        String lgzTeamWelcome = con.getResources().getString(R.string.lgz_team_welcome_string);

        lgz.setTheLastContent(lgzTeamWelcome);
        // Only the system entry sets this initial chat-record flag; it also carries the welcome
        // text as its last content.
        lgz.setIsInitChatRecord(true);

        moduleList.add(lgz);
        return moduleList;
    }

    /**
     * Access check on the user's role map: a missing user or role map shows a login-error toast
     * and denies access, a module key present grants access only when its cOpen value is 1, and a
     * module absent from the map is allowed. For example, {"news": {"cOpen": 0}} denies news,
     * while a map with no "news" key grants it.
     */
    private static boolean doCheckApp(UserInfo user, CbbName cbbName){

        boolean hasAccess = false;
        if(user !=null && user.getUserRoleMap() !=null) {
            Map<String,Object> roleMap = user.getUserRoleMap();
            if(roleMap.containsKey(cbbName.name())){
                JSONObject jsonObject = (JSONObject)roleMap.get(cbbName.name());
                if(jsonObject.getInteger("cOpen") == 1 ){
                    hasAccess = true;
                }
            } else{
                hasAccess = true;
            }
        }else{
            // Uses the static instance for resources, so this path needs onCreate to have run.
            ToastUtil.showToast(instance.getResources().getString(R.string.get_login_error));
        }
        return hasAccess;
    }
}
