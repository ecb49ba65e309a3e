/*
 * An Activity for entering a group name. When "from" is "edit", it shows the rename title and
 * fills the field with the "groupname" extra, with the cursor at the end. Back closes the screen
 * without setting a result. Save rejects a name that is blank after trimming and otherwise returns
 * the name and closes.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

public class AddNewGroupActitiy extends Activity implements View.OnClickListener{

	private EditText et_word;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_groupname_edit_input);
		initView();
	}
	public void initView(){
		String from=getIntent().getStringExtra("from");
		String groupname=getIntent().getStringExtra("groupname");
		TextView tv_head_name = (TextView)findViewById(R.id.tv_head_name);
		et_word=(EditText)findViewById(R.id.et_word);
		if("edit".equals(from)){
			tv_head_name.setText(getResources().getString(R.string.cbb_contact_chong_ming));
			et_word.setText(groupname);
			et_word.setSelection(et_word.getText().length());
		}
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
		TextView tv_save= (TextView)findViewById(R.id.tv_save);
		ll_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_back){
			finish();
		}else if(v.getId()==R.id.tv_save){
			if("".equals(et_word.getText().toString().trim())){
				ToastUtil.showToast(getResources().getString(R.string.cbb_contact_no_null));
			}else{
				Intent intent =new Intent();
				// The untrimmed text is returned even though the empty check trims it, so "  A "
				// comes back with its spaces.
				intent.putExtra("groupname", et_word.getText().toString());
				// Result code 0 has the same value as RESULT_CANCELED, so the caller has to look
				// at the "groupname" extra, not the code.
				setResult(0,intent);
				finish();
			}
		}
	}

}
