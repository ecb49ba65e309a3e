/*
 * An ActivityGroup that embeds ContactsTopManagerActivity in ll_content under the local id "main"
 * and supplies the header buttons above it. Back closes the group. The operate button is forwarded
 * to the embedded activity through its static getCtmActivity(), so the embedded activity has to be
 * started in onCreate before any click arrives.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.contact.R;

public class ContactsMainActivity extends ActivityGroup implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_manager_renyuan_top);
		TextView tv_operate = (TextView) findViewById(R.id.tv_operate);
		tv_operate.setOnClickListener(this);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_content.addView(getLocalActivityManager().startActivity("main",
				new Intent(this, ContactsTopManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		} else if (v.getId() == R.id.tv_operate) {
			// This depends on the static reference that ContactsTopManagerActivity exposes; the
			// click view is passed on unchanged.
			ContactsTopManagerActivity.getCtmActivity().dealOperate(v);
		}
	}
}
