/*
 * Main screen of the public phone book. initData reads the categories through
 * PublicPhoneBookDBHelper and lists them. A tap on a row opens NumberDepartmentActivity for that
 * category, the search bar opens UserfulNumberSearchActivity, and the top-left area closes the
 * screen.
 */
package cn.com.pellaro.cbb.cyhm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.cyhm.R;
import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBookCategory;
import cn.com.pellaro.cbb.cyhm.ui.adapter.UsefulNumbersAdapter;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;

import java.util.List;

/**
 * @describe 常用号码主界面
 */

public class UsefulNumbers extends BaseActivity implements View.OnClickListener{
	private PublicPhoneBookDBHelper db;
	/**
	 * This is the same list that is given to the adapter, so a row position indexes straight into
	 * it. It stays null until initData runs.
	 */
	private List<PublicPhoneBookCategory> list;
    private ListView lv_useful_numbers;
    private LinearLayout ll_topbar_left;
    private LinearLayout ll_search;
    private TextView tv_topbar_title_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cbb_cyhm_ac_main_list);
    }
	@Override
	public void parseBundle(Bundle bundle) {
		
	}
	@Override
	public void bindView(View view) {
		ll_search =(LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		tv_topbar_title_text = (TextView) findViewById(R.id.tv_topbar_title_text);
		ll_topbar_left = (LinearLayout) findViewById(R.id.ll_topbar_left);
		lv_useful_numbers = (ListView) findViewById(R.id.lv_useful_numbers);
		ll_topbar_left.setOnClickListener(this);
		lv_useful_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Relies on list still matching the adapter's rows; replacing list without a new
				// adapter would open the wrong category.
				redirectToNumberDepartment(list.get(position));
			}
		});
	}
	
	
	/**
	 * Sends the category name, its vid as CategoryId and its phoneCount as BookCount, which are
	 * the keys that NumberDepartmentActivity.parseBundle reads. Note that vid is sent, not id.
	 */
	public void redirectToNumberDepartment(PublicPhoneBookCategory company){
		Intent intent = new Intent();
		intent.setClass(this, NumberDepartmentActivity.class);
		intent.putExtra("CategroyName", company.getCategroyName());
		intent.putExtra("CategoryId",company.getVid());
		intent.putExtra("BookCount", company.getPhoneCount());
		startActivity(intent);
	}

	@Override
	public void initData() {
		db = PublicPhoneBookDBHelper.getInstance(this);
		// Read only once here; coming back to this screen through onResume does not reload the
		// categories.
		list = db.readPhoneBookCategory();		
		UsefulNumbersAdapter usefulNumbersAdapter  = new UsefulNumbersAdapter(this, list);
		lv_useful_numbers.setAdapter(usefulNumbersAdapter);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		if(vId==R.id.ll_search)
		{
			Intent intent = new Intent(this,
					UserfulNumberSearchActivity.class);
			startActivity(intent);
			// Replaces the default screen transition with the sdk_base_null animation, both for
			// entering and for leaving.
			overridePendingTransition(R.anim.sdk_base_null,R.anim.sdk_base_null);
		}
		else if(vId==R.id.ll_topbar_left)
		{
			finish();
		}
		else
		{
            // Any other clicked view is only logged as a warning with its id.
            TLog.w(getResources().getString(R.string.cbb_cyhm_wei_shi_xian) + v.getId());
		}
	}
}
