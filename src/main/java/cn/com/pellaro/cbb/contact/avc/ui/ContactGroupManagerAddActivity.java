/*
 * Lets the user type a group name, and either creates a new group through ContactService or, when
 * started with type 1, edits an existing name and hands the trimmed text back to the caller.
 * onCreate reads the session user and the "type" and "groupName" extras before initView, which
 * depends on them. In create mode the screen closes from requestSuccessCallback once the service
 * reports "saveGroupInfo". In rename mode onClick closes it directly with result code 0 and a
 * "groupName" extra.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

public class ContactGroupManagerAddActivity extends Activity  implements View.OnClickListener,BaseInterface{
	private EditText et_word;
	/**
	 * Mode from the "type" extra, defaulting to 0; 1 means rename and any other value means
	 * create.
	 */
	private int type;
	private String groupName;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_groupname_add);
		userInfo=BaseApplication.getSessionUserManager().getUserInfo(this);
		type=getIntent().getIntExtra("type", 0);
		groupName=getIntent().getStringExtra("groupName");
		initView();
		
	}
	
	private void initView(){
		LinearLayout ll_back=(LinearLayout)findViewById(R.id.ll_back);
		TextView tv_save=(TextView)findViewById(R.id.tv_save);
		et_word=(EditText)findViewById(R.id.et_word);
		TextView tv_head_name = (TextView)findViewById(R.id.tv_head_name);
		// Rename mode retitles the header, fills in the old name and puts the cursor after its
		// last character.
		if(1==type){
			tv_head_name.setText(getResources().getString(R.string.cbb_contact_chong_ming));
			et_word.setText(groupName);
			et_word.setSelection(groupName.length());
		}
		ll_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_back){
			// Back closes with result code 1 and no data, while both save paths close with code 0.
			setResult(1);
			finish();
		}else if(v.getId()==R.id.tv_save){
			if(type==1){
				// Input that is empty after trimming only shows a toast and keeps the screen open.
				if("".equals(et_word.getText().toString().trim())){
					ToastUtil.showToast(getResources().getString(R.string.cbb_contct_qun_name_no_null));
				}else{
					Intent intent=new Intent();
					intent.putExtra("groupName", et_word.getText().toString().trim());
					setResult(0, intent);
					finish();
				}
				
			}else{
				if("".equals(et_word.getText().toString().trim()))
				{
					ToastUtil.showToast(getResources().getString(R.string.cbb_contact_hint_shu_ru));
				}else{
					// No finish here: the screen closes only when requestSuccessCallback receives
					// the service's answer.
					ContactService.getInstance().addNewGroup(this,this, userInfo, et_word.getText().toString().trim());
				}
				
			}
			
		}
		
	}

	@Override
	public void requestSuccessCallback(Object obj, String methodName) {
		// Replies for any other method name are ignored, so the screen stays open.
		if("saveGroupInfo".equals(methodName)){
			setResult(0);
			finish();
		}
	}

	@Override
	public void requestFailCallback(String msg, String methodName) {
		ToastUtil.showToast(msg);
	}
	
	
}
