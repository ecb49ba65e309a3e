package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pellaro.lgz.R;

/**
 * 个人中心，界面在 PersonalCenterActivityFragment；取头像时相机、相册返回到本界面，转给该界面
 */
public class PersonalCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragmentManager().findFragmentById(R.id.fragment_personal_center).onActivityResult(requestCode, resultCode, data);
    }
}
