package cn.com.pellaro.photogetcbb.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

/**
 * 从屏幕底部弹出的对话框：子类给出内容视图，显示时内容自下而上滑入；animateView 为弹出时一同下沉的界面（可为空）
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {
    private final View animateView;

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.animateView = animateView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 对话框的内容视图 */
    public abstract View onCreateView();

    /** 显示前设置界面 */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = onCreateView();
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);
        content.startAnimation(in);
        if (animateView != null) {
            animateView.animate().scaleX(0.95f).scaleY(0.95f).setDuration(200);
        }
    }

    @Override
    public void dismiss() {
        if (animateView != null) {
            animateView.animate().scaleX(1f).scaleY(1f).setDuration(200);
        }
        super.dismiss();
    }
}
