/*
 * Holds the IM module's process-wide state: the init configuration, the logged-in user, the chat
 * last set as current, and flags other screens read. init(ImAppInterface, ImInitObject) registers
 * two push handlers, keeps the configuration in memory and saves it as JSON in shared preferences,
 * requests the chat list when ImAppManager reports no recorded login, and starts
 * ReceiveMessageService. Most getters call reLoadInit() when the in-memory configuration is null.
 * reLoadInit() rebuilds it from the saved JSON by resolving class names through reflection; if
 * nothing is saved or rebuilding fails, it sends a throttled broadcast asking for
 * reinitialisation. logout() overwrites the saved JSON so a later reload finds nothing.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.ImInitObject;
import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.bis.access.db.DBManager;
import cn.com.pellaro.cbb.im.bis.service.ReceiveMessageService;
import cn.com.pellaro.cbb.im.bis.support.ImMemaryCache;
import cn.com.pellaro.cbb.im.bis.support.ImPushProcessInterface;
import cn.com.pellaro.cbb.im.bis.support.ImSYSPushProcessInterface;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.PushManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Im应用入口
 */
public class ImApplication extends BaseApplication
{
    private final String tag = "ImApplation"; // Log Tag
    private ImInitObject imInitObject; // 初始化对象
    private static ImApplication imApplication = null; // 本类的静态对象
    public UserInfo user; // 当前登录用户
    /**
     * Set once, on the first sendNeedInitBroadcast call, and not updated afterwards; zero means no
     * broadcast has been attempted yet.
     */
    private long lastSendReinitTime = 0;
    public boolean isChatRefresh = false; // 聊天室是否需要刷新
    public boolean isShowBackButton = false; // 是否显示返回键
    private String refreshChatReceiver; // 刷新聊天列表Receiver
    public static final String CBB_KEY = "Im";

    private static final String initInfoKey = "initInfoKey"; // 持久化保存的初始化信息的Key
    public static final String NOTIFY_KEY = "99"; // CBB推送协议的Key
    public static final String NOTIFY_SYS_KEY = "notifySys";

    // 携带到媒体处理界面的参数
    public String transmitMediaType;
    public Object transmitMessage;
    public static String openModule = "";

    public int admin = 10987522;

    public ImApplication()
    {
        super();
    }

    @Override
    public boolean init()
    {
        super.init();
        return true;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        imApplication = this;
    }

    /**
     * Returns the instance stored by onCreate; if called before onCreate, it caches a bare
     * instance made with new, which onCreate later replaces with the system-created one.
     */
    public static ImApplication getInstance()
    {
        if (imApplication == null)
        {
            imApplication = new ImApplication();
        }
        return imApplication;
    }

    /**
     * Loads the user lazily from the session manager, on the first call and again after init()
     * resets user to null; if that lookup returns null, user.getUserId() throws
     * NullPointerException.
     */
    public int getLoginUserID()
    {

        if (user == null)
        {
            user = ImApplication.getSessionUserManager().getUserInfo(_context);
        }
        return user.getUserId();
    }

    /**
     * Preferences key holding the last version code seen by isImUpgrade.
     */
    private final String versionCode = "versionCode";

