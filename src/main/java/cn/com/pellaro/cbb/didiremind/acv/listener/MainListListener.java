/*
 * Callback that supplies a Context and is told when media player state changes.
 */
package cn.com.pellaro.cbb.didiremind.acv.listener;

import android.content.Context;

/**
 * 说明:评论列表
 **/
public interface MainListListener {
    Context getContext();
    public void mediaPlayerChange();
}
