/*
 * Builds the form for a phone meeting: participants are picked in a NewSelectUserView, the meeting
 * is instant or scheduled, and the SMS, reminder, recording and number choices go into a
 * MeetingNewHolder shared with MeetingNewSupport. MeetingNewSupport sends the meeting and calls
 * back through a listener that refreshes the list and closes the screen. Participants arrive from
 * a JSON intent extra, from SendeeActicity results and from SelectResultEvent posts on EventBus,
 * and all of them end in doSelectUser. As SelectEventInter, the activity tells the select view how
 * to look up, compare, persist and pick contacts; contacts are handled as DBUserInfo and shown as
 * MeetingDBUserInfo.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Event.MeetingRefreshListEvent;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingNewHolder;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingNewListenter;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingNewSupport;
import cn.com.pellaro.cbb.meeting.acv.widget.EditTextPhoneNumberView;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingDBUserInfo;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectAllQuickView;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议
 */
public class MeetingNewActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SelectEventInter {


    /**
     * Created in initData with the same holder and manager this activity uses, so settings changed
     * here are what it reads when formatting dates and sending.
     */
    private MeetingNewSupport meetingNewSupport;

    /**
     * 即时会议、预约会议
     */
    private RadioGroup rg_main;
    /**
     * 是否展开标识信息
     */
    private ImageView iv_status;

    /**
     * 预约会议布局
     */
    private LinearLayout ll_later;
    /**
     * 设置
     */
    private RelativeLayout rl_set;
    /**
     * 设置布局
     */
    private LinearLayout ll_set;
    /**
     * 开会按钮
     */
    private Button btn_meeting_send;
    /**
     * 时间选择
     */
    private TextView tv_date;
    /**
     * 短信通知
     */
    private ImageView iv_send_sms;
    /***
     * 返回
     */
    private LinearLayout btn_back;
    /**
     * Holds the chosen participants; its count is checked before sending and its selection is what
     * gets sent.
     */
    private NewSelectUserView selectUserView;
    /**
     * Reminder labels loaded from R.array.hqtx_new; an index into this array also sets the
     * reminder value (index times 5).
     */
    private String[] items;
    private TextView tv_remind;
    /**
     * 录音
     */
    private ImageView iv_record;
    /**
     * 使用本地号码
     */
    private ImageView iv_change_num;
    private EditTextPhoneNumberView et_num;
    private LinearLayout ll_num;

    /**
     * Session user read in initData and handed to MeetingNewSupport.
     */
    private UserInfo user;

    /**
     * True while the settings panel ll_set is expanded; rl_set clicks flip it.
     */
    private boolean isSet = false;
    private MeetingManager meetingManager;
    private MeetingNewHolder meetingNewHolder;
    private DialogLoadingView dialogLoadingView;

