/*
 * Checks the old, new and confirmation passwords entered on this screen, then sends the old and
 * confirmed new password to PersonCenterServicesImpl.updataPassword together with the session
 * user. The userInfo read in parseBundle is shared: it is passed with the request, and the success
 * callback edits it. On success the callback clears the stored password, saves the user, opens
 * LoginActivity with the phone number and finishes this screen and the visit stack. bindView must
 * have found the three fields before onClick reads them.
 */
package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.personcenter.api.PersonCenterServicesImpl;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.app.VisitPathStackManager;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

/**
 * @ClassName: ChangePasswordActivity
 * @Description: 修改密码类
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_oldPwd;
    private EditText et_newPwd;
    private EditText et_surePwd;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Session user from the session manager. The same object is sent with the request and
        // later changed and saved in onProtocolSuccessData, so both steps act on one instance.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    }

    @Override
    public void bindView(View view) {
        et_oldPwd = (EditText) findViewById(R.id.txt_oldPwd);
        et_newPwd = (EditText) findViewById(R.id.txt_newPwd);
        et_surePwd = (EditText) findViewById(R.id.txt_surePwd);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.btn_submit) {
            String oldPwd = et_oldPwd.getText().toString();
            String newPwd = et_newPwd.getText().toString();
            String surePwd = et_surePwd.getText().toString();
            // The checks run in order and stop at the first failure, so each tap shows at most one
            // toast. For example, old "abc" and new and confirmation both "12345" pass the empty
            // and match checks but fail the length check, because 5 < 6.
            if ("".equals(oldPwd)) {
                ToastUtil.showToast(getResources().getString(R.string.password_current));
            } else if ("".equals(newPwd)) {
                ToastUtil.showToast(getResources().getString(R.string.newpwd));
            } else if ("".equals(surePwd)) {
                ToastUtil.showToast(getResources().getString(R.string.app_sure_new_pass));
            } else if (!newPwd.equals(surePwd)) {
                ToastUtil.showToast(getResources().getString(R.string.checknewsurpwd));
            } else if (newPwd.length() < 6) {
                ToastUtil.showToast(getResources().getString(R.string.app_pass_length));
            } else {
                // At this point surePwd equals newPwd, so passing it sends the new password.
                changePassWord(oldPwd, surePwd);
            }
        } else if (vId == R.id.btn_return) {
            finish();
        }
    }

    void changePassWord(String oldPwd, String surePwd) {
        PersonCenterServicesImpl.updataPassword(this, new DialogLoadingView(this), new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // Every transport failure shows the fixed zqcy_login_error text; the errorMessage
                // argument is not shown.
                ToastUtil.showToast(getResources().getString(R.string.zqcy_login_error));
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                String message = stringAPIProtocolFrame.getRetValue();
                ToastUtil.showToast(message);
                // Sets the stored real password to empty, so the saved session user keeps no
                // password.
                userInfo.setRealPwd("");
                try {
                    // The order matters: save, open login, finish this screen, then close the rest
                    // of the stack. If any step throws, the exception is printed and the later
                    // steps are skipped, so a failed save leaves the user on this screen.
                    BaseApplication.getSessionUserManager().saveUserInfo(ChangePasswordActivity.this, userInfo);
                    goLogin();
                    finish();
                    VisitPathStackManager.getInstance().finishNonExceptiveActitity();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                String message = stringAPIProtocolFrame.getRetValue();
                ToastUtil.showToast(message);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                // Any protocol error shows app_old_pass_error, whatever the frame contains.
                ToastUtil.showToast(getResources().getString(R.string.app_old_pass_error));
            }

        }, userInfo, oldPwd, surePwd);
    }

    /**
     * 跳转登陆
     */
    private void goLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Passes the phone number under the extra key "Phone" so the login screen can receive it.
        loginIntent.putExtra("Phone", userInfo.getPhone());
        startActivity(loginIntent);
    }
}
