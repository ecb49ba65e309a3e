/*
 * Asks the update service whether a newer app version exists and reflects the answer in the UI.
 * checkUpdate sends the client type, company, user and current version code as query parameters.
 * The callback shows an update dialog when an update is reported. It then overwrites the update
 * module's badge count, found through CbbName.update's red-count key, with 1 or 0, so the badge
 * clears once no update is reported.
 */
package cn.com.pellaro.app.zqcy.app.avc.support;

import android.content.Context;

import cn.com.pellaro.app.zqcy.app.bis.util.TLog;
import cn.com.pellaro.cbb.appupdate.avc.utils.UpdateUtil;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.UpdateInfo;
import cn.com.pellaro.cbb.appupdate.basic.patch.UpdateCallBack;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.AppUtil;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.http.RequestParams;

public class MainActivitySupport {
    public static void checkUpdate(final Context context, UserInfo info) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        // info must be non-null, since its company and user ids are read here.
        params.addQueryStringParameter("companyId", String.valueOf(info.getCompanyId()));
        params.addQueryStringParameter("userId", String.valueOf(info.getUserId()));
        params.addQueryStringParameter("versionCode", String.valueOf(AppUtil.getVersionCode()));
        String url = BaseApplication.getServerInterfaceAddrManager().getInterfaceURL("ydzjMobile", "getNewVersion");
        String method = "";
        UpdateUtil.getSingleInstance().checkUpdate(context, url, method, params, new UpdateCallBack() {
            @Override
            public void onChecked(UpdateInfo updateInfo) {
                try {
                    // isHave stays 0 when updateInfo is null or reports no update, which resets
                    // the badge. If the dialog step throws, the badge is not written at all.
                    int isHave = 0;
                    if (updateInfo != null && updateInfo.isHaveUpdate()) {
                        isHave = 1;
                        NotificationInfo notificationInfo = new NotificationInfo();
                        notificationInfo.setLargeIcon(R.mipmap.app_lgz_logo);
                        notificationInfo.setSmallIcon(R.mipmap.quick_download_icon);
                        notificationInfo.setTitle(context.getResources().getString(R.string.app_update));
                        UpdateUtil.getSingleInstance().upateDialog(context, notificationInfo);
                    }
                    UnreadCountManager.coverUnreadCountByRedCountKey(context, CbbName.update.getRedCountKey(), isHave);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckError(String errorMsg) {
                // Errors are only logged, and the badge count is left unchanged.
                TLog.error(errorMsg);
            }
        });
    }

}
