package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 登录：帐号属于一个公司时直接进入主界面，属于多个公司时先选择公司；可注册体验帐号
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText txt_phone, txt_pwd;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        txt_pwd = (EditText) findViewById(R.id.txt_pwd);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tv_trial).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            txt_phone.setText(bundle.getString("Phone", ""));
            txt_pwd.setText(bundle.getString("loginPwd", ""));
            if (bundle.containsKey("loginPwd")) {
                doLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            doLogin();
        } else if (v.getId() == R.id.tv_trial) {
            startActivity(new Intent(this, TrialActivity.class));
        }
    }

    private void doLogin() {
        String phone = txt_phone.getText().toString().trim();
        password = txt_pwd.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.showToast(getString(R.string.app_login_phone_empty));
        } else if (password.isEmpty()) {
            ToastUtil.showToast(getString(R.string.app_login_pwd_empty));
        } else {
            DialogLoadingView2 dialog = new DialogLoadingView2(this);
            dialog.settext(getString(R.string.app_logining));
            CompanyServiceImpl.doLogin(this, dialog, loginCallBack, phone, password);
        }
    }

    private final ApiCallBack<APIProtocolFrame<List<UserInfo>>> loginCallBack = new ApiCallBack<APIProtocolFrame<List<UserInfo>>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException e, String errorMessage) {
            ToastUtil.showToast(getString(R.string.zqcy_login_error));
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<UserInfo>> data) {
            List<UserInfo> users = data.getRetValue();
            if (users == null || users.isEmpty()) {
                ToastUtil.showToast(getString(R.string.app_txzl_passwrong));
                return;
            }
            for (UserInfo user : users) {
                user.setRealPwd(password);
            }
            String companyJson = JSON.toJSONString(users);
            if (users.size() > 1) {
                startActivity(new Intent(LoginActivity.this, MobileSelectCompanyActivity.class).putExtra("listUser", companyJson));
                finishWithoutAnim();
            } else {
                loginSuccess(users.get(0), companyJson);
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<UserInfo>> data) {
            ToastUtil.showToast(getString(R.string.app_txzl_passwrong));
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<UserInfo>> data) {
            ToastUtil.showToast(data.getErrMessage());
        }
    };

    /** 只属于一个公司：检查能否登录，保存会话用户并进入主界面 */
    private void loginSuccess(UserInfo user, String companyJson) {
        if (user.getClientCanLogin() == 1) {
            ToastUtil.showToast(getString(R.string.zqcy_nomoney));
        } else if (user.getRegesiter() == 2) {
            ToastUtil.showToast(getString(R.string.zqcy_hasputdown));
        } else {
            try {
                SharedPreferencesUtil.setPreferenceData(this, "app_company_list", companyJson);
                BaseApplication.getSessionUserManager().saveUserInfo(this, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(getString(R.string.app_login_success));
            EventBus.getDefault().post(new LoginedEvent(user));
            startActivity(new Intent(this, MainActivity.class));
            finishWithoutAnim();
        }
    }
}
