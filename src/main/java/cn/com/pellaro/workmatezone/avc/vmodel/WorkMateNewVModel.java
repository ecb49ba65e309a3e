/*
 * Publishes a post with text, location and optional photos. send uploads the photos one at a time
 * through WorkMateManager.mediaUpload and joins the returned ids with commas, then passes them to
 * WorkMateManager.save. Its arguments are kept in fields because the two callbacks read them later
 * to continue the chain. A loading dialog is shown at the start and dismissed by whichever
 * callback ends the chain. With no photos, save is called at once with an empty id string.
 */
package cn.com.pellaro.workmatezone.avc.vmodel;

import android.content.Context;

import cn.com.pellaro.cbb.im.bis.util.FileUtil;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.workmatezone.api.WorkMateManager;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述:发表工作圈
 */
public class WorkMateNewVModel {
    /**
     * Queue of photos still to upload; each successful upload takes the next head until the queue
     * is empty.
     */
    private LinkedList<PhotoInfo> mPhotoInfos = new LinkedList<PhotoInfo>();
    /**
     * Ids returned by the uploads, each followed by a comma: uploads returning 11 then 12 leave
     * "11,12,", which is passed to save as it is.
     */
    private StringBuffer imageIds = new StringBuffer();
    private UserInfo userInfo;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 位置信息
     */
    private String location;

    /**
     * 内容
     */
    private String content;

    /**
     * Created anew on every send and dismissed in the callbacks.
     */
    private DialogLoadingView sendPicMessage;

    /**
     * 经度
     */
    private double longitude;

    /**
     * 纬度
     */
    private double latitude;

    /**
     * Fields are set before any request starts, since the callbacks read them. Queue and id buffer
     * are reset only on the photo path. With two photos, the first is polled here and one stays
     * queued for the success handler.
     */
    public void send(Context context, String content, List<PhotoInfo> photoInfos, SendCallBack sendCallBack, String location, double longitude, double latitude) {
        this.mContext = context;
        this.sendCallBack = sendCallBack;
        this.content = content;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        sendPicMessage = new DialogLoadingView(context);
        sendPicMessage.show();
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(BaseApplication.context());
        if (photoInfos.size() > 0) {
            mPhotoInfos.clear();
            imageIds.setLength(0);
            mPhotoInfos.addAll(photoInfos);
            sendPicMessage(context, mPhotoInfos.pollFirst());
        } else {
            send(context, content, "", location, longitude, latitude);
        }
    }


    /**
     * A null entry starts no upload, so no callback follows. The upload sends the file
     * FileUtil.getZoomSendFile returns for the photo's absolute path.
     */
    private void sendPicMessage(Context context, PhotoInfo photoInfos) {
        if (photoInfos != null) {
            File file = new File(photoInfos.getPath_absolute());
            File sendFile = FileUtil.getZoomSendFile(context, file);
            WorkMateManager.mediaUpload(context, null, sendPicCallBackFrame, sendFile, userInfo.getUserId());
        }
    }

    /**
     * Last step of the chain; its result arrives in apiCallBackFrame.
     */
    private void send(Context context, String content, String imageIds, String location, double longitude, double latitude) {
        WorkMateManager.save(context, null, apiCallBackFrame, userInfo.getUserId(), userInfo.getCompanyId(), content, imageIds, location, longitude, latitude);
    }

    /**
     * Every outcome of the save dismisses the dialog. Success and failure report to sendCallBack,
     * while the no-data case only dismisses.
     */
    ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {}

        @Override
        public void onCancelled() {}

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            sendPicMessage.dismiss();
            sendCallBack.sendSuccess();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            sendPicMessage.dismiss();
            sendCallBack.sendFail(s);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            sendPicMessage.dismiss();
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            sendPicMessage.dismiss();
            sendCallBack.sendFail(stringAPIProtocolFrame.getErrMessage());
        }
    };

    /**
     * Success records the returned id and then either uploads the next queued photo or, once the
     * queue is empty, saves the post.
     */
    private ApiCallBack<APIProtocolFrame<String>> sendPicCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            imageIds.append((String) stringAPIProtocolFrame.getRetValue() + ",");
            if (mPhotoInfos.size() > 0) {
                sendPicMessage(mContext, mPhotoInfos.pollFirst());
            } else {
                send(mContext, content, imageIds.toString(), location, longitude, latitude);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            TLog.e("slj", "onFailure");
            sendPicMessage.dismiss();
            sendCallBack.sendFail(s);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            TLog.e("slj", "onProtocolNoData");
            sendPicMessage.dismiss();
        }

        // An upload error shows the server message as a toast and dismisses the dialog, without
        // calling sendCallBack.
        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            TLog.e("slj", "onProtocolErrorData");
            ToastUtil.showToast(stringAPIProtocolFrame.getErrMessage());
            sendPicMessage.dismiss();
        }
    };
    /**
     * Reports the final outcome of send to the caller.
     */
    public interface SendCallBack {
        void sendSuccess();

        void sendFail(String errorMsg);
    }

    private SendCallBack sendCallBack;
}
