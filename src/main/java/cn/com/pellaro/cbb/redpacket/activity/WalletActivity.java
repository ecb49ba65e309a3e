/*
 * Shows the signed-in user's wallet balance and links to the transaction record screen. initData
 * asks WalletManager for the wallet info of the user loaded in parseBundle. apiCallBack formats
 * the returned amount into tv_money and also saves it through SharedPreferencesUtil. Network,
 * error and no-data responses only show a toast.
 */
package cn.com.pellaro.cbb.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.bis.manager.WalletManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import java.text.DecimalFormat;
import java.text.Format;

public class WalletActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_money;
    private LinearLayout ll_back;
    private TextView tv_right;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_redpacket_ac_wallet);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Must be set before initData, which passes this user to the request.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    }

    @Override
    public void bindView(View view) {
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_money=(TextView)findViewById(R.id.tv_money);
    }

    @Override
    public void initData() {
        WalletManager.getInstance().getWalletInfo(this, userInfo, apiCallBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back control finishes the screen; tv_right opens TradingRecordActivity.
        if (id != R.id.tv_right && id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_right) {
            startActivity(new Intent(this, TradingRecordActivity.class));
        }
    }


    /**
     * Handles the wallet request; only the success path changes the screen.
     */
    ApiCallBack<APIProtocolFrame<String>> apiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtil.showToast(msg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // retValue must be a plain number string, because Double.valueOf throws on anything
            // else.
            Double totalMoney = Double.valueOf(data.getRetValue());
            // The pattern groups digits in fours and keeps two decimals, e.g. 12345.6 shows
            // ￥1,2345.60.
            Format fm1 = new DecimalFormat("#,###0.00");
            tv_money.setText("￥"+fm1.format(totalMoney));
            // Any exception while saving is printed, and the balance already shown stays as it is.
            try {
                SharedPreferencesUtil.setPreferenceData(WalletActivity.this,data.getRetValue(),"");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getExtraData());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getErrMessage());
        }
    };

}
