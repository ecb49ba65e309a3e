/*
 * Checks a server for a newer app version and drives what the user sees next. Both checkUpdate
 * overloads send the request through UpdateManager with their own ApiCallBack. The dialog overload
 * shows a loading view, stores the returned version as JSON in shared preferences, then opens
 * either an update dialog or an up-to-date dialog. The silent overload passes no loading view and
 * reports only to a caller-supplied UpdateCallBack. The flag isCanClickUpdate on the single
 * instance is shared by both overloads and drops a new check while one is in flight; the stored
 * version can be read back as raw JSON or as a VersionInfo.
 */
package cn.com.pellaro.cbb.appupdate.avc.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.com.pellaro.cbb.appupdate.R;
import cn.com.pellaro.cbb.appupdate.avc.service.UpdateService;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.UpdateInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.VersionInfo;
import cn.com.pellaro.cbb.appupdate.basic.patch.UpdateCallBack;
import cn.com.pellaro.cbb.appupdate.bis.UpdateManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * @Description: TODO(更新工具类，提示框由本类提供)
 */
public class UpdateUtil {
    /**
     * Preference key holding the last fetched VersionInfo as JSON; both checkUpdate overloads
     * write it and getVersionInfo and getVersionInfoObject read it.
     */
    public static final String VERSION_INFO = "version_info";
    /**
     * Lazily created shared instance; since isCanClickUpdate lives on it, every caller shares one
     * in-flight guard.
     */
    public static UpdateUtil singleInstance;
    /**
     * Refreshed from preferences each time upateDialog runs, so it holds the version shown in the
     * latest update prompt.
     */
    public VersionInfo versionInfo;
    /**
     * Guard against overlapping checks: cleared when a check starts, and set again by each
     * ApiCallBack completion path, by upateDialog after showing its dialog and by the close button
     * of the no-update dialog. If some path left it false, every later checkUpdate call would do
     * nothing.
     */
    private boolean isCanClickUpdate = true;


