/*
 * An Activity form that either adds a new contact person or edits an existing one. The "type"
 * intent extra picks the mode: 1 fills the form from the static
 * ContactsTopManagerActivity.selectUser, and any other value loads the department name for the
 * "groupId" extra from the local database. The sex dialog and the public/private radio group write
 * the sex and isPrivate fields, and the save button reads them. Saving checks the input in a fixed
 * order, shows a toast for the first check that fails, and otherwise builds or updates a
 * DBUserInfo and passes it to ContactService along with the session user's company id, user id and
 * name.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.widget.util.DialogSetAnimUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

public class AddContactsPersonActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private TextView tv_groupName;	
	private EditText et_name,et_job,et_userAno,et_phone,et_userOffPhone,et_email;	
	private TextView tv_sex_select,tv_title;
	private  Dialog dlg = null;
	/**
	 * Department id for the saved person. It stays -1 only when neither mode sets it, for example
	 * edit mode with no selected user, and addPerson refuses to save while it is -1.
	 */
	private int groupId = -1;
	/**
	 * 1 goes with the man head icon and 0 with the woman icon; editPerson and the sex dialog keep
	 * the icon, the label and this value in step.
	 */
	private int sex = 1;
	/**
	 * Set by onCheckedChanged: 0 for rb_public and 1 for rb_private. It is saved as the user state
	 * and also passed to ContactService on its own.
	 */
	private int isPrivate = 0;
	private RadioGroup rg_group;
	private UserInfo userInfo;
	private DBUserInfo dquser;
	private String photo;			//头像路径;
	private ImageView iv_contacts_manager_icon;
	/**
	 * Form mode from the "type" extra: 1 edits in initControl; addPerson creates a new record only
	 * when it is 0.
	 */
	private int type = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cbb_contact_manage_person_add);
		super.onCreate(savedInstanceState);
		initControl();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		//统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();		//统计时长
		MobclickAgent.onPause(this);
	}

	/**
	 * The session user is loaded first because addMethod and editMethod need its company id, user
	 * id and name. The radio listener is attached before editPerson runs, so the radio button that
	 * editPerson checks also updates isPrivate.
	 */
	public void initControl(){
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		type = getIntent().getIntExtra("type", 0);
		et_name = (EditText)findViewById(R.id.et_name);					//姓名
		tv_groupName = (TextView)findViewById(R.id.tv_groupName);		//部门
		et_job = (EditText)findViewById(R.id.et_job);					//职位
		tv_sex_select = (TextView)findViewById(R.id.tv_sex_select);		//性别
		et_userAno = (EditText)findViewById(R.id.et_userAno);			//短号
		et_phone  = (EditText)findViewById(R.id.et_phone);				//手机
		et_userOffPhone = (EditText)findViewById(R.id.et_userOffPhone);	//办公电话
		et_email = (EditText)findViewById(R.id.et_email);				//邮箱
		rg_group = (RadioGroup)findViewById(R.id.rg_group);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_groupName.setOnClickListener(this);
		tv_sex_select.setOnClickListener(this);
		iv_contacts_manager_icon = (ImageView)findViewById(R.id.iv_contacts_manager_icon);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		rg_group.setOnCheckedChangeListener(this);
		if(type == 1){
			editPerson();			
		}else{
			add();
		}
	}
	private void add() {
		// When the extra is missing, groupId becomes 0 rather than -1, so the -1 check in
		// addPerson does not catch it.
		groupId = getIntent().getIntExtra("groupId", 0);
		try {
			// The group is looked up twice. A DbException is only printed, and the department
			// label stays blank.
			if(ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, groupId)!=null){
				tv_groupName.setText(ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, groupId).getGroupName());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every value comes from the static selectUser shared with ContactsTopManagerActivity. If it
	 * is null, the form stays empty and groupId keeps its -1.
	 */
	private void editPerson() {	
		tv_title.setText(getResources().getString(R.string.cbb_contact_bian_ji_ren_yuan));
		if(ContactsTopManagerActivity.selectUser!=null){
			et_name.setText(ContactsTopManagerActivity.selectUser.getUserName());
			et_name.setSelection(ContactsTopManagerActivity.selectUser.getUserName().length());
			groupId = ContactsTopManagerActivity.selectUser.getGroupId();
			try {
				DBGroupInfo group = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, groupId);
				if(group!=null){
					tv_groupName.setText(group.getGroupName());
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// This local variable shadows the field, so it is copied into this.sex so that saving
			// without opening the dialog keeps the stored sex.
			int sex = ContactsTopManagerActivity.selectUser.getSex();
			this.sex = sex;
			if( sex == 0){
				iv_contacts_manager_icon.setImageDrawable(getResources().getDrawable(
								R.mipmap.base_head_icon_woman));
				tv_sex_select.setText(getResources().getString(R.string.cbb_contact_nv));
			}else{
				iv_contacts_manager_icon.setImageDrawable(getResources().getDrawable(
								R.mipmap.base_head_icon_man));
				tv_sex_select.setText(getResources().getString(R.string.cbb_contact_nan));
			}
			if(ContactsTopManagerActivity.selectUser.getJob()!=null){
				et_job.setText(ContactsTopManagerActivity.selectUser.getJob());
			}
			et_userAno.setText(ContactsTopManagerActivity.selectUser.getTitle());
			et_phone.setText(ContactsTopManagerActivity.selectUser.getPhone());
			et_userOffPhone.setText(ContactsTopManagerActivity.selectUser.getTelephone());
			et_email.setText(ContactsTopManagerActivity.selectUser.getEmail());
			int userState = ContactsTopManagerActivity.selectUser.getUserState();
			// A user state of 0 checks the first radio button and any other value checks the
			// second. Checking a button fires onCheckedChanged, which sets isPrivate from that
			// button's id.
			if(userState == 0){
				((RadioButton)rg_group.getChildAt(0)).setChecked(true);
			}else{
				((RadioButton)rg_group.getChildAt(1)).setChecked(true);
			}
		}
	}
	/**
	 * tv_yes and tv_no exist only in the view that initdialog builds, so dlg is already set when
	 * those branches dismiss it.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_groupName){
			
		}else if(v.getId() == R.id.ll_back){
			finish();
		}else if(v.getId() == R.id.tv_save){
			addPerson();
		}else if(v.getId() == R.id.tv_sex_select){
			initdialog();
		}else if(v.getId() == R.id.tv_yes){
			sex = 1;
			tv_sex_select.setText(getResources().getString(R.string.cbb_contact_nan));
			iv_contacts_manager_icon.setImageDrawable(getResources().getDrawable(
							R.mipmap.base_head_icon_man));
			dlg.dismiss();
		}else if(v.getId() == R.id.tv_no){
			sex = 0;
			iv_contacts_manager_icon.setImageDrawable(getResources().getDrawable(
							R.mipmap.base_head_icon_woman));
			tv_sex_select.setText(getResources().getString(R.string.cbb_contact_nv));
			dlg.dismiss();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.rb_public){
			isPrivate = 0;
			Log.i("mgk", getResources().getString(R.string.cbb_contact_shi_jian_yin_cang)+isPrivate);
		}else if(checkedId == R.id.rb_private){
			isPrivate = 1;
			Log.i("mgk", getResources().getString(R.string.cbb_contact_shi_jian_yin_cang)+isPrivate);
		}
	}
	
	/**
	 * The checks run in this order: a name that is blank after trimming, no department (-1), a
	 * mobile number that fails isMobile, then an office phone or email that fails its check. The
	 * mobile number is always checked; the office phone and email are checked only when they are
	 * not empty.
	 */
	private void addPerson(){
		dquser = new DBUserInfo();
		String name = et_name.getText().toString();
		String job = et_job.getText().toString();
		String userAno = et_userAno.getText().toString();
		String phone = et_phone.getText().toString();
		String userOffPhone = et_userOffPhone.getText().toString();
		String email = et_email.getText().toString();
		if(name == null || name.trim().equals("") || name.trim().length() <= 0){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_tian_name));
		}else if(groupId == -1){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_xuan_bu_men));
		}else if(!ZhengzeValidate.isMobile(phone)){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_phone_number));
		}else if(userOffPhone!=null && !userOffPhone.equals("")&&!ZhengzeValidate.isPhone(userOffPhone)){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_dian_number));
		}else if(email!=null && !email.equals("") && !ZhengzeValidate.isEmail(email)){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_you_xiang));
		}else{
			// A new record gets an empty vgroup. In the other branch the shared selectUser object
			// is changed in place, so the list screen holding it sees the new values too.
			if(type == 0){
				dquser = new DBUserInfo();
				dquser.setGroupId(groupId);
				dquser.setUserName(name);
				dquser.setEmail(email);
				dquser.setSex(sex);
				dquser.setPhone(phone);
				dquser.setJob(job);
				dquser.setVgroup("");
				dquser.setTitle(userAno);
				dquser.setTelephone(userOffPhone);
				dquser.setUserState(isPrivate);
				addMethod(dquser);
			}else{
				dquser = ContactsTopManagerActivity.selectUser;
				dquser.setGroupId(groupId);
				dquser.setUserName(name);
				dquser.setEmail(email);
				dquser.setSex(sex);
				dquser.setPhone(phone);
				dquser.setJob(job);
				dquser.setTitle(userAno);
				dquser.setTelephone(userOffPhone);
				dquser.setUserState(isPrivate);
				editMethod(dquser);
			}
		}
	}
	private void editMethod(DBUserInfo dquser) {
		ContactService.updateUsersInfo(this, userInfo.getCompanyId(), userInfo.getUserId(), userInfo.getUserName(), dquser, isPrivate, this);
		
	}
	/**
	 * isPrivate is passed both inside dquser2, as its user state, and as its own argument.
	 */
	private void addMethod(DBUserInfo dquser2) {
		ContactService.addContactPerson(this, userInfo.getCompanyId(), userInfo.getUserId(), userInfo.getUserName(), dquser2, isPrivate);
	}
	/**
	 * Only request code 0 is handled. It reads "name" for the department label and "value" for
	 * groupId. A "value" that is not numeric makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			Bundle budle = data.getExtras();
			switch (requestCode) {
			case 0:
				if(budle.containsKey("name")){
					tv_groupName.setText(data.getStringExtra("name"));
				}
				if(budle.containsKey("value")){
					groupId = Integer.parseInt(data.getStringExtra("value"));
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Sends the ".finish" action, which ContactsSortActivity's receiver listens for in order to
	 * close itself.
	 */
	private void sendBroad() {
		Intent intent = new Intent();
		intent.setAction(".finish");
		sendBroadcast(intent);
	}

	/**
	 * Each call builds a new sex-choice dialog from the shared select layout and replaces dlg.
	 * tv_yes sets male and tv_no sets female through onClick, and the cancel row is hidden.
	 */
	private void initdialog() {
		View dialogview = getLayoutInflater().inflate(
				R.layout.sdk_base_dlg_select_old, null);
		((TextView) dialogview.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.cbb_contact_sex));
		((TextView) dialogview.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(
				R.color.sdk_base_text_theme));
		((TextView) dialogview.findViewById(R.id.tv_yes)).setText(getResources().getString(R.string.cbb_contact_nan));
		((TextView) dialogview.findViewById(R.id.tv_no)).setText(getResources().getString(R.string.cbb_contact_nv));
		((TextView) dialogview.findViewById(R.id.tv_yes)).setOnClickListener(this);
		((TextView) dialogview.findViewById(R.id.tv_no)).setOnClickListener(this);
		((LinearLayout)dialogview.findViewById(R.id.ll_cancle)).setVisibility(View.GONE);
		dlg = new Dialog(this, R.style.sdk_base_dialog_style);
		dlg.setContentView(dialogview);
		DialogSetAnimUtil d1 = new DialogSetAnimUtil();
		d1.setDialogStyle(dlg);
		dlg.show();
	}
}
