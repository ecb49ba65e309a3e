/*
 * Receives the outcome of a silent update check: an error message or the UpdateInfo.
 */
package cn.com.pellaro.cbb.appupdate.basic.patch;

import cn.com.pellaro.cbb.appupdate.basic.datatype.UpdateInfo;

/**
 * @Description: TODO(静默更新回调)
 */
public interface UpdateCallBack {
    void onCheckError(String exception);
    void onChecked(UpdateInfo updateInfo);
}
