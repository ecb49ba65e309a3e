/*
 * Adapts comment-list responses for a caller that wants a plain List<Comment>, and reports the
 * total comment count to a listener. setCommenCount stores that listener in a static field shared
 * by every wrapper from geCommenModel, so it has to be set before a success response arrives. The
 * wrapper passes start, cancel and failure events straight through and copies the status fields
 * for no-data and error frames. On success it unwraps the list, sending the result to
 * onProtocolErrorData instead when its status is DATAPRASEERR.
 */
package cn.com.pellaro.cbb.announce.vmodel;

import android.content.Context;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.Comment;
import cn.com.pellaro.cbb.announce.basic.datatype.CommentList;
import cn.com.pellaro.cbb.announce.listener.CommenInterface;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListVModel {
    /**
     * Only the most recently set listener is kept. Any wrapper reads it whenever it converts a
     * success frame.
     */
    private static CommenInterface countInterface;

    // 设置评论总数回调
    public static CommenInterface setCommenCount(CommenInterface counttemp) {
        countInterface = counttemp;
        // Returns its argument so the call can be chained.
        return counttemp;
    }

    public static ApiCallBack<APIProtocolFrame<CommentList>> geCommenModel(final ApiCallBack<APIProtocolFrame<List<Comment>>> apiCallBack) {
        // Taken once when the wrapper is made and used only for the fallback error message.
        final Context context = BaseApplication.context();
        ApiCallBack<APIProtocolFrame<CommentList>> noticeModel = new ApiCallBack<APIProtocolFrame<CommentList>>() {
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
            public void onProtocolSuccessData(APIProtocolFrame<CommentList> data) {
                APIProtocolFrame<List<Comment>> frame = noticeModelTolist(data);
                // The check runs on the converted frame, so a success response is rerouted to the
                // error path when the frame's status equals DATAPRASEERR.
                if (APIProtocolFrame.RetStatusConst.DATAPRASEERR.equals(frame.getRetStatus())) {
                    apiCallBack.onProtocolErrorData(frame);
                } else {
                    apiCallBack.onProtocolSuccessData(frame);
                }

            }


            @Override
            public void onProtocolNoData(APIProtocolFrame<CommentList> data) {
                APIProtocolFrame<List<Comment>> frame = new APIProtocolFrame<List<Comment>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<CommentList> data) {
                APIProtocolFrame<List<Comment>> frame = new APIProtocolFrame<List<Comment>>();
                frame.setAccessRet(data.getAccessRet());
                frame.setErrMessage(data.getErrMessage());
                frame.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(frame);
            }


            private APIProtocolFrame<List<Comment>> noticeModelTolist(APIProtocolFrame<CommentList> data) {
                APIProtocolFrame<List<Comment>> frame = new APIProtocolFrame<List<Comment>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // A null retValue or an unset listener throws here or just below, and the
                    // catch block then returns a frame with status 998 and a localized error
                    // message instead of the list.
                    List<Comment> listData = data.getRetValue().getMapList();
                    // A null or empty list also sends a separate no-data frame to apiCallBack.
                    // Conversion still goes on, so the count is still shown and the frame is still
                    // returned for onProtocolSuccessData.
                    if (listData == null || listData.size() == 0) {
                        APIProtocolFrame<List<Comment>> framenodata = new APIProtocolFrame<List<Comment>>();
                        framenodata.setAccessRet(data.getAccessRet());
                        framenodata.setErrMessage(data.getErrMessage());
                        framenodata.setRetStatus(data.getRetStatus());
                        apiCallBack.onProtocolNoData(framenodata);
                    }

                    // The total from the response goes to the listener as a string, so 42 arrives
                    // as "42". Both listener calls happen before the list is set and forwarded.
                    countInterface.showCommenCount(String.valueOf(data.getRetValue().getTotal()));
                    countInterface.viewshowControl();
                    frame.setRetValue(listData);
                } catch (Exception ex) {
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_ann_wrong_sj));
                    frame.setRetStatus("998");
                }


                return frame;
            }
        };
        return noticeModel;
    }


}
