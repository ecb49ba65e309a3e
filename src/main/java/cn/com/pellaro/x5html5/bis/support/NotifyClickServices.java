/*
 * Handles a tap on a push notification. PushSupport builds a PendingIntent aimed at this service
 * that carries "notifyType" and "ID" extras, and onStart reads them back. For question-type
 * notifications it opens H5WebViewActivity on a question page whose URL is built from the session
 * user. In every case it then clears the notifications of that type and stops itself, so each tap
 * is handled once.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

public class NotifyClickServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any failure while reading extras, looking up the user or starting the activity is only
     * printed; the cleanup and stopSelf below still run.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        String notifyType = null;
        try {
            Bundle bundle = intent.getExtras();
            notifyType = bundle.getString("notifyType");
            // Only "addQuestion" and "doneQuestion" open a page; any other type just has its
            // notifications cleared.
            if ("addQuestion".equals(notifyType) || "doneQuestion".equals(notifyType)) {
                UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(this);
                Intent temp = new Intent(this, H5WebViewActivity.class);
                // NEW_TASK is required because a Service has no activity task of its own to launch
                // into.
                temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                temp.putExtras(bundle);
                ServerInterfaceAddrManager.getInstance().getInterfaceURL("question", "question");
                // No separator is inserted, so for user 7 in company 3 the base URL is followed
                // directly by "_clientType=wap&userId=7&companyId=3".
                String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("question", "question")
                        + "_clientType=wap&userId=" + user.getUserId()
                        + "&companyId=" + user.getCompanyId();
                TLog.w("URL " + url);
                temp.putExtra("url", url);
                startActivity(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // notifyType was read before anything could fail, so the notifications are removed even
        // when opening the page failed; a null or empty type skips removal.
        if (!StringUtils.isNullOrEmpty(notifyType)) {
            NotificationHelp.getSingleIntance().removeNotificationByType(notifyType);
        }
        this.stopSelf();
    }
}
