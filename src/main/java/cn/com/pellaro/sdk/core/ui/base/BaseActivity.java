package cn.com.pellaro.sdk.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * Activity基类：加入访问路径栈；设置布局后依次调用parseBundle、bindView、initData
 */
public abstract class BaseActivity extends Activity implements BaseViewInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getVisitPathStackManager().checkAddActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    private void initView() {
        parseBundle(getIntent().getExtras());
        bindView(getWindow().getDecorView());
        initData();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getVisitPathStackManager().finishActivity(this);
        super.onDestroy();
    }

    /** 关闭界面，不带动画 */
    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }
}
