/*
 * A menu screen with three entries. Back finishes it, and the other two start
 * MoreRecommendActivity or FeedbackActivity with explicit intents, so pressing back in those
 * returns here.
 */
package cn.com.pellaro.cbb.feedback.avc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

/**
 * 查找推荐活动
 */
public class FindRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout btn_back;
	private LinearLayout ll_recommend;
	private LinearLayout ll_feedback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cbb_feedback_ac_recommend_main);
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {
		// These views are looked up in the view passed to bindView. The casts need the layout to
		// declare all three ids as LinearLayout, or they throw ClassCastException.
		btn_back = (LinearLayout) view.findViewById(R.id.btn_back);
		ll_recommend = (LinearLayout) view.findViewById(R.id.ll_recommend);
		ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);

		btn_back.setOnClickListener(this);
		ll_recommend.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.ll_recommend) {
			Intent intent = new Intent();
			intent.setClass(this, MoreRecommendActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.ll_feedback) {
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
		}
	}
}
