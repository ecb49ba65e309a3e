/*
 * Screen for composing and sending a DIDI reminder to chosen recipients. The content is a recorded
 * voice clip, a phrase picked from a list, or typed text, and the reminder is delivered by phone
 * call, SMS or app notification. The code needs parseBundle before bindView, because bindView
 * reads the selectJson it builds, and bindView before initData, because initData uses the bound
 * views. Recipients reach NewSelectUserView from launch extras, from a 10001 activity result, or
 * from a SelectResultEvent on the EventBus. A send is checked by checkSendToast, built into a
 * CallInfo by sendDIDI, and for voice it waits for the recording upload, whose callback supplies
 * the server path before the send request; NewVModel recording events set soundState, which gates
 * that upload.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.adapter.PhraseAdapter;
import cn.com.pellaro.cbb.didiremind.acv.consts.ContentType;
import cn.com.pellaro.cbb.didiremind.acv.consts.RemindType;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIDBUserInfo;
import cn.com.pellaro.cbb.didiremind.acv.event.DIDIListEvent;
import cn.com.pellaro.cbb.didiremind.acv.listener.NewListListener;
import cn.com.pellaro.cbb.didiremind.acv.listener.RecordEvent;
import cn.com.pellaro.cbb.didiremind.acv.support.AnimationSupport;
import cn.com.pellaro.cbb.didiremind.acv.view.RoundProgressBar;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.NewVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.DidiEnterPara;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.QYUI_DialogSelectView;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.ChangeTabEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for the content tabs, play, delete, remind-method and send controls, and item
 * clicks for the phrase list. Recording callbacks arrive through newListener, and the phrase,
 * upload and send network results arrive through the three ApiCallBack fields.
 */
