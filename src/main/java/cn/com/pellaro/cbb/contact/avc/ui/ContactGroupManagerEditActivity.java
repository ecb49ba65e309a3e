/*
 * Shows a group's members and, through a pop-up menu, lets the creator rename the group, add or
 * remove members or dissolve it, while other members can only leave. Loading is chained: onCreate
 * asks ContactService for the group by id, and requestSuccessCallback stores it, requests the
 * member list and builds the pop-up. The member reply then builds the list adapter. After each
 * successful add, delete or rename the group is reloaded the same way and a ".finish" broadcast is
 * sent. Rename and add-member run as child activities whose results arrive in onActivityResult.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactsTopActivity;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ContactGroupManagerEditActivity extends Activity implements View.OnClickListener,BaseInterface {
	private Button  btn_edit_message_delete;
	private TextView tv_opertae,tv_title_text,tv_num;
	/**
	 * Created in createPop once the group info has arrived; popOperater and the menu handlers use
	 * it after that.
	 */
	private PopupWindow v_popupWindow;
	private LinearLayout ll_operate;
	private  ListView lv_persons;
	private UserInfo userInfo;
	private int groupId;
	private DBGroupInfo groupInfo;
	private List<DBUserInfo> userInfos;
	/**
	 * Set when the member list arrives; the edit, exit-edit and delete handlers all go through it.
	 */
	private ContactEditAdapter adapter;
	private DialogConfirmView dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_group_edits_ac);
		initView();
		userInfo=BaseApplication.getSessionUserManager().getUserInfo(this);
		// Defaults to 0 when the extra is missing. The reply comes back through
		// requestSuccessCallback as "getGroupInfoById", and a DbException is only printed.
		groupId=getIntent().getIntExtra("groupId", 0);
		try {
			ContactService.getGroupInfoById(this, groupId,this);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		LinearLayout ll_back=(LinearLayout)findViewById(R.id.ll_back);
		tv_opertae=(TextView)findViewById(R.id.tv_opertae);
		lv_persons=(ListView)findViewById(R.id.lv_persons);
		ll_operate=(LinearLayout)findViewById(R.id.ll_operate);
		btn_edit_message_delete=(Button)findViewById(R.id.btn_edit_message_delete);
		Button btn_edit_message_main=(Button)findViewById(R.id.btn_edit_message_main);
		tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		tv_num=(TextView)findViewById(R.id.tv_num);
		
		ll_back.setOnClickListener(this);
		tv_opertae.setOnClickListener(this);
		btn_edit_message_main.setOnClickListener(this);
		btn_edit_message_delete.setOnClickListener(this);
		
		// Confirmation dialog for dissolving the group; confirming sends the delete request
		// through groupDissmiss.
		dialog=new DialogConfirmView(this, "", getResources().getString(R.string.cbb_contact_jie_san_qun),true, new DialogConfirmView.OnConfirmListener() {

			@Override
			public void OnConfirm() {
				
				groupDissmiss();
			}
		});
		
		
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.ll_back){
			finish();
		}else if(v.getId()==R.id.tv_opertae){
			popOperater();
		}else if(v.getId()==R.id.btn_edit_message_main){
			// Leaves delete mode: turns the adapter's edit state off and redraws, hides the bottom
			// bar and shows the menu trigger again.
			adapter.isEdit(false);
			adapter.notifyDataSetChanged();
			ll_operate.setVisibility(View.GONE);
			tv_opertae.setVisibility(View.VISIBLE);
		}else if(v.getId()==R.id.tv_group_rename){
			rename();
		}else if(v.getId()==R.id.tv_group_add_person){
			addPerson();
		}else if(v.getId()==R.id.tv_group_delete_person){
			// Enters delete mode: puts the adapter into edit state, swaps the menu trigger for the
			// bottom bar that holds the delete button, and closes the pop-up.
			adapter.isEdit(true);
			tv_opertae.setVisibility(View.INVISIBLE);
			ll_operate.setVisibility(View.VISIBLE);
			v_popupWindow.dismiss();
		}else if(v.getId()==R.id.tv_group_dismiss){
			v_popupWindow.dismiss();
			dialog.show();
		}else if(v.getId()==R.id.tv_group_out){
			groupOut();
		}else if(v.getId()==R.id.btn_edit_message_delete){
			deletePerson();
		}
		
	}
	
	private void  deletePerson(){
		// Joins the checked ids with a comma after each one, so ["12","34"] becomes "12,34,". An
		// empty selection only shows a toast.
		StringBuilder builder=new StringBuilder();
		List<String> checkedList=adapter.getCheck();
		if(checkedList.size()>0){
			for(String userIdstr:checkedList){
				builder.append(userIdstr);
				builder.append(",");
			}
			String userIds=builder.toString();
			
			ContactService.getInstance().deletePerson(this, userInfo, userIds, groupId,this);
		}else{
			 ToastUtil.showToast(getResources().getString(R.string.cbb_contact_xuan_person));
		}
		
	}
	private void groupOut(){
		ContactService.getInstance().outGroup(this, userInfo, groupId,this);
	}
	
	private void groupDissmiss(){
		ContactService.getInstance().deleteGroup(this,userInfo, groupId,this);
	}
	private void addPerson() {
		Intent intent=new Intent(this,SelectContactsTopActivity.class);
		// These extras set up the contact picker; the chosen users come back in onActivityResult
		// under "userlist".
		intent.putExtra("fromtype", "group");
		intent.putExtra("showType", 101);
		intent.putExtra("isShowHidden", false);
		
		startActivityForResult(intent, 0);
		v_popupWindow.dismiss();
	}

	private void rename() {
		v_popupWindow.dismiss();
		Intent intent=new Intent(this,ContactGroupManagerAddActivity.class);
		// Reuses the add screen in rename mode with request code 1; the new name comes back under
		// "groupName".
		intent.putExtra("type", 1);  //重命名
		intent.putExtra("groupName", groupInfo.getGroupName());
		startActivityForResult(intent, 1);
		
	}
	
	private void popOperater(){
		// Toggles the menu: shows it below the trigger shifted 3 pixels right, or closes it if it
		// is already open.
		if(!v_popupWindow.isShowing()){ 
			v_popupWindow.showAsDropDown(tv_opertae, 3, 0);   
		}else{
			v_popupWindow.dismiss();
			}
		
	}
	
	private void createPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.cbb_contact_group_edit_pop, null);
		v_popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		// The background drawable is set so that, together with outside-touchable, a tap outside
		// the window dismisses it.
		v_popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		v_popupWindow.setFocusable(true);
		v_popupWindow.setOutsideTouchable(true);
		LinearLayout ll_op_main=(LinearLayout)view.findViewById(R.id.ll_op_main);
		TextView tv_group_rename=(TextView)view.findViewById(R.id.tv_group_rename);
		TextView tv_group_add_person=(TextView)view.findViewById(R.id.tv_group_add_person);
		TextView tv_group_delete_person=(TextView)view.findViewById(R.id.tv_group_delete_person);
		TextView tv_group_dismiss=(TextView)view.findViewById(R.id.tv_group_dismiss);
		TextView tv_group_out=(TextView)view.findViewById(R.id.tv_group_out);
		// Only the group's creator gets the rename, add, remove and dissolve actions, and the
		// leave item is hidden for them. Anyone else sees just the leave action. Items without a
		// listener ignore taps.
		if(userInfo.getUserId()==groupInfo.getCreateUserId()){
			tv_group_rename.setOnClickListener(this);
			tv_group_add_person.setOnClickListener(this);
			tv_group_delete_person.setOnClickListener(this);
			tv_group_dismiss.setOnClickListener(this);
			tv_group_out.setVisibility(View.GONE);
		}else
		{
			ll_op_main.setVisibility(View.GONE);
			tv_group_out.setOnClickListener(this);
		}
	}

	@Override
	public void requestSuccessCallback(Object obj, String methodName) {
		if(methodName.equals("getGroupInfoById")){
			groupInfo=(DBGroupInfo)obj;
			// The member request goes out before the pop-up is built; its reply arrives later as
			// "getUserListByUserIds".
			ContactService.getUserListByUserIds(this, groupInfo.getUserIdstr(), userInfo.getUserId(), this);
		 
			createPop();
			
		}else if(methodName.equals("getUserListByUserIds")){
			userInfos=(List<DBUserInfo>) obj;
			 adapter=new ContactEditAdapter(this, userInfos, userInfo.getUserId(),btn_edit_message_delete);
			lv_persons.setAdapter(adapter);
			
			tv_title_text.setText(groupInfo.getGroupName());
			// Member count comes from the adapter, shown as e.g. "(5)".
			tv_num.setText("("+adapter.getCount()+")");
		}else if(methodName.equals("addPerson")){   //添加人员成功
			try {
				// Reloading the group runs the whole load chain again, which rebuilds the member
				// list and count.
				ContactService.getGroupInfoById(this, groupId, this);
				Intent intent=new Intent(".finish");
				sendBroadcast(intent);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}else if(methodName.equals("deletePerson")){
			try {
				ContactService.getGroupInfoById(this, groupId, this);
				// Leaves delete mode after a successful removal.
				ll_operate.setVisibility(View.GONE);
				tv_opertae.setVisibility(View.VISIBLE);
				Intent intent=new Intent(".finish");
				sendBroadcast(intent);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}else if(methodName.equals("groupRename")){
			try {
				ContactService.getGroupInfoById(this, groupId, this);
				Intent intent=new Intent(".finish");
				sendBroadcast(intent);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}else if(methodName.equals("deleteGroup")){
			
			// Dissolving closes this screen and then sends the ".finish" broadcast.
			finish();
			Intent intent=new Intent(".finish");
			sendBroadcast(intent);
			
		}
		
	}

	@Override
	public void requestFailCallback(String msg, String methodName) {
		ToastUtil.showToast(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results without data are ignored, such as backing out of the rename screen with code 1.
		// The request code is not checked: the presence of "userlist" alone decides between adding
		// members and renaming.
		if(data!=null){
			Bundle bundle=data.getExtras();
			if(bundle.containsKey("userlist")){
				String sSelectData=bundle.getString("userlist");
				ContactService.getInstance().addPerson(this, sSelectData,userInfo, groupId, 5, this);
			}else
			{
				String groupName=bundle.getString("groupName");
				ContactService.getInstance().groupRename(this,userInfo,groupName ,groupInfo, groupId,this);
				
			}
		}
		
	}
	
}
