/*
 * Activity that lets a logged-in user record a voice clip, upload it and send it as a voice notice
 * to one chosen contact. onCreate checks the stored login; only when it is valid does it set up
 * the manager, the last recipient, the event bus subscription and the views. Gestures reported by
 * ShakePullFuckAnimSupport start recording, delete the clip or trigger sending, while NewVModel
 * reports recording progress back through newListener. A finished recording is uploaded, and
 * sending needs both the built callInfo and a successful upload, so whichever of sendInfo or the
 * upload callback completes second calls voiceTypeSend. Upload or send failures install
 * reSendListener, which retries only the step that failed.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.consts.ContentType;
import cn.com.pellaro.cbb.didiremind.acv.listener.NewListListener;
import cn.com.pellaro.cbb.didiremind.acv.listener.RecordEvent;
import cn.com.pellaro.cbb.didiremind.acv.support.AnimationSupport;
import cn.com.pellaro.cbb.didiremind.acv.support.QuickSendSupport;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakePullFuckAnimSupport;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.didiremind.acv.view.RoundProgressBar;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.NewVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class ShakeNewActivity extends DiDiBaseActivity implements View.OnClickListener {
    private NewVModel newVModel;
    private ShakePullFuckAnimSupport animationSupport;
    private RoundProgressBar roundProgressBar;
    private ImageView iv_user_head;
    private TextView tv_name;
    private UserInfo userInfo;
    private DBUserInfo lastUserInfo;
    /**
     * Set by deleteSound and cleared by record; checked when recordStop arrives so that a clip the
     * user deleted is not uploaded.
     */
    private boolean isDelete = false;
    private DIDIManager didiManager;
    /**
     * Value returned by the upload call; setDiDiSendType passes it into the call's voice content,
     * so it must be set before a send succeeds meaningfully.
     */
    private String uploadVoicePath;
    /**
     * Stays null until sendInfo builds it; a successful upload only continues to send when it is
     * non-null.
     */
    private CallInfo callInfo;
    /**
     * Last elapsed recording time from currentStartTime, in the same unit as the 60000 maximum and
     * divided by 1000 for whole seconds.
     */
    private int currentRecordTime;
    private ImageView iv_resend;
    private TextView tv_timelong;
    /**
     * True only after an upload returned a non-empty path; decides whether a send or a resend can
     * skip uploading.
     */
    private boolean isUploadSucc = false;
    /**
     * Set on delete and cleared on recordStart, so progress ticks that arrive after a delete do
     * not bring the timer and progress ring back.
     */
    private boolean soundAreadyDel = false;
    //0 未录音 -- 1 录音成功 -1失败
    private int soundState ;
    /**
     * Delete gesture from the animation support; stops and discards the current clip.
     */
    ShakePullFuckAnimSupport.DeleteListener deleteListener = new ShakePullFuckAnimSupport.DeleteListener(){
        @Override
        public void Ondelete() {
                   deleteSound();
        }
    };
    /**
     * Send gesture; sending is allowed only while the application's voice time limit manager
     * permits voice use, otherwise a dialog explains it.
     */
    ShakePullFuckAnimSupport.FuckListener fuckListener = new ShakePullFuckAnimSupport.FuckListener(){
        @Override
        public void Onfuck() {
            if(BaseApplication.getTimeLongLimitManager().canUseVoice()){
                sendInfo();
            }else{
                DialogCancleView dlg = new DialogCancleView(ShakeNewActivity.this,getResources().getString(R.string.cbb_didi_no_time_long),true);
                dlg.show();
            }
        }
    };
    /**
     * Record gesture; starts a fresh recording.
     */
    ShakePullFuckAnimSupport.RecordListener recordListener = new ShakePullFuckAnimSupport.RecordListener(){
        @Override
        public void Onrecord() {
            record();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_didi_ac_shake_new);
        findViewById(R.id.iv_close).setOnClickListener(this);
        createShortCut();
        userInfo = SharedPreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
        if(!QuickSendSupport.getLoginState(userInfo)){
            showLoginDilog();
        }else{
            didiManager = new DIDIManager();
            lastUserInfo = QuickSendSupport.getLastSenduser(this);
            EventBus.getDefault().register(this);
            initView();
        }
        ShakeSupport.getInstance().setQuickOpen(true);
    }
    /**
     * Confirming the dialog opens the login screen through an action intent, closes this activity
     * and suppresses the transition animation by passing the same null animation for enter and
     * exit.
     */
    private void showLoginDilog(){
        DialogCancleView cancleView = new DialogCancleView(this,getResources().getString(R.string.cbb_didi_no_login),true,getResources().getString(R.string.cbb_didi_to_login),new DialogCancleView.OnConfirmListenersingle() {
            @Override
            public void onconfirm() {
                Intent intent = new Intent("cn.com.pellaro.app.lgz.login");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.sdk_base_null, R.anim.sdk_base_null);
            }
        });
        cancleView.show();
    }
    /**
     * When launched with the CREATE_SHORTCUT action, returns an intent carrying the shortcut name,
     * icon and a launch intent for this activity; any other launch returns result code 0, which is
     * RESULT_CANCELED.
     */
    public void createShortCut(){
        if(getIntent().getAction()!=null&&getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")){
            Intent addShortCut=new Intent();
            addShortCut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.cbb_didi_app_shortcut_name));
            Parcelable resource=Intent.ShortcutIconResource.fromContext(this, R.mipmap.cbb_didi_ic_shortcut);
            addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", resource);
            addShortCut.putExtra("android.intent.extra.shortcut.INTENT", new Intent(this, ShakeNewActivity.class));
            setResult(RESULT_OK, addShortCut);
        }else{
            setResult(0);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShakeSupport.getInstance().setQuickOpen(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        ShakeSupport.getInstance().setQuickOpen(false);
    }
    /**
     * Receives recording and playback callbacks from NewVModel and mirrors them on the timer text
     * and progress ring.
     */
    private NewListListener newListener = new NewListListener() {
        @Override
        public Context getContext() {
            return ShakeNewActivity.this;
        }
        @Override
        public void showRecordOrPlay(int statu) {
        }
        @Override
        public void prepare(int prepareTime) {
        }
        @Override
        public void multimediaState(RecordEvent event) {
            // Playback failure resets the state and stops the sending animation.
            if(event == RecordEvent.failPlay){  //播放失败

                soundState=0;
                animationSupport.stopPerFuck();
            }else if(event == RecordEvent.recordStart){  //开始录制
                // A new recording re-enables progress updates and shows the ring and timer
                // starting at zero.
                soundAreadyDel=false;
                AnimationSupport.Enter(roundProgressBar);
                roundProgressBar.setProgress(0, 0);
                roundProgressBar.setVisibility(View.VISIBLE);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText("0\"");
            }else if(event == RecordEvent.recordStop){     //结束录制
                soundState =1;
                // Example: currentRecordTime 4500 gives "4", shown as 4".
                String recordTimeLeng=getTimeLength(currentRecordTime);
                tv_timelong.setVisibility(View.GONE);
                tv_timelong.setText(recordTimeLeng + "\"");
                // Uploading right after the stop lets the clip be ready by the time the user
                // sends.
                if(!isDelete)
                    uploadVoice();
            }else if(event == RecordEvent.startPlay){   //开始播放

            }else if(event == RecordEvent.overPlay){  //播放结束
            }else if(event == RecordEvent.delete){ //删除语音
                // Blocks later progress ticks and resets the ring to empty.
                soundAreadyDel=true;
                soundState= -1;
                tv_timelong.setVisibility(View.GONE);
                roundProgressBar.setProgress(0, 0);
            }else if(event==RecordEvent.recordFail){
                soundState= -1;
            }else if(event==RecordEvent.recordTimeOut){
                // Hitting the time limit is treated like a normal stop: the length is shown and
                // the clip is uploaded, without the isDelete check used for recordStop.
                soundState=1;
                tv_timelong.setVisibility(View.VISIBLE);
                String recordTimeLeng=getTimeLength(currentRecordTime);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText(recordTimeLeng + "\"");
                uploadVoice();
            }
        }
        @Override
        public void currentStartTime(int time) {
            if(! soundAreadyDel){
                currentRecordTime=time;
                String recordTimeLeng=getTimeLength(currentRecordTime);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText(recordTimeLeng + "\"");
                roundProgressBar.setMax(60000);
                roundProgressBar.setProgress(currentRecordTime, 0);
            }
        }

        @Override
        public void playerCurrentStartTime(int time) {


        }
    };

    /**
     * If the upload already succeeded, only the send is retried; otherwise the clip is
     * re-uploaded, and the upload callback sends it if callInfo already exists.
     */
    ShakePullFuckAnimSupport.ReSendListener reSendListener = new ShakePullFuckAnimSupport.ReSendListener(){
        @Override
        public void Onresend() {
            if(isUploadSucc){
                voiceTypeSend();
            }else{
                uploadVoice();
            }
        }
    };
    /**
     * Must run before recording starts, because newListener updates roundProgressBar and
     * tv_timelong directly; it also needs lastUserInfo to be loaded.
     */
    private void initView() {
        View rl_content = findViewById(R.id.rl_content);
        animationSupport = new ShakePullFuckAnimSupport(this);
        animationSupport.shakePullFuckAnimSupport(this,rl_content);
        animationSupport.setDeleteListener(deleteListener);
        animationSupport.setFuckListener(fuckListener);
        animationSupport.setRecordListener(recordListener);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        tv_timelong = (TextView) findViewById(R.id.tv_time_long);
        iv_user_head = (ImageView)findViewById(R.id.iv_user_head);
        iv_user_head.setOnClickListener(this);
        findViewById(R.id.iv_change).setOnClickListener(this);
        iv_resend = (ImageView)findViewById(R.id.iv_resend);

        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setText(lastUserInfo.getUserName());
        findViewById(R.id.tv_go_all).setOnClickListener(this);
        newVModel = new NewVModel(newListener);
        showImage(iv_user_head,lastUserInfo);
    }
    /**
     * isDelete is set before stopping so a recordStop that arrives afterwards skips the upload;
     * the timer is hidden at once.
     */
    private void deleteSound(){
        isDelete =true;
        newVModel.stopRecordSound();
        newVModel.deleteRecode();
        tv_timelong.setVisibility(View.GONE);
    }

    /**
     * EventBus delivers this on the main thread by the method's name. Only the first contact in
     * the returned JSON array is used; it is saved as the last recipient and the head image and
     * name are refreshed. A null or empty list changes nothing.
     */
    public void onEventMainThread(SelectResultEvent event)
    {
        String json = event.getResult();
        List<DBUserInfo> lists = JSON.parseArray(json,DBUserInfo.class);
        if(lists!=null && lists.size()>0){
            lastUserInfo = lists.get(0);
            QuickSendSupport.setLastUser(ShakeNewActivity.this, lastUserInfo);
            showImage(iv_user_head,lastUserInfo);
            tv_name.setText(lastUserInfo.getUserName());
        }
    }
    /**
     * Both flags are reset so the new clip is neither ignored as deleted nor sent with an earlier
     * upload's result.
     */
    private void record(){
        isDelete =false;
        isUploadSucc =false;
        newVModel.startRecodSound();
    }
    /**
     * Stops recording and builds the call description from the logged-in user. A user id of 0 only
     * shows an error toast. If the upload has not finished yet, sending is left to uploadCallBack,
     * which sees the now non-null callInfo.
     */
    private void sendInfo() {
        newVModel.stopRecordSound();
        String subject = getResources().getString(R.string.cbb_didi_notive);
        if(userInfo.getUserId()!=0){
            callInfo = new CallInfo();
            callInfo.setSubject(subject);
            callInfo.setUserId(userInfo.getUserId()+"");

            String username = userInfo.getUserName();
            String phone = userInfo.getPhone();
            callInfo.setUserNames(username);
            callInfo.setMasterPhone(phone);
            callInfo.setSendTime("1900-01-01 00:00:00");
            callInfo.setFollowSendSms(0);
            callInfo.setScheduleType(1);
            callInfo.setRecallNum(0);
            callInfo.setIntervalTime(0);
            callInfo.setCompanyId(userInfo.getCompanyId());
            callInfo.setShowNum(phone);
            callInfo.setContentType(ContentType.voice.intValue());
            callInfo.setCallType(1);
            callInfo.setDefineTime(0);
            callInfo.setNeedConfirm(1);
            callInfo.setSignType(0);
            callInfo.setSign("");
            callInfo.setSystemName("ydtxzl");
            callInfo.setSrcId(userInfo.getServiceInfo());
            setDiDiSendType(callInfo);
            if(isUploadSucc){
                voiceTypeSend();
            }
        }else{
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_exp));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Clamps to 60000 and converts to whole seconds by integer division. Examples: 61500 becomes
     * 60000 and then "60"; 999 gives "0"; zero or a negative value gives "0.0".
     */
    private String getTimeLength(int timeLeng){
        String recordTimeLeng = "0.0";
        if(timeLeng > 0){
            try {
                if (timeLeng > 60000)
                    timeLeng = 60000;
                recordTimeLeng = (timeLeng / 1000) +"";
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordTimeLeng;
    }
    /**
     * Rejects clips shorter than 1000 (under one second by the /1000 conversion) or with no file
     * path, resetting the animation and hint; otherwise shows the in-progress state and uploads
     * the file together with the user's id, company and phone.
     */
    private void uploadVoice(){
        if(newVModel.getVoiceTime() < 1000){
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_min_time));
            animationSupport.stopPerFuck();
            animationSupport.setHint(getResources().getString(R.string.cbb_didi_long_press));
        }else if(newVModel.getRecordFilePath() == null || "".equals(newVModel.getRecordFilePath())){
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_file_not_exit));
            animationSupport.stopPerFuck();
            animationSupport.setHint(getResources().getString(R.string.cbb_didi_long_press));
        }else{
            animationSupport.setPerFuck();
            File file = new File(newVModel.getRecordFilePath());
            didiManager.uploadVoice(ShakeNewActivity.this, null, uploadCallBack, userInfo.getUserId() + "", userInfo.getCompanyId() + "", userInfo.getPhone(), file);
        }
    }
    /**
     * Any failure clears isUploadSucc and offers a resend, which will upload again.
     */
    private ApiCallBack<APIProtocolFrame<String>> uploadCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }
        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.showToast(s);
            isUploadSucc =false;
            animationSupport.setFailure(reSendListener);
        }
        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            // An empty returned path counts as a failed upload even though the protocol reported
            // success.
            uploadVoicePath = stringAPIProtocolFrame.getRetValue();
            if (!StringUtils.isNullOrEmpty(uploadVoicePath)) {
                isUploadSucc =true;
                if (callInfo != null) {
                    voiceTypeSend();
                }
            } else {
                isUploadSucc =false;
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));
                animationSupport.setFailure(reSendListener);
            }
        }
        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            isUploadSucc =false;
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));
            animationSupport.setFailure(reSendListener);
        }
        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            isUploadSucc =false;
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));
            animationSupport.setFailure(reSendListener);
        }
    };
    /**
     * Refreshes the send type and voice content first, since uploadVoicePath may have arrived
     * after sendInfo built callInfo. The recipient list from lastUserInfo is set on callInfo and
     * also sent as a separate JSON argument.
     */
    private void voiceTypeSend(){
        setDiDiSendType(callInfo);
        callInfo.setUserList(newVModel.getUserList(lastUserInfo));
        didiManager.send(ShakeNewActivity.this,null,sendCallBack, userInfo.getUserId() + "", userInfo.getCompanyId() + "", JSON.toJSONString(callInfo), JSON.toJSONString(newVModel.getUserList(lastUserInfo)));

    }

    /**
     * Failures keep the uploaded clip and offer a resend, which then only repeats the send because
     * isUploadSucc stays true.
     */
    private ApiCallBack<APIProtocolFrame<String>> sendCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.showToast(s);
            animationSupport.setFailure(reSendListener);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            // Success hides the resend button and hands the server response and call description
            // to the send animation.
            iv_resend.setVisibility(View.GONE);
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_successful));
            animationSupport.startFuckAnimation(ShakeNewActivity.this,stringAPIProtocolFrame,callInfo);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            // Failures show the server's return value as the message.
            ToastUtil.showToast(stringAPIProtocolFrame.getRetValue());
            animationSupport.setFailure(reSendListener);
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            ToastUtil.showToast(stringAPIProtocolFrame.getRetValue());
            animationSupport.setFailure(reSendListener);
        }
    };

    /**
     * Called from both sendInfo and voiceTypeSend; the voice content uses whatever upload path and
     * clip length are current at the time of the call.
     */
    private void setDiDiSendType(CallInfo callInfo){
        newVModel.setSendType(1, 1, callInfo);
        newVModel.setSendVoiceContent(callInfo, uploadVoicePath, newVModel.getVoiceTime());
    }
    /**
     * An empty or whitespace-only photo falls back to a name-based image; otherwise the photo path
     * is appended to the session's head-image base URL.
     */
    private void showImage(ImageView imageView, DBUserInfo lastUserInfo) {
        String pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
        if (lastUserInfo.getPhoto() == null
                || lastUserInfo.getPhoto().trim().equals("")) {
            PhotoUtil.loadNamePhoto(this, imageView,  lastUserInfo.getUserName());
        } else {
            String photoUrl = pic_url + lastUserInfo.getPhoto();
            PhotoUtil.loadUserPhoto(this, imageView,  lastUserInfo.getUserName(), photoUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_change || v.getId() == R.id.iv_user_head){
            Intent intent = new Intent(ShakeNewActivity.this, SelectPersonActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_select_time_dialog_in,R.anim.sdk_base_null);
        }else if(v.getId() == R.id.iv_close){
            ShakeSupport.getInstance().setQuickOpen(false);
            finish();
        }else if(v.getId() == R.id.tv_go_all){
            startActivity(new Intent(ShakeNewActivity.this, NewDidiActivitty.class));
        }


    }
}
