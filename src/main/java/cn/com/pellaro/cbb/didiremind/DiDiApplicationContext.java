/*
 * Application subclass that keeps a static reference to itself and registers one PushSupport
 * instance with PushManager under three keys. Push messages tagged with CBB_KEY,
 * CBB_DIDICONFIRM_KEY or CBB_DIDI_REPLAY_KEY therefore reach the same handler. instance is set in
 * onCreate. getInstance returns it as is, so it can be null before onCreate runs, while
 * getAppContext constructs an object when none exists. clearCache resets the stored last message.
 */
package cn.com.pellaro.cbb.didiremind;

import android.content.Context;

import cn.com.pellaro.cbb.didiremind.acv.acholder.Conts;
import cn.com.pellaro.cbb.didiremind.acv.support.PushSupport;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.push.PushManager;

/**
 * 应用上下文类
 *
 */
public class DiDiApplicationContext extends BaseApplication {
    private  static DiDiApplicationContext instance;
    private static UserInfo userInfo;
    public final static String CBB_KEY = "DiDi";
    public final static String CBB_DIDICONFIRM_KEY = "didiConfirm";
    public final static String CBB_DIDI_REPLAY_KEY = "didiReplay";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


    public DiDiApplicationContext() {
    }
    /**
     * An object created here by the constructor has not gone through onCreate.
     */
    public static DiDiApplicationContext getAppContext(){
        if(instance==null){
            instance = new DiDiApplicationContext();
        }
        return instance;
    }
    private final String redPoint = "redPoint";

    /**
     * A single handler object is shared by all three keys, and the method reports true once they
     * are registered.
     */
    @Override
    public boolean init() {
        PushSupport pushSupport = new PushSupport();
        PushManager.getInstance().registerProcess(CBB_KEY, pushSupport);
        PushManager.getInstance().registerProcess(CBB_DIDICONFIRM_KEY, pushSupport);
        PushManager.getInstance().registerProcess(CBB_DIDI_REPLAY_KEY,pushSupport);
        return true;
    }

    /**
     * 清理缓存
     * @param context
     */
    public static void clearCache(Context context){
        // Writes an empty string under Conts.LAST_DIDI_MESSAGE. Any exception is printed and
        // swallowed, so callers never see a failure.
        try {
            SharedPreferencesUtil.setPreferenceData(context, Conts.LAST_DIDI_MESSAGE, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取上下文
     * @return
     */
    public static DiDiApplicationContext getInstance(){
        return instance;
    }
}
