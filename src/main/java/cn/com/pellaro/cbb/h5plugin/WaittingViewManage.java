/*
 * Holds a single shared loading dialog for the H5 plugin. showWaiting dismisses any visible dialog
 * before making a new one, so at most one created here shows at a time. closeWaiting dismisses the
 * last one created.
 */
package cn.com.pellaro.cbb.h5plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.sdk.core.util.StringUtils;

public class WaittingViewManage {

    private static WaittingViewManage ourInstance = new WaittingViewManage();
    private DialogLoadingView2 dl2 = null;

    public static WaittingViewManage getInstance() {
        return ourInstance;
    }

    private WaittingViewManage() {

    }

    /**
     * 显示等待动画
     *
     * @param context
     * @param text    等待时的展现文字
     */
    public void showWaiting(Context context, String text) {
        if (dl2 != null && dl2.isShowing()) {
            dl2.dismiss();
        }
        dl2 = new DialogLoadingView2(context);
        if (!StringUtils.isNullOrEmpty(text)) {
            dl2.settext(text);
        }
        dl2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes the dialog only on the first key event, so holding the key down does
                // not repeat the dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0) {
                    dl2.dismiss();
                    return true;
                }
                return false;
            }
        });
        dl2.show();
    }

    /**
     * 关闭等待动画
     */
    public void closeWaiting() {
        // Safe to call before any showWaiting: with no dialog created it does nothing.
        if (dl2 != null) {
            dl2.dismiss();
        }
    }

}
