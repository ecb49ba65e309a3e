/*
 * Shows one sent reminder, chosen by the "callInfoId" intent extra: the first recipient's call
 * state, name, avatar and send time, an optional voice clip, and a paged list of replies. init
 * binds the views and requests the reminder. getMsgCallBack stores the result in callInfo and
 * calls getCallInfoData to fill the header. onResume, onRefresh and onLoadMore all request reply
 * pages through getReplyListCallBack, sharing pageNum and list_data. Tapping the bottom bar sends
 * a new reminder to the recipient and then reloads the reminder. onPause posts DIDIListEvent and
 * stops any playback.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发送完成详情页面
 */
public class SendFinishDetailsActivity extends DiDiBaseActivity implements  View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout ll_back;// 返回
    private LinearLayout ll_confirm;// 接收人容器
    private ImageView iv_user_head;// 头像
    private TextView tv_userName;// 接收人姓名
    private TextView tv_datetime;// 时间
    private LinearLayout ll_voice_content;// 语音信息容器
    private LinearLayout ll_record;// 录音条
    private LinearLayout ll_look;// 点击查看内容成员区域
    private ImageView iv_anim;// 动画
    private TextView tv_time_long;// 声音时长
    /**
     * Placeholder text that is shown with the no-reply message when list_data ends up empty.
     */
    private TextView tv_null;
    /**
     * Reply header written as "label(n)": first from callInfo's reply count, then from the reply
     * list's total, whichever response arrives last.
     */
    private TextView tv_reply;
    private XListView lv;// 回复列表

    /**
     * Tapping this bar calls sendUnConfirm for callUser, but only after the header has loaded.
     */
    private LinearLayout ll_bottom;// 已确认  再次提醒按钮

    private MainListVModel mainListVModel;// 列表视图模型
    private DiDiDetailsItemAdapter lv_adapter;// 回复列表适配器

    private TextView tv_state;// 状态

    /**
     * Backing list shared with lv_adapter; pages are appended here, and it is cleared only when a
     * first-page success response arrives.
     */
    private List<ReplayInfo> list_data;
    private int pageSize = 20;
    /**
     * One-based page index, reset to 1 by onResume and onRefresh and raised by onLoadMore.
     */
    private int pageNum = 1;
    /**
     * Stays 0 when the intent has no "callInfoId" extra.
     */
    private int callInfoId = 0;//提醒ID
    private UserInfo userInfo;
    /**
     * Null until getMsgCallBack succeeds; mediaPlayerChange and playVoice both read it.
     */
    private CallInfo callInfo;// 提醒信息
    /**
     * First entry of callInfo's user list; it drives the state label and is the target of the
     * remind-again request.
     */
    private CallUser callUser;//接收人
    private DIDIManager didiManager;//提醒模块业务管理类
    /**
     * Only the first reply request from onResume gets this dialog, because every reply callback
     * sets the field to null and later requests then pass null.
     */
    private DialogLoadingView dialogLoadingView = null;
    private View v_line;

    private VoiceShowLengthUtil voiceShowLengthUtil;//声音播放
    /**
     * 列表vmodel回调
     */
    private MainListListener listener = new MainListListener() {
        //改变音频状态
        @Override
        public void mediaPlayerChange() {
            // A voice state of 1 starts the animation on iv_anim; any other value stops it.
            iv_anim.setTag(R.anim.cbb_didi_send_voice_left);
            if (callInfo.getVoiceState() == 1) {
                mainListVModel.startAnims(iv_anim);
            } else {
                mainListVModel.stopAnims(iv_anim);
            }
        }

        @Override
        public Context getContext() {
            return SendFinishDetailsActivity.this;
        }


    };
    /**
     * Local contact record for the recipient; it stays null if the lookup throws, and the name
     * then falls back to callUser.
     */
    private DBUserInfo dbCallUserInfo = null;//接收人的数据


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置主体
        setContentView(R.layout.cbb_didi_ac_send_finish_detail);
        //初始化
        init();
    }


    /**
     * 初始化
     */
    public void init() {
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        // The id comes from the launching intent, and every request in this screen uses it.
        callInfoId = this.getIntent().getIntExtra("callInfoId", 0);

        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_confirm = (LinearLayout) this.findViewById(R.id.ll_confirm);
        iv_user_head = (ImageView) this.findViewById(R.id.iv_user_head);
        tv_userName = (TextView) this.findViewById(R.id.tv_userName);
        tv_datetime = (TextView) this.findViewById(R.id.tv_datetime);
        ll_voice_content = (LinearLayout) this.findViewById(R.id.ll_voice_content);
        ll_record = (LinearLayout) this.findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);

        ll_look = (LinearLayout) this.findViewById(R.id.ll_look);
        iv_anim = (ImageView) this.findViewById(R.id.iv_anim);
        tv_time_long = (TextView) this.findViewById(R.id.tv_time_long);
        tv_null = (TextView) this.findViewById(R.id.tv_null);
        tv_reply = (TextView) this.findViewById(R.id.tv_reply);
        lv = (XListView) this.findViewById(R.id.lv_list);
        lv.setXListViewListener(this);
        v_line = (View) this.findViewById(R.id.v_line);
        tv_state = (TextView) this.findViewById(R.id.tv_state);

        ll_bottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(this);

        voiceShowLengthUtil = new VoiceShowLengthUtil(this);//声音播放及声音长度显示

        didiManager = new DIDIManager();//提醒模块业务处理类
        mainListVModel = new MainListVModel(listener);//列表视图模型

        list_data = new ArrayList<ReplayInfo>();//提醒回复数据集合

        // String.valueOf of an int always yields digits, so this check passes for every id,
        // including the default 0.
        if (!StringUtils.isNullOrEmpty(String.valueOf(callInfoId))) {
            //通过提醒ID获得提醒信息
            didiManager.getMsgById(this, new DialogLoadingView(this), getMsgCallBack, String.valueOf(userInfo.getUserId()), String.valueOf(userInfo.getCompanyId()), String.valueOf(callInfoId));
        }
        //绑定提醒回复列表
        lv_adapter = new DiDiDetailsItemAdapter(this, list_data, mainListVModel);//提醒回复数据适配器
        // The adapter holds list_data itself, so later addAll and clear calls show up after
        // notifyDataSetChanged.
        lv.setAdapter(lv_adapter);
        //可用于请求提醒回复数据的加载框
        dialogLoadingView = new DialogLoadingView(this);

    }

    /**
     * 页面回到前台时 加载数据
     */
    protected void onResume() {
        super.onResume();
        // Starting again at page 1 makes the success callback clear old replies before adding the
        // fresh ones.
        pageNum = 1;
        //加载提醒回复数据
        didiManager.getReplyList(this, dialogLoadingView, getReplyListCallBack, callInfoId, pageSize, pageNum);
    }


    /**
     * 数据加载完成之后视图的动态加载
     */
    public void getCallInfoData() {
        // Runs after every successful getMsgById: once on open and again after each remind-again.
        if (callInfo != null) {
            //将第一个接收人作为接收人状态赋予TA
            callUser = callInfo.getUserList().get(0);
            //判断该接收人的接收状态
            if (callUser.getCallState() == -1 || callUser.getCallState() == 0) {//查看保存的联系人(先保存 再发送)//记录未进行回拨
                tv_state.setText(getResources().getString(R.string.cbb_didi_plan_dial));
            } else if (callUser.getCallState() == 1) {//回拨中
                tv_state.setText(getResources().getString(R.string.cbb_didi_starting_dial));
            } else if (callUser.getCallState() == 2 || callUser.getCallState() == 3) {//打出去的电话被接听
                tv_state.setText(getResources().getString(R.string.cbb_didi_already_answer));
            } else if (callUser.getCallState() == 4 || callUser.getCallState() == 5 || callUser.getCallState() == 6) {//没人接听
                tv_state.setText(getResources().getString(R.string.cbb_didi_no_answer));
            }
            //根据接收人ID去以往的存储数据中 获取接收人的数据
            try {
                // A thrown exception is only logged, so dbCallUserInfo keeps its earlier value,
                // which is null on first load.
                dbCallUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(this, callUser.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //转换接收人头像信息
            mainListVModel.loadUserPhoto(iv_user_head, dbCallUserInfo);

            //接收人名称 提醒内容时间展现 提醒回复数量展现 动态加载
            tv_userName.setText(dbCallUserInfo != null ? dbCallUserInfo.getUserName() : callUser.getUserName());

            String dateString = callInfo.getSendTime();
            // The send time is expected as "yyyyMMdd HH:mm:ss"; if parsing fails, the exception is
            // printed and tv_datetime is left unchanged.
            SimpleDateFormat f_in = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            try {
                Date inDate = f_in.parse(dateString);
                tv_datetime.setText(DateUtils.getQyFormateDate(inDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The recipient block is revealed only once reminder data is present.
            ll_confirm.setVisibility(View.VISIBLE);
            //判断当前提醒方式 ：语音进行语音提醒动画加载
            if (callInfo.getContentType() == 1) {
                ll_voice_content.setVisibility(View.VISIBLE);
                DIDIVoiceInfo didiVoiceInfo = mainListVModel.getDIDIVoiceInfo(callInfo.getCallContent());
                // The duration is divided by 1000 and cut to whole seconds, e.g. 4700 gives 4.7f,
                // then 4, shown as 4" and used to size ll_record.
                int duration = (int) (didiVoiceInfo.getDuration() / 1000f);
                tv_time_long.setText(duration + "\"");
                voiceShowLengthUtil.setVoiceItemLength(duration, ll_record);
            }
            // This count is a placeholder; the reply-list success callback rewrites it with the
            // server total.
            tv_reply.setText(getResources().getString(R.string.cbb_didi_reply) + "(" + callInfo.getReplyNum() + ")");


        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {//返回
            finish();
        } else if (viewId == R.id.ll_record) {//点击播放语音
            playVoice(v);
        } else if (viewId == R.id.ll_bottom) {//再次提醒
            if (callUser != null) {
                // Passes no loading dialog, so this request shows no progress indicator.
                didiManager.sendUnConfirm(this, null, sendAgainCallBack, userInfo.getUserId(), userInfo.getCompanyId(), callInfoId, callUser.getUserId());
            }
        }
    }

    //音频播放
    private void playVoice(View v) {
        // v is ll_record, so the animation image is looked up inside the tapped voice bar.
        ImageView playImg = (ImageView) v.findViewById(R.id.iv_anim);//获取音频播放控件图片
        if (lv_adapter != null && lv_adapter.getCount() > 0) {
            // Stops any reply clip playing in the list before the header clip starts.
            lv_adapter.stopPlaying();
        }
        //启动播放音频
        mainListVModel.itemPlayVoice(callInfo, playImg);
    }

    /**
     * 再次提醒接口回调
     * Description: 发送成功的返回数据
     */
    private ApiCallBack<APIProtocolFrame<String>> sendAgainCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Shows the failure message that was passed in.
            ToastUtil.showToast(msg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
            TLog.i("HYN_Result",frame.getRetValue());
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_successful));

            //再次请求提醒
            if (!StringUtils.isNullOrEmpty(String.valueOf(callInfoId))) {
                // Reloads the reminder so getCallInfoData redraws the recipient's new call state.
                didiManager.getMsgById(SendFinishDetailsActivity.this, new DialogLoadingView(SendFinishDetailsActivity.this), getMsgCallBack, String.valueOf(userInfo.getUserId()), String.valueOf(userInfo.getCompanyId()), String.valueOf(callInfoId));
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> frame) {
            // A no-data frame on this call is reported with the "remind too often" string.
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_often_remind));
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> frame) {
            ToastUtil.showToast(frame.getRetValue());
        }
    };

    /**
     * 提醒信息获取
     */
    private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On failure callInfo is left as it was, so the header keeps its previous content.
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<CallInfo> stringAPIProtocolFrame) {
            // Replaces the previous reminder; the header is then rebuilt from it.
            callInfo = stringAPIProtocolFrame.getRetValue();
            TLog.i(getResources().getString(R.string.cbb_didi_get_info_by_id), JSON.toJSONString(callInfo));

            getCallInfoData();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<CallInfo> callInfoAPIProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<CallInfo> callInfoAPIProtocolFrame) {

        }
    };

    /**
     * 加载回复列表
     */
    private ApiCallBack<APIProtocolFrame<Replay>> getReplyListCallBack = new ApiCallBack<APIProtocolFrame<Replay>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Stops both pull indicators so the list does not stay in a loading state after an
            // error.
            dialogLoadingView = null;
            ToastUtil.showToast(s);
            lv.stopRefresh();
            lv.stopLoadMore();
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<Replay> listAPIProtocolFrame) {
            dialogLoadingView = null;
            lv.stopLoadMore();
            lv.stopRefresh();
            // 设置刷新时间
            Date date=new Date(System.currentTimeMillis());
            String time= DateUtil.formatMDHM1(date);
            // Stamps the pull-to-refresh header with the time this response arrived.
            lv.setRefreshTime(time);
            // 清空
            if (pageNum == 1) {
                list_data.clear();
            }
            // 加载数据
            Replay replayInfo = listAPIProtocolFrame.getRetValue();
            list_data.addAll(replayInfo.getList());
            // 刷新
            lv_adapter.notifyDataSetChanged();
            // 更改展示数量
            tv_reply.setText(getResources().getString(R.string.cbb_didi_reply) + "(" + replayInfo.getTotal() + ")");

            // 列表不为0时
            if (list_data.size() > 0) {
                v_line.setVisibility(View.VISIBLE);
                // A page shorter than pageSize is treated as the last one, e.g. 13 rows out of 20
                // turns off pull-up loading.
                if (replayInfo.getList().size() < pageSize) {
                    lv.setPullLoadEnable(false);
                } else {
                    lv.setPullLoadEnable(true);
                }
                lv.setVisibility(View.VISIBLE);
                tv_null.setVisibility(View.GONE);
                // The placeholder is hidden and emptied whenever there is at least one reply.
                tv_null.setText("");
            } else {
                v_line.setVisibility(View.GONE);
                tv_null.setText(getResources().getString(R.string.cbb_didi_no_reply));
                tv_null.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<Replay> listAPIProtocolFrame) {
            dialogLoadingView = null;
            // Appends whatever list the frame carries without clearing, then toggles the
            // placeholder based on the total size.
            Replay replayInfo = listAPIProtocolFrame.getRetValue();
            list_data.addAll(replayInfo.getList());

            // 列表不为0时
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
        public void onProtocolErrorData(APIProtocolFrame<Replay> listAPIProtocolFrame) {
            // Shows the server's error message; the list and its refresh indicators are left
            // untouched.
            dialogLoadingView = null;
            ToastUtil.showToast(listAPIProtocolFrame.getErrMessage());
        }
    };

    /************************************ 手机生命周期处理  ************************************/

    /**
     * 页面隐藏
     */
    protected void onPause() {
        // Leaving the screen posts DIDIListEvent for listeners and stops playback in both the
        // reply adapter and the header view model.
        super.onPause();
        //通知上个界面进行刷新
        EventBus.getDefault().post(new DIDIListEvent());
        //停止播放
        lv_adapter.stopPlaying();
        if (mainListVModel != null) {
            mainListVModel.onDestory();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh asks for page 1 again, which the success callback treats as a full
        // replace.
        pageNum = 1;
        // 加载数据
        didiManager.getReplyList(this, null, getReplyListCallBack, callInfoId, pageSize, pageNum);
    }

    @Override
    public void onLoadMore() {
        // pageNum is raised before the request, so after two loaded pages it asks for page 3.
        pageNum++;
        // 加载数据
        didiManager.getReplyList(this, null, getReplyListCallBack, callInfoId, pageSize, pageNum);
    }

}
