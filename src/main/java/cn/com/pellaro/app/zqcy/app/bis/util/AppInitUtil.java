package cn.com.pellaro.app.zqcy.app.bis.util;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.push.PushManager;

import java.util.Collections;

/**
 * 登录后的初始化：以用户编号为别名、公司编号为标签开启消息推送；退出时关闭
 */
public class AppInitUtil {

    public static void initApp(UserInfo userInfo) {
        String companyId = String.valueOf(userInfo.getCompanyId());
        PushManager.getInstance().initPush(BaseApplication.context(),
                MetaDataUtil.getApplicationMeta(BaseApplication.context(), "APP_ID"), companyId,
                String.valueOf(userInfo.getUserId()), Collections.singleton(companyId));
    }

    public static void unInitJpush() {
        PushManager.getInstance().unInitPush(BaseApplication.context());
    }
}
