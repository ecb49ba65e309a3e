package cn.com.pellaro.cbb.didiremindcore.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.didiremindcore.R;
import cn.com.pellaro.cbb.didiremindcore.api.DIDIServiceImpl;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.List;

public class DIDIManager {


    /**
     * 发送滴滴信
     *
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param userId
     * @param companyId
     * @param msg
     */
    public void send(Context context, Dialog processingDialog, ApiCallBack<APIProtocolFrame<String>> apiCallBack, String userId, String companyId, String msg, String
            receiver) {


        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<String> frame) {
                APIProtocolFrame<String> errorFrame = new APIProtocolFrame<>();
                errorFrame.copyFrame(frame);
                errorFrame.setRetValue(frame.getRetValue());
                apiCallBack.onProtocolErrorData(errorFrame);
            }

        };

        DIDIServiceImpl.send(context, processingDialog, apiCallBackFrame, userId, companyId, msg, receiver);

    }

    /**
     * 查询滴滴信
     *
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param userId
     * @param companyId
     */
    public void list(Context context, Dialog processingDialog,
                     ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack, String userId, String companyId, int pageSize, int pageNum) {

        ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<List<CallInfo>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<List<CallInfo>> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<List<CallInfo>> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<List<CallInfo>> frame) {
            }

        };

        DIDIServiceImpl.list(context, processingDialog, apiCallBackFrame, userId, companyId, pageSize, pageNum);

    }

    /**
     * 根据滴滴信id获取滴滴信详情
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param userId
     * @param companyId
     */
    public void getMsgById(Context context, Dialog processingDialog,
                           ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBack, String userId, String companyId, String msgId) {

        ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<CallInfo> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<CallInfo> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<CallInfo> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }

        };

        DIDIServiceImpl.getMsgById(context, processingDialog, apiCallBackFrame, userId, companyId, msgId);

    }

    public void getLastMsg(Context context, Dialog processingDialog,
                           ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBack, String userId, String companyId) {

        ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<CallInfo> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<CallInfo> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<CallInfo> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }

        };

        DIDIServiceImpl.getLastMsg(context, processingDialog, apiCallBackFrame, userId, companyId);

    }

    /**
     * 发送语音滴滴信
     *
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param userId
     * @param companyId
     * @param masterPhone
     */
    public void uploadVoice(Context context, Dialog processingDialog,
                            ApiCallBack<APIProtocolFrame<String>> apiCallBack, String userId, String companyId, String masterPhone,
                            File voiceFile) {

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<String> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }

        };

        DIDIServiceImpl.uploadVoice(context, processingDialog, apiCallBackFrame, userId, companyId, masterPhone, voiceFile);

    }

    /**
     * 确认消息
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param userId
     * @param companyId
     * @param msdId
     */
    public void confirmMsg(final Context context, Dialog processingDialog,
                           ApiCallBackSimple<APIProtocolFrame<String>> apiCallBack, String userId, String companyId, String msdId, final String APP_KEY) {

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolSuccessData(frame);
                TLog.i(context.getResources().getString(R.string.cbb_didi_core_red_success));
                try {

                    String redKey = UnreadCountManager.getRedCountKeyByCbbKey(context,APP_KEY);
                    if(!StringUtils.isNullOrEmpty(redKey)) {
                        TLog.e(context.getResources().getString(R.string.cbb_didi_core_red_key) + redKey);
                        UnreadCountManager.minusUnreadCountByRedCountKey(context,redKey, 1);
                    }else{
                        TLog.e(context.getResources().getString(R.string.cbb_didi_core_red_key_null));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<String> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }

        };

        DIDIServiceImpl.confirmMsg(context, processingDialog, apiCallBackFrame, userId, companyId, msdId);

    }

    /**
     * 获取常用语
     * @param context
     * @param processingDialog
     * @param apiCallBack
     */
    public void getPhraseList(Context context, Dialog processingDialog,
                              ApiCallBack<APIProtocolFrame<List<Phrase>>> apiCallBack
    ){

        ApiCallBack<APIProtocolFrame<List<Phrase>>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<List<Phrase>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<List<Phrase>> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<List<Phrase>> frame) {


                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<List<Phrase>> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }

        };

        DIDIServiceImpl.getPhraseList(context, processingDialog, apiCallBackFrame);

    }

    /**
     * 添加回复
     * @param context 上下文
     * @param dialog 加载dialog
     * @param apiCallBack 回调
     * @param didiId 滴滴信Id
     * @param content 内容
     */
    public  void sendReplay(Context context,
                            DialogLoadingView dialog,
                            ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                            int didiId,
                            String content){
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        //添加回复
        ApiCallBack<APIProtocolFrame<String>> callBack = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        DIDIServiceImpl.addReply(context,dialog,callBack,userInfo.getCompanyId(),userInfo.getUserId(),didiId,content,userInfo.getUserName());
    }
    /**
     * 获取回复列表
     * @param context 上下文
     * @param processingDialog 加载dialog
     * @param apiCallBack 回调
     * @param didiId 滴滴信Id
     * @param pageSize 条数
     * @param pageNum 页号
     */
    public  void getReplyList(Context context,
                              Dialog processingDialog,
                              ApiCallBack<APIProtocolFrame<Replay>> apiCallBack,
                              int didiId,int pageSize,int pageNum){

        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        //获取回复列表
        ApiCallBack<APIProtocolFrame<Replay>> callBack = new ApiCallBack<APIProtocolFrame<Replay>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<Replay> frame) {
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<Replay> frame) {
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<Replay> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        DIDIServiceImpl.getReplyList(context,processingDialog,callBack,userInfo.getCompanyId(),userInfo.getUserId(),didiId,pageSize,pageNum);
    }

    /**
     * 删除回复
     * @param context 上下文
     * @param dialog 加载dialog
     * @param apiCallBack 回调
     * @param didiId 滴滴信Id
     * @param APP_KEY app主键
     * @param bConfirm 删除回复时滴滴信是否被确认
     * @param isMy 是否删除我的回复
     */
    public  void deleteReplay(Context context,
                              DialogLoadingView dialog,
                              ApiCallBack<APIProtocolFrame<String>> apiCallBack,
                              int didiId,
                              final String APP_KEY,
                              final int bConfirm,
                              final boolean isMy){
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        //删除回复
        ApiCallBack<APIProtocolFrame<String>> callBack = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolSuccessData(frame);

                if(0==bConfirm) { //根据bConfirm确认是否删除回复时确认滴滴信相当确认了滴滴信减未读数
                    try {
                        if (!isMy) { //根据isMy确认不是删除了我的回复
                            String redKey = UnreadCountManager.getRedCountKeyByCbbKey(context, APP_KEY);
                            if (!StringUtils.isNullOrEmpty(redKey)) {
                                TLog.e(context.getResources().getString(R.string.cbb_didi_core_red_key) + redKey);
                                UnreadCountManager.minusUnreadCountByRedCountKey(context, redKey, 1);
                            } else {
                                TLog.e(context.getResources().getString(R.string.cbb_didi_core_red_key_null));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> frame) {
                apiCallBack.onProtocolErrorData(frame);
            }
        };
        DIDIServiceImpl.deleteReply(context,dialog,callBack,userInfo.getCompanyId(),userInfo.getUserId(),didiId);
    }

    /**
     * 发送未确认提醒
     * @param context 上下文
     * @param processingDialog 加载dialog
     * @param apiCallBack 回调
     * @param userId 用户Id
     * @param companyId 单位Id
     * @param callId 滴滴信Id
     * @param phones 接收号码
     */
    public void sendUnConfirm(Context context, Dialog processingDialog,
                              ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId, int companyId, int callId, String phones) {

        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }

            @Override
            public void onProtocolSuccessData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolSuccessData(frame);

            }

            @Override
            public void onProtocolNoData(
                    APIProtocolFrame<String> frame) {

                apiCallBack.onProtocolNoData(frame);

            }

            @Override
            public void onProtocolErrorData(
                    APIProtocolFrame<String> frame) {
                APIProtocolFrame<String> errorFrame = new APIProtocolFrame<>();
                errorFrame.copyFrame(frame);
                errorFrame.setRetValue(frame.getRetValue());
                apiCallBack.onProtocolErrorData(errorFrame);
            }

        };

        DIDIServiceImpl.sendUnConfirm(context, processingDialog, apiCallBackFrame, companyId, userId, callId, phones);

    }
}
