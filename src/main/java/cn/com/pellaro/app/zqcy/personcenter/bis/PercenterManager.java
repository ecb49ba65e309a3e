package cn.com.pellaro.app.zqcy.personcenter.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.app.zqcy.personcenter.api.PersonCenterServicesImpl;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

/**
 * 个人中心：修改性别成功后同时改会话用户
 */
public class PercenterManager {

    public void updateSex(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                          final UserInfo user, final int sex) {
        PersonCenterServicesImpl.updateSex(context, dialog, new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                user.setSex(sex);
                try {
                    BaseApplication.getSessionUserManager().saveUserInfo(context, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiCallBack.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolNoData(data);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolErrorData(data);
            }
        }, user, sex);
    }
}
