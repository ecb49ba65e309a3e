/*
 * Activity base that pairs finish and the start methods with fixed enter and exit animations from
 * the sdk resources. Each override first calls the framework method, then requests the transition
 * on the parent activity. If getParent() fails, for example with a NullPointerException when there
 * is no parent, it falls back to this activity. finishWhitOutAnim is the path that closes without
 * the transition.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.com.pellaro.cbb.didiremind.R;

public class DiDiBaseActivity extends Activity {

	@Override
	public void finish() {
		super.finish();
		// Apply the transition on the parent when hosted in a group, otherwise on this activity
		try {
			getParent().overridePendingTransition(
					R.anim.sdk_base_anim_activity_finish_lastactivity,
					R.anim.sdk_base_anim_activity_finish_nowactivity);
		} catch (Exception e) {
			overridePendingTransition(
					R.anim.sdk_base_anim_activity_finish_lastactivity,
					R.anim.sdk_base_anim_activity_finish_nowactivity);
		}

	}

	/**
	 * Calls Activity.finish directly, skipping this class's finish override and its transition.
	 */
	public void finishWhitOutAnim() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		try {
			getParent().overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		} catch (Exception e) {
			overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}
	}

	public void startActivityForResult(String urlSchema, int requestCode) {
		// This goes through the startActivityForResult(Intent, int) override, which already
		// requests the start transition, so it is requested a second time below.
		startActivityForResult(
				new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)),
				requestCode);
		try {
			getParent().overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		} catch (Exception e) {
			overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}
	}

	public void startActivity(String urlSchema) {
		// Goes through the startActivity(Intent) override, so the transition below is the second
		// request for this start.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema)));
		try {
			getParent().overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		} catch (Exception e) {
			overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		try {
			getParent().overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		} catch (Exception e) {
			overridePendingTransition(
					R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}
	}

}
