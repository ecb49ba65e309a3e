/*
 * Shows call records for one or more phone numbers passed in the launch bundle and offers to
 * delete them all. parseBundle splits the numbers into phones and schedules showCallRecord. That
 * method loads one page of records into a NewRecordAdapter, or shows the empty-state view when
 * there are none. The delete button is wired only when records exist. It opens a confirmation that
 * deletes every record for phones and then closes the screen.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.adapter.NewRecordAdapter;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：人员详情页面
 */
public class PersonalDetailRecodesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 全部删除
	 */
	private TextView tv_personalAlldelete;

	/**
	 * 返回上一页
	 */
	private LinearLayout ll_personalBack;

	/**
	 * 通话记录列表
	 */
	private ListView lv_personalList;

	private TextView tv_no_data;
	/**
	 * 获取电话号码记录（某个电话号码）
	 */
	private ArrayList<ContentInfo> recordList;
	
	private Bundle bundle;
	private NewRecordAdapter adapter;
	
	/**
	 * Shared by the query and the delete, so both act on the same numbers.
	 */
	List<String> phones = new ArrayList<String>();

	/**
	 * Only page 0 with pageNum 100 is ever requested.
	 */
	private int page = 0;
	private int pageNum = 100;
	
	private DialogConfirmView confirmation;
	
	Runnable r = new Runnable() {
		
		@Override
		public void run() {
			showCallRecord();
		}
	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_call_ac_renyuan_xiangqing_record_list);
		super.onCreate(savedInstanceState);
	}

	private void showCallRecord() {
		recordList = CallRecordService.getPhoneRecordPageByNumber(this,0,phones, page, pageNum);
		// An empty result hides the list and the delete button, so the confirm action, which needs
		// adapter, cannot be reached.
		if (recordList.size() <= 0) {
			tv_no_data.setVisibility(View.VISIBLE);
			lv_personalList.setVisibility(View.GONE);
			tv_personalAlldelete.setVisibility(View.GONE);
		} else {
			//显示删除图标
			tv_personalAlldelete.setVisibility(View.VISIBLE);
			// The delete listener is attached here rather than in bindView, so it exists only once
			// records have been loaded.
			tv_personalAlldelete.setOnClickListener(this);
			adapter = new NewRecordAdapter(this, recordList);
			lv_personalList.setAdapter(adapter);
		}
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

	/**
	 * Builds a full-screen popup around inflateView with the platform dialog animation and outside
	 * touches disabled.
	 */
	private PopupWindow makePopupWindow(Context ctx, View inflateView) {

		PopupWindow pw = new PopupWindow(inflateView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setAnimationStyle(android.R.style.Animation_Dialog);
		pw.setOutsideTouchable(false);

		return pw;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_personalBack) {
			finish();
		} else if (id == R.id.tv_personalAlldelete) { //全部删除
			confirmation.show();
		}
	}

	@Override
	public void parseBundle(Bundle bundle) {
		if(null!=bundle)
		{
			String phonenumbers=bundle.getString("phoneNumbers");
			// A comma-separated value such as "123,456" becomes two entries. Anything else,
			// including null when the key is missing, is added as a single entry.
			if(phonenumbers!=null && phonenumbers.contains(","))
			{
				String[] nums=phonenumbers.split(",");
				for (String string : nums) {
					phones.add(string);
				}
			}else
			{
				phones.add(phonenumbers);
			}
			
			// The first load runs 50 ms later through a Handler created on the calling thread, and
			// only when a bundle was given.
			new Handler().postDelayed(r, 50);
		}
	}

	
	
	@Override
	public void bindView(View view) {
		//个人信息页面显示通话记录
		ll_personalBack = (LinearLayout) findViewById(R.id.ll_personalBack);
		tv_personalAlldelete = (TextView) findViewById(R.id.tv_personalAlldelete);
		lv_personalList = (ListView) findViewById(R.id.lv_personalList);
		tv_no_data=(TextView) findViewById(R.id.tv_no_data);
		ll_personalBack.setOnClickListener(this);
		
		// Built once when views are bound; its confirm action relies on phones from parseBundle
		// and on adapter from a non-empty load.
		confirmation = new DialogConfirmView(PersonalDetailRecodesActivity.this, "",
				getResources().getString(R.string.cbb_call_empty_record),true,
			new DialogConfirmView.OnConfirmListener() {
				
				@Override
				public void OnConfirm() {
					boolean isSuccess = CallRecordService.deleteRecord(PersonalDetailRecodesActivity.this,phones);
					if (isSuccess) {
						recordList.clear();
						adapter.notifyDataSetChanged();
					}

					// The screen closes whether or not the delete succeeded.
					finish();
					
				}
			});
	
	}

	
	@Override
	public void initData() {
		
	}

}
