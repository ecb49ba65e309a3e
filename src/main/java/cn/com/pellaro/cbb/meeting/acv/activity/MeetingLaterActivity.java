/*
 * Schedules a meeting for later: the user picks participants, a start time, an SMS notice, a
 * reminder, recording and an optional dial-in number, then sends the meeting. NewSelectUserView
 * calls back into this activity through SelectEventInter to open contact pickers, resolve typed
 * numbers and match entries. Picked users come back either through onActivityResult (request
 * 10001) or as an EventBus SelectResultEvent tagged "meetinglater", and both routes end in
 * doSelectUser. Option values live in a shared MeetingNewHolder, which MeetingNewSupport reads
 * when sending. MeetingNewSupport also reports completion through meetingNewListenter. The
 * EventBus registration made in onCreate is removed in onDestroy.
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
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建会议控制类
 *
 */
public class MeetingLaterActivity extends BaseActivity implements View.OnClickListener, SelectEventInter {
	/*** 返回按钮 */
	private LinearLayout btn_back;
	/*** 发起会话按钮 */
	private Button btn_meeting_send;
	/*** 选择用户视图 */
	private NewSelectUserView selectUserView;
	private boolean isSet = false;
	/*** 预约时间显示控件 */
	private TextView tv_date;
	/*** 是否发送短信按钮 */
	private ImageView iv_send_sms;
	/*** 提醒文本控件 */
	private TextView tv_remind;
	/*** 会前提醒选择 */
	private LinearLayout ll_remind;
	/*** 时间提醒项 */
	private String[] items;
	/*** 是否录音按钮 */
	private ImageView iv_record;
	/*** 是否使用本地号码按钮 */
	private ImageView iv_change_num;
	/*** 用户数据类 */
	private UserInfo user;
	/*** 会议管理类 */
	private MeetingManager meetingManager;
	/*** 电话号码输入控件 */
	private EditTextPhoneNumberView et_num;
	/*** 输入布局 */
	private LinearLayout ll_numberinput;

	/*** 界面通用逻辑处理类 */
	private MeetingNewSupport meetingNewSupport;

