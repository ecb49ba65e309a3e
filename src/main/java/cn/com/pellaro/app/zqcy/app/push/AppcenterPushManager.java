package cn.com.pellaro.app.zqcy.app.push;

import android.content.Context;

import cn.com.pellaro.app.zqcy.app.bis.util.AppcenterManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

/**
 * 推送“moduleChange”：公司的应用模块有变化，重新取应用中心模块
 */
public class AppcenterPushManager implements PushProcessInterface {

    @Override
    public void doProcess(Context context, PushMessage message) {
        AppcenterManager.getAppcenterModue();
    }
}
