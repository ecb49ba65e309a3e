package cn.com.pellaro.sdk.core.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

/**
 * 应用基类：持有全局Context以及会话用户、访问路径栈、时长限制、接口地址等管理器。
 * 模块如需初始化可继承本类并重写init()
 */
public class BaseApplication extends Application {
    /** 应用的Context,供子模块的Application使用 */
    protected static Context _context;
    private static final SessionUserManager sessionUserManager = new SessionUserManager();

    @Override
    public void onCreate() {
        super.onCreate();
        _context = this;
        init();
    }

    /** 模块初始化 */
    public boolean init() {
        return true;
    }

    /** 模块的URI映射，默认不处理 */
    public Intent mapURI(Intent intent) {
        return intent;
    }

    public static Context context() {
        return _context;
    }

    public static Resources resources() {
        return _context.getResources();
    }

    public static SessionUserManager getSessionUserManager() {
        return sessionUserManager;
    }

    public static VisitPathStackManager getVisitPathStackManager() {
        return VisitPathStackManager.getInstance();
    }

    public static TimeLongLimitManager getTimeLongLimitManager() {
        return TimeLongLimitManager.getInstance();
    }

    public static ServerInterfaceAddrManager getServerInterfaceAddrManager() {
        return ServerInterfaceAddrManager.getInstance();
    }

    /** 设备标识 */
    public static String getDiviceId() {
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