	/*** 界面数据类 */
	private MeetingNewHolder meetingNewHolder;
	/*** 加载对话框 */
	private DialogLoadingView dialogLoadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_meeting_ac_new_bespeak);
		// Registering here lets onEventMainThread receive picker results; it is paired with the
		// unregister in onDestroy so a finished activity is not kept as a subscriber.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handed to MeetingNewSupport in initData; of its callbacks, only close has a body here.
	 */
	private MeetingNewListenter meetingNewListenter = new MeetingNewListenter() {
		@Override
		public void getMeetingDataSucc(Meeting meeting) {

		}

		/**
		 * 关闭界面
		 */
		@Override
		public void close() {
			// The refresh event is posted before finishing so meeting lists that subscribe can
			// reload and show the newly created meeting.
			EventBus.getDefault().post(new MeetingRefreshListEvent());
			MeetingLaterActivity.this.finish();
		}

		@Override
		public void successData(String data) {// 提交结果

		}

	};

	/**
	 * 根据会议数据填充参会人员
	 *
	 * @param meeting
	 */
	private void updateView(Meeting meeting) {
		// The meeting's users are converted to DBUserInfo and re-serialized, so prefilled
		// participants take the same JSON path through doSelectUser as users returned by a picker.
		List<DBUserInfo> userList = meetingNewSupport.getDBuserList(meeting.getMeetingUsers());
		if (userList != null) {
			doSelectUser(JSON.toJSONString(userList));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_back == v.getId()) {
			finish();
		} else if (R.id.btn_meeting_send == v.getId()) {// 发起会话
			// Validation runs before the network check, so an empty or oversized participant list
			// is reported even when offline.
			if (checkUser()) {
				// The network state is refreshed first, so the following check reads the current
				// connection and not a cached one.
				NetUtil.reSetNetState(this);
				if (NetUtil.getCurrentNetstate() == NetState.NETWORKTYPE_INVALID) {
					ToastUtil.showToast("会议发起失败,网络异常");
				} else {
					meetingNewSupport.sendMeeting(selectUserView.getSelect(), et_num.getTextString().toString());
				}

			}
		} else if (R.id.ll_time == v.getId()) {// 选择会议时间
			showTimeSelect();
		} else if (R.id.iv_send_sms == v.getId()) {// 是否发送短信提醒
			// sendSMS is treated as a 1/0 flag: 1 becomes 0, and any other value becomes 1, with
			// the icon kept in step.
			if (meetingNewHolder.sendSMS == 1) {
				meetingNewHolder.sendSMS = 0;
				iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_no);
			} else {
				meetingNewHolder.sendSMS = 1;
				iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_yes);
			}
		} else if (R.id.ll_remind == v.getId()) {// 提醒模式
			new DialogSelectView(this, "会前提醒", items, true, new DialogSelectView.OnSelectListener() {
				@Override
				public void onselect(int i) {
					// The stored reminder is the picked index times five, e.g. picking index 2
					// stores 10 and shows items[2].
					meetingNewHolder.sendAlarm = i * 5;
					tv_remind.setText(items[i]);
				}
			}).show();

		} else if (v.getId() == R.id.iv_record) {
			if (meetingNewHolder.record) {
				meetingNewHolder.record = false;
				iv_record.setImageResource(R.drawable.sdk_base_ic_btn_no);
			} else {
				meetingNewHolder.record = true;
				iv_record.setImageResource(R.drawable.sdk_base_ic_btn_yes);
			}
		} else if (v.getId() == R.id.iv_change_num) {
			// islocal true means no custom number: turning it off shows the number row, focuses
			// et_num and raises the keyboard, while turning it on hides the row and the keyboard
			// again.
			if (meetingNewHolder.islocal) {
				meetingNewHolder.islocal = false;
				iv_change_num.setImageResource(R.drawable.sdk_base_ic_btn_yes);
				ll_numberinput.setVisibility(ll_numberinput.VISIBLE);
				et_num.requestFocus();
				InputMethodManager imm = (InputMethodManager) et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				meetingNewHolder.islocal = true;
				iv_change_num.setImageResource(R.drawable.sdk_base_ic_btn_no);
				ll_numberinput.setVisibility(ll_numberinput.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_num, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	}

	private void showTimeSelect() {
		// The dialog opens on the holder's current date fields; the chosen values go through
		// MeetingNewSupport.setDatetime, and the label is refreshed from the support's formatted
		// string afterwards.
		DialogSelectAllQuickView selectAllView = new DialogSelectAllQuickView(this, "选择预约时间", meetingNewHolder.mYear, meetingNewHolder.mMonth, meetingNewHolder.mDay,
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
	 * 检查用户是否可以发布会议
	 */
	private boolean checkUser() {
		// Accepts 1 to 29 selected participants; for example 0 shows the "select participants"
		// toast and 30 shows the limit toast, and in both cases false is returned.
		boolean isMark = false;
		if (selectUserView.getSelectCount() <= 0) {
			ToastUtil.showToast("请选择参会人员");
		} else if (selectUserView.getSelectCount() > 29) {
			ToastUtil.showToast("参会人员不能超过30人！");
		} else {
			isMark = true;
		}
		return isMark;
	}

	/**
	 * Guards doSelect so only one SelectPersonActivity is open at a time; it is set when that
	 * picker starts and cleared when request 1000 returns.
	 */
	private boolean isShow = false;

	/**
	 * 日期，时间设置显示
	 */
	private void updateDateTime() {
		tv_date.setText(meetingNewSupport.getDateTimeStr(true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the SelectPersonActivity started in doSelect; its result is not read
		// here, only the guard is reset.
		if (requestCode == 1000) {
			isShow = false;
		}

		// Request 10001 is the SendeeActicity from goToSendeeActiviy; data is null when nothing is
		// returned, and only a "userlist" extra updates the selection.
		if (requestCode == 10001 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("userlist")) {
				String sSelectData = bundle.getString("userlist");
				doSelectUser(sSelectData);
			}
		}
	}

	/**
	 * 获取已选择的通信录的用户,并更新界面
	 *
	 * @param sSelectData
	 */
	private void doSelectUser(String sSelectData) {
		// The JSON is parsed by the view into MeetingDBUserInfo items, whatever concrete type
		// produced the string.
		selectUserView.onSelected(sSelectData, MeetingDBUserInfo.class);
	}

	@Override
	public void goToSendeeActiviy(Context context, List<SelectObjectInter> selected) {
		// The current selection is sent as JSON, with a limit of 14 choices and the app name that
		// tags the returned result.
		String json = JSON.toJSONString(selected);
		Intent it = new Intent();
		it.setClass(context, SendeeActicity.class);
		it.putExtra("userlist", json);
		it.putExtra("personSelectable", 1);
		it.putExtra("choiceNum", 14);
		// 设置应用参数
		it.putExtra("showGroup", false);
		it.putExtra("appName","meetinglater");//把自己的应用名字传过去，返回的时候对比是否是自己的应用
		startActivityForResult(it, 10001);
	}

	@Override
	public SelectObjectInter getObjectByValue(Context context, String value) {
		try {
			// Looks up a contact by phone; the JSON round trip turns the DBUserInfo record into a
			// MeetingDBUserInfo, and null is returned when no contact matches or the lookup
			// throws.
			DBUserInfo userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, value);
			if (userInfo != null) {
				return JSON.parseObject(JSON.toJSONString(userInfo), MeetingDBUserInfo.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onSelected(Context context, SelectObjectInter selected) {
		try {
			DBUserInfo dbUserInfo = null;
			try {
				// An object that is not a DBUserInfo fails the cast, leaves dbUserInfo null and
				// skips the update.
				dbUserInfo = (DBUserInfo) selected;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dbUserInfo != null) {
				// Sets flag 1 on the selected contact and writes it back to the contact database.
				dbUserInfo.setFlg(1);
				ContactCbbDBHelper.getSingle().updateUserInfoFlg(this, dbUserInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isValueCompare(Context context, SelectObjectInter object, String value) {
		try {
			// A match on either the phone number or the VNum counts; null fields, a failed cast or
			// no match give false.
			DBUserInfo dbUserInfo = (DBUserInfo) object;
			if (dbUserInfo.getPhone() != null) {
				if (dbUserInfo.getPhone().equals(value)) {
					return true;
				}
			}
			if (dbUserInfo.getVNum() != null) {
				if (dbUserInfo.getVNum().equals(value)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public SelectObjectInter getDefaultSelectObject(Context context) {
		// A blank MeetingDBUserInfo serves as the default entry the select view builds on.
		return new MeetingDBUserInfo();
	}

	@Override
	public void doSelect(Context context, List<SelectObjectInter> selected, DataCallBack callBack) {
		// Each selected user is flagged 1 and its id collected, and the collected ids are passed
		// to setUsersChecked with false.
		if (selected != null) {
			List<Integer> mList = new ArrayList<Integer>();
			for (SelectObjectInter object : selected) {
				DBUserInfo dbUserInfo = (DBUserInfo) object;
				dbUserInfo.setFlg(1);
				mList.add(dbUserInfo.getUserId());
			}
			try {
				ContactCbbDBHelper.getSingle().setUsersChecked(this, mList, false);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// The picker is only started when none is already open, so repeated taps don't stack
		// pickers.
		if(!isShow)
		{
			Intent it = new Intent();
			it.setClass(this, SelectPersonActivity.class);
			it.putExtra("userlist", JSON.toJSONString(selected));
				it.putExtra("isShowHidden", true);

			it.putExtra("fromtype", "meeting");
			it.putExtra("personSelectable", 1);
			it.putExtra("showGroup", false);
			// The session user's id is excluded from the choices, so the organizer cannot add
			// themselves.
			it.putExtra("notChoiceIds", user.getUserId() + "");
			it.putExtra("choiceNum", 14);
			it.putExtra("appName","meetinglater");
			startActivityForResult(it, 1000);
			isShow = true;
		}
	}

	@Override
	public void getRecent(Context context, DataCallBack callBack) {

	}

	@Override
	public void doSerch(Context context, String serch, DataCallBack callBack) {

	}

	@Override
	public void delete(Context context, SelectObjectInter object, int position) {

	}

	@Override
	public SearchAdapter getSerchAdapter(Context context) {
		return null;
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {
		// Wires every view to this activity; setListener makes this activity the SelectEventInter
		// that the select view calls back.
		btn_back = (LinearLayout) view.findViewById(R.id.btn_back);
		selectUserView = (NewSelectUserView) view.findViewById(R.id.selectUserView);
		selectUserView.setPhotoUrl(SessionUserBis.getSessionUserHeadBaseUrl());
		btn_meeting_send = (Button) view.findViewById(R.id.btn_meeting_send);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		iv_send_sms = (ImageView) view.findViewById(R.id.iv_send_sms);
		tv_remind = (TextView) view.findViewById(R.id.tv_remind);
		ll_remind = (LinearLayout) view.findViewById(R.id.ll_remind);
		iv_record = (ImageView) view.findViewById(R.id.iv_record);
		iv_change_num = (ImageView) view.findViewById(R.id.iv_change_num);
		et_num = (EditTextPhoneNumberView) view.findViewById(R.id.et_num);

		ll_numberinput = (LinearLayout) view.findViewById(R.id.ll_numberinput);

		selectUserView.setListener(this);

		iv_record.setOnClickListener(this);
		iv_change_num.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		btn_meeting_send.setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		iv_send_sms.setOnClickListener(this);
		ll_remind.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The session user, holder and manager must exist before MeetingNewSupport is built,
		// because its constructor receives all of them.
		user = BaseApplication.getSessionUserManager().getUserInfo(this);
		meetingManager = new MeetingManager();
		meetingNewHolder = new MeetingNewHolder(); 
		meetingNewSupport = new MeetingNewSupport(this, user, meetingNewHolder, meetingManager, meetingNewListenter);
		dialogLoadingView = new DialogLoadingView(this);
		// The default date and time are set and shown here and again below after any passed-in
		// meeting is loaded.
		meetingNewSupport.initDateTime();
		updateDateTime();

		items = getResources().getStringArray(R.array.hqtx_new);
		// An optional "json" extra holding a Meeting prefills only the participants; other options
		// keep their defaults.
		String meetingJson = getIntent().getStringExtra("json");
		if (meetingJson != null && !"".equals(meetingJson)){
			Meeting meeting = JSON.parseObject(meetingJson, Meeting.class);
			updateView(meeting);
		}
		meetingNewSupport.initDateTime();
		updateDateTime();
		iv_send_sms.setImageResource(R.drawable.sdk_base_ic_btn_no);

		tv_remind.setText("不提醒");
		et_num.setText("");

		// Holder defaults are applied last: recording on and meetingType 1.
		meetingNewHolder.initDate();

		meetingNewHolder.record = true;
		meetingNewHolder.meetingType = 1;
	}

	/**
	 * 获取已选择的通信录的用户,并更新界面
	 */
	public void onEventMainThread(SelectResultEvent event) {
		//判断是否是自己的事件
		if("meetinglater".equals(event.getAppName())) {
			// Results tagged for another app are ignored; an empty result changes nothing.
			String sSelectData = event.getResult();
			if (!StringUtils.isNullOrEmpty(sSelectData)) {
				// Each parsed user is flagged 1, but doSelectUser receives the original JSON
				// string rather than this parsed list.
				List<DBUserInfo> userList = JSON.parseArray(sSelectData, DBUserInfo.class);
				if(userList != null){
					for(DBUserInfo info : userList){
						info.setFlg(1);
					}
				}
				doSelectUser(sSelectData);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown, matching the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
