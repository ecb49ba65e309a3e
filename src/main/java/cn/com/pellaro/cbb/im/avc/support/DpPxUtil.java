/*
 * Converts between dp and pixels using the application's display density.
 */
package cn.com.pellaro.cbb.im.avc.support;

import cn.com.pellaro.sdk.core.app.BaseApplication;

public class DpPxUtil {

    /**
     * Adding 0.5 before truncating rounds to nearest: 48 dp at density 1.33 gives 63.84, then 64.
     */
    public static int Dp2Px(float dp)
    {
        float densityQytx = BaseApplication.context().getResources().getDisplayMetrics().density;
        return  (int) (dp * densityQytx + 0.5f);
    }

    public static int Px2Dp(float px)
    {
        float densityQytx = BaseApplication.context().getResources().getDisplayMetrics().density;
        return  (int) (px / densityQytx + 0.5f);
    }
}