    static {
        try {
            // The native patch library is loaded only when the API level is below 21, and the
            // native PatchUtils.patch needs it loaded.
            if (Build.VERSION.SDK_INT < 21) {
                System.loadLibrary("ApkPatchLibrary");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so instances come only from getSingleInstance.
     */
    private UpdateUtil() {
    }


    /**
     * @return 版本更新工具 单例
     */
    public static UpdateUtil getSingleInstance() {
        // Created on the first call and reused on every call after it.
        if (singleInstance == null) {
            singleInstance = new UpdateUtil();
        }
        return singleInstance;
    }

    /**
     * @param context
     * @param updateUrl      升级接口地址
     * @param updateMethod   升级接口类型 POST GET
     * @param requestParams  升级接口的参数placeHolder key为appGid value为本产品的Gid（主数据中的更新主键GID）,key为currentVersion value为当前应用的版本信息
     * @param updatingProgressText     设置升级时自定义文本，为空则为升级中
     * @param notificationInfo     升级成功后的提示,为空则不提示
     */
    public void checkUpdate(final Context context, String updateUrl, String updateMethod, final RequestParams requestParams, final String updatingProgressText, final NotificationInfo notificationInfo) {
        // A call made while a check is pending falls through with no request, no dialog and no
        // callback.
        if (isCanClickUpdate) {
            isCanClickUpdate = false;
            // Each completion callback below restores isCanClickUpdate; onStart only logs.
            ApiCallBack<APIProtocolFrame<VersionInfo>> updateCheckApiCallBack = new ApiCallBack<APIProtocolFrame<VersionInfo>>() {
                @Override
                public void onStart() {
                    TLog.i("checkUpdate", "onStart");
                }

                @Override
                public void onCancelled() {
                    TLog.i("checkUpdate", "onCancelled");
                    isCanClickUpdate = true;
                }

                @Override
                public void onFailure(HttpException exception, String errorMessage) {
                    TLog.i("checkUpdate", "onFailure");
                    isCanClickUpdate = true;
                    // The error text from the HTTP layer is shown to the user as is.
                    ToastUtil.showToast(errorMessage);
                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<VersionInfo> data) {
                    try {
                        TLog.i("checkUpdate", "onProtocolSuccessData");
                        isCanClickUpdate = true;
                        // The version must be saved before upateDialog runs, because that method
                        // reads it back from preferences rather than from data.
                        SharedPreferencesUtil.setPreferenceData(context, VERSION_INFO, JSON.toJSONString(data.getRetValue()));
                        upateDialog(context, notificationInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProtocolNoData(APIProtocolFrame<VersionInfo> data) {
                    TLog.i("checkUpdate", "onProtocolNoData");
                    isCanClickUpdate = true;
                    try {
                        // The server reported no newer version, so the current version is shown in
                        // a dialog.
                        noUpdate(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProtocolErrorData(APIProtocolFrame<VersionInfo> data) {
                    TLog.i("checkUpdate", "onProtocolErrorData");
                    // Protocol errors reset the guard but show the user nothing.
                    isCanClickUpdate = true;
                }
            };
            // The loading text falls back to R.string.update_checking when updatingProgressText is
            // null or empty.
            String s=StringUtils.isNullOrEmpty(updatingProgressText) ? context.getResources().getString(R.string.update_checking) : updatingProgressText;
            DialogLoadingView2 dialogLoadingView2 = new DialogLoadingView2(context);
            dialogLoadingView2.settext(s);
            UpdateManager.checkUpdate(context, updateUrl, updateMethod, requestParams, dialogLoadingView2, updateCheckApiCallBack);
        }
    }

    /**
     * @param context
     * @param updateUrl      升级接口地址
     * @param updateMethod   升级接口类型 POST GET
     * @param requestParams  升级接口的参数placeHolder key为appGid value为本产品的Gid（主数据中的更新主键GID）,key为currentVersion value为当前应用的版本信息
     * @param updateCallBack 接口回调，可在此自定义提示框（由于本方法自定义静默下载，不能弹出我们的提示框，故让用户自行定义）
     */
    public void checkUpdate(final Context context, String updateUrl, String updateMethod, final RequestParams requestParams, final UpdateCallBack updateCallBack) {
        // Uses the same guard as the dialog overload, so a pending check of either kind blocks the
        // other.
        if (isCanClickUpdate) {
            isCanClickUpdate = false;
            ApiCallBack<APIProtocolFrame<VersionInfo>> updateCheckApiCallBack = new ApiCallBack<APIProtocolFrame<VersionInfo>>() {
                @Override
                public void onStart() {
                    TLog.i("checkUpdate", "onStart");
                }

                @Override
                public void onCancelled() {
                    TLog.i("checkUpdate", "onCancelled");
                    isCanClickUpdate = true;
                }

                @Override
                public void onFailure(HttpException exception, String errorMessage) {
                    TLog.i("checkUpdate", "onFailure");
                    isCanClickUpdate = true;
                    // With a null callback the failure goes unreported.
                    if (updateCallBack != null) {
                        updateCallBack.onCheckError(errorMessage);
                    }
                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<VersionInfo> data) {
                    try {
                        TLog.i("checkUpdate", "onProtocolSuccessData");
                        isCanClickUpdate = true;
                        VersionInfo versionInfo = data.getRetValue();
                        // A null payload leads to no callback at all.
                        if (versionInfo != null) {
                            UpdateInfo updateInfo = new UpdateInfo();
                            updateInfo.setIsHaveUpdate(true);
                            updateInfo.setVersionInfo(versionInfo);
                            if (updateCallBack != null) {
                                // The version is saved only when a callback exists; otherwise the
                                // preferences keep the previously stored value.
                                SharedPreferencesUtil.setPreferenceData(context, VERSION_INFO, JSON.toJSONString(data.getRetValue()));
                                updateCallBack.onChecked(updateInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception raised here, including one thrown by the caller's
                        // onChecked, comes back through onCheckError.
                        if (updateCallBack != null) {
                            updateCallBack.onCheckError(e.getMessage());
                        }
                    }
                }

                @Override
                public void onProtocolNoData(APIProtocolFrame<VersionInfo> data) {
                    TLog.i("checkUpdate", "onProtocolNoData");
                    isCanClickUpdate = true;
                    try {
                        // No-data is reported as an UpdateInfo with isHaveUpdate false and no
                        // VersionInfo; an exception at this point is only printed.
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.setIsHaveUpdate(false);
                        updateCallBack.onChecked(updateInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProtocolErrorData(APIProtocolFrame<VersionInfo> data) {
                    TLog.i("checkUpdate", "onProtocolErrorData");
                    // Protocol errors reach no UpdateCallBack method.
                    isCanClickUpdate = true;
                }
            };
            // A null loading view keeps this check silent, so all reporting goes through
            // updateCallBack.
            UpdateManager.checkUpdate(context, updateUrl, updateMethod, requestParams, null, updateCheckApiCallBack);
        }
    }

    /**
     * Builds the prompt from stored data: it reads VersionInfo back from preferences and formats
     * it into R.string.new_updata_info. It then picks the dialog by getIsStrong(). Confirming in
     * either dialog starts UpdateService. It is synchronized on the instance, as noUpdate is.
     */
    public synchronized void upateDialog(final Context context,final NotificationInfo notificationInfo) {
        // 是否强制更新
        versionInfo = getVersionInfoObject(context);
        String updateInfoStr = context.getResources().getString(R.string.new_updata_info);
        // The version name and the version content fill the string's placeholders, in that order.
        String updateInfo = String.format(updateInfoStr, versionInfo.getVersionName(), versionInfo.getVersionContent());
        // For example, getIsStrong() of 1 shows a single-button dialog offering only the update,
        // while 0 or 2 takes the two-button branch, whose later button does nothing.
        if (versionInfo.getIsStrong() == 1) {
            new DialogCancleView(context, updateInfo, true, context.getResources().getString(R.string.update),
                    new DialogCancleView.OnConfirmListenersingle() {

                        @Override
                        public void onconfirm() {
                            try {
                                Intent intent = new Intent();
                                intent.setClass(context, UpdateService.class);
                                Bundle bundle = new Bundle();
                                // The bundle is attached only when notificationInfo is given; it
                                // travels as JSON under the key notificationInfo.
                                if (null != notificationInfo) {
                                    bundle.putString("notificationInfo", JSON.toJSONString(notificationInfo));
                                    intent.putExtras(bundle);
                                }
                                context.startService(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        } else {
            new DialogConfirmView(context,
                    context.getResources().getString(R.string.update_title),
                    updateInfo, context
                    .getResources().getString(R.string.update),
                    context.getResources().getString(R.string.later_update),
                    0,
                    0,
                    0,

                    true, new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, UpdateService.class);
                        Bundle bundle = new Bundle();
                        if (null != notificationInfo) {
                            bundle.putString("notificationInfo", JSON.toJSONString(notificationInfo));
                            intent.putExtras(bundle);
                        }
                        context.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },                //确定按钮点击事件
                    new DialogConfirmView.OnCancleListenerNew() {
                        @Override
                        public void OnCancle() {
                        }
                    }).show();
        }
        // Reset after the dialog's show() call, on top of the reset already done in the success
        // callback.
        isCanClickUpdate = true;
    }

    /**
     * Tells the user the installed version is current by formatting AppUtil.getVersionName() into
     * R.string.current_version_info; the close button restores isCanClickUpdate.
     */
    public synchronized void noUpdate(final Context context) {
        String currentVersionInfo = context
                .getResources()
                .getString(
                        R.string.current_version_info);
        new DialogCancleView(context, String.format(currentVersionInfo, AppUtil.getVersionName()), true,
                context.getResources().getString(R.string.close),
                new DialogCancleView.OnConfirmListenersingle() {
                    @Override
                    public void onconfirm() {
                        isCanClickUpdate = true;

                    }
                }).show();
    }

    /**
     * @param context
     * @return 获取存储的版本信息json格式
     */
    public String getVersionInfo(Context context) {
        // Stays null when nothing is stored or the read throws.
        String data = null;
        try {
            // Returns the raw JSON string as written by checkUpdate.
            data = SharedPreferencesUtil.getPreferenceData(context, VERSION_INFO, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * @param context
     * @return 获取存储的版本信息
     */
    public VersionInfo getVersionInfoObject(Context context) {
        // Returns null when nothing is stored, when the stored string is empty or when parsing
        // throws.
        VersionInfo versionInfo = null;
        try {
            String versionInfoStr = SharedPreferencesUtil.getPreferenceData(context, VERSION_INFO, null);
            if (!StringUtils.isNullOrEmpty(versionInfoStr)) {
                // JSON.parseObject maps the stored JSON back onto VersionInfo's fields.
                versionInfo = JSON.parseObject(versionInfoStr, VersionInfo.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionInfo;
    }


}
