/*
 * Sends a recommendation SMS to chosen contacts. The message text and rid come in the start
 * bundle. Recipients are picked through NewSelectUserView, whose listener opens either the person
 * picker or the sendee screen. The picker's result comes back over EventBus and the sendee
 * screen's through onActivityResult, and both feed RdSupport.doSelectUser. Sending reads the
 * phones, checks the message-time limit, asks for confirmation, then calls
 * FeedBackManage.addRecommend, and success closes the screen. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package cn.com.pellaro.cbb.feedback.avc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.feedback.support.RdSupport;
import cn.com.pellaro.cbb.feedback_core.basic.SmsDBUserInfo;
import cn.com.pellaro.cbb.feedback_core.bis.manage.FeedBackManage;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

/* 告诉知己 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btn_return;
	private String content;
	/**
	 * This is refilled from selectUserView on each send click, and "" means no recipient was
	 * chosen.
	 */
	private String phones = "";
	private TextView et_tznr;
	private UserInfo userInfo;
	private NewSelectUserView selectUserView;
	private TextView title_txt;

	/**
	 * This stays 0 when the bundle has no "rid" key.
	 */
	private int rid = 0;

	private boolean isShow = false;

	/**
	 * A failure shows the server message, and success shows the sent string and finishes. The
	 * other outcomes leave the screen open so the user can retry.
	 */
	private ApiCallBack<APIProtocolFrame<String>> recommend = new ApiCallBack<APIProtocolFrame<String>>() {
        //开始之前
		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		//失败返回
		@Override
		public void onFailure(HttpException exception, String errorMessage) {
			ToastUtil.showToast(errorMessage);
		}

		//成功加载
		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> data) {
			String sendSucc = getResources().getString(
					R.string.more_sms_send_succ);
			ToastUtil.showToast(sendSucc);
			finish();
		}

		//数据为空
		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {
		}

		//协议错误
		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {
            
		}
	};
	DialogLoadingView2 dialogLoadingView2;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_feedback_ac_mobile_sms_add_zjtj);
		// Registering is what lets onEventMainThread receive SelectResultEvent from the person
		// picker.
		EventBus.getDefault().register(this);
	}

	
	protected void onResume() {
		super.onResume();
	};

	
	protected void onPause() {
		super.onPause();

	};

	
	/**
	 * getBundleData calls containsKey on the bundle, so the bundle must not be null.
	 */
	public void parseBundle(Bundle to) {
		getBundleData(to);
	}

	
	public void bindView(View view) {
		initView(view);
		// This and initView read rid and content, so they show bundle values only if parseBundle
		// ran first. Otherwise the title uses rid 0 and the text is null.
		RdSupport.setTitleByRid(title_txt, rid);
	}

	
	public void initData() {
		userInfo = RdSupport.getIntanceEntity(this);
	}

	
	public void onClick(View buttonView) {
		int result = buttonView.getId();
		if (result == R.id.notify_add_button) {
			phones = RdSupport.getPhones(selectUserView);
			// With no recipients the user gets a hint toast and nothing is sent.
			if (phones.equals("")) {
				String selectUser = getResources().getString(
						R.string.select_user);
				ToastUtil.showToast(selectUser);
			} else {
				// If the message-time limit refuses, a dialog with no confirm listener only
				// informs the user, and nothing is sent.
				if (BaseApplication.getTimeLongLimitManager().canUseMessage()) {
					show();
				} else {
					new DialogConfirmView(
							RecommendActivity.this,
							"",
							getResources().getString(
									R.string.mobile_no_time_long), true, null)
							.show();
				}

			}
		} else if (result == R.id.notify_return_button) {
			finish();
		}

	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001 matches the request code used in goToSendeeActiviy. The result code isn't checked,
		// so any returned data with "userlist" is applied.
		if (10001 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b.containsKey("userlist")) {
					Log.i("mgk", b.getString("userlist"));
					RdSupport.doSelectUser(selectUserView,
							b.getString("userlist"));
				}
			}
		}
	};

	
	/**
	 * Only the first, non-repeated back press finishes the screen. Every key returns false, so the
	 * default key handling still runs afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void initView(View view) {
		dialogLoadingView2 = new DialogLoadingView2(this);
		selectUserView = (NewSelectUserView) view
				.findViewById(R.id.selectUserView);
		selectUserView.setPhotoUrl(SessionUserBis.getSessionUserHeadBaseUrl());

		title_txt = (TextView) view.findViewById(R.id.title_centent);
		btn_return = (LinearLayout) view
				.findViewById(R.id.notify_return_button);
		et_tznr = (TextView) view.findViewById(R.id.tzgly_qk_btn);

		btn_return.setOnClickListener(this);
		view.findViewById(R.id.notify_add_button).setOnClickListener(this);

		selectUserView.setListener(myEventLis);

		// The message is shown in a TextView, and that view's current text is what show() later
		// sends.
		et_tznr.setText(content);
	}

	private void getBundleData(Bundle bundle) {
		// A missing "content" key falls back to the default recommendation string.
		if (bundle.containsKey("content")) {
			content = bundle.getString("content");
		} else {
			content = getResources().getString(
					R.string.more_recommend_default_content);
		}

		if (bundle.containsKey("rid")) {
			rid = bundle.getInt("rid");
		}
	}

	/**
	 * On confirm it sends the phones read at click time, the displayed text and the user id.
	 * userInfo must be set by initData first.
	 */
	public void show() {
		String recomSms = getResources().getString(
				R.string.more_send_recomment_sms);
		new DialogConfirmView(this, "", recomSms, true,
				new DialogConfirmView.OnConfirmListener() {
					@Override
					public void OnConfirm() {
						FeedBackManage manage = new FeedBackManage();
						manage.addRecommend(RecommendActivity.this,
								dialogLoadingView2, recommend, phones, et_tznr
										.getText().toString(), userInfo.getUserId());
					}
				}).show();
	}
	
	/**
	 * 获取选择人员后返回的消息
	 * @param event
	 */
	public void onEventMainThread(SelectResultEvent event){
		String sSelectData = event.getResult();
		// A null or empty result is ignored. Otherwise doSelectUser receives the raw JSON string.
		if (!StringUtils.isNullOrEmpty(sSelectData)) {
			List<DBUserInfo> mList = JSON.parseArray(sSelectData,
					DBUserInfo.class);
			if (mList != null) {

				for (DBUserInfo info : mList) {
					info.setFlg(1);
				}
			}
			
			RdSupport.doSelectUser(selectUserView,
					sSelectData);
			
		}
	}

	/**
	 * doSelect opens the person picker without a request code, so its result returns through
	 * EventBus. goToSendeeActiviy uses startActivityForResult with 10001. The search adapter is
	 * null, new entries default to SmsDBUserInfo, and value matching and lookup are delegated to
	 * RdSupport.
	 */
	SelectEventInter myEventLis = new SelectEventInter() {
		@Override
		public void onSelected(Context context,
				SelectObjectInter sreturnAppPersonMobile) {
			RdSupport
					.onSelected(context, sreturnAppPersonMobile);

		}

		@Override
		public void getRecent(Context context, DataCallBack data) {
			
		}

		@Override
		public void doSelect(Context context,
				List<SelectObjectInter> returnPersonList, DataCallBack dataCallBack) {
			// This runs before the current list is serialized into the intent.
			RdSupport.checkPeo(RecommendActivity.this, returnPersonList);
			Intent it = new Intent();
			it.setClass(RecommendActivity.this,
					SelectPersonActivity.class);

			// The picker gets the current selection as JSON, with "fromtype" "more" and
			// "personSelectable" 1.
			it.putExtra("userlist", JSON.toJSONString(returnPersonList));
			it.putExtra("fromtype", "more");
			it.putExtra("personSelectable", 1);
			startActivity(it);
			
		}

		@Override
		public void doSerch(Context context, String returnValue, DataCallBack dataCallBack) {
		}

		@Override
		public void goToSendeeActiviy(Context activity,
				List<SelectObjectInter> returnPersonList) {
			String userlistStr = JSON.toJSONString(returnPersonList);
			Intent it = new Intent();
			it.setClass(activity,
					SendeeActicity.class);

			it.putExtra("userlist", userlistStr);
			it.putExtra("personSelectable", 1);
			startActivityForResult(it, 10001);
			
		}



		@Override
		public SearchAdapter getSerchAdapter(Context activity) {
			return null;
		}

		@Override
		public SelectObjectInter getDefaultSelectObject(Context activity) {
			return new SmsDBUserInfo();
		}

		@Override
		public void delete(Context mContext,
				SelectObjectInter selectObjectInter, int position) {
		}

		@Override
		public boolean isValueCompare(Context mContext,
				SelectObjectInter dBUserInfo, String searchValue) {
			return RdSupport.isValueCompare(
					mContext, dBUserInfo, searchValue);
		}

		@Override
		public SelectObjectInter getObjectByValue(Context mContext,
				String searchValue) {
			return RdSupport.getObjectByValue(mContext,
					searchValue);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * matches() needs the whole string to be digits. Since * allows zero of them, "" returns true
	 * and "12a" returns false.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();   
	}

}
