/*
 * Shows one call message with its reply thread, and lets the user play its voice clip, confirm it,
 * reply to it, delete it or open its confirmation list. parseBundle takes either the whole message
 * as JSON or only its id; initData then renders it at once through getData, or fetches it by id
 * and renders it in getMsgCallBack. Each resume, confirmation, sent reply, pull-to-refresh and
 * load-more asks for a page of replies, and every answer goes through getReplyListCallBack into
 * showReply. The fields callInfo, pageNum and list_data are shared by all these paths, so a change
 * to any of them affects every request and redraw.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.adapter.DiDiDetailsItemAdapter;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.event.DIDIListEvent;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremind.acv.util.VoiceShowLengthUtil;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.MainListVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：滴滴详情activity
 */
public class DiDiDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, XListView.IXListViewListener {

    /**
     * Sets the width of the voice button from the clip length in seconds; getData uses it when the
     * message is a voice message.
     */
    private VoiceShowLengthUtil voiceShowLengthUtil;
    private ImageView iv_anim;  //音频播放动画
    private ImageView iv_already;  //已确认图标
    private ImageView iv_user_head;  //头像
    private TextView tv_userName;  //用户名
    private TextView tv_datetime;  //时间
    private LinearLayout ll_back;  //返回键
    private TextView tv_sure;  //确认键
    private LinearLayout ll_send;  //发送消息输入框和按钮布局
    private LinearLayout ll_content;  //消息内容布局
    private LinearLayout ll_confirm;//消息顶部，用户名、未读数，时间
    private LinearLayout ll_voice_content; //语音布局
    private LinearLayout ll_record;  //音频播放按钮
    private LinearLayout ll_look;    //查看确认名单按钮
    private TextView tv_time_long; //语音长度
    private TextView tv_context; //文字显示内容
    private TextView tv_null; //无数据显示View
    private TextView tv_reply; //评论（条数）
    private EditText et_replay; //评论输入框
    private Button btn_send; //评论发送按钮
    private XListView lv;    //评论列表
    private View v_line; //评论顶部分割线

    /**
     * Null until parseBundle decodes it or getMsgCallBack fetches it; deleteInfo, didiConfirm,
     * showConfirmUser and getData do nothing while it is null.
     */
    private CallInfo callInfo;  //滴滴消息实体
    private DiDiDetailsItemAdapter lv_adapter; //评论列表Adapter

    private MainListVModel mainListVModel;
    private DIDIManager didiManager;
    private UserInfo userInfo;  //当前用户

    /**
     * Built in btnAnimation: exit collapses the confirm button, and enter grows the reply bar once
     * exit has ended.
     */
    private ScaleAnimation exit;
    private ScaleAnimation enter;

    /**
     * Handed to the adapter in initData; showReply clears it for page 1, appends to it for later
     * pages, then notifies the adapter.
     */
    private List<ReplayInfo> list_data;

    /**
     * Page 1 is the newest request; onRefresh and a sent reply reset pageNum to 1, and onLoadMore
     * increments it. A page shorter than pageSize, such as 13 of 20, turns load-more off in
     * showReply.
     */
    private int pageSize = 20;
    private int pageNum = 1;

    /**
     * Stays 0 when the bundle has neither key; it is the id used for fetching the message, the
     * resume reload, sending a reply and loading more.
     */
    private int callInfoId = 0;

    /**
     * Created in initData and passed to the reply request in onResume; every getReplyListCallBack
     * outcome sets it to null, so later resumes pass null.
     */
    private DialogLoadingView dialogLoadingView = null;


    /**
     * Gives the view model a context and a hook for media player state changes. On each change the
     * left voice animation resource is stored as the tag of iv_anim, and the animation is started
     * when the message's voice state is 1 and stopped otherwise.
     */
    private MainListListener listener = new MainListListener() {
        @Override
        public Context getContext() {
            return DiDiDetailsActivity.this;
        }

        @Override
        public void mediaPlayerChange() {
            iv_anim.setTag(Integer.valueOf(R.anim.cbb_didi_send_voice_left));
            if (callInfo.getVoiceState() == 1) {
                mainListVModel.startAnims(iv_anim);
            } else {
                mainListVModel.stopAnims(iv_anim);
            }
        }
    };


