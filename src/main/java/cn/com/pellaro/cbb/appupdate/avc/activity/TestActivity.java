/*
 * Shows a test screen whose tv_text view, when tapped, starts an app update check through
 * UpdateUtil. The click handler gathers the session user's company and user ids, a client type and
 * a fixed version code as query parameters. It sets the icons and title for the download
 * notification and passes all of it, with a "checking" message, to checkUpdate.
 */
package cn.com.pellaro.cbb.appupdate.avc.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.pellaro.cbb.appupdate.R;
import cn.com.pellaro.cbb.appupdate.avc.utils.UpdateUtil;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.lidroid.xutils.http.RequestParams;

public class TestActivity extends BaseActivity {

    /**
     * Read once in onCreate from the session user manager, but its ids are read only at click
     * time, so it has to be set before the first tap.
     */
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        userInfo= BaseApplication.getSessionUserManager().getUserInfo(this);
        findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams=new RequestParams();
                requestParams.addQueryStringParameter("_clientType","wap");
                requestParams.addQueryStringParameter("companyId",String.valueOf(userInfo.getCompanyId()));
                requestParams.addQueryStringParameter("userId",String.valueOf(userInfo.getUserId()));
                requestParams.addQueryStringParameter("versionCode","153");
                String requestUrl="http://203.0.113.10/ydzjMobile/getNewVersion.action";
                String reqMethod="";
                // Describes the icons and title of the download notification; UpdateService
                // applies an icon id only when it is greater than zero.
                NotificationInfo notificationInfo=new NotificationInfo();
                notificationInfo.setLargeIcon(R.mipmap.base_ic_launcher);
                notificationInfo.setSmallIcon(R.mipmap.quick_download_icon);
                notificationInfo.setTitle(getResources().getString(R.string.update));
                // The check runs on the UpdateUtil singleton with this activity as context, so any
                // dialog or service start it triggers is tied to this screen.
                UpdateUtil.getSingleInstance().checkUpdate(TestActivity.this,requestUrl,reqMethod,requestParams, getResources().getString(R.string.cbb_update_checking),notificationInfo);
            }
        });
    }
    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void initData() {

    }
}
