/*
 * Drives the screen for one phone conference: the compere's head and call state, a grid of the
 * other attendees, a reversed log list and buttons for recording, muting and ending. The intent's
 * open state picks one of three starts: parse a meeting passed as JSON, ask
 * MeetingMonitorNewSupport for the current meeting, or dial a new meeting from selected contacts.
 * meetingNewListenter receives the meeting or its id, calls initData to build
 * MeetingMonitorSupport and its holder, marks the holder running and requests meeting info.
 * meetingMonitorListenter.refreshMeeting then stores each new Meeting and calls refreshData, which
 * redraws the buttons, the timer, the grid through meetingUserSort and the compere through
 * showCompere. EventBus delivers phone state, network change and contact selection results.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Event.MeetingRefreshListEvent;
import cn.com.pellaro.cbb.meeting.acv.Event.PhoneStateEvent;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingMonitorHolder;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingNewHolder;
import cn.com.pellaro.cbb.meeting.acv.adapter.MeetingMonitorPersonAdapter;
import cn.com.pellaro.cbb.meeting.acv.adapter.MeetingMonitoringLogAdapter;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingMonitorListenter;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingNewListenter;
import cn.com.pellaro.cbb.meeting.acv.receiver.PopManager;
import cn.com.pellaro.cbb.meeting.acv.services.SoundService;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingMonitorNewSupport;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingMonitorSupport;
import cn.com.pellaro.cbb.meeting.acv.widget.RotateAnimation;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingLog;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingState;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.popupwindow.PopupWindowMenuView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.JsonToMapUtil;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.NetChageEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MeetingMonitorNewActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {
    private MeetingManager meetingManager; // 会议BIS类
    private Meeting meeting; // 会议内容对象
    /**
     * Attendees shown in the grid; the same list object is handed to userAdapter and is cleared
     * and refilled by meetingUserSort and dbUserToMeetingUser.
     */
    private List<MeetingUser> userList = new ArrayList<MeetingUser>();
    /**
     * Start dialog built by initdialog when a new meeting is dialed; it is dismissed by tv_close,
     * by PhoneStateEvent 0 or 2, and when the compere reaches phone state 1, 2 or 3.
     */
    private Dialog dlg; // 等待对话框
    // 系统参数---------------------------------------------------------------
    private UserInfo userLogin;

    // 支持类---------------------------------------------------------------
    private MeetingMonitorSupport meetingMonitorSupport; // 会议活动支持
    /**
     * Taken from meetingMonitorSupport in initData, so it stays null until a meeting exists; code
     * that calls it directly assumes a meeting has been loaded.
     */
    private MeetingMonitorHolder meetingMonitorHolder; // 会议活动核心数据
    private MeetingMonitorPersonAdapter userAdapter; // 会议用户列表适配器
    private MeetingMonitoringLogAdapter logAdapter;

    // UI组件---------------------------------------------------------------
    private GridView gv_attender;
    private TextView tv_compere;
    private TextView tv_time_sum;
    private Button btn_record;
    private TextView tv_into_meeting_compere;
    private TextView tv_into_meeting;
    private ImageView iv_head, ci_compere_head, iv_no_speak;
    private TextView tv_record_time, tv_call_state, tv_no_single;
    private View popView;
    private PopupWindow popupWindow;
    private Button btn_no_single;
    private TextView tv_operate;
    /**
     * compere is the power-3 user; meetingUser holds the login user's entry when they are not
     * compere, but onItemClick also overwrites it with the tapped user; currentMeetingUser is
     * always the login user's entry and feeds the operate menu.
     */
    private MeetingUser compere, meetingUser, currentMeetingUser;
    /**
     * Kept as a field so the menu callback can map the chosen index back to its label.
     */
    private String operateArray[];
    private LinearLayout btn_back;
    private DialogConfirmView dialogConfirmView;
    private Button btn_no_voice;
    /**
     * Sent to SelectPersonActivity as "appName"; the SelectResultEvent handler ignores results
     * carrying any other name.
     */
    private String appName = "MeetingMonitorNewActivity";
    private ImageView iv_head_bg;


    // 接口图片地址-------------------------------------------------
    private String pic_url = SessionUserBis.getSessionUserHeadBaseUrl();

    // ----------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The layout must be set before findViewById is called in bindView, and registering here lets
	// the onEventMainThread handlers receive events.
	setContentView(R.layout.cbb_meeting_ac_monitor_new);
	EventBus.getDefault().register(this);
	super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
	// Builds the manager and MeetingMonitorNewSupport; meetingNewListenter is an instance field
	// initialised at construction, so it is already non-null when passed here.
	userLogin = BaseApplication.getSessionUserManager()
		.getUserInfo(this);
	meetingManager = new MeetingManager();
	MeetingNewHolder meetingNewHolder = new MeetingNewHolder();
	meetingNewHolder.initDate();
	meetingNewSupport = new MeetingMonitorNewSupport(this, userLogin,
		meetingNewHolder, meetingManager, meetingNewListenter);
	    
    }
    

    /**
     * 数据处理
     * 
     * @param bundle
     */
    private void dealOpen(Bundle bundle) {
	// The open state selects one of three paths; only the PROGRESS path sets meeting at once, the
	// other two fill it later through meetingNewListenter.
	int openState = bundle.getInt("openState", 0); // Activity的打开类型
	/**
	 * 进行中的电话会议
	 */
	if (openState == OpenState.PROGRESS.getStae()) {
	    if (bundle.containsKey("meeting")) {
		String meetingStr = bundle.getString("meeting");
		// Parsed here, during bindView, so that initData finds a non-null meeting and builds the
		// monitor support for this path.
		meeting = JSON.parseObject(meetingStr, Meeting.class);
	    }
	} 
	/**
	 * 打开Activity
	 */
	else if (openState == OpenState.OPENACTIVITY.getStae()) {
	    // The result comes back through meetingNewListenter.getMeetingDataSucc.
	    meetingNewSupport.getNowMeeting();
	} 
	/* 发起会议 */
	else if (openState == OpenState.STSRT_MEETING.getStae()) {
	    // Dials a new meeting; its id comes back through meetingNewListenter.successData.
	    newMeeting(getIntent().getExtras());
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Same check as the NetChageEvent handler, repeated so the no-signal hint is right after
	// returning to the screen.
	if(NetUtil.getCurrentNetstate(this) == NetState.NETWORKTYPE_INVALID){
	    btn_no_single.setVisibility(View.VISIBLE);
	    tv_no_single.setVisibility(View.VISIBLE);
	}else {
            btn_no_single.setVisibility(View.GONE);
            tv_no_single.setVisibility(View.GONE);
        }
	// Marks the holder running again and re-requests meeting info, but only once a meeting exists.
	if (meeting != null) {
	    meetingMonitorHolder.setRunning(true);
	    meetingMonitorSupport.getMeetingInfo();
	}
	// Paired with checkPopShow in onPause.
	PopManager.getSingleTon().removeView();
    }

    @Override
    protected void onPause() {
	PopManager.getSingleTon().checkPopShow();
	super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View view) {
	// Finds the views and wires the listeners, then runs dealOpen and sets the margins.
	iv_head_bg = (ImageView) findViewById(R.id.iv_head_bg);
	gv_attender = (GridView) findViewById(R.id.gv_attender);
	tv_compere = (TextView) findViewById(R.id.tv_compere);
	tv_time_sum = (TextView) findViewById(R.id.tv_time_sum);
	btn_record = (Button) findViewById(R.id.btn_record);
	tv_into_meeting_compere = (TextView) findViewById(R.id.tv_into_meeting_compere);
	tv_into_meeting = (TextView) findViewById(R.id.tv_into_meeting);
	lv_record = (ListView) findViewById(R.id.lv_record);
	ll_record = (LinearLayout) findViewById(R.id.ll_record);
	btn_back = (LinearLayout) findViewById(R.id.btn_back);
	btn_back.setOnClickListener(this);
	ci_compere_head = (ImageView) findViewById(R.id.ci_compere_head);
	tv_record_time = (TextView) findViewById(R.id.tv_record_time);
	tv_operate = (TextView) findViewById(R.id.tv_operate);
	iv_no_speak = (ImageView) findViewById(R.id.iv_no_speak);
	tv_call_state = (TextView) findViewById(R.id.tv_call_state);
	tv_call_state.setOnClickListener(this);
	btn_no_single = (Button) findViewById(R.id.btn_no_single);
	tv_no_single = (TextView) findViewById(R.id.tv_no_single);
	ll_bottom_operate = (LinearLayout) findViewById(R.id.ll_bottom_operate);
	btn_no_voice = (Button) findViewById(R.id.btn_no_voice);
	Button btn_end_meeting = (Button) findViewById(R.id.btn_end_meeting);
	btn_end_meeting.setOnClickListener(this);
	btn_no_voice.setOnClickListener(this);

	// 用户列表
	userAdapter = new MeetingMonitorPersonAdapter(this, userList,
		meetingMonitorListenter);
	// 日志列表
	logAdapter = new MeetingMonitoringLogAdapter(this, logList);
	gv_attender.setAdapter(userAdapter);
	lv_record.setAdapter(logAdapter);
	gv_attender.setOnItemClickListener(this);

	btn_record.setOnClickListener(this);
	tv_into_meeting_compere.setOnClickListener(this);
	tv_operate.setOnClickListener(this);
	ci_compere_head.setOnClickListener(this);
	// Runs after every view and adapter exists, because the new-meeting path reaches showCompere
	// and initdialog, which write to these views.
	dealOpen(getIntent().getExtras());

	// 会议用户头像列表展示
	int left3 = getResources().getDisplayMetrics().widthPixels / 8
		- Dp2Px(52) * 3 / 8;
	RelativeLayout.LayoutParams parm3 = (RelativeLayout.LayoutParams) gv_attender
		.getLayoutParams();
	parm3.setMargins(left3, Dp2Px(20), left3, Dp2Px(20));
	gv_attender.setLayoutParams(parm3);
	rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
	LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) rl_icon
		.getLayoutParams();
	// Same example: (1080 - 77 - 77)/6 is 154, minus Dp2Px(32) = 96 gives 58, so the compere icon
	// starts at 58 + 77 = 135 px.
	int left = (getResources().getDisplayMetrics().widthPixels - left3 - left3)
		/ 6 - Dp2Px(32);
	parm.setMargins(left + left3, 0, 0, 0);
	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) lv_record
		.getLayoutParams();
	// The log list starts Dp2Px(36) further right; at density 3 that is 135 + 108 = 243 px.
	params2.setMargins(left + left3 + Dp2Px(36), 0, 0, 0);

    }

    /**
     * Container of the compere head; Anim3DHelp rotates it and showCompere clears that animation.
     */
    RelativeLayout rl_icon;
    ListView lv_record;
    /**
     * Log entries in reverse order of meeting.getMapLog(), rebuilt on each meetingUserSort.
     */
    private List<MeetingLog> logList = new ArrayList<MeetingLog>();
    private LinearLayout ll_record;
    private LinearLayout ll_bottom_operate;

    // 初始化数据
    @Override
    public void initData() {
	// Called again each time a listener delivers a meeting, so the support and holder are replaced
	// each time; with a null meeting it does nothing.
	if (meeting != null) {
	    // 会议支持类
	    meetingMonitorSupport = new MeetingMonitorSupport(this, meeting,
		    userLogin, meetingMonitorListenter);
	    // 会议活动核心数据
	    meetingMonitorHolder = meetingMonitorSupport
		    .getMeetingMonitorHolder();
	}
    }

    // ==========================================================================
    //
    // 事件监听
    //
    // ==========================================================================
    @Override
    public void onClick(View v) {
	// Passes 13 while the holder is recording and 12 otherwise, with the login user's phone.
	if (v.getId() == R.id.btn_record) {
	    if (meetingMonitorHolder.isRecording()) {
		meetingMonitorSupport.setMeetingState(13, userLogin.getPhone());
	    } else {
		meetingMonitorSupport.setMeetingState(12, userLogin.getPhone());
	    }

	} else if (v.getId() == R.id.tv_into_meeting_compere) {
	} else if (v.getId() == R.id.tv_operate) {
	    try {
		// Any exception while building or showing the menu, such as a missing
		// meetingMonitorSupport, ends silently in the catch below.
		operateArray = meetingMonitorSupport.creatOperateMenu(currentMeetingUser);

		new PopupWindowMenuView(this, operateArray, tv_operate,
			new PopupWindowMenuView.OnSelectMenuListener() {

			    @Override
			    public void onselectmenu(int index) {
				// Cleared before each operation, as on the other paths that call pop_operate or
				// service.
				meetingMonitorSupport.isConfrimCancel = false;
				meetingMonitorSupport
					.pop_operate(operateArray[index]);
			    }
			}).show();
	    } catch (Exception e) {
	    }

	} else if (v.getId() == R.id.tv_call_state) {
	    // Only when the login user is compere and is in state 2 or 3, which showCompere labels as
	    // left and hung up, does tapping the status call them back through service(4, ...).
	    if (compere != null
		    && compere.getUserId().equals(
			    String.valueOf(userLogin.getUserId()))
		    && (compere.getPhoneState() == 2 || compere
			    .getPhoneState() == 3)) {
		meetingMonitorSupport.isConfrimCancel = false;
		meetingMonitorSupport.service(4, compere.getPhone(),
			compere.getUserName());
	    }
	} else if (v.getId() == R.id.btn_back) {
	    back();
	} else if (v.getId() == R.id.ci_compere_head) {
	    // Only the compere (user type 1) gets the single-user popup on the compere head.
	    if(meetingMonitorHolder != null && meetingMonitorHolder.getUserType() == 1){
        	    meetingNewSupport.ShowPopupWindowSingleOpetate(this, v, false, compere,meetingMonitorSupport);
	    }
	} else if (v.getId() == R.id.btn_no_voice && meetingMonitorSupport != null) {
	    // The button text carries the mute state: refreshData shows 全场静音 while the holder reports
	    // speaking and 恢复通话 otherwise, and any text other than 恢复通话 sends 会场静音.
	    if ("恢复通话".equals(btn_no_voice.getText().toString())) {
		meetingMonitorSupport.pop_operate("恢复通话");
	    } else {
		meetingMonitorSupport.pop_operate("会场静音");
	    }
	} else if (v.getId() == R.id.btn_end_meeting) {
	    if (meetingMonitorSupport != null) {
		meetingMonitorSupport.isConfrimCancel = false;
		meetingMonitorSupport.pop_operate("结束会议");
	    }
	} else if (v.getId() == R.id.tv_close) {
	    // tv_close belongs to the start dialog from initdialog, which routes its clicks here.
	    dlg.dismiss();
	}
    }

    /**
     * Log count at the previous refresh; a change makes meetingMonitorSupport's partner call
     * ShowLog.
     */
    int lastSize = 0;

    /**
     * Redraws the screen from the current meeting: mute and record buttons, meeting end, the
     * running timer, then the grid and compere through meetingUserSort.
     */
    private void refreshData() {
	if (null != meeting) {
	    if (meetingMonitorHolder.isSpeak()) {
		btn_no_voice.setText("全场静音");
	    } else {
		btn_no_voice.setText("恢复通话");
	    }
	    if (meetingMonitorHolder.isRecording()) {
		if (meetingMonitorHolder.getUserType() == 1) {
		    btn_record.setText("停止录音");
		}
	    } else {
		btn_record.setText("录音");
		ll_record.setVisibility(View.INVISIBLE);
		tv_record_time.setText("00:00:00");
	    }
	    int state = meeting.getState();
	    // On meeting end the holder stops, the loading view closes, list subscribers are told to
	    // refresh and the activity finishes; finish() does not return early, so the rest of this
	    // method still runs.
	    if (state == MeetingState.END.getState()) {
		// 会议结束
		meetingMonitorHolder.setRunning(false);
		meetingMonitorSupport.dialogLoadingView2Dismiss();
		EventBus.getDefault().post(new MeetingRefreshListEvent());
		finish();
	    }
	    // The timer is seeded only while its label still reads "00:00", so normally once; later
	    // ticks arrive through refreshTime.
	    if (meetingMonitorHolder.isRunning()
		    && tv_time_sum.getText().equals("00:00")) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Date OpenTime;
		try {
		    // Both dates use "yyyyMMdd HH:mm:ss"; opened at 10:00:00 and now 10:05:30 on the same
		    // day gives 330000 ms to formateDuration. On a parse failure the label stays "00:00"
		    // and the next refresh tries again.
		    OpenTime = sdf.parse(meeting.getMeetingOpenDate());
		    Date nowTime = sdf.parse(meeting.getNowDate());
		    meetingMonitorHolder.setTimeStr(DateUtil
			    .formateDuration((int) (nowTime.getTime() - OpenTime
				    .getTime())));
		    tv_time_sum.setText(meetingMonitorHolder.getTimeStr());
		    meetingMonitorSupport.timeRefresh(meetingMonitorHolder.getTimeStr());
		} catch (ParseException e) {
		    e.printStackTrace();
		}
	    }
	    meetingUserSort();
	    // The bottom operation bar appears only when the compere found by meetingUserSort is the
	    // login user.
	    if (compere.getUserId().equals(String.valueOf(userLogin.getUserId()))) {
		ll_bottom_operate.setVisibility(View.VISIBLE);
	    }

	}
    }

    /**
     * Rebuilds the grid and the log from the meeting and decides the login user's role; compere,
     * meetingUser and currentMeetingUser are all set here.
     */
    private void meetingUserSort() {
	userList.clear();
	logList.clear();
	int num = 0;
	if (meeting != null) {
	    List<MeetingUser> meetingUserList = meeting.getMeetingUsers();
	    if (null != meetingUserList) {
		for (MeetingUser meetingUser : meetingUserList) {
		    // Users in phone state -2 are left out of the grid and out of the presence count
		    // below.
		    if (meetingUser.getPhoneState() != -2) {
			userList.add(meetingUser);
		    }
		    if (meetingUser.getPhoneState() != -2
			    && meetingUser.getUserId().equals(
				    "" + userLogin.getUserId())) {
			// num counts the login user's entries that are not in state -2; zero means the login
			// user is not in the meeting.
			num++;
			// Power 3 makes the login user compere (user type 1) and shows the record button;
			// otherwise they are a plain attendee.
			if (meetingUser.getPower() == 3) {
			    meetingMonitorHolder.setUserType(1);
			    btn_record.setVisibility(View.VISIBLE);
			    compere = meetingUser;
			} else {
			    meetingMonitorHolder.setUserType(0);
			    this.meetingUser = meetingUser;
			    btn_record.setVisibility(View.INVISIBLE);
			}
		    }
		    // compere
		    if (meetingUser.getUserId().equals(
			    "" + userLogin.getUserId())) {
			// currentMeetingUser is the login user's entry whatever its phone state; another user
			// with power 3 becomes compere.
			currentMeetingUser = meetingUser;
		    } else {
			if (meetingUser.getPower() == 3) {
			    compere = meetingUser;
			}
		    }
		}
	    }
	    if (num > 0) {
		if (meetingMonitorHolder.getUserType() == 1) {
		    // Placeholder tile for adding people, shown only to the compere; onItemClick
		    // recognises it by its empty phone.
		    MeetingUser muser = new MeetingUser();
		    muser.setPhone("");
		    muser.setUserId("-1");
		    muser.setUserName("添加人员");
		    userList.add(muser);
		}
		// The compere is drawn separately by showCompere, so it is taken out of the grid.
		userList.remove(compere);
		if (!compere.getUserId().equals(
			String.valueOf(userLogin.getUserId()))) {
		    // A non-compere login user is moved to the front, position 0, which onItemClick
		    // anchors to v_first_local.
		    userList.remove(meetingUser);
		    userList.add(0, meetingUser);
		}
		userAdapter.setData(userList);
		userAdapter.notifyDataSetChanged();
		showCompere();
	    } else {
		// Not present: polling stops and a dialog stating the user is not in the meeting closes
		// the screen on confirm.
		meetingMonitorHolder.setRunning(false);
		new DialogCancleView(this, "你不在会场中", false,
			new DialogCancleView.OnConfirmListenersingle() {

			    @Override
			    public void onconfirm() {
				finish();
			    }
			}).show();
	    }
	}
	if (!meetingMonitorHolder.isRecording()) {
	    ll_record.setVisibility(View.INVISIBLE);
	    btn_record.setText("录音");
	}
	if (logList == null) {
	    logList = new ArrayList<MeetingLog>();
	}
	// Reverses the log: mapLog [a, b, c] becomes [c, b, a], and the selection below scrolls to the
	// last row, a.
	for (int i = 0; i < meeting.getMapLog().size(); ++i) {
	    logList.add(meeting.getMapLog().get(meeting.getMapLog().size() - i - 1));
	}
	if (logAdapter == null) {
	    logAdapter = new MeetingMonitoringLogAdapter(this, logList);
	}
	logAdapter.setData(logList);
	logAdapter.notifyDataSetChanged();
	lv_record.setSelection(logAdapter.getCount() - 1);
	// ShowLog runs only when the number of entries changed since the previous refresh.
	if(lastSize != logList.size()){
	    meetingNewSupport.ShowLog(this, lv_record);
	}
	lastSize = logList.size();

	// The start dialog closes once the compere's phone state is 1.
	if (compere.getPhoneState() == 1 && dlg != null && dlg.isShowing()) {
	    dlg.dismiss();
	}
    }

    /**
     * Every close, including back and meeting end, uses the monitor exit animation.
     */
    public void finish() {
	super.finish();
	overridePendingTransition(R.anim.sdk_base_null,
		R.anim.cbb_meeting_monitor_out);
    }

    /**
     * Shows the compere's name, head, speaking ring, call state and flip animation.
     */
    private void showCompere() {
	tv_compere.setText(compere.getUserName());

	DBUserInfo userInfo = null;
	try {
	    // The head comes from the local contact database by phone; the name shown falls back to
	    // the phone, and a blank photo falls back to a name avatar.
	    userInfo = ContactCbbDBHelper.getSingle()
		    .getUserInfoByuserPhone(
			    BaseApplication.context(),
			    compere.getPhone());
	} catch (DbException e) {
	    // On a database error userInfo stays null and the name avatar uses the compere's meeting
	    // name.
	    e.printStackTrace();
	}
	if (userInfo != null) {
	    String value;
	    if (userInfo.getUserName() != null
		    && userInfo.getUserName().length() > 0) {
		value = userInfo.getUserName();
	    } else {
		value = userInfo.getPhone();
	    }
	    if (userInfo.getPhoto() != null
		    && !userInfo.getPhoto().trim().equals("")) {
		String photoUrl = pic_url + userInfo.getPhoto();
		PhotoUtil.loadUserPhoto(context, ci_compere_head, value,
			photoUrl);
	    } else {
		PhotoUtil.loadNamePhoto(context, ci_compere_head, value);
	    }
	} else {
	    PhotoUtil.loadNamePhoto(context, ci_compere_head,
		    compere.getUserName());
	}
	// An isSpeak of 1 gives the blue ring, any other value the plain ring.
	if(compere.getIsSpeak() == 1){
	    iv_head_bg.setBackgroundResource(R.drawable.cbb_meeting_ic_appcenter_circle_bg_blue_circle);
	}else {
            iv_head_bg.setBackgroundResource(R.drawable.cbb_meeting_ic_appcenter_circle_bg);
        }


	if (compere.getPhoneState() == 2) {
	    if (meetingMonitorHolder.getUserType() == 1) {
		tv_into_meeting_compere.setVisibility(View.VISIBLE);
	    }
	    tv_call_state.setVisibility(View.VISIBLE);
	    tv_call_state.setText("已离开");
	    diaLogDismiss();
	} else if (compere.getPhoneState() == 3) {
	    tv_call_state.setVisibility(View.VISIBLE);
	    tv_call_state.setText("已挂断");
	    diaLogDismiss();
	    if (meetingMonitorHolder.getUserType() == 1) {
		ll_bottom_operate.setVisibility(View.VISIBLE);
		tv_into_meeting_compere.setVisibility(View.VISIBLE);
		if(MeetingState.END.getState() == meeting.getState()){
		}else {
		    exitComfrom();
                }
	    }
	} else if (compere.getPhoneState() == 0) {
	    tv_call_state.setVisibility(View.VISIBLE);
	    tv_into_meeting_compere.setVisibility(View.GONE);
	    tv_call_state.setText("呼叫中...");
	}
	else {
	    // For any state not 0, 2 or 3 the status label is hidden, and state 4 shows the no-speak
	    // icon.
	    if (compere.getPhoneState() == 4) {
		iv_no_speak.setVisibility(View.VISIBLE);
	    } else {
		iv_no_speak.setVisibility(View.GONE);
	    }
	    tv_into_meeting_compere.setVisibility(View.INVISIBLE);
	    tv_call_state.setVisibility(View.GONE);
	}
	try {
	    // change of 1 starts the rotation, any other value clears it; exceptions are swallowed.
	    if (compere.getChange() == 1) {
		Anim3DHelp(rl_icon);
	    } else {
		rl_icon.clearAnimation();
	    }
	} catch (Exception e) {
	}

    }

    private void Anim3DHelp(View view) {
	// Pivot is the view's centre; before layout its width and height are 0, so the pivot falls at
	// the corner.
	RotateAnimation rotateAnim = new RotateAnimation(view.getWidth() / 2,
		view.getHeight() / 2, false);
	// fillAfter keeps the rotation's final frame on screen.
	rotateAnim.setFillAfter(true);
	view.startAnimation(rotateAnim);

    }

    /**
     * Dials a new meeting from the intent extras; the local userList shadows the grid field, which
     * dbUserToMeetingUser fills.
     */
    private void newMeeting(Bundle bundle) {
	List<DBUserInfo> userList = null;

	String selectUserlist = bundle.getString("selectUserlist");
	String afreshUserlist = bundle.getString("afreshUserlist");
	String meetingId = bundle.getString("meetingId");
	ll_bottom_operate.setVisibility(View.VISIBLE);

	// A direct selection wins over a redial body; when neither key is present userList stays null
	// and is passed on as null.
	if (!StringUtils.isNullOrEmpty(selectUserlist)) {
	    userList = JSON.parseArray(selectUserlist, DBUserInfo.class);
	} else if (!StringUtils.isNullOrEmpty(afreshUserlist)) {
	    // 解析重拨内容
	    Meeting meeting = JSON.parseObject(afreshUserlist, Meeting.class);
	    // 解析重拨体
	    userList = meetingNewSupport.getDBuserList(meeting.getMeetingUsers());
	}
	dbUserToMeetingUser(userList);
	// 播放呼叫提示音
	playVoice();

	// 发起类型
	if (!StringUtils.isNullOrEmpty(meetingId)) {
	    // 重拨
	    meetingNewSupport.startMeeting(meetingId);
	} else {
	    meetingNewSupport.sendMeeting(userList, "");
	}
    }
    /**
     * Starts SoundService with the dial-tone file name as an extra.
     */
    private void playVoice() {
        Intent intent = new Intent();
        intent.putExtra("fileName", "hujiao.mp3");
        intent.setClass(this, SoundService.class);
        startService(intent);
    }

    /**
     * Turns the chosen contacts into provisional meeting users in state 1; the login user becomes
     * compere with power 3 and is kept out of the grid.
     */
    private void dbUserToMeetingUser(List<DBUserInfo> userLists) {
	userList.clear();
	if (userLists != null && userLists.size() > 0) {

	    // The start dialog appears only when at least one contact was chosen.
	    initdialog();
	    for (DBUserInfo user : userLists) {
		MeetingUser dbmeetingUser = new MeetingUser();
		dbmeetingUser.setUserId(Integer.toString(user.getUserId()));
		dbmeetingUser.setPhone(user.getPhone());
		dbmeetingUser.setUserName(user.getUserName());
		dbmeetingUser.setPhoneState(1);
		if (user.getUserId() == userLogin.getUserId()) {
		    dbmeetingUser.setPower(3);
		    dbmeetingUser.setPhoneState(1);
		    compere = dbmeetingUser;
		} else {
		    dbmeetingUser.setPower(0);
		    userList.add(dbmeetingUser);
		}

	    }
	    // If the login user was not among the chosen contacts, the compere is built from the
	    // session's user info.
	    if (compere == null) {
		compere = new MeetingUser();
		compere.setUserId(String.valueOf(userLogin.getUserId()));
		compere.setPhone(userLogin.getPhone());
		compere.setUserName(userLogin.getUserName());
		compere.setPhoneState(1);
	    }

	    showCompere();
	}

    }

    MeetingNewListenter meetingNewListenter = new MeetingNewListenter() {

	@Override
	public void close() {
	}

	@Override
	public void successData(String response) {
	    // Stays 0 when the response is empty, has no meetingId or holds a value that is not an
	    // Integer; the cast failure is swallowed and only the log line runs.
	    int meetingId = 0;
	    try {
		if (!StringUtils.isNullOrEmpty(response)) {
		    Map<String, Object> resultMap = JsonToMapUtil
			    .getMapForJson(response);
		    meetingId = ((Integer) resultMap.get("meetingId"))
			    .intValue();
		}
	    } catch (Exception e) {
	    }

	    if (meetingId != 0) {
		// A response of {"meetingId": 123} gives a Meeting with id 123, which initData turns into
		// a monitor support before polling starts.
		meeting = new Meeting();
		meeting.setMeetingId(meetingId);
		initData();// 初始化
		meetingMonitorHolder.setRunning(true);
		meetingMonitorSupport.getMeetingInfo();// 获取会议数据，操作会议数据
	    }
	    TLog.e("slj", "meetingId::" + meetingId);
	}

	@Override
	public void getMeetingDataSucc(Meeting meeting) {
	    // Adopts the meeting from the server, rebuilds the support through initData and starts
	    // polling.
	    MeetingMonitorNewActivity.this.meeting = meeting;
	    initData(); // 添加数据
	    meetingMonitorHolder.setRunning(true);
	    meetingMonitorSupport.getMeetingInfo();// 获取会议数据，操作会议数据
	}
    };
    private MeetingMonitorListenter meetingMonitorListenter = new MeetingMonitorListenter() {
	@Override
	public void meetingClose(String msg) {
	}

	@Override
	public void meetingToast(String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void refreshMeeting(Meeting meeting) {
	    // Stores the new meeting first so that meetingRefresh and refreshData both see it.
	    MeetingMonitorNewActivity.this.meeting = meeting;
	    meetingMonitorSupport.meetingRefresh();
	    refreshData();
	}

	@Override
	public void refreshTime(String string) {
	    tv_time_sum.setText(string);
	}

	@Override
	public void refreshRecordTime(String string) {
	    tv_record_time.setText(string);
	}

	@Override
	public void refreshLoginUser(MeetingUser meetingUser) {
	    // Shows the rejoin text while the login user is in state 2 or 3 and hides it otherwise.
	    if (meetingUser.getPhoneState() == 2
		    || meetingUser.getPhoneState() == 3) {
		tv_into_meeting.setVisibility(View.VISIBLE);
	    } else {
		tv_into_meeting.setVisibility(View.GONE);
	    }
	}
    };
    private MeetingMonitorNewSupport meetingNewSupport;

    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {

	// The tapped view's tag is read as its MeetingUser; a null tag only shows a toast.
	meetingUser = (MeetingUser) view.getTag();
	if (meetingUser == null) {
	    ToastUtil.showToast("获得参会人信息失败！");
	} else if (meetingMonitorHolder != null) {
	    // 会议添加用户“添加人员”
	    if (meetingUser.getPhone().equals("")
		    && meetingMonitorHolder.getUserType() == 1) {

		// The placeholder is available only to the compere; with 15 or more meeting users a toast
		// refuses further invites.
		if (meeting.getMeetingUsers().size() < 15) {
		    addMeetingUser();
		} else {
		    ToastUtil.showToast("为保证通话质量，最多可邀请15人参会");
		}

	    } else if (meetingMonitorHolder.getUserType() == 1
		    && meetingUser.getPower() != 3) {
		// Position 0 anchors the popup to v_first_local instead of the tapped tile.
		if (position == 0) {
		    initpopupwindow(findViewById(R.id.v_first_local), position);
		} else {
		    initpopupwindow(view, position);
		}
		// The tile is highlighted only if the popup is showing after initpopupwindow returns.
		if (popupWindow.isShowing()) {
		    userAdapter.lightItem(position);
		} else {
		    userAdapter.lightItem(-1);
		}

		userAdapter.notifyDataSetChanged();
	    } else if (meetingMonitorHolder.getUserType() != 1
		    && meetingUser.getUserId().equals(
			    String.valueOf(userLogin.getUserId()))) {
		// A non-compere tapping their own tile in state 2 or 3 is called back; in any other state
		// they get the popup. Other taps do nothing.
		if (meetingUser.getPhoneState() == 2
			|| meetingUser.getPhoneState() == 3) {
		    // 呼叫用户
		    meetingMonitorSupport.service(4, meetingUser.getPhone(),
			    meetingUser.getUserName());
		} else {
		    if (position == 0) {
			initpopupwindow(
				findViewById(R.id.v_first_local), position);
		    } else {
			initpopupwindow(view, position);
		    }
		}

	    }
	}

    }

    private void addMeetingUser() {
	Intent intent = new Intent();
	intent.setClass(this, SelectPersonActivity.class);
	intent.putExtra("showType", 101);
	intent.putExtra("showGroup", false);
	intent.putExtra("personSelectable", 1);
	intent.putExtra("appName", appName);
	// Users not in state -2 are excluded from selection as a comma list, e.g. ids 7 and 9 give
	// "7,9" once substring drops the trailing comma.
	if (meeting != null && meeting.getMeetingUsers().size() > 0) {
	    StringBuilder notChoiceIds = new StringBuilder();
	    for (MeetingUser user : meeting.getMeetingUsers()) {
		if(user.getPhoneState() != -2){
		    notChoiceIds.append(user.getUserId());
		    notChoiceIds.append(",");
		}
	    }
	    intent.putExtra("notChoiceIds", notChoiceIds.substring(0, notChoiceIds.length() - 1));
	} else {
	    intent.putExtra("notChoiceIds", "" + userLogin.getUserId());
	}
	if (meeting != null) {
	    // Caps the new selection at 14 minus current users; with 10 users up to 4 more can be
	    // picked.
	    intent.putExtra("choiceNum", 14 - meeting.getMeetingUsers().size());
	} else {
	    intent.putExtra("choiceNum", 14);
	}
	startActivity(intent);
    }

    public void onEventMainThread(SelectResultEvent event) {
	// Only results tagged with this screen's appName are handled.
	if (appName.equals(event.getAppName())) {
	    // 选择失败
	    if (StringUtils.isNullOrEmpty(event.getResult())) {
		ToastUtil.showToast("选择失败，电话会议已取消");
	    } else {
		// 选择结果
		NetUtil.reSetNetState(this);
		if (NetUtil.getCurrentNetstate() == NetState.NETWORKTYPE_INVALID) {
		    ToastUtil.showToast("会议发起失败，网络异常");
		} else {
		    String userList = event.getResult();
		    // 会场添加用户
		    meetingMonitorSupport.meetingAddUser(userList);
		}
	    }
	}
    }

    /**
     * Sends the same end-meeting operation as the end button, used when the compere has hung up.
     */
    private void exitComfrom() {
	meetingMonitorSupport.pop_operate("结束会议");
    }

    @SuppressWarnings("deprecation")
    private void initpopupwindow(View location, final int index) {

	// A new popup is built on every tap and stored in the field that onItemClick checks
	// afterwards.
	popupWindow = new PopupWindow();
	popView = getLayoutInflater().inflate(
		R.layout.cbb_meeting_view_monitor_user_operate, null);
	popupWindow.setContentView(popView);
	popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
	popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	// A background drawable together with outside-touchable and focusable lets a touch outside
	// close the popup.
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setOutsideTouchable(true);
	popupWindow.setFocusable(true);
	// The support fills the popup for the tapped user, anchored at location.
	meetingMonitorSupport.popView(popupWindow, popView, location,
		meetingUser, index);

	popupWindow
		.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    // Closing the popup clears the grid highlight.
		    public void onDismiss() {
			userAdapter.lightItem(-1);
			userAdapter.notifyDataSetChanged();
		    }
		});
    }

    /**
     * Same contact lookup and fallbacks as showCompere, but for the login user's phone.
     */
    private void showHead(ImageView iv) {

	DBUserInfo userInfo = null;
	try {
	    userInfo = ContactCbbDBHelper.getSingle()
		    .getUserInfoByuserPhone(
			    BaseApplication.context(),
			    userLogin.getPhone());
	} catch (DbException e) {
	    e.printStackTrace();
	}
	if (userInfo != null) {
	    String value;
	    if (userInfo.getUserName() != null
		    && userInfo.getUserName().length() > 0) {
		value = userInfo.getUserName();
	    } else {
		value = userInfo.getPhone();
	    }
	    if (userInfo.getPhoto() != null
		    && !userInfo.getPhoto().trim().equals("")) {
		String photoUrl = pic_url + userInfo.getPhoto();
		PhotoUtil.loadUserPhoto(context, iv, value, photoUrl);
	    } else {
		PhotoUtil.loadNamePhoto(context, iv, value);
	    }
	} else {
	    PhotoUtil.loadNamePhoto(context, iv, userLogin.getUserName());
	}
    }

    void initdialog() {
	View dialogview = getLayoutInflater().inflate(
		R.layout.cbb_meeting_dlg_meeting_start_new, null);
	tv_close = (TextView) dialogview.findViewById(R.id.tv_close);
	iv_head = (ImageView) dialogview.findViewById(R.id.iv_head);
	dlg = new Dialog(this, R.style.sdk_base_dialog_style);
	dlg.setContentView(dialogview);
	dlg.setCanceledOnTouchOutside(true);
	Window window = dlg.getWindow();
	WindowManager.LayoutParams params = window.getAttributes();
	// Dims the area behind the dialog to 30 percent; the activity window also gets the dim-behind
	// flag.
	params.dimAmount = 0.3f;
	window.setAttributes(params);
	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	dlg.show();
	tv_close.setOnClickListener(this);
	// The start dialog shows the login user's head.
	showHead(iv_head);
    }

    private TextView tv_close;

    private void diaLogDismiss() {
	// Safe to call with no dialog built, as in the PROGRESS and open paths.
	if (dlg != null && dlg.isShowing()) {
	    dlg.dismiss();
	}
    }

    public void onEventMainThread(PhoneStateEvent event) {
	TLog.e("slj", "PhoneStateEvent" + event.getState());
	// Phone states 2 and 0 close the start dialog.
	if (event.getState() == 2 || event.getState() == 0) {
	    diaLogDismiss();
	}
    }
    
    /**
     * Shows or hides the no-signal button and hint, matching the check in onResume.
     */
    public void onEventMainThread(NetChageEvent event) {
	NetState netState = event.getNetState();
	if(netState == NetState.NETWORKTYPE_INVALID){
	    btn_no_single.setVisibility(View.VISIBLE);
	    tv_no_single.setVisibility(View.VISIBLE);
	}else {
            btn_no_single.setVisibility(View.GONE);
            tv_no_single.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
	try {
	    // Unregistering comes first so it still happens when the holder is null and the next call
	    // throws into the catch.
	    EventBus.getDefault().unregister(this);
	    meetingMonitorHolder.setRunning(false);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	super.onDestroy();
    }

    private void back() {
	// Posts MeetingRefreshListEvent before finishing so its subscribers can reload.
	EventBus.getDefault().post(new MeetingRefreshListEvent());
	finish();
    }

    @Override
    public void onBackPressed() {
	back();
    }

    /**
     * Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5 + 0.5 = 50 px, and 52 dp gives 78
     * px.
     */
    public int Dp2Px(float dp) {
	final float scale = getResources().getDisplayMetrics().density;
	return (int) (dp * scale + 0.5f);
    }

}
