package cn.com.pellaro.app.zqcy.app.bis.util;

import android.app.Activity;
import android.view.KeyEvent;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.ToastUtil;

/**
 * 主页面连按两次返回键退出程序
 */
public class DoubleClickExitHelper {
    private static final long WAIT_TIME = 2000;
    private final Activity activity;
    private long touchTime;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - touchTime >= WAIT_TIME) {
            touchTime = now;
            ToastUtil.showToast("再按一次退出程序");
        } else {
            BaseApplication.getVisitPathStackManager().AppExit(activity);
            activity.finish();
        }
        return true;
    }
}
