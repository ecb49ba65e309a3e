/*
 * A BaseDialog subclass that shows a view built by the caller, with EnterAnim and ExitAnim as its
 * show and dismiss animations. It adds no setup before showing, and its dismiss ignores any
 * exception the base class throws.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.content.Context;
import android.view.View;

import cn.com.pellaro.cbb.widget.base.BaseDialog;
import cn.com.pellaro.cbb.widget.base.EnterAnim;
import cn.com.pellaro.cbb.widget.base.ExitAnim;

/**
 *
 * 首页操作窗体
 */
public class IMSelectDialog extends BaseDialog<IMSelectDialog> {

    Context context;
    View view;

    public IMSelectDialog(Context context, View view) {
        super(context);
        this.context = context;
        this.view = view;
        showAnim(new EnterAnim());
        dismissAnim(new ExitAnim());
    }
    @Override
    public View onCreateView() {
        // Returns the caller's view unchanged, so the caller's references to its children stay
        // valid.
        return view;
    }
    @Override
    public void setUiBeforShow() {

    }
    @Override
    public void dismiss() {
        try {
            // Exceptions are swallowed so dismiss can be called even when base dismissal fails.
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
