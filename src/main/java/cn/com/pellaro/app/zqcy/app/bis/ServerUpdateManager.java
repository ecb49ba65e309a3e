package cn.com.pellaro.app.zqcy.app.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.app.zqcy.app.api.ServerUpdateApi;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

/**
 * 从服务器更新接口地址表
 */
public class ServerUpdateManager {

    public void updateServerAddr(Context context, Dialog dialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                                 String projectName, String surrounding, String lastVisitTime) {
        ServerUpdateApi.updateServerAddr(context, dialog, apiCallBack, projectName, surrounding, lastVisitTime);
    }
}