    /**
     * True from launching SelectPersonActivity until request 1000 returns, so doSelect cannot open
     * a second picker meanwhile.
     */
    private boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the activity subscribed to EventBus before super.onCreate runs;
        // onDestroy undoes the subscription.
        setContentView(R.layout.cbb_meeting_ac_new);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {

        btn_back = (LinearLayout) view.findViewById(R.id.btn_back);
        selectUserView = (NewSelectUserView) view.findViewById(R.id.selectUserView);
        selectUserView.setPhotoUrl(SessionUserBis.getSessionUserHeadBaseUrl());
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        rg_main = (RadioGroup) view.findViewById(R.id.rg_main);
        ll_later = (LinearLayout) view.findViewById(R.id.ll_later);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
        btn_meeting_send = (Button) view.findViewById(R.id.btn_meeting_send);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        iv_send_sms = (ImageView) view.findViewById(R.id.iv_send_sms);
        tv_remind = (TextView) view.findViewById(R.id.tv_remind);
        iv_record = (ImageView) view.findViewById(R.id.iv_record);
        iv_change_num = (ImageView) view.findViewById(R.id.iv_change_num);
        et_num = (EditTextPhoneNumberView) view.findViewById(R.id.et_num);
        ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
        selectUserView.setListener(this);
        rl_set.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_change_num.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_meeting_send.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_send_sms.setOnClickListener(this);
        tv_remind.setOnClickListener(this);
        rg_main.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
        meetingManager = new MeetingManager();
        meetingNewHolder = new MeetingNewHolder();
        meetingNewSupport = new MeetingNewSupport(this, user, meetingNewHolder, meetingManager, meetingNewListenter);
        dialogLoadingView = new DialogLoadingView(this);

        if (meetingNewHolder.islocal == true) {
            ll_num.setVisibility(View.GONE);
        }

        meetingNewSupport.initDateTime();
        updateDateTime();
        items = getResources().getStringArray(R.array.hqtx_new);

        // A non-empty "json" extra is parsed as a Meeting, and its participants pre-fill the
        // select view.
        String json = getIntent().getStringExtra("json");
        if (json != null && !"".equals(json)) {
            Meeting meeting = JSON.parseObject(json, Meeting.class);
            updateView(meeting);
        }

        // From here the controls are reset to their defaults: collapsed settings, SMS on, no
        // reminder text, recording off, local number on, empty number field.
        iv_status.setImageResource(R.drawable.sdk_base_ic_arrow_down_blue);
        // Selects the instant meeting button; when this changes the checked id, onCheckedChanged
        // sets meetingType to 0 and hides ll_later.
        rg_main.check(R.id.rb_now);
        meetingNewSupport.initDateTime();
        updateDateTime();
        ll_set.setVisibility(View.GONE);
        iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_yes);
        tv_remind.setText("不提醒");
        iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_yes);
        iv_record.setImageResource(R.drawable.sdk_base_ic_btn_no);
        iv_change_num.setImageResource(R.drawable.sdk_base_ic_btn_yes);
        et_num.setText("");
        meetingNewHolder.initDate();
    }

    /**
     * Callback given to MeetingNewSupport; only close does anything, and it posts
     * MeetingRefreshListEvent before finishing so listeners can reload.
     */
    private MeetingNewListenter meetingNewListenter = new MeetingNewListenter() {
        @Override
        public void successData(String data) {
        }

        @Override
        public void getMeetingDataSucc(Meeting meeting) {

        }

        @Override
        public void close() {
            EventBus.getDefault().post(new MeetingRefreshListEvent());

            finish();
        }
    };

    /**
     * Converts the meeting's users to DBUserInfo and, when that list is not null, feeds it to the
     * select view as JSON.
     */
    private void updateView(Meeting meeting) {
        List<DBUserInfo> userList = meetingNewSupport.getDBuserList(meeting.getMeetingUsers());
        if (userList != null) {
            doSelectUser(JSON.toJSONString(userList));
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            finish();

        } else if (R.id.btn_meeting_send == v.getId()) {
            if (checkUser()) {
                // Sends only when checkUser passes, with the current selection and the typed
                // number as a string.
                meetingNewSupport.sendMeeting(selectUserView.getSelect(), et_num.getTextString().toString());
            }
        } else if (R.id.tv_date == v.getId()) {
            showTimeSelect();
        } else if (R.id.iv_send_sms == v.getId()) {
            // sendSMS flips between 1 and 0, and the icon follows the new value.
            if (meetingNewHolder.sendSMS == 1) {
                meetingNewHolder.sendSMS = 0;
                iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_no);
            } else {
                meetingNewHolder.sendSMS = 1;
                iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_yes);
            }
        } else if (R.id.tv_remind == v.getId()) {
            DialogSelectView dialogSelectView = new DialogSelectView(MeetingNewActivity.this, "会前提醒", items, true, new DialogSelectView.OnSelectListener() {
                @Override
                public void onselect(int i) {
                    // Stores the chosen index times 5, e.g. picking item 3 gives sendAlarm 15, and
                    // shows that item's label.
                    meetingNewHolder.sendAlarm = i * 5;
                    tv_remind.setText(items[i]);

                }
            });
            dialogSelectView.show();
        } else if (v.getId() == R.id.rl_set) {
            if (isSet == false) {
                isSet = true;
                ll_set.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.sdk_base_ic_arrow_up_blue);
            } else {
                isSet = false;
                ll_set.setVisibility(View.GONE);
                iv_status.setImageResource(R.drawable.sdk_base_ic_arrow_down_blue);
            }
        } else if (v.getId() == R.id.iv_record) {
            if (meetingNewHolder.record == true) {
                meetingNewHolder.record = false;
                iv_record.setImageResource(R.drawable.sdk_base_ic_btn_no);
            } else {
                meetingNewHolder.record = true;
                iv_record.setImageResource(R.drawable.sdk_base_ic_btn_yes);
            }
        } else if (v.getId() == R.id.iv_change_num) {
            // Turning the local number off shows the number field, focuses it and toggles the soft
            // keyboard; turning it back on hides the field again.
            if (meetingNewHolder.islocal == true) {
                meetingNewHolder.islocal = false;
                iv_change_num.setImageResource(R.drawable.sdk_base_ic_btn_no);
                ll_num.setVisibility(View.VISIBLE);
                et_num.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                meetingNewHolder.islocal = true;
                iv_change_num.setImageResource(R.drawable.sdk_base_ic_btn_yes);
                ll_num.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 时间选择
     */
    private void showTimeSelect() {
        // The dialog opens at the time held in the holder; a pick goes through the support's
        // setDatetime and then the date label is redrawn.
        DialogSelectAllQuickView selectAllView = new DialogSelectAllQuickView(this, "选择预约时间",
                meetingNewHolder.mYear, meetingNewHolder.mMonth, meetingNewHolder.mDay,
                meetingNewHolder.mHour, meetingNewHolder.mMinute, new DialogSelectAllQuickView.Onselect() {
            @Override
            public void onselect(int mYear, int mMonth, int mDay, int mHour, int mMinute) {
                meetingNewSupport.setDatetime(mYear, mMonth, mDay, mHour, mMinute);
                updateDateTime();

            }
        });
        selectAllView.show();
    }

    /**
     * Accepts 1 to 29 participants: a count of 0 or below shows one toast, and a count of 30 or
     * more shows the other.
     */
    private boolean checkUser() {
        boolean flg = false;
        if (selectUserView.getSelectCount() <= 0) {
            ToastUtil.showToast("请选择参会人员");
        } else if (selectUserView.getSelectCount() > 29) {
            ToastUtil.showToast("参会人员不能超过30人！");
        } else {
            flg = true;
        }

        return flg;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Instant sets meetingType 0 and hides the scheduled-meeting layout; scheduled sets
        // meetingType 1, forces sendSMS to 1 and shows that layout.
        if (checkedId == R.id.rb_now) {
            ll_later.setVisibility(View.GONE);
            meetingNewHolder.meetingType = 0;
        } else if (checkedId == R.id.rb_later) {
            meetingNewHolder.meetingType = 1;
            meetingNewHolder.sendSMS = 1;
            ll_later.setVisibility(View.VISIBLE);

        }

    }

    private void updateDateTime() {
        // Redraws the date label from the support's formatted date and time.
        tv_date.setText(meetingNewSupport.getDateTimeStr(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the person picker from doSelect; any return clears isShow, whatever the
        // result code or data.
        if (requestCode == 1000) {
            isShow = false;
        }
        // Request 10001 is SendeeActicity; its "userlist" extra is JSON that goes straight into
        // the select view.
        if (requestCode == 10001 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("userlist")) {
                String sSelectData = bundle.getString("userlist");
                doSelectUser(sSelectData);
            }

        }
    }

    /**
     * The select view parses the JSON into MeetingDBUserInfo objects.
     */
    private void doSelectUser(String selectJson) {
        selectUserView.onSelected(selectJson, MeetingDBUserInfo.class);
    }

    @Override
    public void goToSendeeActiviy(Context context, List<SelectObjectInter> selected) {
        // Sends the current selection as JSON so SendeeActicity opens with it; the result comes
        // back under request 10001.
        String sendList = JSON.toJSONString(selected);
        Intent it = new Intent();
        it.setClass(context, SendeeActicity.class);
        it.putExtra("userlist", sendList);
        it.putExtra("personSelectable", 1);
        it.putExtra("showGroup", false);
        this.startActivityForResult(it, 10001);
    }

    @Override
    public SelectObjectInter getObjectByValue(Context context, String value) {
        try {
            // Looks the value up as a phone number in the contact database; a hit is copied into a
            // MeetingDBUserInfo through a JSON round trip.
            DBUserInfo userInfo = cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, value);
            if (userInfo != null) {
                return JSON.parseObject(JSON.toJSONString(userInfo), MeetingDBUserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached when no contact matches or the lookup throws.
        return null;
    }

    @Override
    public void onSelected(Context context, SelectObjectInter selected) {
        DBUserInfo dbUserInfo = null;
        try {
            // A failed cast leaves dbUserInfo null and the method returns without touching the
            // database.
            dbUserInfo = (DBUserInfo) selected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dbUserInfo == null) {
            return;
        }
        try {
            // Marks the contact with flag 1 and saves that flag through the contact helper; errors
            // are only printed.
            dbUserInfo.setFlg(1);
            cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper.getSingle().updateUserInfoFlg(this, dbUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isValueCompare(Context context, SelectObjectInter object, String value) {
        try {
            DBUserInfo dbUserInfo = (DBUserInfo) object;
            // A contact matches when the value equals its phone or its VNum; a null field is
            // skipped, and a failed cast gives false.
            if (dbUserInfo.getPhone() != null && dbUserInfo.getPhone().equals(value)) {
                return true;
            }
            if (dbUserInfo.getVNum() != null && dbUserInfo.getVNum().equals(value)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Left empty, so the select view gets no recent contacts from this activity.
     */
    @Override
    public void getRecent(Context context, DataCallBack callBack) {

    }

    /**
     * Left empty; search requests get no callback.
     */
    @Override
    public void doSerch(Context context, String serchText, DataCallBack callBack) {


    }

    @Override
    public void delete(Context context, SelectObjectInter object, int index) {

    }

    /**
     * Returning null means no search adapter is provided.
     */
    @Override
    public SearchAdapter getSerchAdapter(Context context) {
        return null;
    }


    /**
     * New blank object of the type this screen uses for participants.
     */
    @Override
    public SelectObjectInter getDefaultSelectObject(Context context) {
        return new MeetingDBUserInfo();
    }

    @Override
    public void doSelect(Context context, List<SelectObjectInter> selected, DataCallBack callBack) {
        // recovery contact Flg
        if (selected != null) {
            // Each selected object must be a DBUserInfo, because the cast here is outside any try.
            // Each gets flag 1, and its id goes to setUsersChecked with false.
            List<Integer> list = new ArrayList<Integer>();
            for (SelectObjectInter object : selected) {
                DBUserInfo dbUserInfo = (DBUserInfo) object;
                dbUserInfo.setFlg(1);
                list.add(dbUserInfo.getUserId());
            }
            try {
                cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper.getSingle().setUsersChecked(this, list, false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Opens the person picker with the current selection as JSON, request 1000, and sets
        // isShow so repeat calls do nothing until that request returns.
        if (!isShow) {
            Intent it = new Intent();
            it.setClass(this, SelectPersonActivity.class);
            it.putExtra("userlist", JSON.toJSONString(selected));
            it.putExtra("isShowHidden", true);
            it.putExtra("fromtype", "meeting");
            it.putExtra("personSelectable", 1);
            it.putExtra("choiceSelf", 1);
            it.putExtra("showGroup", false);
            this.startActivityForResult(it, 1000);
            isShow = true;
        }

    }


    /**
     * EventBus calls this on the main thread for each SelectResultEvent; a null or empty result is
     * ignored.
     */
    public void onEventMainThread(SelectResultEvent event) {
        String sSelectData = event.getResult();
        if (!StringUtils.isNullOrEmpty(sSelectData)) {
            List<DBUserInfo> userList = JSON.parseArray(sSelectData, DBUserInfo.class);
            if (userList != null) {
                for (DBUserInfo info : userList) {
                    info.setFlg(1);
                }
            }
            // The select view receives the event's original JSON string, not the parsed list whose
            // flags were set above.
            doSelectUser(sSelectData);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate so EventBus no longer delivers events to this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