public class NewDidiActivitty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Scrolled back to the top when switching to phrases, and passed to NewVModel's touch listener
     * for the record button.
     */
    private ScrollView sv; //父scrollView
    private LinearLayout ll_back;
    private TextView tv_operate;
    private EditText et_input_text; //文字模式下的输入框
    LinearLayout ll_top_info; //表头
    /**
     * Only one of these three panels is visible at a time; checkView chooses it from content_type.
     */
    View inc_sms, inc_voice, inc_text; //发送内容（summing）部分
    private LinearLayout ll_content_title; //发送内容顶部选择
    ImageView iv_sms_icon, iv_voice_icon, iv_text_icon; //发送内容切换类型icon
    LinearLayout ll_voice, ll_sms, ll_text; //顶部发送内容构成,语音,短语,文字
    TextView tv_voice_value, tv_sms_value, tv_text_value; //每个发送内容类型的显示文本
    private TextView tv_remind_type, tv_timelong; //提醒方式,录音时长的值
    private ImageView iv_play, iv_delet, iv_clock; //录音notice下的播放录音,删除,刷新的倒记时 图标
    ImageView iv_record; //录音按钮
    private ListView lv_list;  //短语列表
    private LinearLayout ll_remind_method; // 选择提醒方式 按钮
    private LinearLayout ll_delete_str; //播放和删除按钮
    RoundProgressBar roundProgressBar; //录音进度条
    private PhraseAdapter phraseAdapter; //短语adapter
    private Button v1_btn_send; //按钮
    private Button sms_btn_send;
    private Button text_btn_send;
    /**
     * After a successful send it is compared with "RenyuanUnitlActivity" to choose between
     * finishing this screen and posting a tab-change event.
     */
    private String from; //来源页面
    private TextView tv_textnum; //文字计数
    private NewSelectUserView newSelectUserView;

    /**
     * Created in initData before the phrase fetch and reused for the phrase, upload and send
     * requests.
     */
    private DIDIManager didiManager; //滴滴请求管理
    /**
     * Passed to every DIDIManager upload and send call made from this screen.
     */
    private DialogLoadingView dialogLoadingView; //dialog

    private NewVModel newVModel; //语音插件

    /**
     * Built by sendDIDI and kept in a field so voiceTypeSend can reuse it once the asynchronous
     * voice upload returns.
     */
    private CallInfo callInfo; //滴滴发送时的表格信息
    private UserInfo userInfo; //本机登录信息

    /**
     * Contact-database record of the logged-in user, loaded in initData; when it has a name,
     * sendDIDI prefers its name and phone to the session userInfo.
     */
    private DBUserInfo dbUserInfo;
    private String[] ids;
    /**
     * Parsed from the "DidiEnterPara" JSON extra; when non-null, initData uses doEnterControl
     * instead of only the saved preferences.
     */
    private DidiEnterPara didiEnterPara;
    /**
     * JSON array of preselected users, built by getSelectedUser during parseBundle and applied to
     * the selector in bindView.
     */
    private String selectJson;
    private String userIds;

    //各个参数
    private int remind_type = RemindType.app.intValue(); //提醒方式
    /**
     * Overwritten in initData from preferences and written back in onDestroy, so the last-used
     * content tab comes back on the next launch.
     */
    private int content_type = ContentType.phrases.intValue(); //发送内容,默认是短语
    /**
     * Set by onItemClick and null until a phrase is tapped, which makes checkSendToast reject a
     * send in phrase mode.
     */
    private Phrase phrase = null; //当前选中的短语
    /**
     * Replaced as a whole, either by the cached JSON in initData or by the server response, so
     * refreshList must hand the new list to the adapter.
     */
    private List<Phrase> phraseList = new ArrayList<>(); //短语列表

    /**
     * Empty until uploadCallBack stores the server path; setDiDiSendType reads it for voice
     * content, which is why voice sends set the content twice.
     */
    private String uploadVoicePath = ""; //语音上传成功后的路径


    /**
     * Set by newListener to 1 after a finished or timed-out recording, 0 after a playback failure,
     * and -1 after a delete or recording failure. uploadVoice uploads only on 1, and the starting
     * value 0 shows the minimum-time toast.
     */
    private int soundState; //录音状态

    /**
     * Recording length in milliseconds as last reported by currentStartTime; also passed as the
     * total when drawing playback progress.
     */
    private int currentRecordTime = 0;//当前录音时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before layout inflation so SelectResultEvent deliveries
        // reach onEventMainThread; onDestroy holds the matching unregister.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.cbb_didi_ac_new_new);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Reads the source page, an optional JSON DidiEnterPara and any preselected users.
        // Malformed DidiEnterPara JSON is caught and printed, which leaves didiEnterPara null so
        // initData uses the saved preferences.
        if (bundle != null) {
            from = bundle.getString("From");
            if(bundle.containsKey("DidiEnterPara")){
                String didiEnterParaStr=bundle.getString("DidiEnterPara");
                try
                {
                    if(!StringUtils.isNullOrEmpty(didiEnterParaStr)){
                        didiEnterPara=JSON.parseObject(didiEnterParaStr,DidiEnterPara.class);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Only fills selectJson here; the selector view receives it later in bindView.
            getSelectedUser(bundle);
        }
    }

    /**
     * Looks up views and wires listeners. Some lookups go through the passed view and others
     * through the activity, so both must reach the same inflated layout.
     */
    @Override
    public void bindView(View view) {
        //sv
        sv = (ScrollView) findViewById(R.id.sv);

        //顶部bar
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        tv_operate = (TextView) view.findViewById(R.id.tv_operate);
        //滴滴 发送内容类型 summing
        inc_voice = findViewById(R.id.ll_voice1);
        inc_sms = findViewById(R.id.ll_sms1);
        inc_text = findViewById(R.id.ll_text1);
        //滴滴 发送内容类型 发送内容选择
        iv_voice_icon = (ImageView) findViewById(R.id.iv_voice_icon);
        iv_sms_icon = (ImageView) findViewById(R.id.iv_sms_icon);
        iv_text_icon = (ImageView) findViewById(R.id.iv_text_icon);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_voice.setOnClickListener(this);
        ll_sms.setOnClickListener(this);
        ll_text.setOnClickListener(this);

        //顶部点击效果布局: 语音,短語,文字 点击切换
        ll_delete_str = (LinearLayout) findViewById(R.id.ll_delete_str);
        tv_voice_value = (TextView) findViewById(R.id.tv_voice_value);
        tv_sms_value = (TextView) findViewById(R.id.tv_sms_value);
        tv_text_value = (TextView) findViewById(R.id.tv_text_value);
        ll_top_info = (LinearLayout) findViewById(R.id.ll_top_info);

        //录音按钮 播放 删除
        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_clock = (ImageView) findViewById(R.id.iv_clock);
        iv_delet = (ImageView) findViewById(R.id.iv_delet);

        //接收人选择
        newSelectUserView = (NewSelectUserView) view.findViewById(R.id.v_selectUserView);
        // The selector calls back into selectUserlistener to pick, match and persist recipients.
        newSelectUserView.setListener(selectUserlistener);
        newSelectUserView.setPhotoUrl(SessionUserBis.getSessionUserHeadBaseUrl());

        //提醒方式
        tv_remind_type = (TextView) view.findViewById(R.id.tv_remind_type);
        //录音时长
        tv_timelong = (TextView) view.findViewById(R.id.tv_timelong);
        //文本框
        et_input_text = (EditText) view.findViewById(R.id.et_input_text);
        //文字计数
        tv_textnum = (TextView) view.findViewById(R.id.tv_textnum);
        //提醒方式选择按钮
        ll_remind_method = (LinearLayout) view.findViewById(R.id.ll_remind_method);
        //按钮
        v1_btn_send = (Button) findViewById(R.id.btn_send);
        sms_btn_send = (Button) findViewById(R.id.btn_send_sms);
        text_btn_send = (Button) findViewById(R.id.btn_send_text);

        //短语 listview
        lv_list = (ListView) view.findViewById(R.id.lv_list);

        //设置监听
        iv_play.setOnClickListener(this);
        ll_remind_method.setOnClickListener(this);
        iv_delet.setOnClickListener(this);
        // The top-bar operate text shares its send handling with the phrase and text send buttons
        // in onClick.
        tv_operate.setOnClickListener(this);
        v1_btn_send.setOnClickListener(this);
        sms_btn_send.setOnClickListener(this);
        text_btn_send.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        //关闭拉伸
        sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //恢复默认顶部位置
        sv.smoothScrollTo(0, 0);

        //圓圈
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        //时间
        tv_timelong.setText(String.format(getResources().getString(R.string.cbb_didi_long), 60));


        //分类标题,listview子视图
        ll_content_title = (LinearLayout) findViewById(R.id.ll_content_title);

        // Applies users preselected through launch extras; null when no user-id extra, or no
        // name-and-phone pair, matched a contact.
        if (!StringUtils.isNullOrEmpty(selectJson)) {
            newSelectUserView.onSelected(selectJson, DIDIDBUserInfo.class);
        }


    }


    @Override
    public void initData() {

        // Exceptions from the session or contact lookup are caught and printed so the screen still
        // opens.
        try {

            //获取登录用户信息
            userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
            dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(this, Integer.toString(userInfo.getUserId()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        didiManager = new DIDIManager();

        // Defaults to phone when no remind type was saved; selectNoticeType writes this key.
        remind_type = SharedPreferencesUtil.getPreferenceIntData(this, "cbb_didi_remind_type", RemindType.phone.intValue());

        content_type = SharedPreferencesUtil.getPreferenceIntData(this, "cbb_didi_content_type", ContentType.phrases.intValue());

        // Phrase cache written by getPhraseCallBack after a successful server load.
        String phrasestr = SharedPreferencesUtil.getPreferenceData(this, "cbb_didi_phrase_list", "");

        //插件
        newVModel = new NewVModel(newListener);
        iv_record.setOnTouchListener(newVModel.getOnTouchListener(sv));
        iv_record.setLongClickable(true);

        dialogLoadingView = new DialogLoadingView(this);

        //短语
        if (phrasestr.equals("")) {
            didiManager.getPhraseList(this, null, getPhraseCallBack);
        } else {
            phraseList = JSON.parseArray(phrasestr, Phrase.class);
        }
        phraseAdapter = new PhraseAdapter(this, phraseList);
        lv_list.setAdapter(phraseAdapter);
        lv_list.setOnItemClickListener(this);

        //展示
        if(didiEnterPara!=null){
            doEnterControl();
        }else{
            showRemindValue();
            checkView(content_type);
        }

    }

    /**
     * Applies an external entry configuration. It preselects users from a comma-separated id list,
     * overrides the remind type only within 1 to 4 and the content type only within 1 to 3, and
     * enables or hides the remind-type, content-tab and text controls by its flags. For example,
     * userIds "12,34" looks up both ids, and any users found get flag 1 and are passed to the
     * selector as JSON.
     */
    private void doEnterControl() {

        //预选收件人
        String userIdsStr=didiEnterPara.getUserIds();
        if(!StringUtils.isNullOrEmpty(userIdsStr)){
            List<DBUserInfo> dbUserInfoList=null;
            try {
                String[] userids=userIdsStr.split(",");
                if(userids!=null&&userids.length>0){
                    List<String> userIdList= Arrays.asList(userids);
                    // Each user found gets flag 1 before serialization, the same mark the other
                    // selection paths set on chosen users.
                    dbUserInfoList= ContactCbbDBHelper.getSingle().getUserInfoByIdList(this,userIdList);
                    if(dbUserInfoList!=null){
                        for(DBUserInfo info:dbUserInfoList){
                            info.setFlg(1);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            if(dbUserInfoList!=null&&dbUserInfoList.size()>0){
                String selectJson=JSON.toJSONString(dbUserInfoList);
                newSelectUserView.onSelected(selectJson,DIDIDBUserInfo.class);
            }
        }
        if(!didiEnterPara.isUserIdsEditable()){

        }
        //提醒方式
        if(didiEnterPara.getRemindType()>0&&didiEnterPara.getRemindType()<=4){
            this.remind_type=didiEnterPara.getRemindType();
        }
        showRemindValue();
        //发送内容
        if(didiEnterPara.getContentType()>0&&didiEnterPara.getContentType()<=3){
            this.content_type=didiEnterPara.getContentType();
        }
        // Passing content_type itself means checkView's keyboard branch, which needs the index to
        // differ from content_type, does not fire here.
        checkView(content_type);

        //提醒方式是否可修改
        if(didiEnterPara.isRemindTypeEditable()){
            findViewById(R.id.iv_click_view).setVisibility(View.VISIBLE);
            ll_remind_method.setEnabled(true);
        }else{
            ll_remind_method.setEnabled(false);
            findViewById(R.id.iv_click_view).setVisibility(View.GONE);
        }
        //如果发送内容可见
        if(didiEnterPara.isContentTypeShowable()){
            ll_content_title.setVisibility(View.VISIBLE);
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            //如果发送内容可修改
            if(didiEnterPara.isContentTypeEditable()){
                ll_voice.setEnabled(true);
                ll_sms.setEnabled(true);
                ll_text.setEnabled(true);
            }else{
                ll_voice.setEnabled(false);
                ll_sms.setEnabled(false);
                ll_text.setEnabled(false);
            }
        }else{
            ll_content_title.setVisibility(View.GONE);
            findViewById(R.id.v_line).setVisibility(View.GONE);
        }
        //如果内容可编辑
        if(didiEnterPara.isContentEidtable()){
            et_input_text.setEnabled(true);
        }else{
            et_input_text.setEnabled(false);
        }
        // Preset content goes into the text box whatever the content type, and it also goes in
        // when the box is not editable.
        et_input_text.setText(didiEnterPara.getContent());
    }

    /**
     * dp转px
     */
    public int Dp2Px(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * 根据 类型showview
     *
     * @param index
     */
    private void checkView(int index) {
        // content_type is read here before it is overwritten below, so the text box takes focus
        // and the keyboard toggles only when moving into text mode from another mode, not on a
        // repeated tap.
        if (index == 3 && content_type != ContentType.text.intValue())//"文字"
        {
            et_input_text.requestFocus();
            toggleInput(this);
        }
        content_type = index;
        if (content_type == ContentType.voice.intValue())//1:语音
        {
            ll_top_info.setVisibility(View.VISIBLE);
            inc_voice.setVisibility(View.VISIBLE);
            inc_sms.setVisibility(View.GONE);
            inc_text.setVisibility(View.GONE);
            iv_voice_icon.setImageResource(R.mipmap.cbb_didi_ic_voice_blue);
            iv_sms_icon.setImageResource(R.mipmap.cbb_didi_ic_msg_grey);
            iv_text_icon.setImageResource(R.mipmap.cbb_didi_ic_text_grey);
            ll_voice.setBackgroundResource(R.drawable.sdk_base_sel_bg_tab_with_blueline);
            ll_sms.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            ll_text.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            tv_voice_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
            tv_sms_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            tv_text_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
        } else if (content_type == ContentType.phrases.intValue())//2:短语
        {
            ll_top_info.setVisibility(View.VISIBLE);
            inc_voice.setVisibility(View.GONE);
            inc_sms.setVisibility(View.VISIBLE);
            inc_text.setVisibility(View.GONE);
            iv_voice_icon.setImageResource(R.mipmap.cbb_didi_ic_voice_grey);
            iv_sms_icon.setImageResource(R.mipmap.cbb_didi_ic_msg_blue);
            iv_text_icon.setImageResource(R.mipmap.cbb_didi_ic_text_grey);
            ll_sms.setBackgroundResource(R.drawable.sdk_base_sel_bg_tab_with_blueline);
            ll_voice.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            ll_text.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            tv_sms_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
            tv_voice_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            tv_text_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            // Phrase mode starts at the top of the scroll view so the list header is in view.
            sv.scrollTo(0, 0);

        } else if (content_type == ContentType.text.intValue())//3:文字
        {
            ll_top_info.setVisibility(View.VISIBLE);
            inc_voice.setVisibility(View.GONE);
            inc_text.setVisibility(View.VISIBLE);
            inc_sms.setVisibility(View.GONE);
            iv_voice_icon.setImageResource(R.mipmap.cbb_didi_ic_voice_grey);
            iv_sms_icon.setImageResource(R.mipmap.cbb_didi_ic_msg_grey);
            iv_text_icon.setImageResource(R.mipmap.cbb_didi_ic_text_blue);
            ll_text.setBackgroundResource(R.drawable.sdk_base_sel_bg_tab_with_blueline);
            ll_voice.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            ll_sms.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            tv_text_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
            tv_voice_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            tv_sms_value.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
        }
    }


    @Override
    public void onClick(View view) {
        // Both send branches first validate with checkSendToast, then check the quota for the
        // chosen remind type. Type 1 needs voice time and type 2 needs message allowance from the
        // time-limit manager, and a dialog explains any shortage; every other type sends directly.
        int id = view.getId();
        if (id == R.id.ll_voice)//发送内容:语音
        {
            doVoiceType();

        } else if (id == R.id.ll_sms)//发送内容：短语
        {
            doSmsType();
        } else if (id == R.id.ll_text)//发送内容：文字
        {
            // Text mode goes straight to checkView without hiding the keyboard, since checkView
            // itself focuses the text box.
            checkView(3);
        } else if (id == R.id.iv_record)//录音按钮
        {
        } else if (id == R.id.ll_remind_method)//选择提醒方式
        {
            selectNoticeType();
        } else if (id == R.id.iv_play)//播放录音按钮
        {
            playVoice();
        } else if (id == R.id.iv_delet)//删除录音按钮
        {
            deleteVoice();
        } else if (id == R.id.btn_send)//语音发送按钮
        {
            if (checkSendToast()) {
                if (remind_type == 1)//电话通知
                {
                    if (BaseApplication.getTimeLongLimitManager().canUseVoice()) {
                        sendDIDI();
                    } else {
                        DialogCancleView dlg = new DialogCancleView(NewDidiActivitty.this, getResources().getString(R.string.cbb_didi_no_time_long), true);
                        dlg.show();
                    }
                } else if (remind_type == 2)//短信通知
                {
                    if (BaseApplication.getTimeLongLimitManager().canUseMessage()) {
                        sendDIDI();
                    } else {
                        DialogCancleView dlg = new DialogCancleView(NewDidiActivitty.this, getResources().getString(R.string.cbb_didi_no_message), true);
                        dlg.show();
                    }
                } else {
                    sendDIDI();
                }

            }
        } else if (id == R.id.tv_operate || id == R.id.btn_send_sms || id == R.id.btn_send_text)// 短信模式文字模式 发送按钮
        {
            if (checkSendToast()) {

                if (remind_type == 1)//电话通知
                {
                    if (BaseApplication.getTimeLongLimitManager().canUseVoice()) {
                        sendDIDI();
                    } else {
                        DialogCancleView dlg = new DialogCancleView(NewDidiActivitty.this, getResources().getString(R.string.cbb_didi_no_time_long), true);
                        dlg.show();
                    }
                } else if (remind_type == 2)//短信通知
                {
                    if (BaseApplication.getTimeLongLimitManager().canUseMessage()) {
                        sendDIDI();
                    } else {
                        DialogCancleView dlg = new DialogCancleView(NewDidiActivitty.this, getResources().getString(R.string.cbb_didi_no_message), true);
                        dlg.show();
                    }
                } else {
                    sendDIDI();
                }

            }
        } else if (id == R.id.ll_back) {
            finish();
        }
    }

    /**
     * 删除录音
     */
    private void deleteVoice() {
        //删除
        iv_clock.setVisibility(View.GONE);
        // Playback is stopped before NewVModel deletes the recording, so the player is not left on
        // a removed file.
        newVModel.stopMedia();
        newVModel.deleteRecode();
    }

    private void playVoice() {
        // Works as a play/pause toggle. When nothing is playing it plays only if the recording
        // path is non-empty and names an existing regular file; otherwise either failure shows the
        // file-missing toast.
        if (newVModel.isPlaying()) {
            newVModel.pauseMedia();//暂停
        } else {
            String recordFilePath = newVModel.getRecordFilePath();
            if (!(StringUtils.isNullOrEmpty(recordFilePath))) {
                File file = new File(recordFilePath);
                if (file.isFile() && file.exists()) {
                    newVModel.startMedia(newVModel.getRecordFilePath()); //播放
                } else {
                    ToastUtil.showToast(R.string.cbb_didi_file_not_exit);
                }
            } else {
                ToastUtil.showToast(R.string.cbb_didi_file_not_exit);
            }
        }
    }

    /**
     * 选择提醒方式类型
     */
    private void selectNoticeType() {

        // Options are joined with '#' in phone, SMS, app order, so dialog rows 0, 1 and 2 line up
        // with the index checks in onSelect.
        String strItems = getResources().getString(R.string.cbb_didi_app_pro1) + "#" + getResources().getString(R.string.cbb_didi_app_pro2) + "#" + getResources().getString(R.string.cbb_didi_app);
        String title = getResources().getString(R.string.cbb_didi_select_remind_way);
        QYUI_DialogSelectView qyui_dialogSelectView = new QYUI_DialogSelectView(this, title, strItems, null);
        // Remind types 1, 2 and 3 map to rows 0, 1 and 2; for example, remind type 3 preselects
        // the third row.
        qyui_dialogSelectView.setDefaultChecked(remind_type - 1);
        qyui_dialogSelectView.setOnSelectListener(new QYUI_DialogSelectView.OnSelectListener() {
            @Override
            public void onSelect(int index, String str) {
                if (index == 0)//提醒方式：电话通知
                {
                    remind_type = RemindType.phone.intValue();
                } else if (index == 1)//提醒方式：短信通知
                {
                    remind_type = RemindType.sms.intValue();
                } else if (index == 2)//提醒方式：手机通知
                {
                    remind_type = RemindType.app.intValue();
                }
                // A failed preference write is caught, so the label still updates through
                // showRemindValue; the saved value is what initData reads next time.
                try {
                    SharedPreferencesUtil.setPreferenceIntData(NewDidiActivitty.this, "cbb_didi_remind_type", remind_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRemindValue();
            }

            @Override
            public void onSelectMore(List selectlist, List noSellist) {

            }
        });
        qyui_dialogSelectView.show();

    }

    //短语
    private void doSmsType() {
        // Hides the keyboard, switches to phrases, then scrolls to the top once more after 150 ms,
        // after the keyboard hide and the panel switch have been requested.
        hideInput(this, et_input_text);
        checkView(2);
        // Created on the main thread, so the delayed scroll runs on the main looper.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, 0);
            }
        };
        handler.postDelayed(runnable, 150);
    }

    /**
     * 语音
     */
    private void doVoiceType() {
        // The voice panel has no text input, so the keyboard is hidden before switching.
        hideInput(this, et_input_text);
        checkView(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001, used by goToSendeeActiviy, is read here; the 1000 request from
        // doSelect is not handled in this method, while onEventMainThread applies
        // SelectResultEvent results tagged with this screen's name.
        if ((requestCode == 10001) && (data != null)) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("userlist")) {
                String sSelectData = bundle.getString("userlist");

                doSelectUser(sSelectData);

            }
        }

    }

    private void showRemindValue() {
        // A remind type outside phone, SMS and app leaves the label text unchanged.
        if (remind_type == RemindType.phone.intValue())//电话通知
        {
            tv_remind_type.setText(getResources().getString(R.string.cbb_didi_app_pro1));
        } else if (remind_type == RemindType.sms.intValue())//短信通知
        {
            tv_remind_type.setText(getResources().getString(R.string.cbb_didi_app_pro2));
        } else if (remind_type == RemindType.app.intValue())//手机通知
        {
            tv_remind_type.setText(getResources().getString(R.string.cbb_didi_app));
        }
    }


    /**
     * 发送检查
     *
     * @return
     */
    private boolean checkSendToast() {
        // Checks in order: at least one recipient, then the content for the current type, which is
        // a recording path for voice, a chosen phrase for phrases, and 1 to 70 trimmed characters
        // for text. It shows a toast for the failing check and returns false.
        boolean suc = true;
        int userNum = newSelectUserView.getSelectCount();
        if (userNum == 0)//您没有选择联络人。
        {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_sel_jsr));
            suc = false;
        } else if (content_type == ContentType.voice.intValue()) {
            if (StringUtils.isNullOrEmpty(newVModel.getRecordFilePath())) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_sel_voice));
                suc = false;
            }
        } else if (content_type == ContentType.phrases.intValue())//2:短语模式
        {
            if (phrase == null) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_sel_duanyu));
                suc = false;
            }
        } else if (content_type == ContentType.text.intValue())//3:文字模式
        {
            String inputText = et_input_text.getText().toString().trim();
            // The limit applies to trimmed text: 71 characters fail even with spaces removed,
            // while 70 characters followed by trailing spaces pass.
            if (inputText.length() > 70) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_ed_text_more));
                suc = false;
            }
            // Text over 70 characters cannot also be empty, so at most one of these two toasts
            // appears.
            if (StringUtils.isNullOrEmpty(inputText)) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_ed_text));
                suc = false;
            }
        }
        return suc;
    }


    //返回的用户信息
    private void doSelectUser(String selectJson) {
        // Shared by onActivityResult and onEventMainThread; the selector parses the JSON into
        // DIDIDBUserInfo objects.
        newSelectUserView.onSelected(selectJson, DIDIDBUserInfo.class); //newSelectUserView操作
    }


    /**
     * Converts milliseconds to whole seconds capped at 60 using integer division. For example,
     * 45,800 ms gives "45", 75,000 ms is capped to 60,000 and gives "60", and 500 ms gives "0".
     * Zero or negative input returns the literal "0.0".
     */
    private String getTimeLength(int timeLeng) {
        String recordTimeLeng = "0.0";
        if (timeLeng > 0) {
            try {
                recordTimeLeng = String.valueOf((timeLeng > (60 * 1000) ? 60 * 1000 : timeLeng) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordTimeLeng;
    }

    /**
     *
     * @param state
     *            0:删除 1:录音完成 2:播放
     */
    private void showRecordOrPlay2(int state) {

        // State 0 restores the 60-second prompt and record button and clears progress. State 1
        // swaps the record button for play with delete shown, and prints the recorded seconds.
        // State 2 shows the pause icon while playing. Each branch catches its own exceptions, so a
        // view error does not escape the recording callback.
        switch (state) {
            case 0:
                try {
                    tv_timelong.setText(String.format(getResources().getString(R.string.cbb_didi_long), 60));
                    tv_timelong.setVisibility(View.VISIBLE);
                    tv_timelong.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv_timelong.setTypeface(Typeface.DEFAULT);
                    iv_record.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.INVISIBLE);
                    iv_record.setImageResource(R.mipmap.cbb_didi_ic_voice_record);
                    iv_delet.setVisibility(View.GONE);

                    roundProgressBar.setProgress(0, 0);
                    iv_clock.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the play and delete row's space, so the
                    // layout does not shift when it reappears after recording.
                    ll_delete_str.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case 1:

                try {
                    iv_play.setVisibility(View.VISIBLE);
                    iv_play.setImageResource(R.drawable.cbb_didi_sel_ic_voice_record_play);
                    iv_record.setVisibility(View.GONE);
                    iv_delet.setVisibility(View.VISIBLE);

                    // Uses the last value currentStartTime delivered, so the shown length is the
                    // final length of the recording.
                    String recordTimeLeng = getTimeLength(currentRecordTime);

                    tv_timelong.setText("录音时长：" + recordTimeLeng + "秒");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case 2:

                try {
                    iv_play.setVisibility(View.VISIBLE);
                    iv_play.setImageResource(R.drawable.cbb_didi_sel_ic_voice_record_pause);
                    iv_record.setVisibility(View.GONE);
                    iv_delet.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 刷新短语列表
     */
    private void refreshList() {
        // Pushes the current phraseList into the adapter; the else branch covers the case where no
        // adapter exists yet.
        if (phraseAdapter != null) {
            phraseAdapter.setData(phraseList);
            phraseAdapter.notifyDataSetChanged();

        } else {
            phraseAdapter = new PhraseAdapter(this, phraseList);
            lv_list.setAdapter(phraseAdapter);
        }

    }


    /**
     * Callbacks from NewSelectUserView. Chosen users get flag 1 both in memory and in the contact
     * database, and typed input is matched against a user by phone or VNum.
     */
    SelectEventInter selectUserlistener = new SelectEventInter() {
        @Override
        public SelectObjectInter getDefaultSelectObject(Context context) {
            return new DIDIDBUserInfo();
        }

        @Override
        public void getRecent(Context context, DataCallBack dataBack) {

        }

        @Override
        public void goToSendeeActiviy(Context context, List<SelectObjectInter> list) {
            String sendList = JSON.toJSONString(list);
            Intent it = new Intent();
            it.setClass(context, SendeeActicity.class);
            it.putExtra("userlist", sendList);
            it.putExtra("personSelectable", 1);
            it.putExtra("appName", "NewDidiActivitty");
            startActivityForResult(it, 10001);
        }

        @Override
        public void doSelect(Context context, List<SelectObjectInter> list, DataCallBack dataBack) {
            if (list != null) {
                List<Integer> list2 = new ArrayList<>();
                for (SelectObjectInter di : list) {
                    DBUserInfo dbUserInfo = (DBUserInfo) di;
                    dbUserInfo.setFlg(1);
                    list2.add(dbUserInfo.getUserId());
                }
                try {
                    ContactCbbDBHelper.getSingle().setUsersChecked(NewDidiActivitty.this, list2);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            if (newVModel.isPlaying()) {
                newVModel.pauseMedia();//暂停
            }
            Intent it = new Intent();
            it.setClass(NewDidiActivitty.this, cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity.class);
            String sList = JSON.toJSONString(list);
            //showtyep101 是否为群发
            it.putExtra("userlist", sList);
            it.putExtra("isShowHidden", true);
            it.putExtra("showType", 101);
            it.putExtra("appName", "NewDidiActivitty");
            it.putExtra("choiceNum", 60);
            it.putExtra("personSelectable", 1);
            it.putExtra("tips", "最多只能选择60人");

            startActivityForResult(it, 1000);
        }

        @Override
        public void onSelected(Context context, SelectObjectInter selectObjectInter) {
            // A failed cast is caught and leaves dbUserInfo null, so the method returns without
            // touching the database.
            DBUserInfo dbUserInfo = null;
            try {
                dbUserInfo = (DBUserInfo) selectObjectInter;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dbUserInfo == null) {
                return;
            }
            try {
                dbUserInfo.setFlg(1);
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(NewDidiActivitty.this, dbUserInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void delete(Context context, SelectObjectInter selectObjectInter, int i) {

        }

        @Override
        public SelectObjectInter getObjectByValue(Context context, String s) {
            try {
                DBUserInfo dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, s);
                if (dbUserInfo != null) {
                    return JSON.parseObject(JSON.toJSONBytes(dbUserInfo), DIDIDBUserInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public boolean isValueCompare(Context context, SelectObjectInter selectObjectInter, String s) {
            try {
                DBUserInfo dbUserInfo = (DBUserInfo) selectObjectInter;
                if (dbUserInfo.getPhone() != null) {
                    if (dbUserInfo.getPhone().equals(s)) {
                        return true;
                    }
                }
                if (dbUserInfo.getVNum() != null) {
                    if (dbUserInfo.getVNum().equals(s)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void doSerch(Context context, String s, DataCallBack dataBack) {

        }

        @Override
        public SearchAdapter getSerchAdapter(Context context) {
            return null;
        }
    };

    /**
     * Receives recording and playback events from NewVModel and keeps soundState, the progress
     * ring and the duration text in step.
     */
    private NewListListener newListener = new NewListListener() {
        @Override
        public Context getContext() {
            return NewDidiActivitty.this;
        }

        @Override
        public void showRecordOrPlay(int statu) {
        }

        @Override
        public void prepare(int max) {

        }

        @Override
        public void multimediaState(RecordEvent state) {

            // Playback failure sets soundState to 0, so a later voice send shows the minimum-time
            // toast instead of uploading.
            if (state == RecordEvent.failPlay)//播放失败
            {
                soundState = 0;
                showRecordOrPlay2(0);
            } else if (state == RecordEvent.recordStart)//录音开始
            {
                // At the start of recording the ring animates in with zero progress, and the
                // countdown icon appears.
                AnimationSupport.Enter(roundProgressBar);
                roundProgressBar.setVisibility(View.VISIBLE);
                iv_clock.setVisibility(View.VISIBLE);
                roundProgressBar.setProgress(0, 0);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText("录音时长：0秒");
                iv_record.setImageResource(R.mipmap.cbb_didi_ic_voice_record_click);
            } else if (state == RecordEvent.recordStop)//录音停止
            {
                // A finished recording sets soundState to 1, which is the only state in which
                // uploadVoice will upload.
                soundState = 1;
                String recordTimeLeng = getTimeLength(currentRecordTime);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText("录音时长：" + recordTimeLeng + "秒");
                iv_play.setVisibility(View.VISIBLE);
                showRecordOrPlay2(1);
                ll_delete_str.setVisibility(View.VISIBLE);
            } else if (state == RecordEvent.startPlay)//播放开始
            {
                showRecordOrPlay2(2);
            } else if (state == RecordEvent.overPlay)//播放停止
            {
                showRecordOrPlay2(1);
            } else if (state == RecordEvent.delete)//删除所有状态
            {
                // Delete and recording failure both set -1, so sending voice then shows the
                // file-missing toast.
                soundState = -1;
                showRecordOrPlay2(0);
            } else if (state == RecordEvent.recordFail)//录音失败
            {
                soundState = -1;
                AnimationSupport.Exit(roundProgressBar);
                iv_clock.setVisibility(View.GONE);
                showRecordOrPlay2(0);
            } else if (state == RecordEvent.recordTimeOut)//录音超出
            {
                soundState = 1;
                String recordTimeLeng = getTimeLength(currentRecordTime);
                tv_timelong.setVisibility(View.VISIBLE);
                tv_timelong.setText("录音时长：" + recordTimeLeng + "秒");
                // Dispatches a synthetic ACTION_UP to the record button so its touch listener sees
                // the press end when the time limit is reached.
                iv_record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                showRecordOrPlay2(1);
                ll_delete_str.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void currentStartTime(int startTime) {
            currentRecordTime = startTime;
            String recordTimeLeng = getTimeLength(currentRecordTime);
            tv_timelong.setVisibility(View.VISIBLE);
            tv_timelong.setText("录音时长：" + recordTimeLeng + "秒");
            roundProgressBar.setMax(60 * 1000);
            roundProgressBar.setProgress(currentRecordTime, 0);
            TLog.i("LXJ", "" + currentRecordTime);

        }

        @Override
        public void playerCurrentStartTime(int start) {
            String playerCurrentStartTime = String.valueOf(start / 1000);
            tv_timelong.setText("播放时长：" + playerCurrentStartTime + "秒");
            roundProgressBar.setProgress(currentRecordTime, start);
        }
    };

    /**
     * 短语
     */
    private ApiCallBack<APIProtocolFrame<List<Phrase>>> getPhraseCallBack = new ApiCallBack<APIProtocolFrame<List<Phrase>>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String resultCode) {
            ToastUtil.showToast(resultCode);

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<Phrase>> apiProtocolFrame) {
            try {
                phraseList = apiProtocolFrame.getRetValue();
                SharedPreferencesUtil.setPreferenceData(NewDidiActivitty.this, "cbb_didi_phrase_list", JSON.toJSONString(apiProtocolFrame.getRetValue()));
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<Phrase>> apiProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<Phrase>> apiProtocolFrame) {

        }
    };


    /**
     * 短语选择监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes phraseList directly, so the adapter must show this same list;
        // refreshList keeps the two aligned after a server load.
        phrase = phraseList.get(position);
        // The adapter is told the selected index so it can redraw the chosen row.
        phraseAdapter.setIndex(position);
        phraseAdapter.notifyDataSetChanged();


    }


    /**
     * 发送滴滴
     */
    private ApiCallBack<APIProtocolFrame<String>> sendCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String resultCode) {
            ToastUtil.showToast(resultCode);

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> apiProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_successful));
            EventBus.getDefault().post(new DIDIListEvent());
            if (!StringUtils.isNullOrEmpty(from) && "RenyuanUnitlActivity".equals(from)) {
                BaseApplication.getVisitPathStackManager().finishNonExceptiveActitity();
                ChangeTabEvent changeTabEvent = new ChangeTabEvent();
                changeTabEvent.setChangeTab("DIDI");
                EventBus.getDefault().post(changeTabEvent);
            } else {
                finish();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> apiProtocolFrame) {
            ToastUtil.showToast(apiProtocolFrame.getRetValue());

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> apiProtocolFrame) {
            ToastUtil.showToast(apiProtocolFrame.getRetValue());

        }
    };

    private void sendDIDI() {

        // Relies on initData having loaded userInfo. It fills a CallInfo with the sender, fixed
        // scheduling defaults and the content type, then the content-specific fields through
        // setDiDiSendType.
        String subject = getResources().getString(R.string.cbb_didi_notive);
        if (userInfo.getUserId() == 0)//未登陆
        {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_exp));
            return;
        }
        //创建表格
        callInfo = new CallInfo();
        //表格数据添加
        callInfo.setSubject(subject);
        callInfo.setUserId(userInfo.getUserId() + "");

        String username = "";
        String phone = "";
        // Falls back to session data when there is no contact record or its name is empty; name
        // and phone come from the same source so the pair matches.
        if (dbUserInfo == null || StringUtils.isNullOrEmpty(dbUserInfo.getUserName())) {
            username = userInfo.getUserName();
            phone = userInfo.getPhone();
        } else {
            //创建人真实姓名
            username = dbUserInfo.getUserName();
            //显示号码
            phone = dbUserInfo.getPhone();
        }
        callInfo.setUserNames(username);
        callInfo.setMasterPhone(phone);

        callInfo.setSendTime("1900-01-01 00:00:00");// 默认
        callInfo.setFollowSendSms(0);//默认
        callInfo.setScheduleType(1);//默认
        callInfo.setRecallNum(0);
        callInfo.setIntervalTime(0);//默认
        callInfo.setCompanyId(userInfo.getCompanyId());
        //发送方通知电话,等同于主叫电话
        callInfo.setShowNum(phone);
        //发送内容类型
        callInfo.setContentType(content_type);
        callInfo.setCallType(1);  //群发
        callInfo.setDefineTime(0);//默认
        callInfo.setNeedConfirm(1);
        callInfo.setSignType(0);//默认
        callInfo.setSign("");//默认
        callInfo.setSystemName("ydtxzl");
        callInfo.setSrcId(userInfo.getServiceInfo());

        // For voice content this first call runs with the uploadVoicePath of any earlier upload,
        // empty at first; voiceTypeSend calls it again after upload with the new path.
        setDiDiSendType(callInfo);

        if (content_type == ContentType.voice.intValue()) {
            uploadVoice();
        } else {
            // Sends the user and company ids as strings, the CallInfo as JSON, and the recipient
            // list NewVModel derives from the selector, also as JSON.
            didiManager.send(this, dialogLoadingView, sendCallBack, userInfo.getUserId() + "",
                    userInfo.getCompanyId() + "", JSON.toJSONString(callInfo), JSON.toJSONString(newVModel.getUserList(newSelectUserView)));
        }

    }


    /**
     * 设置各自发送类型发送表格内容
     *
     * @param info
     */
    private void setDiDiSendType(CallInfo info) {

        //发送提醒方式
        newVModel.setSendType(remind_type, content_type, info);

        //发送内容
        if (content_type == ContentType.voice.intValue()) {
            newVModel.setSendVoiceContent(info, uploadVoicePath, newVModel.getVoiceTime());
        } else if (content_type == ContentType.phrases.intValue()) {
            newVModel.setSendCallContent(info, phrase);
        } else if (content_type == ContentType.text.intValue()) {
            newVModel.setSendTextContent(info, et_input_text.getText().toString().trim());
        }

    }

    /**
     * 上传语音
     */
    private void uploadVoice() {
        // Uploads only when soundState is 1; 0 shows the minimum-time toast and -1 the
        // file-missing toast, and both stop the send.
        if (soundState == 0)//普通播放失败
        {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_min_time));
            return;
        } else if (soundState == -1)//文件未找到错误、文件未生成
        {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_file_not_exit));
            return;
        } else if (soundState == 1)//正常 可以播放
        {
            // The file comes from NewVModel's current recording path, which checkSendToast has
            // already confirmed is non-empty.
            File file = new File(newVModel.getRecordFilePath());
            didiManager.uploadVoice(this, dialogLoadingView, uploadCallBack, userInfo.getUserId() + "",
                    userInfo.getCompanyId() + "", userInfo.getPhone(), file);
        }

    }

    /**
     * 上传录音
     */
    private ApiCallBack<APIProtocolFrame<String>> uploadCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String resultCode) {
            ToastUtil.showToast(resultCode);

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> apiProtocolFrame) {
            // A non-empty returned path triggers voiceTypeSend; an empty path, no data or an error
            // shows the upload-failure toast, and the error case also shows the server value.
            uploadVoicePath = apiProtocolFrame.getRetValue();
            if (!StringUtils.isNullOrEmpty(uploadVoicePath)) {

                voiceTypeSend();

            } else {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));
            }

        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> apiProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> apiProtocolFrame) {

            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_failure_votice));
            ToastUtil.showToast(apiProtocolFrame.getRetValue());

        }
    };

    /**
     * 语音发送
     */
    private void voiceTypeSend() {
        // Reuses the callInfo built in sendDIDI and refreshes its content with the uploaded path
        // before sending, so it must only run after sendDIDI has created callInfo.
        setDiDiSendType(callInfo);
        didiManager.send(this, dialogLoadingView, sendCallBack, userInfo.getUserId() + "",
                userInfo.getCompanyId() + "", JSON.toJSONString(callInfo), JSON.toJSONString(newVModel.getUserList(newSelectUserView)));
    }

    @Override
    protected void onDestroy() {

        try {

            // Saves the content type so initData restores it next time, then has NewVModel stop
            // and release its media; EventBus is unregistered to match onCreate.
            SharedPreferencesUtil.setPreferenceIntData(this, "cbb_didi_content_type", content_type);
            newVModel.stopMedia();
            newVModel.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void toggleInput(Context context) {
        // Toggles the soft keyboard; checkView uses it after the text box takes focus when
        // entering text mode.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideInput(Context context, View editText) {
        // Hides the keyboard using the text box's window token; called when switching to voice or
        // phrases.
        InputMethodManager mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void onEventMainThread(SelectResultEvent event) {
        // EventBus delivers this on the main thread. Only results tagged with this screen's app
        // name are applied, and a null or empty result is ignored.
        if ("NewDidiActivitty".equals(event.getAppName())) {
            String sSelectData = event.getResult();
            if (!StringUtils.isNullOrEmpty(sSelectData)) {
                List<DBUserInfo> userList = JSON.parseArray(sSelectData, DBUserInfo.class);
                if (userList != null) {
                    for (DBUserInfo dbUserInfo : userList) {
                        dbUserInfo.setFlg(1);
                    }
                }
                doSelectUser(sSelectData);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back simply finishes the screen, without touching playback or the recording.
        finish();

    }

    private void getSelectedUser(Bundle bundle) {
        // Builds selectJson from selectedUserIds or, when that extra is missing, from a phone and
        // name pair matching one contact. If nothing matches or the database throws, selectJson
        // stays null and bindView skips preselection.
        if (bundle.containsKey("selectedUserIds")) {
            userIds = bundle.getString("selectedUserIds");
            List<DBUserInfo> dbUserInfoList=null;
            try {
                dbUserInfoList=ContactCbbDBHelper.getSingle().getUserInfoByUserIds(this,userIds,true);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if(dbUserInfoList!=null&&dbUserInfoList.size()>0){
                selectJson= JSON.toJSONString(dbUserInfoList);
            }
        } else if (bundle.containsKey("selectedUserName") && bundle.containsKey("selectedUserPhone")) {
            try {
                DBUserInfo dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhoneAndUserName(context, bundle.getString("selectedUserPhone"), bundle.getString("selectedUserName"));
                if (dbUserInfo != null) {
                    List<DBUserInfo> dbUserInfoList=new ArrayList<>();
                    dbUserInfoList.add(dbUserInfo);
                    selectJson= JSON.toJSONString(dbUserInfoList);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
