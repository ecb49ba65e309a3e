package cn.com.pellaro.app.zqcy.app.bis.util;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.app.zqcy.personcenter.basic.event.AppcenterChangeEvent;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 应用中心：取会话用户可用的模块（模块编码 -> 名称、排序、开关），存入会话用户的权限信息并通知应用中心、发现页刷新
 */
public class AppcenterManager {

    public static void getAppcenterModue() {
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(BaseApplication.context());
        if (user == null) {
            return;
        }
        CompanyServiceImpl.getAppModule(BaseApplication.context(), null, new ApiCallBack<APIProtocolFrame<Map<String, Object>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                TLog.error(errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<Map<String, Object>> data) {
                UserInfo current = BaseApplication.getSessionUserManager().getUserInfo(BaseApplication.context());
                if (current == null || current.getUserId() != user.getUserId()) {
                    return;
                }
                current.setUserRoleMap(data.getRetValue());
                try {
                    BaseApplication.getSessionUserManager().saveUserInfo(BaseApplication.context(), current);
                } catch (Exception e) {
                    TLog.error(e.getMessage());
                }
                EventBus.getDefault().post(new AppcenterChangeEvent());
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<Map<String, Object>> data) {
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<Map<String, Object>> data) {
                TLog.error(data.getErrMessage());
            }
        }, user.getCompanyId(), user.getUserId());
    }
}
