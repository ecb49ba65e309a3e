package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.pellaro.app.zqcy.personcenter.api.PersonCenterServicesImpl;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

/**
 * 修改个性签名（extra signName）；成功后以 newSignName 返回
 */
public class SignNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText txt_sign;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_name;
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        txt_sign = (EditText) findViewById(R.id.txt_sign);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String signName = getIntent().getStringExtra("signName");
        txt_sign.setText(signName == null ? "" : signName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            finish();
            return;
        }
        final String sign = txt_sign.getText().toString().trim();
        PersonCenterServicesImpl.updateSignName(this, new DialogLoadingView(this), new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                setResult(RESULT_OK, new Intent().putExtra("newSignName", sign));
                finish();
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                ToastUtil.showToast(data.getErrMessage());
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                ToastUtil.showToast(data.getErrMessage());
            }
        }, BaseApplication.getSessionUserManager().getUserInfo(this), sign);
    }
}
