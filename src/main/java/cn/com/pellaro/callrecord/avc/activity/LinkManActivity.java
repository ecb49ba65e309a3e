/*
 * Screen for creating a contact. Nine text fields are bound, and any edit marks the form as
 * changed. The save button hands the display name, the incoming phone number and a map of field
 * rows to CallrecordSupport.doSave. The bundle supplies an optional prefilled mobile number and a
 * title, which bindView copies into the mobile field, so parseBundle must run first. Leaving
 * through the back key or the back button asks for confirmation only when something was edited and
 * the name is not blank; confirming just closes the screen.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.support.CallrecordSupport;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LinkManActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_save;
	private LinearLayout ll_back;
	private EditText et_displayName;
	private EditText et_company;
	private EditText et_job;
	private EditText et_mobile_phone;
	private EditText et_company_phone;
	private EditText et_home_phone;
	private EditText et_other_phone;
	private EditText et_email;
	private EditText et_address;
	private int contact_id;
	
	/**
	 * Set by the shared watcher after any edit and never reset. Together with a non-blank name, it
	 * decides whether leaving shows the confirm dialog.
	 */
	private boolean isChanged = false;

	private String titleStr;
	private String phoneNum;   //添加该手机号的联系人创建一个联系人
	
	/**
	 * One watcher instance is shared by all nine fields; only afterTextChanged does anything.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			isChanged = true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_call_ac_contacts_person_add);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// Each key is optional. A missing key leaves its field at the default (0 or null), and a
		// null bundle changes nothing.
		if(bundle != null) {
			if(bundle.containsKey("contact_id")){
				contact_id = bundle.getInt("contact_id");
			}
			if(bundle.containsKey("phoneNum")){
				phoneNum = bundle.getString("phoneNum");
			}
			if(bundle.containsKey("title")){
				titleStr = bundle.getString("title");
			}
		}
	}

	@Override
	public void bindView(View view) {
	    et_displayName = (EditText) findViewById(R.id.et_displayName);
	    et_company = (EditText) findViewById(R.id.et_company);
	    et_job = (EditText) findViewById(R.id.et_job);
	    et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
	    // The number is set before the watcher is attached below, so this prefill does not mark
	    // the form as changed. A null phoneNum gives an empty field.
	    et_mobile_phone.setText(phoneNum);
	    et_company_phone = (EditText) findViewById(R.id.et_company_phone);
	    et_home_phone = (EditText) findViewById(R.id.et_home_phone);
	    et_other_phone = (EditText) findViewById(R.id.et_other_phone);
	    et_email = (EditText) findViewById(R.id.et_email);
	    et_address = (EditText) findViewById(R.id.et_address);
	    tv_save = (TextView) findViewById(R.id.tv_save);
	    ll_back = (LinearLayout) findViewById(R.id.ll_back);
	    
	    tv_save.setOnClickListener(this);
	    ll_back.setOnClickListener(this);
	    
	    et_displayName.addTextChangedListener(textWatcher);
	    et_company.addTextChangedListener(textWatcher);
	    et_job.addTextChangedListener(textWatcher);
	    et_mobile_phone.addTextChangedListener(textWatcher);
	    et_company_phone.addTextChangedListener(textWatcher);
	    et_home_phone.addTextChangedListener(textWatcher);
	    et_other_phone.addTextChangedListener(textWatcher);
	    et_email.addTextChangedListener(textWatcher);
	    et_address.addTextChangedListener(textWatcher);
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onBackPressed() {
		// Example: the user edits only the company field and leaves the name empty. The condition
		// is then false, and the activity closes without prompting.
		if(isChanged && !StringUtils.isNullOrEmpty(et_displayName.getText().toString().trim())) {
			doAlertSave();
		} else {
			super.onBackPressed();
		}
	}
	private void doAlertSave() {

		// Confirming only calls finish(); this dialog triggers no save.
		DialogConfirmView dialogConfirmView = new DialogConfirmView(LinkManActivity.this,
				getResources().getString(R.string.cbb_call_tishi),
				getResources().getString(R.string.cbb_call_sure_exit), true,
				new DialogConfirmView.OnConfirmListener() {
					@Override
					public void OnConfirm() {
						finish();
					}
				});
		dialogConfirmView.show();

	}

	/**
	 * Builds the payload for doSave. All nine keys are always present, each holding an empty list
	 * when its fields are blank. Only the phone, email, organization and address lists can receive
	 * rows here.
	 */
	private Map<String,ArrayList<String[]>> viewToData(){
		Map<String,ArrayList<String[]>> map = new HashMap<String,ArrayList<String[]>>();

		ArrayList<String[]> phoneList = new ArrayList<String[]>();
		ArrayList<String[]> emailList = new ArrayList<String[]>();
		ArrayList<String[]> imList = new ArrayList<String[]>();
		ArrayList<String[]> addressList = new ArrayList<String[]>();
		ArrayList<String[]> organizationList = new ArrayList<String[]>();
		ArrayList<String[]> noteList = new ArrayList<String[]>();
		ArrayList<String[]> nicknameList = new ArrayList<String[]>();
		ArrayList<String[]> websiteList = new ArrayList<String[]>();
		ArrayList<String[]> birthdayList = new ArrayList<String[]>();

		// Values are taken untrimmed, so a field holding only spaces is not empty and still
		// produces a row.
		String mobile_phone = et_mobile_phone.getText().toString();
		String company = et_company.getText().toString();
		String job = et_job.getText().toString();
		String company_phone = et_company_phone.getText().toString();
		String home_phone = et_home_phone.getText().toString();
		String other_phone = et_other_phone.getText().toString();
		String email = et_email.getText().toString();
		String address = et_address.getText().toString();

		// Phone rows keep the type code at index 2 and the number at index 3. Each filled phone
		// field adds its own row, giving up to four rows.
		if(!"".equals(mobile_phone)) {
			String[] mobile_phone_array = {null, null, "2", mobile_phone, null};
			phoneList.add(mobile_phone_array);
		}
		if(company_phone !=null && !"".equals(company_phone)) {
			String[] company_phone_array = {null, null, "3", company_phone, null};
			phoneList.add(company_phone_array);
		}
		if(home_phone !=null && !"".equals(home_phone)) {
			String[] home_phone_array = {null, null, "1", home_phone, null};
			phoneList.add(home_phone_array);
		}
		if(other_phone !=null && !"".equals(other_phone)) {
			String[] other_phone_array = {null, null, "7", other_phone, null};
			phoneList.add(other_phone_array);
		}
		
		if(email !=null && !"".equals(email)){
			String[] emailArray = {null, null, "0", email, null};
			emailList.add(emailArray);
		}
		// Company and job become two separate six-slot organization rows: company at index 2 and
		// job at index 5, both with "1" at index 3. Filling both fields yields two rows, not one
		// combined row.
		if(company!=null && !"".equals(company)) {
			String[] companyArray = {null, null, company, "1", null, null};
			organizationList.add(companyArray);
		}
		if(job!=null && !"".equals(job)) {
			String[] jobArray = {null, null, null, "1", null, job};
			organizationList.add(jobArray);
		}
		if(address!=null && !"".equals(address)) {
			// Address rows have twelve slots, with only the type code and the full address text
			// filled.
			String[] addressArray = {null, null, "2", address, null, null, null,null,null,null,null,null};
			addressList.add(addressArray);
		}

		map.put("phone", phoneList);
		map.put("email", emailList);
		map.put("im", imList);
		map.put("address", addressList);
		map.put("organization", organizationList);
		map.put("notes", noteList);
		map.put("nickname", nicknameList);
		map.put("website", websiteList);
		map.put("birthday", birthdayList);

		return map;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The trimmed name is used only for validation, while doSave receives the raw text. So "
		// Ann " passes and is saved with its spaces, while "   " is rejected with a toast.
		String name = et_displayName.getText().toString().trim();
		if(id == R.id.tv_save) {
			if(!StringUtils.isNullOrEmpty(name)) {

                // The keyboard is hidden once the save call returns.
                CallrecordSupport.doSave(this,et_displayName.getText().toString(), phoneNum,viewToData());
				inVisibleInput();
			}else {
				ToastUtil.showToast("名字不能为空");
			}
		}else if(id == R.id.ll_back){
			// Same rule as onBackPressed, except that the no-prompt path calls finish() directly.
			if(isChanged && !StringUtils.isNullOrEmpty(name)) {
				doAlertSave();
			} else {
				finish();
			}
		}
	}

	private void inVisibleInput() {
		// Forces the soft keyboard up, hides it through the name field's window token, then sets
		// the window's soft input state to hidden. Any exception is swallowed, so a failure here
		// never interrupts the save flow.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_displayName,InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(et_displayName.getWindowToken(), 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}catch (Exception e){}

	}

}
