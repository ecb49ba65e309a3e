package cn.com.pellaro.x5html5.bis.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DpPx {
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
