/*
 * Shows one meeting's details, fetched by id, and offers cancel, start-now and re-send actions
 * depending on the user's role and the meeting state. parseBundle takes the id, bindView wires the
 * views, and initData loads the session user and requests the meeting. The success callback stores
 * the result and calls showContent to fill the views. Cancelling calls the server, posts a list
 * refresh event and reloads; starting or re-sending passes the meeting as JSON to
 * MeetingMonitorNewActivity and closes this screen, after a check of the remaining voice time.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Event.MeetingRefreshListEvent;
import cn.com.pellaro.cbb.meeting.acv.adapter.GridUserAdapter;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingState;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoScrollGridView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议的详细界面
 */
public class MeetingDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_bottom;
	private LinearLayout ll_bottom_again;

	private TextView tv_left;
	private TextView tv_right;
	private ImageView iv_more;// 更多菜单
	/** 会议的信息view **/
	private TextView tv_openTime;
	private TextView tv_status;
	private TextView tv_startor;
	private TextView tv_meetingId;
	private TextView tv_notif;
	private TextView tv_remind;
	private TextView tv_buildTime;
	private TextView tv_attenderNum;
	private TextView tv_operate;
	/** 网格 **/
	private NoScrollGridView gv_attender;

	private boolean isShowList = false;
	/**
	 * Starts true and changes only when the current user is found among the meeting users, so a
	 * user who is not listed gets the host layout.
	 */
	private boolean isHost = true;
	private UserInfo user;// 当前用户
	private String meetingId;// 会议ID
	/**
	 * Set by the fetch callback; anything that reads it before the first successful fetch sees
	 * null.
	 */
	private Meeting meeting;// 会议
	/**
	 * Shared by both server calls so the manager can show and hide a loading dialog around each
	 * request.
	 */
	private DialogLoadingView dialogLoadingView;// 对话框
	private MeetingManager meetingManager;// 会议的业务类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_meeting_ac_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rl_attender) {
			// The whole meeting is passed as JSON, so the user list screen needs no fetch of its
			// own.
			Intent intent = new Intent(MeetingDetailsActivity.this,
					MeetingDetailUserActivity.class);
			intent.putExtra("meeting", JSON.toJSONString(meeting));
			startActivity(intent);
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_left) {
			cancel();
		} else if (v.getId() == R.id.tv_right) {
			// canUseVoice gates starting the meeting; when no time remains, a dialog with the
			// no-time message is shown instead.
			if (BaseApplication.getTimeLongLimitManager().canUseVoice()) {
				startMeeting();
			} else {
				DialogCancleView dlg = new DialogCancleView(this,
						getResources().getString(R.string.cbb_meeting_no_time_long), true);
				dlg.show();
			}
		} else if (v.getId() == R.id.ll_bottom_again) {
			// The same time check guards re-send, and the remaining minutes are logged before the
			// confirm dialog opens.
			if (BaseApplication.getTimeLongLimitManager().canUseVoice()) {
				// 判断是否有剩余时长
				TLog.e("HYN-剩余时长",
						BaseApplication.getTimeLongLimitManager()
								.getTimeLongInfo(this).getMinutes());
				resend();
			} else {
				DialogCancleView dlg = new DialogCancleView(this,
						getResources().getString(R.string.cbb_meeting_no_time_long), true);
				dlg.show();
			}

		}
	}

	/**
	 * 重新发会
	 */
	private void resend() {
		new DialogConfirmView(this, "", "确定要重新发起会议吗？", true,
				new DialogConfirmView.OnConfirmListener() {

					@Override
					public void OnConfirm() {
						// Unlike startMeeting, no meetingId extra is added: the next screen gets
						// only the old meeting's JSON and the start-meeting open state.
						Intent intent = new Intent(MeetingDetailsActivity.this,
								MeetingMonitorNewActivity.class);
						String json = JSON.toJSONString(meeting);
						Bundle bundle=new Bundle();
						bundle.putString("afreshUserlist", json);
						bundle.putInt("openState", OpenState.STSRT_MEETING.getStae());
						intent.putExtras(bundle);
						startActivity(intent);
						// finish after startActivity drops this details screen, so back from the
						// monitor does not return here.
						finish();
					}
				}).show();
	}

	private void sendTztBroadCast() {
		Intent intent = new Intent(getResources().getString(R.string.update_meeting_list_action));
		sendBroadcast(intent);
	}

	/** 取消会议 **/
	private void cancel() {
		new DialogConfirmView(this, "", "确定要取消会议吗？", true,
				new DialogConfirmView.OnConfirmListener() {

					@Override
					public void OnConfirm() {
						// Ids are made strings by appending "", and the reply goes to
						// cancelMeetingCallBack.
						meetingManager.cancelMeeting(
								MeetingDetailsActivity.this, dialogLoadingView,
								cancelMeetingCallBack, user.getUserId() + "",
								user.getCompanyId() + "", meetingId);
					}
				}).show();
	}

	/**
	 *  启动会议
	 */
	private void startMeeting() {
		new DialogConfirmView(this, "", "确定要立即发起会议吗？", true,
				new DialogConfirmView.OnConfirmListener() {

					@Override
					public void OnConfirm() {
						Intent intent = new Intent(MeetingDetailsActivity.this,
								MeetingMonitorNewActivity.class);
						String json=JSON.toJSONString(meeting);
						Bundle bundle=new Bundle();
						// The id is sent along with the JSON, so the monitor screen can tell which
						// existing meeting is being started.
						bundle.putString("meetingId", meetingId);
						bundle.putString("afreshUserlist", json);
						bundle.putInt("openState", OpenState.STSRT_MEETING.getStae());
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}).show();
	}

	/**
	 * 展示内容
	 */
	private void showContent(final Meeting meeting) {
		// Server dates are parsed in yyyyMMdd HH:mm:ss form and reformatted into the Chinese
		// year-month-day pattern with hour and minute, dropping the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// 创建格式化器
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		try {
			// 格式化日期
			String time2 = sdf2
					.format(sdf.parse(meeting.getMeetingOpenDate()));
			// The pattern already has a space after the day character, so this leaves two spaces
			// before the time; the build time below keeps one.
			time2 = time2.replace("日", "日 ");
			tv_openTime.setText(time2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// The loop does not stop at a match, so the last entry whose id equals the current user's
		// decides isHost, and power 3 makes that user host.
		for (int i = 0; i < meeting.getMeetingUsers().size(); i++) {
			MeetingUser meetingUser = meeting.getMeetingUsers().get(i);
			if (meetingUser.getUserId().equals(user.getUserId() + "")) {
				if (meetingUser.getPower().intValue() == 3) {
					isHost = true;
				} else {
					isHost = false;
				}

			}
		}
		int state = meeting.getState();
		LayoutInflater inflater = LayoutInflater.from(this);

		// Hosts see the cancel and start bar only for meetings not yet started, and the re-send
		// bar in every other state. Any state other than not started, ended or cancelled is shown
		// as failed to start.
		if (isHost) {// 是主持人
			if (state == MeetingState.NOT.getState()) {
				ll_bottom.setVisibility(View.VISIBLE);
				ll_bottom_again.setVisibility(View.GONE);
				tv_status.setText("未开始");
			} else if (state == MeetingState.END.getState()) {
				ll_bottom.setVisibility(View.GONE);
				ll_bottom_again.setVisibility(View.VISIBLE);
				tv_status.setText("已结束");
			} else if (state == MeetingState.CANCEL.getState()) {
				ll_bottom.setVisibility(View.GONE);
				ll_bottom_again.setVisibility(View.VISIBLE);
				tv_status.setText("已取消");
			} else {
				ll_bottom.setVisibility(View.GONE);
				ll_bottom_again.setVisibility(View.VISIBLE);
				tv_status.setText("发起失败");
			}

		} else {// 不是主持人
			// Non-hosts never see the cancel and start bar, but they do get re-send in the same
			// states as the host.
			ll_bottom.setVisibility(View.GONE);
			if (state == MeetingState.NOT.getState()) {
				tv_status.setText("未开始");
				ll_bottom_again.setVisibility(View.GONE);
			} else if (state == MeetingState.END.getState()) {
				ll_bottom_again.setVisibility(View.VISIBLE);
				tv_status.setText("已结束");
			} else if (state == MeetingState.CANCEL.getState()) {
				ll_bottom_again.setVisibility(View.VISIBLE);
				tv_status.setText("已取消");
			} else {
				tv_status.setText("发起失败");
				ll_bottom_again.setVisibility(View.VISIBLE);
			}
		}

		/** 获取主持人 **/
		List<DBUserInfo> users = null;
		// The host's name comes from the local contacts database. A DbException leaves users null,
		// and then the starter label keeps its layout text.
		try {
			users = ContactCbbDBHelper.getSingle().getUserInfoById(this,
					meeting.getMaster());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Only the first matching contact's name is used.
		if (users != null && users.size() > 0) {
			tv_startor.setText(users.get(0).getUserName());
		}
		tv_meetingId.setText(meeting.getMeetingPass() + "");
		if (meeting.getSendSms().intValue() == 1) {
			tv_notif.setText("是");
		} else {
			tv_notif.setText("否");
		}
		int minute = meeting.getAlarmMinutes();
		// The minutes are shown only when sendAlarm is not 0; for example, 15 minutes gives
		// "会前15分钟".
		if (meeting.getSendAlarm().intValue() == 0) {
			tv_remind.setText("不提醒");
		} else {
			String tipTime = "会前" + minute + "分钟";
			tv_remind.setText(tipTime);
		}
		List<MeetingUser> ls = new ArrayList<MeetingUser>();
		// The grid shows at most 6 participants: with 9 users it shows the first 6, while the
		// count label below still reads 9.
		if (meeting.getMeetingUsers().size() > 6) {
			for (int i = 0; i < 6; i++) {
				ls.add(meeting.getMeetingUsers().get(i));
			}
		} else {
			ls.addAll(meeting.getMeetingUsers());
		}
		// The adapter gets a fresh list, so trimming it leaves the meeting's own user list intact.
		GridUserAdapter adapter = new GridUserAdapter(this,ls,meeting.getState());
		gv_attender.setAdapter(adapter);
		try {
			String time2 = sdf2.format(sdf.parse(meeting.getBuildDate()));
			tv_buildTime.setText(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_attenderNum.setText("(" + meeting.getMeetingUsers().size() + "人)");
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// getMeetingInfo sends this id, so it has to be set before initData runs.
		meetingId = bundle.getString("meetingId");
	}

	@Override
	public void bindView(View view) {
		tv_openTime = (TextView) view.findViewById(R.id.tv_openTime);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		iv_more = (ImageView) view.findViewById(R.id.iv_more);
		tv_startor = (TextView) view.findViewById(R.id.tv_startor);
		tv_meetingId = (TextView) view.findViewById(R.id.tv_meetingId);
		tv_notif = (TextView) view.findViewById(R.id.tv_notif);
		tv_remind = (TextView) view.findViewById(R.id.tv_remind);
		tv_buildTime = (TextView) view.findViewById(R.id.tv_buildTime);
		tv_attenderNum = (TextView) view.findViewById(R.id.tv_attenderNum);
		tv_operate = (TextView) view.findViewById(R.id.tv_operate);
		LinearLayout btn_back = (LinearLayout) view.findViewById(R.id.btn_back);
		gv_attender = (NoScrollGridView) view.findViewById(R.id.gv_attender);
		LinearLayout rl_attender = (LinearLayout) view.findViewById(R.id.rl_attender);
		rl_attender.setOnClickListener(this);
		tv_operate.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom_again = (LinearLayout) findViewById(R.id.ll_bottom_again);
		// The whole re-send bar is clickable, and onClick matches it by its own id.
		ll_bottom_again.setOnClickListener(this);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// user and meetingManager must exist before getMeetingInfo and before any click handler
		// that reads them.
		user = BaseApplication.getSessionUserManager().getUserInfo(this);
		meetingManager = new MeetingManager();
		dialogLoadingView = new DialogLoadingView(this);
		getMeetingInfo();
	}

	/**
	 * 获取会议的信息
	 */
	private void getMeetingInfo() {
		meetingManager.getMeetingById(this, dialogLoadingView,
				getMeetingInfoCallBack, user.getUserId() + "",
				user.getCompanyId() + "", meetingId);
	}

	/**
	 * Failure, no-data and error replies all close the screen, and a failure first shows its
	 * message. Only a successful reply fills the views.
	 */
	private ApiCallBack<APIProtocolFrame<Meeting>> getMeetingInfoCallBack = new ApiCallBack<APIProtocolFrame<Meeting>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException t, String strMsg) {

			ToastUtil.showToast(strMsg);
			finish();
		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<Meeting> apiProtocol) {
			// The stored meeting is what the attender, start and re-send clicks later serialize.
			meeting = apiProtocol.getRetValue();
			showContent(meeting);

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<Meeting> apiProtocol) {
			finish();

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<Meeting> apiProtocol) {
			finish();
		}
	};

	/**
	 * 取消会议
	 */
	private ApiCallBack<APIProtocolFrame<String>> cancelMeetingCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException t, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> apiProtocol) {
			ToastUtil.showToast(apiProtocol.getRetValue());
			EventBus.getDefault().post(new MeetingRefreshListEvent());// 发消息刷新会议列表
			// The refetch reruns showContent, which recomputes isHost and the bar visibility from
			// the new state.
			getMeetingInfo();// 获取会议详细
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> apiProtocol) {
			ToastUtil.showToast(apiProtocol.getRetValue());

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> apiProtocol) {
			ToastUtil.showToast(apiProtocol.getRetValue());
		}
	};

}
