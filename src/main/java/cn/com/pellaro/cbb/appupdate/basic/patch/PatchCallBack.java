/*
 * Receives the PatchResult of a patch task once it completes.
 */
package cn.com.pellaro.cbb.appupdate.basic.patch;

import cn.com.pellaro.cbb.appupdate.basic.constant.PatchResult;

/**
 * @Description: TODO(差分更新回调)
 */
public interface PatchCallBack {
    void onPatchResoult(PatchResult patchResult);
}
