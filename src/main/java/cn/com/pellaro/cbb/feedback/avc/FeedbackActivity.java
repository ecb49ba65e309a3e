/*
 * A feedback form. The user types free text, and each edit strips leading whitespace and shows the
 * trimmed length against 300. The send button rejects blank input, then hands the text, user id
 * and company id to FeedBackManage.saveFeedback. The savefeedback callback reports the result and
 * closes the screen on success. It needs bindView to have set up the views and listener, and
 * initData to have loaded userInfo, before the first send.
 */
package cn.com.pellaro.cbb.feedback.avc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pellaro.cbb.feedback_core.bis.manage.FeedBackManage;
import cn.com.pellaro.cbb.feedback_core.bis.utils.FeedBackInit;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多中，意见反馈界面
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private EditText et_content;

	private TextView tv_suggest;

	/**
	 * 输入的字数
	 */
	private int size;

	/**
	 * 用户基本信息
	 */
	private UserInfo userInfo;
	
	DialogLoadingView2 dialogLoadingView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set on the window before super.onCreate and setContentView. It opens the
		// keyboard on entry and shrinks the layout so the input stays visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cbb_feedback_ac_problem);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {
		// The same dialog instance is passed to every saveFeedback call made from this screen.
		dialogLoadingView2 = new DialogLoadingView2(this);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		et_content.addTextChangedListener(this);

	}

	@Override
	public void initData() {
		userInfo = FeedBackInit.getIntanceEntity(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.btn_send) {
			sendFeedback();
		}
	}

	/**
	 * On failure it shows the server's message. On success it clears the input, shows the success
	 * string and finishes. The no-data and protocol-error cases do nothing, so the screen stays
	 * open with the text kept.
	 */
	private ApiCallBack<APIProtocolFrame<String>> savefeedback = new ApiCallBack<APIProtocolFrame<String>>() {
		// 开始之前
		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {
		}

		// 失败返回
		@Override
		public void onFailure(HttpException exception,
				String errorMessage) {
			ToastUtil.showToast(errorMessage);
		}

		// 成功加载
		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> data) {
			et_content.setText("");
			String feedbackSucc = getResources().getString(
					R.string.more_feedback);
			ToastUtil.showToast(feedbackSucc);
			finish();
		}

		// 数据为空
		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {

		}

		// 协议错误
		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {

		}
	};

	private void sendFeedback() {

		String content = et_content.getText().toString();
		// Only the check uses the trimmed text. Whitespace-only input gets a hint toast and no
		// request, while non-blank input is sent as typed, including trailing whitespace.
		if (content.trim().equals("")) {
			String msgContent = getResources().getString(
					R.string.more_msg_content);
			ToastUtil.showToast(msgContent);
		} else {
			FeedBackManage manage = new FeedBackManage();
			// The ids are turned into strings by concatenation. userInfo must already be set by
			// initData, or this dereference fails.
			manage.saveFeedback(this, dialogLoadingView2, savefeedback, ""+userInfo.getUserId(), ""+userInfo.getCompanyId(), content);
		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// 去除前面空格
		String text = et_content.getText().toString();
		// This counts leading chars with code up to the space char, which covers spaces, tabs and
		// newlines. For "  hi", lead is 2 and the delete leaves "hi". The delete edits the
		// Editable and so calls this method again, and that second pass finds lead 0 and stops.
		int lead = 0;
		while (lead < text.length() && text.charAt(lead) <= ' ') {
			lead++;
		}
		if (lead > 0) {
			arg0.delete(0, lead);
		}
		// The counter uses the trimmed length, so "hi  " shows "2/300". The 300 appears only in
		// the label, and this method doesn't cut longer input.
		size = et_content.getText().toString().trim().length();
		tv_suggest.setText(size + "/" + 300);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	};
}
