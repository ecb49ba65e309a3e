/*
 * Contract for reporting each chat's avatar path, or null, and the run's end.
 */
package cn.com.pellaro.cbb.im.avc.support;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;

public interface DealCallBack {
    public void onProgress(int position,Chat chat,String photo_path);

    public void onFinishAll();
}
