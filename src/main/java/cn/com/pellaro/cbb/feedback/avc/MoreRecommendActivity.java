/*
 * A recommendation page. A long press on the code image asks for confirmation, then opens the
 * download address string in a VIEW intent. The recommend button builds a message by putting the
 * user's name in place of %username%, in either the configured "assistcard" template or the local
 * string. It then starts RecommendActivity with that text and rid 4. The name comes first from the
 * local contact record loaded in onResume, then from the session UserInfo.
 */
package cn.com.pellaro.cbb.feedback.avc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.feedback_core.bis.utils.CBB_FeedbackPreference;
import cn.com.pellaro.cbb.feedback_core.bis.utils.FeedBackInit;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb_feedback.R;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import java.util.List;

/***
 * 推荐页面
 */
public class MoreRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	private UserInfo userInfo;

	private DBUserInfo dbUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_feedback_ac_recommend);
	}

	@Override
	public void parseBundle(Bundle bundle) {
	}

	@Override
	public void bindView(View view) {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_recommend).setOnClickListener(this);
		// Returning true consumes the long press, so no other long-click handling follows.
		findViewById(R.id.iv_code).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new DialogConfirmView(MoreRecommendActivity.this, "",
								"确定要打开"
										+ getResources().getString(
												R.string.cbb_feedback_down_address)
										+ "吗？", true,
								new DialogConfirmView.OnConfirmListener() {
									@Override
									public void OnConfirm() {
										Uri uri = Uri
												.parse(getResources()
														.getString(
																R.string.cbb_feedback_down_address));
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).show();
						return true;
					}
				});
	}

	@Override
	public void initData() {
		userInfo = FeedBackInit.getIntanceEntity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The lookup reruns on every resume, so dbUserInfo follows changes to the contact
			// data. Only the first match is kept. An empty result or an exception leaves
			// dbUserInfo as it was, null on first entry.
			if (userInfo != null) {
				List<DBUserInfo> userList = ContactCbbDBHelper.getSingle()
						.getUserInfoById(this, userInfo.getUserId() + "");
				if (userList != null && userList.size() > 0) {
					dbUserInfo = userList.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.btn_recommend) {
			String content = getResources().getString(
					R.string.more_recommend_content);

			String assistcard = CBB_FeedbackPreference.getConfigParameter(this,
					"assistcard");

			String username = "";
			// If no name is found at all, username stays "" and the placeholder is simply removed.
			if (dbUserInfo != null) {
				username = dbUserInfo.getUserName();
			} else {
				if (userInfo != null) {
					username = userInfo.getUserName();
				}
			}
			// A null or empty "assistcard" value falls back to the more_recommend_content
			// resource.
			if (assistcard != null && !"".equals(assistcard)) {
				content = assistcard.replaceAll("%username%", username);
			} else {
				content = content.replaceAll("%username%", username);
			}
			// RecommendActivity reads this through the "rid" key and passes it to
			// RdSupport.setTitleByRid.
			int rid = 4;
			Intent intent = new Intent(this, RecommendActivity.class);
			Bundle b = new Bundle();
			b.putString("content", content);
			b.putInt("rid", rid);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