    /**
     * The layout is set before super.onCreate, so it is already in place when the base class's
     * onCreate runs and views are looked up with findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_didi_ac_main_list_detail);
        super.onCreate(savedInstanceState);
    }

    /**
     * A "callInfo" JSON string wins over "callInfoId". With the JSON, the message is decoded by
     * fastjson and its id copied; with only the id, callInfo stays null and initData fetches it.
     * The session user is read in both cases.
     */
    @Override
    public void parseBundle(Bundle bundle) {
        if (bundle.containsKey("callInfo")) {
            String ci_str = bundle.getString("callInfo");
            callInfo = JSON.parseObject(ci_str, CallInfo.class);
            callInfoId = callInfo.getCallId();
        } else if (bundle.containsKey("callInfoId")) {
            callInfoId = bundle.getInt("callInfoId");
        }

        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    }


    /**
     * Registers this activity as the click listener for back, confirm, voice, confirm-list, send
     * and delete, as the text watcher of the reply input, and as the refresh and load-more
     * listener of the list. The delete view is kept local because only its clicks matter.
     */
    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);

        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        ll_voice_content = (LinearLayout) findViewById(R.id.ll_voice_content);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);
        ll_look = (LinearLayout) findViewById(R.id.ll_look);
        ll_look.setOnClickListener(this);
        iv_anim = (ImageView) findViewById(R.id.iv_anim);
        iv_already = (ImageView) findViewById(R.id.iv_already);
        tv_time_long = (TextView) findViewById(R.id.tv_time_long);
        tv_context = (TextView) findViewById(R.id.tv_context);
        tv_null = (TextView) findViewById(R.id.tv_null);

        tv_reply = (TextView) findViewById(R.id.tv_reply);
        et_replay = (EditText) findViewById(R.id.et_replay);
        et_replay.addTextChangedListener(this);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        lv = (XListView) findViewById(R.id.lv_list);
        lv.setXListViewListener(this);
        v_line = findViewById(R.id.v_line);
        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

    }

    /**
     * The animations and the view model are built first because getData uses both. getData runs
     * before the adapter exists, which is fine because getData never touches the adapter.
     */
    @Override
    public void initData() {
        btnAnimation();
        voiceShowLengthUtil = new VoiceShowLengthUtil(this);
        didiManager = new DIDIManager();
        mainListVModel = new MainListVModel(listener);
        list_data = new ArrayList<ReplayInfo>();
        if (callInfo != null) {
            getData(false);
        } else {
            // The user, company and message ids are sent as strings; getMsgCallBack stores the
            // result and renders it.
            didiManager.getMsgById(this, new DialogLoadingView(this), getMsgCallBack, String.valueOf(userInfo.getUserId()), String.valueOf(userInfo.getCompanyId()), String.valueOf(callInfoId));
        }
        lv_adapter = new DiDiDetailsItemAdapter(this, list_data, mainListVModel);
        lv.setAdapter(lv_adapter);
        dialogLoadingView = new DialogLoadingView(this);
    }

    /**
     * Reloads the current page of replies each time the screen comes to the front, for example
     * when returning from the confirmation list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        didiManager.getReplyList(this, dialogLoadingView, getReplyListCallBack, callInfoId, pageSize, pageNum);
    }

    /**
     * Shows a grey label followed by the receiver names in black, with the colors from getColor
     * written into the font tags. When the names are null or empty, the view is left as it is.
     */
    private void setReceiver() {
        TextView tv_recievers = (TextView) findViewById(R.id.tv_userNum);
        String receviers = callInfo.getUserNames();
        if (receviers != null && !"".equals(receviers)) {
            String sp = "，";
            receviers.split(sp);
            int color_black = getResources().getColor(R.color.sdk_base_text_black);
            int color_grey = getResources().getColor(R.color.sdk_base_text_grey);
            String htmlStr = "<font color = '" + color_grey + "'>接收人：</font><font color = '" + color_black + "'>" + receviers + "</font>";
            tv_recievers.setText(Html.fromHtml(htmlStr));
        }
    }


    /**
     * Dispatches by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {   //返回
            finish();
        } else if (viewId == R.id.ll_look) {   //查看确认名单列表
            showConfirmUser();
        } else if (viewId == R.id.ll_record) { //播放录音
            playVoice(v);
        } else if (viewId == R.id.tv_sure) {//确认掉滴滴
            didiConfirm();
        } else if (viewId == R.id.btn_send) {//发送评论
            sendDidi();
        } else if (viewId == R.id.tv_delete) {//删除消息
            deleteInfo();
        }

    }

    /**
     * Does nothing until the message is loaded. After the user agrees, it sends the delete request
     * with the "DiDi" type, the message's confirmation flag and whether the current user sent it;
     * on success, deleteReplayCallBack closes the screen.
     */
    private void deleteInfo() {
        if (callInfo == null) {
            return;
        }
        String message = "确定要删除这条信息吗?";
        DialogConfirmView confirmView = new DialogConfirmView(this, "", message, true, new DialogConfirmView.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                boolean isMy = mainListVModel.isMy(userInfo, callInfo);
                didiManager.deleteReplay(DiDiDetailsActivity.this, null, deleteReplayCallBack, callInfo.getCallId(), "DiDi", callInfo.getbConfirm(), isMy);
            }
        });
        confirmView.show();
    }

    /**
     * Disables send so the same text is not sent twice while the request runs. addReplyCallBack
     * enables it again on failure or error; on success, clearing the input fires onTextChanged
     * with empty text, which keeps it disabled.
     */
    private void sendDidi() {
        btn_send.setEnabled(false);
        didiManager.sendReplay(this, new DialogLoadingView(this), addReplyCallBack, callInfoId, et_replay.getText().toString());
    }

    /**
     * Only a message with bConfirm 0 is sent for confirmation. The message is attached as a
     * request tag so that confirmMsgCallBack can mark it confirmed. Exceptions are printed and
     * swallowed.
     */
    private void didiConfirm() {
        tv_sure.setTag(callInfo);
        try {
            if (callInfo != null) {
                if (callInfo.getbConfirm() == 0) {
                    confirmMsgCallBack.addReqTag("callInfo", callInfo);
                    didiManager.confirmMsg(this, new DialogLoadingView(this), confirmMsgCallBack, userInfo.getUserId() + "", userInfo.getCompanyId() + "", callInfo.getCallId() + "", "DiDi");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback in the reply list first, then gives the message and its animation view to the
     * view model to play.
     */
    private void playVoice(View v) {
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_anim);
        if (lv_adapter != null) {
            lv_adapter.stopPlaying();
        }
        mainListVModel.itemPlayVoice(callInfo, imageView);
    }

    /**
     * Passes the message as JSON. defultShow is 1 when nobody is left unconfirmed and 0 otherwise;
     * for example, 3 unconfirmed gives 0.
     */
    private void showConfirmUser() {
        if (callInfo != null) {
            Intent intent = new Intent(this, ConfirmDetailActivity.class);
            intent.putExtra("callInfo", JSON.toJSONString(callInfo));
            if (callInfo.getUnconfirmNum() == 0) {
                intent.putExtra("defultShow", 1);
            } else {
                intent.putExtra("defultShow", 0);
            }
            startActivity(intent);
        }
    }

    /**
     * Each pause posts a DIDIListEvent on the default EventBus, stops reply playback and calls
     * onDestory on the view model.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new DIDIListEvent());
        lv_adapter.stopPlaying();
        if (mainListVModel != null) {
            mainListVModel.onDestory();
        }
    }

    /**
     * Renders callInfo into the header, the content and the receivers. isConfirmTofresh is true
     * only when called from confirmMsgCallBack: the confirm button then animates out, and the
     * reply bar appears when that animation ends, instead of both changing at once.
     */
    private void getData(boolean isConfirmTofresh) {
        DBUserInfo dbUserInfo = null;
        if (callInfo != null) {
            try {
                // A failed contact lookup is printed and leaves dbUserInfo null, which is still
                // passed on for the photo and the name.
                dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(this, callInfo.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainListVModel.loadUserPhoto(iv_user_head, dbUserInfo);
            tv_userName.setText(Html.fromHtml(mainListVModel.getUserName(dbUserInfo, mainListVModel.isMy(userInfo, callInfo), callInfo)));

            tv_datetime.setText(DateUtils.getQyFormateDate("yyyyMMdd HH:mm:ss",callInfo.getSendTime()));
            ll_confirm.setVisibility(View.VISIBLE);
            ll_look.setVisibility(View.VISIBLE);
            // Opening someone else's unconfirmed message confirms it automatically.
            if (callInfo.getbConfirm() == 0 && !mainListVModel.isMy(userInfo, callInfo)) {
                didiConfirm();
            } else {
                iv_already.setImageResource(R.mipmap.cbb_didi_ic_confirm_already);
                ll_content.setBackgroundColor(getResources().getColor(R.color.sdk_base_bg_white));
                if (!isConfirmTofresh) {
                    tv_sure.setVisibility(View.GONE);
                    ll_send.setVisibility(View.VISIBLE);
                } else {
                    tv_sure.startAnimation(exit);
                    tv_sure.setVisibility(View.GONE);
                }
            }
            // For the current user's own message, this overrides the branch above: no confirmed
            // mark, no confirm button, and the reply bar is shown.
            if (mainListVModel.isMy(userInfo, callInfo)) {
                ll_content.setBackgroundColor(getResources().getColor(R.color.sdk_base_bg_white));
                iv_already.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                ll_send.setVisibility(View.VISIBLE);
            } else {
                iv_already.setVisibility(View.VISIBLE);
            }

            if (callInfo.getContentType() == 1) {//语音
                tv_context.setVisibility(View.GONE);
                ll_voice_content.setVisibility(View.VISIBLE);
                // 滴滴内容
                tv_context.setText("");
                // 获取语音的时长
                DIDIVoiceInfo didiVoiceInfo = mainListVModel.getDIDIVoiceInfo(callInfo.getCallContent());
                // Converts milliseconds to whole seconds by truncation; for example, 4700 becomes
                // 4.7f, then 4, and the view shows 4".
                int duration = (int) (didiVoiceInfo.getDuration() / 1000.0f);
                tv_time_long.setText(duration + "\"");
                voiceShowLengthUtil.setVoiceItemLength(duration, ll_record);

            } else {
                tv_context.setVisibility(View.VISIBLE);
                ll_voice_content.setVisibility(View.GONE);
                if (callInfo.getContentType() == 2) {//定位
                    int greycolor = getResources().getColor(R.color.sdk_base_text_grey);
                    int blackcolor = getResources().getColor(R.color.sdk_base_text_black);
                    String content = callInfo.getCallContent();
                    // For a location, the content is shown in black followed by a grey suffix
                    // string.
                    String htmlstring = "<font color='" + blackcolor + "'>" + content + "</font><font color='" + greycolor + "'>" + getResources().getString(R.string.cbb_didi_dyu) + "</font>";
                    tv_context.setText(Html.fromHtml(htmlstring));
                } else {//文本
                    tv_context.setText(callInfo.getCallContent());
                }
            }
            // Shows the reply count stored on the message; showReply later replaces it with the
            // total from the reply list.
            tv_reply.setText(getResources().getString(R.string.cbb_didi_reply) + "(" + callInfo.getReplyNum() + ")");
            setReceiver();
        }
    }

    /**
     * Both animations scale only the height, about the view's vertical center, over 600 ms: exit
     * goes from 1 to 0 and enter from 0 to 1. When exit ends, ll_send is made visible and plays
     * enter.
     */
    private void btnAnimation() {
        exit = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        exit.setDuration(600);

        enter = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        enter.setDuration(600);

        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                ll_send.setVisibility(View.VISIBLE);
                ll_send.startAnimation(enter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * On success, shows the returned value as a toast, posts a DIDIListEvent and closes the
     * screen; no-data and error answers show the frame's extra data.
     */
    ApiCallBack<APIProtocolFrame<String>> deleteReplayCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            ToastUtil.showToast(strMsg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> callStringAPIProtocolFrame) {
            ToastUtil.showToast(callStringAPIProtocolFrame.getRetValue());
            EventBus.getDefault().post(new DIDIListEvent());
            finish();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> callStringAPIProtocolFrame) {
            ToastUtil.showToast(callStringAPIProtocolFrame.getExtraData());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> callStringAPIProtocolFrame) {
            ToastUtil.showToast(callStringAPIProtocolFrame.getExtraData());
        }
    };
    /**
     * 滴滴确认回调接口
     */
    private ApiCallBackSimple<APIProtocolFrame<String>> confirmMsgCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            ToastUtil.showToast(strMsg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> loginProtocolFrame) {
            // This local name shadows the field; it holds the tag stored by didiConfirm, while
            // getData reads the field.
            CallInfo callInfo = (CallInfo) getReqTag("callInfo");
            callInfo.setbConfirm(1);
            getData(true);
            didiManager.getReplyList(DiDiDetailsActivity.this, null, getReplyListCallBack, callInfo.getCallId(), pageSize, pageNum);
        }

        @Override
        public void onProtocolNoData(Object callStringAPIProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_operation_fail));
        }

        @Override
        public void onProtocolErrorData(Object callStringAPIProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_operation_fail));
        }
    };

    /**
     * On success, clears the input, resets to page 1, reloads the replies and scrolls the list to
     * the top so the new reply is in view.
     */
    private ApiCallBack<APIProtocolFrame<String>> addReplyCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            ToastUtil.showToast(strMsg);
            btn_send.setEnabled(true);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> loginProtocolFrame) {
            et_replay.setText("");
            pageNum = 1;

            didiManager.getReplyList(DiDiDetailsActivity.this, null, getReplyListCallBack, callInfo.getCallId(), pageSize, pageNum);
            lv.setSelection(0);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> callStringAPIProtocolFrame) {
            ToastUtil.showToast(callStringAPIProtocolFrame.getErrMessage());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> callStringAPIProtocolFrame) {
            ToastUtil.showToast(callStringAPIProtocolFrame.getErrMessage());
            btn_send.setEnabled(true);
        }
    };

    /**
     * 滴滴显示回调接口
     */
    private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            ToastUtil.showToast(strMsg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<CallInfo> loginProtocolFrame) {
            callInfo = loginProtocolFrame.getRetValue();
            getData(false);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<CallInfo> callStringAPIProtocolFrame) {
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<CallInfo> callStringAPIProtocolFrame) {
        }
    };

    /**
     * 滴滴评论列表
     */
    private ApiCallBack<APIProtocolFrame<Replay>> getReplyListCallBack = new ApiCallBack<APIProtocolFrame<Replay>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            dialogLoadingView = null;
            ToastUtil.showToast(strMsg);
            lv.stopRefresh();
            lv.stopLoadMore();
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<Replay> loginProtocolFrame) {
            dialogLoadingView = null;
            Replay replay = loginProtocolFrame.getRetValue();
            showReply(replay);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<Replay> callStringAPIProtocolFrame) {
            dialogLoadingView = null;
            Replay replay = callStringAPIProtocolFrame.getRetValue();
            // This path appends the frame's list and switches between the list and the no-reply
            // text; it neither clears the list nor notifies the adapter.
            list_data.addAll(replay.getList());
            if (list_data.size() > 0) {
                lv.setVisibility(View.VISIBLE);
                tv_null.setVisibility(View.GONE);
                tv_null.setText("");
            } else {
                tv_null.setVisibility(View.VISIBLE);
                tv_null.setText(getResources().getString(R.string.cbb_didi_no_reply));
            }
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<Replay> callStringAPIProtocolFrame) {
            dialogLoadingView = null;
            ToastUtil.showToast(callStringAPIProtocolFrame.getErrMessage());
        }
    };


    /**
     * Stops the refresh and load-more indicators and stamps the refresh time; a null reply does
     * only the stopping. With pageSize 20, a full page of 20 keeps load-more on, and a following
     * page of 7 turns it off. An empty result hides the divider and shows the no-reply text.
     */
    private void showReply(Replay replay) {
        lv.stopLoadMore();
        lv.stopRefresh();
        if (replay != null) {
            Date date = new Date(System.currentTimeMillis());
            String time = DateUtil.formatMDHM1(date);
            lv.setRefreshTime(time);
            if (pageNum == 1) {
                list_data.clear();
            }
            list_data.addAll(replay.getList());
            lv_adapter.notifyDataSetChanged();
            tv_reply.setText(getResources().getString(R.string.cbb_didi_reply) + "(" + replay.getTotal() + ")");
            if (list_data.size() > 0) {
                v_line.setVisibility(View.VISIBLE);
                if (replay.getList().size() < pageSize) {
                    lv.setPullLoadEnable(false);
                } else {
                    lv.setPullLoadEnable(true);
                }
                lv.setVisibility(View.VISIBLE);
                tv_null.setVisibility(View.GONE);
                tv_null.setText("");
            } else {
                v_line.setVisibility(View.GONE);
                tv_null.setText(getResources().getString(R.string.cbb_didi_no_reply));
                tv_null.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Send is enabled only while the input holds at least one character.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (et_replay.getText().length() > 0) {
            btn_send.setEnabled(true);
        } else {
            btn_send.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Resets to page 1 so that showReply replaces the list. An exception from the request, such as
     * callInfo still being null, only stops the refresh indicator.
     */
    @Override
    public void onRefresh() {

        pageNum = 1;
        try {
            didiManager.getReplyList(DiDiDetailsActivity.this, null, getReplyListCallBack, callInfo.getCallId(), pageSize, pageNum);
        } catch (Exception e) {
            lv.stopRefresh();
        }
    }

    /**
     * Requests the next page by callInfoId; because pageNum is now above 1, showReply appends it
     * to the list.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        didiManager.getReplyList(DiDiDetailsActivity.this, null, getReplyListCallBack, callInfoId, pageSize, pageNum);

    }
}