    /**
     * Synchronized so two callers never parse and assign at the same time; each getter that found
     * the field null still runs it again after the other finishes.
     */
    private synchronized void reLoadInit()
    {
        TLog.i(tag,
                ImApplication.context().getResources().getString(R.string.cbb_im_core_recovery_message));
        try
        {
            // Reads the JSON written by saveImInitObject; a missing key gives null and logout
            // stores an empty string, and both take the "no saved data" branch below.
            String initObjectInfo = SharedPreferencesUtil.getPreferenceData(
                    _context, initInfoKey, null);

            TLog.i(tag, "initObjectInfo:" + initObjectInfo);
            if (!StringUtils.isNullOrEmpty(initObjectInfo))
            {

                // The class-name strings in the parsed object are resolved below into the Class
                // and instance fields that the getters read.
                ImInitObject object = JSON.parseObject(initObjectInfo,
                        ImInitObject.class);

                if (object != null)
                {

                    String d = object.getDefaultGotoPage();
                    if (d != null && !"".equals(d))
                    {
                        // Class.forName throws for a name not in the app; the catch block then
                        // discards the whole object and sends the need-init broadcast.
                        Class<?> c = Class.forName(d);
                        object.setDefaultGotoPageClass(c);
                    }

                    String m = object.getMainActivity();
                    if (m != null && !"".equals(m))
                    {
                        object.setMainActivityClass(Class.forName(m));
                    }

                    String getViewInterface = object.getChatListItemViewInterface();
                    if (getViewInterface != null && !"".equals(getViewInterface))
                    {
                        Class<?> cl = Class.forName(getViewInterface);
                        // Needs a public no-argument constructor, and the cast throws
                        // ClassCastException if the class doesn't implement
                        // ChatListItemViewInterface.
                        ChatListItemViewInterface c = (ChatListItemViewInterface) cl.newInstance();
                        object.setChatListItemViewInterfaceObject(c);
                    }

                    String imInterface = object.getImAppInterface();
                    if (imInterface != null && !"".equals(imInterface))
                    {
                        Class<?> cl = Class.forName(imInterface);
                        // Unlike the item view, the app interface is built through a constructor
                        // taking the Context as its only argument.
                        Constructor<?> cstotr = cl.getConstructor(Context.class);
                        ImAppInterface app = (ImAppInterface) cstotr.newInstance(_context);
                        object.setImAppInterfaceObject(app);
                    }
                    // Assigned only after every reflective step succeeded, so any failure leaves
                    // imInitObject null and the next getter retries. If parsing yields null,
                    // neither this nor the broadcast happens.
                    imInitObject = object;
                    TLog.i(
                            tag,
                            ImApplication
                                    .context()
                                    .getResources()
                                    .getString(
                                            R.string.cbb_im_core_recovery_message_success));
                }

            }
            else
            {
                TLog.e(tag,
                        ImApplication.context().getResources().getString(R.string.cbb_im_core_no_message));
                sendNeedInitBroadcast(_context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TLog.e(tag,
                    ImApplication.context().getResources().getString(R.string.cbb_im_core_recovery_message_fail));
            // 发送未初始化广播
            sendNeedInitBroadcast(_context);

        }
    }

    /**
     * Sends the need-init broadcast on a new thread so the caller isn't blocked. Throttling
     * example: a first call at t=0 stores 0 and sends; a call at t=600 ms returns early; a call at
     * t=1500 ms sends, and so does every later one, since the stored time stays at the first call.
     */
    public void sendNeedInitBroadcast(final Context context)
    {

        try
        {
            if (lastSendReinitTime == 0)
            {

                lastSendReinitTime = System.currentTimeMillis();
            }
            else
            {
                if (System.currentTimeMillis() - lastSendReinitTime <= 1000)
                {
                    return;

                }

            }

            new Thread()
            {
                public void run()
                {
                    TLog.w(tag,
                            context.getResources().getString(R.string.cbb_im_core_no_init));
                    try
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.qytx.im.NeedInitBroadcast.Action");
                        context.sendBroadcast(intent);
                        TLog.w(tag,
                                context.getResources().getString(R.string.cbb_im_core_broadcast_send));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        TLog.w(tag,
                                context.getResources().getString(R.string.cbb_im_core_broadcast_exception));
                    }
                }
            }.start();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 执行Im服务器注册，获取相应配置信息
     *
     * @return 结果
     */
    public boolean init(ImAppInterface imAppInterface, ImInitObject initObject)
            throws Exception
    {
        // 注册CBB通知协议
        PushManager.getInstance().registerProcess(NOTIFY_KEY,
                new ImPushProcessInterface());
        // Both handlers are registered before the try, so they stay registered even if storing the
        // configuration fails.
        PushManager.getInstance().registerProcess(NOTIFY_SYS_KEY,
                new ImSYSPushProcessInterface());
        TLog.i(tag,
                ImApplication.context().getResources().getString(R.string.cbb_im_core_start_register));
        try
        {
            // Cleared so getLoginUserID reloads the user from the session for this login.
            user = null;
            if (initObject != null && imAppInterface != null)
            {
                // Attached to the configuration so getImAppInterface returns the caller's instance
                // in this process; after a restart, reLoadInit builds a new one from the saved
                // class name.
                initObject.setImAppInterfaceObject(imAppInterface);
            }
            imInitObject = initObject;

            // saveImInitObject catches its own errors, so a failed save doesn't make init return
            // false.
            saveImInitObject(initObject);

            TLog.i(tag, ImApplication.context().getResources().getString(R.string.cbb_im_core_register_success));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TLog.w(tag,
                    ImApplication.context().getResources().getString(R.string.cbb_im_core_register_exception));
            return false;
        }

        TLog.i(tag, ImApplication.context().getResources().getString(R.string.cbb_im_core_register_success_no));

        // 该用户第一次登录:先取他所在的群组存入会话列表并记下该用户,之后接收消息
        if (!ImAppManager.IsUserLogin())
        {
            // Runs only when no login is recorded; the callback then stores the chats, records the
            // user and starts the service. getAppId and getLoginUserID are evaluated here, after
            // imInitObject and user were reset above.
            ImApiManager.initChatList(_context, null, initChatListApiCallBack, getAppId(), getLoginUserID());
        }

        // 开启后台消息接收服务
        new Thread()
        {
            public void run()
            {
                // Started whether or not the chat-list request is sent; the callback starts the
                // service again, and startService on a running service doesn't create a second
                // instance.
                doCheckMessage();
            }
        }.start();
        return true;

    }

    /**
     * 初始化群组回调:保存用户所在的群组,记下已登录的用户,开始接收消息
     */
    private ApiCallBack<APIProtocolFrame<List<Chat>>> initChatListApiCallBack = new ApiCallBack<APIProtocolFrame<List<Chat>>>()
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onCancelled()
        {
        }

        @Override
        public void onFailure(HttpException exception, String strMsg)
        {
            TLog.w(tag, strMsg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<Chat>> data)
        {
            // Every chat is saved before saveLoginUser, so the user is recorded as logged in only
            // after the list is stored.
            for (Chat chat : data.getRetValue())
            {
                DBManager.getDBManger(_context).saveChat(chat);
            }
            ImAppManager.saveLoginUser();
            doCheckMessage();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<Chat>> data)
        {
            // An empty chat list still counts as a completed first login.
            ImAppManager.saveLoginUser();
            doCheckMessage();
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<Chat>> data)
        {
            // Errors and HTTP failures don't record the login, so the next init() requests the
            // chat list again.
            TLog.w(tag, data.getErrMessage());
        }
    };

    /**
     * 保存初始化信息到持久化存储中
     *
     * @param initInfo
     *            初始化信息
     */
    private void saveImInitObject(ImInitObject initInfo)
    {
        try
        {
            // Stored under the same key that reLoadInit reads back.
            String initObject = JSON.toJSONString(initInfo);
            SharedPreferencesUtil.setPreferenceData(_context, initInfoKey,
                    initObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取ImInitObject对象
     */
    public ImInitObject getImInitObject()
    {
        return imInitObject;
    }

    /**
     * 获取外部实现类
     */
    public ImAppInterface getImAppInterface()
    {
        // Returns null when no configuration exists in memory or in preferences.
        if (imInitObject == null)
        {
            reLoadInit();
        }
        if (imInitObject != null)
        {
            return imInitObject.getImAppInterfaceObject();
        }
        return null;
    }

    /**
     * 程序退出时需执行此方法
     */
    public void logout()
    {
        try
        {
            isShowBackButton = false;

            try
            {
                // Stores an empty string instead of removing the key; reLoadInit treats both the
                // same. The in-memory imInitObject is left as is.
                SharedPreferencesUtil.setPreferenceData(_context,
                        initInfoKey, "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }

    /**
     * 获取指定用户的用户信息
     *
     * @param userid
     *            用户id
     * @return 用户信息 or null
     */
    public ChatUser getChatUser(int userid)
    {
        return getChatUser(Integer.toString(userid));
    }

    /**
     * Looks in the memory cache first, then asks the app interface's database lookup; only
     * non-null results are cached, so an unknown id is looked up again on each call. Returns null
     * with no configuration or on any exception.
     */
    public ChatUser getChatUser(String userid)
    {
        ChatUser chartUser = null;
        try
        {
            ImMemaryCache singleTon = ImMemaryCache.getSingleTon();

            if (imInitObject == null)
            {
                reLoadInit();
            }

            if (imInitObject != null)
            {
                // 判断数据是否已存在与缓存
                if (singleTon.isUserCached(userid))
                {
                    chartUser = singleTon.getCacheUser(userid);
                }
                else
                {
                    ImAppInterface imAppInterface = imInitObject.getImAppInterfaceObject();
                    if (imAppInterface != null)
                    {
                        chartUser = imAppInterface.getDbUserByUserId(userid);
                        if (chartUser != null)
                        {
                            singleTon.cacheUser(userid, chartUser);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return chartUser;
    }

    /**
     * 执行接收消息服务
     */
    private void doCheckMessage()
    {
        try
        {
            Intent startIntent = new Intent(_context, ReceiveMessageService.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startService(startIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要显示通知
     */

    public boolean isShowNote()
    {
        boolean isShow = false;

        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }

            // Holds a full class name, so a package prefix in the list matches every activity
            // class inside that package.
            String packageName = getTopActivityName();
            if (packageName == null || "".equals(packageName))
            {

                return true;
            }

            if (imInitObject != null)
            {
                List<String> list = imInitObject.getUnNotepackageList();
                if (list == null || list.size() == 0)
                {
                    return true;
                }

                for (String str : list)
                {
                    if (packageName.startsWith(str))
                    {
                        return false;
                    }
                }
                return true;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * 获取未读消息总数
     *
     * @return 未读消息数
     */
    public int getUnReadNumAll()
    {
        int num = 0;
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {
                // Sums getUnreadNum over the rows returned; e.g. chats with 2 and 3 unread give 5,
                // and an empty or null list gives 0.
                List<Chat> list = DBManager.getDBManger(_context)
                        .getUnreadChatAndUnreadNum("0");

                if (list != null && list.size() > 0)
                {

                    for (Chat chat : list)
                    {
                        num += chat.getUnreadNum();
                    }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取聊天室列表
     *
     * @return 聊天室列表信息
     */
    public List<Chat> getLatelyChat()
    {
        // Reads the database directly, without the configuration check the other getters do.
        return DBManager.getDBManger(_context).getLatelyChat();
    }

    /**
     * 获取当前界面对应的活动名称
     */
    public String getTopActivityName()
    {
        String className = null;

        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }

            if (imInitObject != null)
            {

                ActivityManager activityManager = (ActivityManager) _context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for one task only; an empty result makes get(0) throw, which the catch
                // turns into a null return.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                        .getRunningTasks(1);
                if (runningTaskInfos != null)
                {
                    ComponentName f = runningTaskInfos.get(0).topActivity;
                    className = f.getClassName();
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return className;

    }

    /**
     * 获取Im头像图片Url
     */

    public String getImHeadPhotoUrl()
    {
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {

                String defaultPhotoUrl = imInitObject.getImHeadPhotoUrl();
                // An empty URL is turned into null, so callers only need to test for null.
                if (defaultPhotoUrl == null || "".equals(defaultPhotoUrl))
                {
                    defaultPhotoUrl = null;
                }
                return defaultPhotoUrl;

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Im默认跳转页面的类
     *
     * @return 跳转页面类
     */

    public Class<?> getDefaultGotoPage()
    {
        Class<?> c = null;
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {

                // Holds the class resolved by reLoadInit, or whatever the caller set before
                // init(); null if neither.
                Class<?> d = imInitObject.getDefaultGotoPageClass();
                if (d != null)
                {
                    c = d;
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 获取主页面的类
     *
     * @return 主页面类
     */

    public Class<?> getMainActivity()
    {
        Class<?> c = null;
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {

                Class<?> d = imInitObject.getMainActivityClass();
                if (d != null)
                {
                    c = d;
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 获取聊天室列表，ListViewItem外观布局
     *
     * @return 聊天室列表，ListViewItem外观布局对象
     */
    public ChatListItemViewInterface getChatListItemViewInterface()
    {
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {
                return imInitObject.getChatListItemViewInterfaceObject();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Im其他应用信息对象
     */

    public ImAppInterface getImAppInterfaceObject()
    {
        try
        {
            if (imInitObject == null)
            {
                reLoadInit();
            }
            if (imInitObject != null)
            {
                return imInitObject.getImAppInterfaceObject();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Module类型列表
     */
    public List<Chat> getModuleTypeList()
    {
        if (imInitObject == null)
        {
            reLoadInit();
        }
        // Returns null when no configuration can be loaded.
        return imInitObject != null ? imInitObject.getModuleList() : null;
    }

    /**
     * 获取Im系统的title名称
     *
     * @return Im系统的title名称
     */
    public String getImTitle()
    {
        if (imInitObject == null)
        {
            reLoadInit();
        }
        // Returns an empty title when no configuration can be loaded.
        return imInitObject != null ? imInitObject.getIMTitle() : "";
    }

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public int getAppId()
    {
        if (imInitObject == null)
        {
            reLoadInit();
        }
        // Falls back to app id 1 when no configuration can be loaded.
        return imInitObject != null ? imInitObject.get_appID() : 1;
    }

    /**
     * 获取聊天列表item刷新广播filter
     */
    public String getRefreshChatReceiver()
    {
        return refreshChatReceiver;
    }

    public void setRefreshChatReceiver(String refreshChatReceiver)
    {
        this.refreshChatReceiver = refreshChatReceiver;
    }

    /**
     * 是否需升级 true (需升级) false(不需升级)
     */

    public Boolean isImUpgrade()
    {
        // 默认不需要升级
        boolean imUpgrade = false;
        PackageManager manager;

        try
        {
            manager = _context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // 当前应用版本
            int imCode = info.versionCode;

            // 上次缓存版本
            int appCode = SharedPreferencesUtil.getPreferenceIntData(_context,
                    versionCode, 0);

            // Returns true once per version rise: when the stored code is 3 and the app is 4, it
            // stores 4 and returns true, and later calls compare 4 > 4 and return false. A first
            // run against the default 0 also returns true; any exception yields false.
            if (imCode > appCode)
            {
                imUpgrade = true;
                SharedPreferencesUtil.setPreferenceIntData(_context,
                        versionCode, imCode);
            }

        }
        catch (Exception e)
        {

        }

        return imUpgrade;
    }

    /**
     * Holds the chat last passed to setCurrentChat; null until then.
     */
    private Chat currentChat;

    public Chat getCurrentChat()
    {
        return currentChat;
    }

    public void setCurrentChat(Chat currentChat)
    {
        this.currentChat = currentChat;
    }
}
