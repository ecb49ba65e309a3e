package cn.com.pellaro.newscenter.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.newscenter.datatype.NewsConstant;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 新闻中心接口
 */
public class NewsBisServiceImp {

    private static String url(String func) {
        return ServerInterfaceAddrManager.getInstance().getInterfaceURL(NewsConstant.news_modulename, func);
    }

    private static RequestParams params(int userID, int compID, int loginUserId, String loginUserName) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("userId", userID + "");
        params.addQueryStringParameter("companyId", compID + "");
        params.addQueryStringParameter("loginUserId", loginUserId + "");
        params.addQueryStringParameter("loginUserName", loginUserName);
        return params;
    }

    /**
     * 查询栏目vid的新闻列表（分页，pageNo从1起）
     */
    public static void getAllContentIssues(Context context, Dialog dlg,
            final ApiCallBack<APIProtocolFrame<List<NotifyContent>>> apiCallBack,
            int vid, String UpdatedDatetime, int userID, int compID, int pageNo, int pageSize,
            int loginUserId, String loginUserName) {
        RequestParams params = params(userID, compID, loginUserId, loginUserName);
        params.addQueryStringParameter("vid", vid + "");
        params.addQueryStringParameter("updatedDatetime", UpdatedDatetime);
        params.addQueryStringParameter("pageNo", pageNo + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
                frame.copyFrame(data);
                try {
                    frame.setRetValue(JSON.parseArray(data.getRetValue(), NotifyContent.class));
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                    apiCallBack.onProtocolErrorData(frame);
                    return;
                }
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<NotifyContent>> frame = new APIProtocolFrame<List<NotifyContent>>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            @Override
            public void onFailure(HttpException exception, String errMessage) {
                apiCallBack.onFailure(exception, errMessage);
            }
        };
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, apiCallBackFrame,
                url(NewsConstant.getAllContentIssues), NewsConstant.getAllContentIssues, params, dlg, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 查看栏目后告知后台已读，成功后减去该模块(cbbKey)的未读条数unreadNum
     */
    public static void setReadFlag(final Context context, Dialog dlg, int vid, int userID, int compID,
            int loginUserId, String loginUserName, final String unreadNum, final String cbbKey) {
        RequestParams params = params(userID, compID, loginUserId, loginUserName);
        params.addQueryStringParameter("vid", vid + "");
        ApiCallBack<APIProtocolFrame<String>> callBack = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                String redCountKey = UnreadCountManager.getRedCountKeyByCbbKey(context, cbbKey);
                if (redCountKey != null && !StringUtils.isNullOrEmpty(unreadNum) && unreadNum.matches("\\d+")) {
                    UnreadCountManager.minusUnreadCountByRedCountKey(context, redCountKey, Integer.parseInt(unreadNum));
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
            }

            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
            }

            @Override
            public void onCancelled() {
            }
        };
        new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, callBack,
                url(NewsConstant.readContentManager), NewsConstant.readContentManager, params, dlg, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 服务器上的相对地址（图片、新闻页）补全为完整地址
     */
    public static String getInitNewsUrl(String path) {
        if (StringUtils.isNullOrEmpty(path) || path.startsWith("http")) {
            return path;
        }
        String base = url(NewsConstant.initNews);
        String root = base.substring(0, base.indexOf('/', base.indexOf("//") + 2));
        return root + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * 新闻详情页地址：type 0 整期，1 其中一条详情(materialId)
     */
    public static String getBaseUrl(int issueId, int type, int materialId) {
        return url(NewsConstant.mobileView) + "issueId=" + issueId + "&_clientType=wap" + "&type=" + type
                + "&materialId=" + materialId;
    }
}
