package cn.com.pellaro.sdk.core.ui.base;

import android.app.Activity;

/**
 * 加载类界面的基类：退出到后台时不随其他界面一起关闭
 */
public abstract class BaseLoadActivity extends Activity {

    /** 关闭界面，不带动画 */
    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }
}
