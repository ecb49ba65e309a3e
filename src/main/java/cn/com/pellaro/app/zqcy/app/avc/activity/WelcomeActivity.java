package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.pellaro.app.zqcy.app.AppConst;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;

import de.greenrobot.event.EventBus;

/**
 * 启动页：本版本的欢迎页未看过时显示欢迎页（WelcomeActivityFragment），否则用保存的用户重新登录或打开登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = getString(R.string.app_txzl_welcomeVersion);
        if (version.equals(SharedPreferencesUtil.getPreferenceData(this, AppConst.APP_WELCOMEVERSION, ""))) {
            goOn();
        } else {
            setContentView(R.layout.activity_welcome);
        }
    }

    private void goOn() {
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(this);
        if (user != null && user.getRealPwd() != null && !user.getRealPwd().isEmpty()) {
            EventBus.getDefault().post(new LoginedEvent(user));
            startActivity(new Intent(this, MainActivity.class).putExtra("from", "load"));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finishWithoutAnim();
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
