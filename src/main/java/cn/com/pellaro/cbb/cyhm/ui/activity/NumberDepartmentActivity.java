/*
 * Lists the phone numbers of one category, with a search box and a back button. parseBundle takes
 * the category id, page size and title from the launching Bundle, and bindView finds the widgets.
 * initData then builds a NumberDepartmentModel from those values and hands its adapter to the
 * list. Searches and row taps are passed on to that model rather than handled here.
 */
package cn.com.pellaro.cbb.cyhm.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.cyhm.R;
import cn.com.pellaro.cbb.cyhm.ui.viewmodel.NumberDepartmentModel;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.ui.base.BaseViewInterface;
import cn.com.pellaro.sdk.core.util.TLog;

/**
 * @describe 常用号码部门列表
 */
public class NumberDepartmentActivity extends BaseActivity implements BaseViewInterface,View.OnClickListener,AdapterView.OnItemClickListener{

    /** 顶部左边的布局 */
    private LinearLayout ll_topbar_left;
    /** 搜索框 */
    private EditText et_search_edittext_id;
    /** 搜索按钮 */
    private Button btn_search_button;

    /** 号码列表 **/
    private ListView lv_NumberDepartment_numbers;
    /** 列表的ViewModel **/
    private NumberDepartmentModel viewModel;
    /** 顶部栏标题 **/
    private TextView tv_topbar_title_text;
    /**标题**/
    private String title="";

    /**
     * Filled from the Bundle's CategoryId and BookCount entries; Bundle.getInt leaves either one
     * at 0 when its entry is absent.
     */
    int categoryId;
    int pageSize;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 setContentView(R.layout.cbb_cyhm_ac_department_list);
    	super.onCreate(savedInstanceState);
    }
    
	@Override
	public void parseBundle(Bundle bundle) {
        categoryId = bundle.getInt("CategoryId");
        pageSize = bundle.getInt("BookCount");
        title=bundle.getString("CategroyName");
	}


	@Override
	public void bindView(View view) {
		tv_topbar_title_text= (TextView) findViewById(R.id.tv_topbar_title_text);
		 et_search_edittext_id = (EditText) findViewById(R.id.et_search_edittext_id);
	     btn_search_button = (Button) findViewById(R.id.btn_search_button);
	     btn_search_button.setOnClickListener(this);
		 ll_topbar_left = (LinearLayout) findViewById(R.id.ll_topbar_left);
		 ll_topbar_left.setOnClickListener(this);
		 lv_NumberDepartment_numbers = (ListView) findViewById(R.id.lv_NumberDepartment_numbers);
		 lv_NumberDepartment_numbers.setOnItemClickListener(this);
	}


	@Override
	public void initData() {		
		 // Needs parseBundle to have run first for categoryId and pageSize, and bindView for the
		 // list and title views, which would otherwise still be null here.
		 viewModel = new NumberDepartmentModel(this, categoryId, pageSize);
		  viewModel.initCategoryListData();
		  lv_NumberDepartment_numbers.setAdapter(viewModel.numberDepartmentAdapter);	
		  tv_topbar_title_text.setText(title);//将传递过来的标题赋值给标题栏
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps on the numbers list are forwarded, and the row position goes straight to the
		// model's call.
		if (parent.getId() == R.id.lv_NumberDepartment_numbers) {
			viewModel.call(position);
		}
		
	}

    /**
     * 按钮点击事件接口回调
     */
    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if (vId == R.id.btn_search_button) {
	        	// The text is sent exactly as typed, even when it is empty; no trimming or empty
	        	// check is done here.
	        	String key = et_search_edittext_id.getText().toString();
	    		 viewModel.search(key);
        } else if (vId == R.id.ll_topbar_left) {
                this.finish();
        } else {
                // Any other clicked view only logs a message with its id.
                TLog.v(getResources().getString(R.string.cbb_cyhm_wei_shi_xian) + v.getId());
        }
    }
}
