/*
 * A contact-management menu with two entries and a back button. Organization management opens
 * ZuZhiManagerActivity only when the session user's role map has a "roleGroup" map whose "uOpen"
 * is "1" and whose "groups" is not "0"; in every other case it shows a no-permission toast.
 * Personnel management opens ContactsMainActivity with no role check.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ContactsManagerMainActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_back;
	private RelativeLayout rl_contacts_manager_zuzhi;
	private RelativeLayout rl_contacts_manager_renyuan;
	private UserInfo loginUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_contact_manager_main);
		super.onCreate(savedInstanceState);
		initControl();
	}

	public void initControl() {
		MobclickAgent.onEvent(this, "appcenter_contact");
		// The session user is read once here, so role changes made after the screen is created are
		// not seen until it is recreated.
		loginUser = BaseApplication.getSessionUserManager().getUserInfo(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);		//标题栏返回键
		ll_back.setOnClickListener(this);
		rl_contacts_manager_zuzhi = (RelativeLayout) findViewById(R.id.rl_contacts_manager_zuzhi);		//组织管理
		rl_contacts_manager_zuzhi.setOnClickListener(this);
		rl_contacts_manager_renyuan = (RelativeLayout) findViewById(R.id.rl_contacts_manager_renyuan);	//人员管理
		rl_contacts_manager_renyuan.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume(); // 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause(); // 统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.rl_contacts_manager_zuzhi) { // 组织管理
			// The raw Map casts mean that a "roleGroup" entry that is not a Map throws
			// ClassCastException, and a missing "uOpen" or "groups" key throws
			// NullPointerException on equals. For example, uOpen "1" with groups "4" opens the
			// screen, while uOpen "1" with groups "0" shows the toast.
			if (loginUser.getUserRoleMap().get("roleGroup") != null) {
				if (((Map) loginUser.getUserRoleMap().get("roleGroup")).get("uOpen").equals("1")
						&& !((Map) loginUser.getUserRoleMap().get("roleGroup")).get("groups").equals("0")) {
					Intent intent = new Intent(this, ZuZhiManagerActivity.class);
					intent.putExtra("isSelectDept", false);
					startActivity(intent);
				} else {
					ToastUtil.showToast(this.getResources().getString(R.string.cbb_contact_no_quan_xian));
				}
			} else {
				ToastUtil.showToast(this.getResources().getString(R.string.cbb_contact_no_quan_xian));
			}
		} else if (vid == R.id.rl_contacts_manager_renyuan) {// 人员管理
			Intent intent = new Intent(this, ContactsMainActivity.class);
			startActivity(intent);
		} else if (vid == R.id.ll_back) {// 返回
			finish();
		}
	}
}
