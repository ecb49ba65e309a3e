/*
 * Callbacks for a host screen: recording and playback events, record and play progress, switching
 * between record and play modes, and preparing the item at a given position.
 */
package cn.com.pellaro.cbb.didiremind.acv.listener;

import android.content.Context;

public interface NewListListener {
    Context getContext();

    void multimediaState(RecordEvent type);

    void currentStartTime(int progress);

    void showRecordOrPlay(int type);

    void playerCurrentStartTime(int progress);

    void prepare(int position);
}
