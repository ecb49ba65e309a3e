/*
 * Lists all contact groups and reloads them in onResume. The add icon opens
 * ContactGroupManagerAddActivity for a result. On return the list is reloaded and a ".finish"
 * broadcast is sent so that ContactGroupActivity rebuilds its tree.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupManagerActivity extends Activity implements
		View.OnClickListener, BaseInterface {
	private LinearLayout ll_back;
	private ImageView iv_add;
	private ContactGroupManagerAdapter adapter;
	/**
	 * The same list object is given to the adapter, so the clear and addAll in the callback change
	 * what the adapter shows.
	 */
	private List<DBGroupInfo> groupInfos = new ArrayList<DBGroupInfo>();
	private LinearLayout ll_no_record;
	private ListView lv_groups;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_group_manage_main_ac);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			ContactService.getAllGroups(ContactGroupManagerActivity.this,
					ContactGroupManagerActivity.this);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
		lv_groups = (ListView) findViewById(R.id.lv_groups);
		iv_add.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		adapter = new ContactGroupManagerAdapter(this,groupInfos);
		lv_groups.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_back){
			finish();
		}else if(v.getId()==R.id.iv_add){
			Intent intent = new Intent(this, ContactGroupManagerAddActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void requestSuccessCallback(Object obj, String methodName) {
		// Replaces the contents in place, not the reference, and then swaps between the empty view
		// and the list by size.
		if(methodName.equals("getAllGroups")){
			groupInfos.clear();
			groupInfos.addAll((List<DBGroupInfo>)obj);
			adapter.notifyDataSetChanged();
			if(groupInfos.size()>0){
				ll_no_record.setVisibility(View.GONE);
				lv_groups.setVisibility(View.VISIBLE);
			}else{
				ll_no_record.setVisibility(View.VISIBLE);
				lv_groups.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void requestFailCallback(String errMsg, String methodName) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so returning from the add screen reloads and
		// broadcasts whatever the result code is; onResume then loads the groups again.
		if(requestCode==0){
			try {
				ContactService.getAllGroups(ContactGroupManagerActivity.this,
						ContactGroupManagerActivity.this);
				Intent intent = new Intent(".finish");
				sendBroadcast(intent);
			} catch (DbException e) {
				e.printStackTrace();
			}	
		}
	}
}
