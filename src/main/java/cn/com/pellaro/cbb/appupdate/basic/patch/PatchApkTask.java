/*
 * Rebuilds a full APK on a background thread by applying a downloaded patch to a package's
 * installed APK, then compares the result's signature with the installed one. doInBackground
 * resolves the package and finds its source APK. It runs the native PatchUtils.patch into
 * FilePathManager's joined-file path and maps each stage to a PatchResult. onPostExecute hands
 * that result to the PatchCallBack on the main thread.
 */
package cn.com.pellaro.cbb.appupdate.basic.patch;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.pellaro.cbb.appupdate.avc.utils.PatchUtils;
import cn.com.pellaro.cbb.appupdate.basic.constant.PatchResult;
import cn.com.pellaro.cbb.appupdate.bis.FilePathManager;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.SignUtils;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import java.io.File;

/**
 * @Description: TODO(合并的异步任务)
 */
public class PatchApkTask extends AsyncTask<String, Void, PatchResult> {
    private String tag = "PatchApkTask";
    private Context context;
    private PatchCallBack patchCallBack;

    public PatchApkTask(Context context,PatchCallBack patchCallBack) {
        this.context = context;
        this.patchCallBack=patchCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected PatchResult doInBackground(String... params) {
        PatchResult result;
        try {
            String packageName;
            // The first parameter names the package; a missing or empty one falls back to the
            // context's own package.
            if (params != null && params.length > 0) {
                packageName = params[0];
                if (StringUtils.isNullOrEmpty(packageName)) {
                    packageName = context.getPackageName();
                }
            } else {
                packageName = context.getPackageName();
            }
            String oldApkSource = AppUtil.getSourceApkPath(context, packageName);
            TLog.i(tag, "oldApkSource:" + oldApkSource);
            // An empty source path ends the task with FAIL_GET_SOURCE before any patching.
            if (!StringUtils.isNullOrEmpty(oldApkSource)) {
                File patchFile = new File(FilePathManager.getPatchFileSavePath());
                TLog.i(tag, "patchFile:" + patchFile.getAbsolutePath());
                // The arguments are the old APK, the output path for the joined APK and the patch
                // file; only a return of 0 counts as success, and any other code gives JOIN_ERROR.
                int patchResult = PatchUtils.patch(oldApkSource, FilePathManager.getJoinedFileSavePath(), FilePathManager.getPatchFileSavePath());
                TLog.i(tag, "patchResult:" + patchResult);
                if (patchResult == 0) {
                    //验证合并后的签名
                    String signatureNew = SignUtils.getUnInstalledApkSignature(FilePathManager.getJoinedFileSavePath());
                    TLog.i(tag, "signatureNew:" + signatureNew);
                    String signatureOld = SignUtils.getInstalledApkSignature(context, packageName);
                    TLog.i(tag, "signatureOld:" + signatureOld);
                    // SUCCESS needs both signatures to be non-empty and equal; a missing signature
                    // or a mismatch gives FAIL_SING.
                    if (!StringUtils.isNullOrEmpty(signatureNew) && !StringUtils.isNullOrEmpty(signatureOld) && signatureNew.equals(signatureOld)) {
                        result = PatchResult.SUCCESS;
                    } else {
                        result = PatchResult.FAIL_SING;
                    }
                } else {
                    result = PatchResult.JOIN_ERROR;
                }
            } else {
                result = PatchResult.FAIL_GET_SOURCE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, at any stage, is reported as JOIN_ERROR.
            result = PatchResult.JOIN_ERROR;
        }
        return result;
    }

    @Override
    protected void onPostExecute(PatchResult result) {
        super.onPostExecute(result);
        // With a null callback the result is dropped.
        if(patchCallBack!=null){
            patchCallBack.onPatchResoult(result);
        }
    }
}
