package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.pellaro.lgz.R;

/**
 * 设置，界面在 SettingActivityFragment
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
