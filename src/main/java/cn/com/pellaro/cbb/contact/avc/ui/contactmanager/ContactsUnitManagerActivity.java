/*
 * Shows the people of one group in a list with a search box, and is embedded by
 * ContactsTopManagerActivity. It reads the group label, the group ids string and roleGids from its
 * intent, builds a ContactsUnitManagerAdapter from them and shows a "no record" text when that
 * adapter starts empty. Typing filters the adapter by text, and clearing the box restores it by
 * type. Focusing or clicking the search box hides the host's operate bar.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.contact.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：单位人员管理
 */
public class ContactsUnitManagerActivity extends Activity {
	private ListView lv;
	private TextView tv_no_record;
	private EditText et_searchshow;
	private ContactsUnitManagerAdapter unitAdapter;
	private String fromType;
	/**
	 * Stays 0. It is passed to updateData whenever the search text becomes empty.
	 */
	private int type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so findViewById in initControl finds its views.
		setContentView(R.layout.cbb_contact_unit_manager_ac);
		super.onCreate(savedInstanceState);
		initControl();
	}
	
	public void initControl(){
		String groupPostion = getIntent().getStringExtra("groupPostion");
		lv = (ListView) findViewById(R.id.lv_contacts);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		TextView tv_searchshow = (TextView) findViewById(R.id.tv_searchshow);
		// The hint shows the group label passed in by the host.
		tv_searchshow.setHint(groupPostion);
		et_searchshow = (EditText) findViewById(R.id.et_searchshow);
		et_searchshow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reaches the host through its static instance to hide the operate bar.
				ContactsTopManagerActivity.getCtmActivity().hideOperate();
			}
		});
		et_searchshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsTopManagerActivity.getCtmActivity().hideOperate();
			}
		});
		et_searchshow.addTextChangedListener(watcher);
		String groupIds = getIntent().getStringExtra("groupId");
		String roleGids = getIntent().getStringExtra("roleGids");

		unitAdapter = new ContactsUnitManagerAdapter(ContactsUnitManagerActivity.this,groupIds,roleGids);
		lv.setAdapter(unitAdapter);
		// Evaluated once, against the adapter's initial data; later filtering does not change
		// tv_no_record here.
		if (unitAdapter != null) {  
            if (unitAdapter.getCount() > 0) {  
            	tv_no_record.setVisibility(View.GONE); 
            }else  
            {        	
            	tv_no_record.setVisibility(View.VISIBLE);          	
            } 
        }
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Input is trimmed, so whitespace-only text restores the unfiltered list, just as
			// empty text does.
			String input = s.toString().trim();
			if ("".equals(input)) {
				unitAdapter.updateData(type);
			}else{
				unitAdapter.updateData(input);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking relies on paired onResume and onPause calls.
		MobclickAgent.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
}
