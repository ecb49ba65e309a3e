package cn.com.pellaro.cbb.im.avc.interfaces;

import android.content.Context;

/**
 * 回退接口
 */
public interface OnImBack {
    /**
     * 回退
     *
     * @param context
     */
    void back(Context context);
}
