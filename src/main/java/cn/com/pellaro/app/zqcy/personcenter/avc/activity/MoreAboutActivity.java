/*
 * Shows an about screen with the app version name and reacts to three views by id. The back button
 * closes the screen. The company row opens the address from tv_company_url in H5WebViewActivity.
 * The phone row asks for confirmation before dialing the number shown in tv_phone.
 */
package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

/**
 * @ClassName: MoreAboutActivity
 * @Description: 关于
 */
public class MoreAboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_versionCode;
    private TextView tv_company_url;
    private TextView tv_call;

    private RelativeLayout rl_company_url;

    private RelativeLayout rl_call;

    private LinearLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        tv_versionCode = (TextView) findViewById(R.id.tv_versionCode);
        tv_company_url = (TextView) findViewById(R.id.tv_company_url);
        tv_call = (TextView) findViewById(R.id.tv_phone);

        rl_call = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_company_url = (RelativeLayout) findViewById(R.id.rl_company_url);

        // Puts "Android " in front of the version name from TDevice before showing it.
        String vCode = "Android " + TDevice.getVersionName();
        tv_versionCode.setText(vCode);
        btn_back.setOnClickListener(this);
        rl_company_url.setOnClickListener(this);
        rl_call.setOnClickListener(this);

        String packageName = this.getPackageName();
        // Logs the package name under the tag "www". Nothing else on the screen depends on this.
        TLog.i("www",packageName);


    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_phone:
                openCallDialog();
                break;
            case R.id.rl_company_url:
                Intent intent = new Intent(MoreAboutActivity.this, H5WebViewActivity.class);
                String url = "http://"+tv_company_url.getText().toString();
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开拨号dialog
     */
    private void openCallDialog() {
        // The dialog shows the more_call_phone resource text. The number actually dialed is read
        // from tv_call only when the user confirms.
        String callPhone = getResources().getString(R.string.more_call_phone);
        DialogConfirmView dialog = new DialogConfirmView(MoreAboutActivity.this, "", callPhone, true, new DialogConfirmView.OnConfirmListener() {

            @Override
            public void OnConfirm() {
                // Reads the tv_call text at confirmation time, so a label changed after the dialog
                // opened is still the number dialed.
                TDevice.makeCall(MoreAboutActivity.this, tv_call.getText().toString());
            }
        });
        dialog.show();
    }

}
