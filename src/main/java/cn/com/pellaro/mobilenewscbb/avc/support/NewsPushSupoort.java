/*
 * Handles an incoming push message by refreshing the cached latest news entry from the server and
 * showing a system notification built from the message's key-value data. doProcess stores the
 * context in mContext before showNotification and getClickServices use it. getColumnList sends an
 * asynchronous request for the newest item. Its callback turns the reply into a Chat, saves it in
 * shared preferences under NewsConst.MOBILE_NEWSCHAT_KEY, where NewsChatInfoManager reads it, and
 * posts a ChatInfoChangedEvent on the default EventBus. Tapping the notification starts
 * NotifyClickServices with the notify type in its extras.
 */
package cn.com.pellaro.mobilenewscbb.avc.support;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.mobilenewscbb.avc.constant.NewsConst;
import cn.com.pellaro.mobilenewscbb_core.datatype.NewestMobileNews;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.UUID;

/**
 * description: 手机办公接收到通知后，后续处理
 */
public class NewsPushSupoort implements PushProcessInterface {
    private Context mContext;

    @Override
    public void doProcess(final Context context, PushMessage pushMessage) {
        TLog.e("slj","doProcess");
        this.mContext = context;
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        // The refresh is started even when pushMessage is null. It runs asynchronously, so the
        // notification below is shown without waiting for the reply.
        getColumnList(context,null,userInfo.userId,userInfo.getCompanyId());
        if (pushMessage != null) {
            // The values are cast to String, so a non-string value under these keys throws
            // ClassCastException. A missing key simply yields null.
            Map<String, Object> map = pushMessage.getKeyValue();
            String notifyType=(String)map.get("mt");
            String moduleName = (String) map.get("pushTitle");
            String msg_content =(String) map.get("pushMessage");
            showNotification(notifyType, moduleName,msg_content);
        }
    }

    /**
     * 获取最近一条信息
     *
     * @param context
     * @param processingDialog
     */
    public static void getColumnList(final Context context, Dialog processingDialog, int userID, int compID) {

        // The endpoint URL is resolved by module name "mobileAd" and method name "getTOP1Ad".
        String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL("mobileAd", "getTOP1Ad");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        // The ids are sent as decimal text, so userId 42 becomes "42".
        params.addQueryStringParameter("userId", userID + "");
        params.addQueryStringParameter("companyId", compID + "");

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            // Failure, cancel, error and no-data replies are all ignored, so the previously cached
            // entry stays in place.
            @Override
            public void onFailure(HttpException exp, String msg) {

            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> apiProtocolFrame) {
                String retValue = apiProtocolFrame.getRetValue();
                // A null or empty payload skips parsing, which leaves the cache unchanged.
                if (!StringUtils.isNullOrEmpty(retValue)) {

                    // fastjson maps the payload onto NewestMobileNews; its title and createTime
                    // become the Chat's last content and last time.
                    NewestMobileNews newestMobileNews = JSON.parseObject(retValue, NewestMobileNews.class);
                    setLastColumn(newestMobileNews,context);

                }
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> apiProtocolFrame) {

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> apiProtocolFrame) {

            }

            // Only the last content and the last time are filled in; every other Chat field keeps
            // its default before being serialized.
            private void setLastColumn(NewestMobileNews newestMobileNews, Context context) {
                if (newestMobileNews != null){
                    Chat chat = new Chat();
                    chat.setTheLastContent(newestMobileNews.getTitle());
                    chat.setTheLastTime(newestMobileNews.getCreateTime());
                    //保存刚接收到的一条消息
                    try {
                        // The whole Chat is stored as a JSON string.
                        // NewsChatInfoManager.getNewsChatInfo parses it back with the same key.
                        SharedPreferencesUtil.setPreferenceData(context, NewsConst.MOBILE_NEWSCHAT_KEY, JSON.toJSONString(chat));
                    } catch (Exception e) {
                        // A failed save is only printed, and the change event below is still
                        // posted.
                        e.printStackTrace();
                    }
                    // Posting after the save lets subscribers that re-read the preference see the
                    // new value.
                    EventBus.getDefault().post(new ChatInfoChangedEvent());

                }
            }

        };

        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallBackFrame, addrURL, "getTOP1Ad", params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());

    }

    /***
     * 显示接收通知
     * moduleName   通知来源
     * msg_content  通知内容
     *
     * */
    private void showNotification(String notifyType, String moduleName,String msg_content) {
        // The bundle carries notifyType so NotifyClickServices can clear notifications of this
        // type when one is tapped.
        Bundle bundle = new Bundle();
        bundle.putString("notifyType", notifyType);
        NotificationHelp notificationHelp = NotificationHelp.getSingleIntance();
        // The message text is passed for two of the builder's text arguments.
        NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(mContext,
                notifyType, moduleName, msg_content, msg_content);
        // DEFAULT_ALL requests the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(getClickServices(mContext, bundle));
        Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, which
        // removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The notification is shown and tracked under its notifyType, which
        // removeNotificationByType later uses.
        notificationHelp.showNotification(notifyType, notification);
    }

    private PendingIntent getClickServices(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, NotifyClickServices.class);

       // A random request code gives each notification its own PendingIntent. With a fixed code,
       // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending notification.
       return PendingIntent.getService(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
