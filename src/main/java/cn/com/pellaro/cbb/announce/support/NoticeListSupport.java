/*
 * Adapts the network layer's callbacks for the notice list and keeps the local category dictionary
 * up to date. getNoticeModel wraps a caller's callback for a plain notice list in a callback that
 * accepts the server's model frame. Start, cancel and failure events pass straight through. Each
 * protocol frame is rebuilt with its access result, message and status copied, and with the model
 * unwrapped into its list. getGrade downloads the category dictionary and replaces the locally
 * stored copy.
 */
package cn.com.pellaro.cbb.announce.support;

import android.content.Context;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.api.AnnounceApi;
import cn.com.pellaro.cbb.announce.basic.access.GradeDBHelper;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 公告列表数据操作,代理
 */
public class NoticeListSupport {

    /**
     * 将 ApiCallBack<APIProtocolFrame<NoticeListModel>>
     * 转化为ApiCallBack<APIProtocolFrame<List<NoticeListInfo>>>
     *
     * @param apiCallBack
     * @return
     */
    public static ApiCallBack<APIProtocolFrame<NoticeListModel>> getNoticeModel(final ApiCallBack<APIProtocolFrame<List<NoticeListInfo>>> apiCallBack) {
        // Captured once when the wrapper is built; it is used only to load the error text when
        // unwrapping throws.
        final Context context = BaseApplication.context();
        ApiCallBack<APIProtocolFrame<NoticeListModel>> noticeModel = new ApiCallBack<APIProtocolFrame<NoticeListModel>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<NoticeListModel> data) {
                apiCallBack.onProtocolSuccessData(noticeModelTolist(data));

            }


            @Override
            public void onProtocolNoData(APIProtocolFrame<NoticeListModel> data) {
                // The no-data and error frames carry no list, so only the three status fields are
                // copied into a frame of the caller's type.
                APIProtocolFrame<List<NoticeListInfo>> frame = new APIProtocolFrame<List<NoticeListInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<NoticeListModel> data) {
                APIProtocolFrame<List<NoticeListInfo>> frame = new APIProtocolFrame<List<NoticeListInfo>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }

            /**
             * 将APIProtocolFrame<NoticeListModel> 中的List类型转化为List
             *
             * @param data
             * @return
             */
            private APIProtocolFrame<List<NoticeListInfo>> noticeModelTolist(APIProtocolFrame<NoticeListModel> data) {
                // Builds the frame handed to the caller's success handler. Its status fields
                // mirror the server frame unless an exception replaces them.
                APIProtocolFrame<List<NoticeListInfo>> frame = new APIProtocolFrame<List<NoticeListInfo>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // A null retValue throws here, and the catch below turns that into a local
                    // error frame instead of letting it escape the callback.
                    List<NoticeListInfo> listData = data.getRetValue().getMapList();
                    if (listData == null || listData.size() == 0) {
                        APIProtocolFrame<List<NoticeListInfo>> framenodata = new APIProtocolFrame<List<NoticeListInfo>>();
                        framenodata.setAccessRet(data.getAccessRet());
                        framenodata.setErrMessage(data.getErrMessage());
                        framenodata.setRetStatus(data.getRetStatus());
                        apiCallBack.onProtocolNoData(framenodata);
                    }

                    // The list is stored as received, whether it is null, empty or filled.
                    frame.setRetValue(listData);
                } catch (Exception ex) {
                    TLog.e(ex.getMessage());
                    // On any exception the message becomes a localized resource string and the
                    // status is forced to "998". The access result still comes from the server
                    // frame.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_ann_wrong_sj));
                    frame.setRetStatus("998");
                }


                return frame;
            }
        };
        return noticeModel;
    }


    /**
     * 获取公告分类字典并保存到本地
     *
     * @param context
     * @param userInfo
     * @param columnFlag
     */
    public static void getGrade(final Context context, UserInfo userInfo, int columnFlag) {
        // The last two arguments are built by string concatenation. A columnFlag of 3 gives
        // "notifyType3", and adding "" turns the user id into a String.
        AnnounceApi.getMoblieDicts(context, null, new ApiCallBack<APIProtocolFrame<List<Grade>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            // Failure, no-data and error responses do nothing, so any grades already stored stay
            // as they were.
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {
                List<Grade> grades = listAPIProtocolFrame.getRetValue();
                try {
                    // Existing grades are cleared before saving, so a successful response replaces
                    // the table. If the server returns a null list, the table is left empty. If
                    // clearing fails, the error is printed and the save is still attempted.
                    GradeDBHelper.getSingle().clearGrades(context);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (grades != null) {
                    try {
                        GradeDBHelper.getSingle().saveGrades(context, grades);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {

            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {

            }
        }, "notifyType" + columnFlag, userInfo.getUserId() + "");
    }


}
