/*
 * Handles a news push by refreshing the news data for the session user and announcing it.
 * doProcess starts getColumnList for the newest notification columns and then posts a
 * NewsArrivaledEvent. The work happens in the success callback. The JSON payload is parsed into
 * NotifyColumn objects and cached. The column with the latest updatedDatetime becomes a Chat
 * summary, stored as JSON under NEWSCHAT_KEY, and a ChatInfoChangedEvent is posted. A follow-up
 * request then asks for that column's content issues. getColumnList is public and static and takes
 * an optional progress dialog; doProcess passes null.
 */
package cn.com.pellaro.newscenter.avc.support;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.avc.constant.NewsConst;
import cn.com.pellaro.newscenter.datatype.NewsConstant;
import cn.com.pellaro.newscenter.datatype.NotifyColumn;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.newscenter.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  News推送模块的处理类
 */
public class NewsPushSupoort implements PushProcessInterface {
    private Context mContext;
    @Override
    public void doProcess(Context context, PushMessage pushMessage) {
        mContext = context;
        //1.请求新闻列表（更新缓存）
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        // Assumes a logged-in session, because a null UserInfo throws here before any request is
        // made. Category is fixed at 2 for push handling.
        getColumnList(context,null,userInfo.userId,userInfo.getCompanyId(), userInfo.getLoginName(), 2);

        // Posted as soon as getColumnList returns, whether or not the server response has been
        // handled yet, so subscribers may see the event before the cache is updated.
        sendNewsArrivaledEvent();
    }

    /**
     *  发送新消息通知：更新UI与聊天列表
     */
    private void sendNewsArrivaledEvent(){
        EventBus.getDefault().post(new NewsArrivaledEvent());
    }

    /**
     * Builds the query parameters, resolves the endpoint and posts the request; every effect of
     * the response happens inside apiCallBackFrame.
     */
    public static void getColumnList(final Context context, Dialog dialog, int userID, int compID, String loginUserName, int Category) {
        // The URL is looked up by module name and method name, so a change of server address needs
        // no change here.
        String addrUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(NewsConstant.news_modulename, NewsConstant.getNewestNotification);

        RequestParams param = new RequestParams();
        param.addQueryStringParameter("_clientType", "wap");
        // 用户ID
        param.addQueryStringParameter("userID", userID + "");
        // 企业id
        param.addQueryStringParameter("compID", compID + "");
        // The same user id is sent twice, as userID and as loginUserId.
        param.addQueryStringParameter("loginUserId",userID+"");
        param.addQueryStringParameter("loginUserName",loginUserName);
        // 类别
        param.addQueryStringParameter("category",Category+"");

        // 回调
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onCancelled() {

            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // getCompanyList catches its own exceptions. When parsing fails, the returned
                // frame carries status 998 and an error message instead of throwing.
                APIProtocolFrame<List<NotifyColumn>> notify = getCompanyList(data);

                CacheUtils cacheUtils = new CacheUtils();
                // A single catch wraps caching, chat update and the follow-up request, so a
                // failure in any of them is only printed and the later steps are skipped.
                try {
                    //请求成功，缓存栏目组（不用判断cacheColumn是否会有问题）
                    cacheUtils.cacheColumn(context,notify.getRetValue());
                    //设置最后一条新闻信息到type为NEWSCHAT的chat数据
                    NotifyColumn vo = setLastColumn(notify.getRetValue(),context);
                    // The follow-up request runs only when at least one column has a parseable,
                    // non-null update time.
                    if(vo != null) {
                        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
                        // Asks for the content issues of the newest column by its vid and hands
                        // the response to apiNotifyContentCallBack.
                        NewsBisServiceImp.getAllContentIssues(context,null,apiNotifyContentCallBack,vo.getVid(),"",userInfo.getUserId(),userInfo.getCompanyId(),1,10,userInfo.getUserId(),userInfo.getLoginName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            //设置最后一条新闻信息到type为NEWSCHAT的chat数据
            private NotifyColumn setLastColumn(List<NotifyColumn> tempList,Context context){
                // Picks the column whose time is largest. For epoch millis of 1000, 3000 and 3000,
                // the second column wins, because the strict greater-than keeps the first of any
                // tie. tempTimes starts at 0, so only times after the epoch can be chosen.
                NotifyColumn tempColumn = null;
                Long tempTimes = 0l;
                String lastTime = "";
                if(tempList != null){
                    // The try sits outside the loop, so one timestamp that does not match this
                    // pattern stops the scan. The best column found before it is still used.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        for(int i= 0;i<tempList.size();i++){
                            NotifyColumn notifyColumn = tempList.get(i);
                            if(notifyColumn.getUpdatedDatetime()!=null){
                                Date date = sdf.parse(notifyColumn.getUpdatedDatetime());
                                if(date.getTime()>tempTimes){
                                    tempColumn = notifyColumn;
                                    lastTime = notifyColumn.getUpdatedDatetime();
                                    tempTimes = date.getTime();
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // A new Chat holding only the last content and time replaces the whole stored
                // JSON, so any other fields saved earlier are dropped.
                if(tempColumn != null){
                    Chat chat = new Chat();
                    chat.setTheLastContent(tempColumn.getDetail());
                    chat.setTheLastTime(lastTime);
                    //重置SP中的Chat信息
                    try {
                        // A failed write is only printed, and the ChatInfoChangedEvent is still
                        // posted below.
                        SharedPreferencesUtil.setPreferenceData(context,NewsConst.NEWSCHAT_KEY, JSON.toJSONString(chat));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //发送chat变更事件，刷新消息列表UI
                    EventBus.getDefault().post(new ChatInfoChangedEvent());
                }
                return tempColumn;
            }

            private ApiCallBack<APIProtocolFrame<List<NotifyContent>>> apiNotifyContentCallBack = new ApiCallBack<APIProtocolFrame<List<NotifyContent>>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onProtocolSuccessData(APIProtocolFrame<List<NotifyContent>> listAPIProtocolFrame) {

                }

                @Override
                public void onProtocolNoData(APIProtocolFrame<List<NotifyContent>> listAPIProtocolFrame) {

                }

                @Override
                public void onProtocolErrorData(APIProtocolFrame<List<NotifyContent>> listAPIProtocolFrame) {

                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            };

            // Copies the frame's header fields and swaps the string payload for a parsed list. Any
            // exception, in copyFrame or in parsing, yields the source's accessRet with status 998
            // and a parse-error message.
            private APIProtocolFrame<List<NotifyColumn>> getCompanyList(APIProtocolFrame<String> data){
                APIProtocolFrame<List<NotifyColumn>> contentDataReturn = new APIProtocolFrame<List<NotifyColumn>>();
                try {
                    contentDataReturn.copyFrame(data);
                    List<NotifyColumn> tempList = JSON.parseArray(data.getRetValue(),NotifyColumn.class);
                    contentDataReturn.setRetValue(tempList);
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    contentDataReturn.setAccessRet(data.getAccessRet());
                    contentDataReturn.setErrMessage("数据解析错误");
                    contentDataReturn.setRetStatus("998");
                }
                return contentDataReturn;
            }

        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> htp = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        String methodName = NewsConstant.getNewestNotification;
        // Passes the caller's dialog through, so calls from doProcess run with no progress view.
        htp.post(context, apiCallBackFrame, addrUrl, methodName, param, dialog, 1000 * 30, QYTXJsonHttpProtocol.getInstance());
    }
}
