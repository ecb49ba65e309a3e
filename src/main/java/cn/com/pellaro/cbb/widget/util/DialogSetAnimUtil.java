/*
 * Applies shared window styling to a given dialog: the base window animation, a 0.3 dim behind it,
 * match-parent width and wrap-content height. The dim goes through setAttributes, while the width
 * and height are set on the same params afterwards and pushed through the dialog's
 * onWindowAttributesChanged.
 */
package cn.com.pellaro.cbb.widget.util;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.pellaro.sdk.core.R;

public class DialogSetAnimUtil
{
    float alpha = 0.3f;

    public void setDialogStyle(Dialog dlg)
    {
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.sdk_base_dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount= alpha;
        window.setAttributes(params);
        dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.width=LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dlg.onWindowAttributesChanged(params);
    }
}
