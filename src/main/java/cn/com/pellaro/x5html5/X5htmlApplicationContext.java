/*
 * Application class that keeps a static reference to itself and, in init, registers one
 * PushSupport handler with PushManager under two push keys.
 */
package cn.com.pellaro.x5html5;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.x5html5.bis.support.PushSupport;

public class X5htmlApplicationContext extends BaseApplication {


    public static final String CBB_ADD_QUESTION_KEY = "addQuestion";
    public static final String CBB_DONE_QUESTION_KEY = "doneQuestion";
    private static X5htmlApplicationContext instance;
    private static UserInfo userInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so getAppContext returns the instance the system created.
        instance = this;
    }


    public static X5htmlApplicationContext getAppContext() {
        // When called before onCreate, this returns a new instance made with the constructor
        // instead of the system one.
        if (instance == null) {
            instance = new X5htmlApplicationContext();
        }
        return instance;
    }


    @Override
    public boolean init() {
        // One shared handler serves both keys.
        PushSupport pushSupport = new PushSupport();
        PushManager.getInstance().registerProcess(CBB_ADD_QUESTION_KEY, pushSupport);
        PushManager.getInstance().registerProcess(CBB_DONE_QUESTION_KEY, pushSupport);
        return true;
    }

}
