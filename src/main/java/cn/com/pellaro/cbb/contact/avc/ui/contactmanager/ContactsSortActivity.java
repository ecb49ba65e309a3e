/*
 * Shows a draggable contact list for one group and submits the new order through ContactService.
 * The adapter is built from the intent's group id, and the operate button reads its orbits: an
 * empty list closes the screen with a toast, otherwise one sort request goes out. A ".finish"
 * broadcast clears the orbits, re-enables submitting and closes the screen.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.contact.avc.widget.UserDragListView;
import cn.com.pellaro.cbb.contact.basic.datatype.UserOrbit;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.example.contact.R;

import java.util.List;

public class ContactsSortActivity extends Activity implements View.OnClickListener {

	private UserDragListView dragListView;
	private LinearLayout ll_back;
	private TextView tv_operate;
	private ContactsUnitSortAdapter sortAdapter = null;
	private int groupId = 0;
	/**
	 * Static, so shared by every instance; it turns false when a request is sent and true again
	 * only in the broadcast receiver, which stops repeated taps from sending more requests.
	 */
	private static boolean isCanClick = true;
	private UserInfo userInfo;
	private SortBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_contact_unit_sort_ac);
		super.onCreate(savedInstanceState);
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	};

	public void initControl() {
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_operate = (TextView) findViewById(R.id.tv_operate);
		dragListView = (UserDragListView) findViewById(R.id.lv_order);
		// Defaults to 0 without the extra; the adapter gets it as text, so 12 becomes "12".
		groupId = getIntent().getIntExtra("groupId", 0);
		String dbgroup=getIntent().getStringExtra("dbgroup");
		sortAdapter = new ContactsUnitSortAdapter(this, "" + groupId);
		dragListView.setAdapter(sortAdapter);
		ll_back.setOnClickListener(this);
		tv_operate.setOnClickListener(this);
		dragListView.setOnItemClickListener(onItemClickListener);
		TextView tv_searchshow=(TextView) findViewById(R.id.tv_searchshow);
		if(!"".equals(dbgroup)){
			tv_searchshow.setHint(dbgroup);
		}
		receiver = new SortBroadcastReceiver();
		// Registered here and unregistered in onDestroy, so it lives as long as the activity.
		IntentFilter filter=new IntentFilter(".finish");
		registerReceiver(receiver, filter);
		
	}

	private class SortBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing orbits and resetting the flag before finishing leaves no pending state for
			// the next sort screen.
			sortAdapter.cleartOrbits();
			isCanClick = true;
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		} else if (v.getId() == R.id.tv_operate) {
			List<UserOrbit> list = sortAdapter.getOrbits();
			// A null or empty orbit list means nothing to submit, so the service is not called.
			if(list == null || list.size() == 0){
				Toast.makeText(this, getResources().getString(R.string.cbb_contact_no_pai_xu), Toast.LENGTH_LONG).show();
				finish();
			}else{
				if(isCanClick){
					isCanClick = false;
					doServerSort();
				}
			}
		}
	}

	private void doServerSort() {
		int companyId = userInfo.getCompanyId();
		// Company and group ids come from the session user, not from the groupId extra.
		int groupId = userInfo.getGroupId();
		List<UserOrbit> list = sortAdapter.getOrbits();
		ContactService.sortUser(this, companyId, groupId, userInfo.getUserId(), userInfo.getUserName(), list);
	}

	/**
	 * Replaces the adapter with a new one for the same group, dropping any reordering made so far.
	 */
	private void initData() {
		sortAdapter = new ContactsUnitSortAdapter(this, "" + groupId);
		dragListView.setAdapter(sortAdapter);
	}
}
