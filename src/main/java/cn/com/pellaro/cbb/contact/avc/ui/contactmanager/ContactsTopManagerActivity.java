/*
 * Runs an administrator screen for managing the people in a unit. A left sliding menu lists the
 * department tree, and the content area embeds a ContactsUnitManagerActivity, started through the
 * local activity manager under the fixed id "unit". The session user's group is the starting
 * group. Picking a tree node replaces groupIds, groupId and groupPostion and embeds the unit view
 * again with them. A popup launches add, edit, delete and sort actions; edit and delete first
 * require the static selectUser. A ".finish" broadcast clears selectUser, rebuilds the embedded
 * view and reloads the tree, whose adapter reaches the list through setAdapter and mHandler.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.ConnectDepartmentAdapter;
import cn.com.pellaro.cbb.contact.avc.ui.ContactTopActivity;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.contact.bis.service.UnitTreeService;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import slidingmenu.lib.SlidingMenu;

/**
 * 功能：通讯录管理员管理
 */
public class ContactsTopManagerActivity extends ActivityGroup implements View.OnClickListener,TreeCallback,BaseInterface {
	private ListView ll_connect_department;
	private ConnectDepartmentAdapter adapter;
	public SlidingMenu menu;
	public View menuView;
	/**
	 * Stays empty in this class and is only forwarded as the roleGids extra.
	 */
	private String roleGids="";
	/**
	 * String form of the selected group, sent as the "groupId" extra to the embedded view; the int
	 * groupId goes to the add and sort screens.
	 */
	private String groupIds = "";
	private UserInfo userInfo;
	private int groupId = 0;
	private LinearLayout ll_units;
	protected long touchTime = 0;
	protected long waitTime = 2000;
	private RelativeLayout rl_search;
	private LinearLayout ll_content,ll_operate,ll_search;
	private TextView tv_operate;
	private Button btn_addUser,btn_editUser,btn_deleteUser,btn_orderUser,btn_cancel;
	private Dialog dialog = null;
	private int postionItem = 0;
	private int tabFlag = 1;
	private int postionItemU = 0;
	/**
	 * Set in initView and cleared in onDestroy, so getCtmActivity returns null outside that span.
	 */
	private static ContactsTopManagerActivity ctmActivity;
	/**
	 * Checked by the edit and delete actions and by deleteUser; this class itself only clears it.
	 */
	public static DBUserInfo selectUser = null;
	private DBGroupInfo dbgroup;
	/**
	 * Label passed on as "groupPostion"; it starts as a string resource and becomes the group's
	 * name when the database has that group.
	 */
	private String groupPostion;
	private PopupWindow pop;
	private  MyBroadcastReciver myBroadcastReciver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbb_contact_manager_renyuan);
		super.onCreate(savedInstanceState);
		// The receiver is registered before initView, so a ".finish" broadcast can already reach
		// updateUnitUser.
		registerMyBroadcast();
		initView();
	}

	private void registerMyBroadcast() {
		myBroadcastReciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		// The same action string that sendBroad sends.
		intentFilter.addAction(".finish");
		//注册receiver
		registerReceiver(myBroadcastReciver, intentFilter);
	}

	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast rebuilds the unit view and reloads the tree.
			updateUnitUser();
		}
		
	}

	protected void onResume() {
		super.onResume();
		
	};
	
	public static ContactsTopManagerActivity getCtmActivity(){
		return ctmActivity;
	}
	
	public void hideOperate(){
		ll_operate.setVisibility(View.GONE);
	}
	
	private void initView() {
		// Fallback label, kept if the group lookup below fails or finds nothing.
		groupPostion = getResources().getString(R.string.cbb_contact_position);
		ctmActivity = this;
		ll_units = (LinearLayout) this.findViewById(R.id.ll_units);
		tv_operate = (TextView) this.findViewById(R.id.tv_operate);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		rl_search = (RelativeLayout) this.findViewById(R.id.rl_search);
		btn_addUser = (Button) this.findViewById(R.id.btn_addUser);
		btn_editUser = (Button) this.findViewById(R.id.btn_editUser);
		btn_deleteUser = (Button) this.findViewById(R.id.btn_deleteUser);
		btn_orderUser = (Button) this.findViewById(R.id.btn_orderUser);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		ll_search = (LinearLayout) this.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		this.userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		groupIds = userInfo.getGroupId()+"";
		groupId = userInfo.getGroupId();
		
		// A DbException is only printed; dbgroup stays null and the fallback label is kept.
		try {
			dbgroup = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this,groupId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (dbgroup != null) {
			groupPostion = dbgroup.getGroupName();
		}
		ll_units.setOnClickListener(this);
		tv_operate.setOnClickListener(this);
		btn_addUser.setOnClickListener(this);
		btn_editUser.setOnClickListener(this);
		btn_deleteUser.setOnClickListener(this);
		btn_orderUser.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		ll_operate.setVisibility(View.GONE);
		// Must run before the flag switch below, because it assigns ll_connect_department inside
		// the menu view.
		initMenuView();
		menu.setSlidingEnabled(true);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		ll_content.removeAllViews();
		// Old views are removed first, then the decor view of the "unit" child activity, started
		// with FLAG_ACTIVITY_CLEAR_TOP, is added as the only content.
		ll_content.addView(getLocalActivityManager().startActivity(
				"unit",
				new Intent(this,ContactsUnitManagerActivity.class).putExtra("groupId", groupIds).
				putExtra("roleGids", roleGids).putExtra("groupPostion", groupPostion).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// With flag 2 the service's current adapter is used directly. With 1 only this callback is
		// registered. With 0 initUnitTree is called first and then the callback is registered. Any
		// other value leaves the list without an adapter.
		int flag = UnitTreeService.getSingleTon().getFlag();
		if(flag==2){
			ll_connect_department.setAdapter(UnitTreeService.getSingleTon().getAdapter());
		}else if(flag==1){
			UnitTreeService.getSingleTon().registCallBack(this);
		}else if(flag==0){
			UnitTreeService.getSingleTon().initUnitTree(this);
			UnitTreeService.getSingleTon().registCallBack(this);
		}
	}
	
	private void initMenuView() {
		// getSlidingMenu also inflates menuView, which the list lookup below depends on.
		menu = getSlidingMenu();
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half the screen minus 24dp. For example, 1080 px wide at density 3 gives 540 - 72 = 468
		// px.
		int bw = dm.widthPixels/2 - Dp2Px(24f);
		menu.setBehindWidth(bw);
		ll_connect_department = (ListView) menuView
				.findViewById(R.id.lv_connect_department_list);
		ll_connect_department.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	protected void onDestroy() {
		// The statics would otherwise keep this instance and the last selected user alive after
		// the activity ends.
		selectUser = null;
		ctmActivity = null;
		super.onDestroy();
	}

	public void toggle(){
		menu.toggle();
		ll_operate.setVisibility(View.GONE);
	}
	
	/**
	 * When the popup is showing, only ll_operate is hidden and the popup stays. Otherwise a new
	 * popup is built and anchored to view.
	 */
	public void dealOperate(View view){
		if (pop!=null&&pop.isShowing()) {
			ll_operate.setVisibility(View.GONE);
		}else {
			showpopupwindow(view);
		}
		
	}
	
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = new SlidingMenu(this);
		// 功能：菜单从左侧滑出
		menu.setMode(SlidingMenu.LEFT);
		// 功能：设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
		// A width is also set later through setBehindWidth in initMenuView.
		menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);/* 设置SlidingMenu菜单的宽度*/
		// 功能：淡入淡出效果
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT makes the menu slide the content area below the window decor.
		menu.attachToActivity(this,/* 依附的Acitivy */SlidingMenu.SLIDING_CONTENT);
		menuView = LayoutInflater.from(this).inflate(
				R.layout.cbb_contacts_unit_choices_ac, null);
		menu.setMenu(menuView);
		return menu;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The tv_pop_former ids belong to views inside the popup layout,
		// which also use this listener.
		if (v.getId()!=R.id.ll_search) {
			if (v.getId()==R.id.tv_operate) {
				showpopupwindow(v);
			}else if (v.getId()==R.id.ll_units) {
				menu.toggle();
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.tv_pop_former_1) {
				pop.dismiss();
				Intent intent = new Intent(ContactsTopManagerActivity.this,AddContactsPersonActivity.class);
				// Type 0 opens the person screen for adding under groupId; type 1 (edit) sends no
				// group.
				intent.putExtra("type", 0);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.tv_pop_former_2) {
				pop.dismiss();
				if (selectUser!=null) {
					Intent intent = new Intent(ContactsTopManagerActivity.this,AddContactsPersonActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}else {
					ToastUtil.showToast(getResources().getString(R.string.cbb_contact_xuan_person));
				}
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.tv_pop_former_3) {
				pop.dismiss();
				if (selectUser!=null) {
					pop.dismiss();
					// On confirm, deleteListener runs deleteUser.
					DialogConfirmView dialogConfirmView = new DialogConfirmView(this, "", getResources().getString(R.string.cbb_contact_sure_delete_person), true, deleteListener);
					dialogConfirmView.show();
				}else {
					ToastUtil.showToast(getResources().getString(R.string.cbb_contact_xuan_person));
				}
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.tv_pop_former_4) {
				pop.dismiss();
				Intent intent = new Intent(ContactsTopManagerActivity.this,ContactsSortActivity.class);
				intent.putExtra("groupId", groupId);
				// The "dbgroup" extra carries the group label string, not the DBGroupInfo.
				intent.putExtra("dbgroup", groupPostion);
				startActivity(intent);
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.btn_cancel) {
				ll_operate.setVisibility(View.GONE);
			}else if (v.getId()==R.id.ll_search) {
				dialog.show();
			}
		}
	}
	
	public void onFocus(){
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {
			((ConnectDepartmentAdapter)adapterView.getAdapter()).ExpandOrCollapse(i);
			ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder)view.getTag();
			DepartmentNode n = (DepartmentNode)(v.getTv_connect_department_name().getTag());
			groupIds = n.getGroupIds();
			// Integer.parseInt throws NumberFormatException if the node value is not a decimal
			// integer.
			groupId = Integer.parseInt(n.getValue());
			DBGroupInfo dbgroup = null;
			try {
				dbgroup = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(ContactsTopManagerActivity.this,groupId);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (dbgroup != null) {
				groupPostion = dbgroup.getGroupName();
			}
			// Re-embeds the unit view under the same "unit" id with the newly chosen group.
			ll_content.removeAllViews();
			ll_content.addView(getLocalActivityManager().startActivity(
					"unit",
					new Intent(ContactsTopManagerActivity.this,ContactsUnitManagerActivity.class).putExtra("groupId", groupIds).
					putExtra("roleGids", roleGids).putExtra("groupPostion", groupPostion).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		}
	};
	
	DialogConfirmView.OnConfirmListener deleteListener = new DialogConfirmView.OnConfirmListener(){
		@Override
		public void OnConfirm() {
			deleteUser();
		}
	};
	
	private void deleteUser() {
		// Checked again because selectUser may have been cleared while the confirm dialog was
		// open.
		if (selectUser!=null) {
			ContactService.deleteUsersInfo(this, userInfo.getCompanyId(), userInfo.getUserId(), userInfo.getUserName(), selectUser);
		}else {
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_select_delete_person));
		}
		
	}	
	
	private void updateUnitUser() {
		// Cleared so that edit and delete cannot act on a user from the list being replaced.
		selectUser = null;
		ll_content.removeAllViews();
		ll_content.addView(getLocalActivityManager().startActivity(
				"unit",
				new Intent(this,ContactsUnitManagerActivity.class).putExtra("groupId", groupIds).putExtra("groupPostion", groupPostion).
				putExtra("roleGids", roleGids).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		// Starts a fresh tree build; the new adapter arrives later through setAdapter.
		UnitTreeService.getSingleTon().initUnitTree(this);
		UnitTreeService.getSingleTon().registCallBack(this);
	}

	private void sendBroad() {
		Intent intent = new Intent();
		intent.setAction(".finish");
		sendBroadcast(intent);			

	}
	
	
	@Override
	public void requestSuccessCallback(Object data,String controllerType) {
			
	}
	
	@Override
	public void requestFailCallback(String error, String controllerType) {
		
	}
	
	@Override
	public void setAdapter(Object adapter) {
		this.adapter = (ConnectDepartmentAdapter) adapter;
		// Message 0 hands the adapter to mHandler, so the ListView is updated on the thread that
		// created the activity.
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void setData(Object dateObject) {
		
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(
				Message msg) {
			try {
				if (msg.what==0) {
					ll_connect_department.setAdapter(adapter);
					ll_connect_department
					.setSelection(postionItemU);
					try {
						if(ContactTopActivity.getInstance()!=null){
							// When a ContactTopActivity instance exists, its cached unitAdapter is
							// dropped; any exception from this is logged and does not stop the
							// handler.
							ContactTopActivity.getInstance().unitAdapter = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TLog.e("ContactTopActivity.getInstance() is Exception:"+e.getMessage());
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				TLog.e(e.getMessage());
			}
		}
	};
	
	protected void showpopupwindow(View v) {
		View popview = getLayoutInflater().inflate(R.layout.cbb_contact_pop_manage_former, null);
		// Popup is focusable. The background drawable together with setOutsideTouchable lets a
		// touch outside dismiss it.
		pop = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		TextView tv_pop_former_1 = (TextView)popview.findViewById(R.id.tv_pop_former_1);
		TextView tv_pop_former_2 = (TextView)popview.findViewById(R.id.tv_pop_former_2);
		TextView tv_pop_former_3 = (TextView)popview.findViewById(R.id.tv_pop_former_3);
		TextView tv_pop_former_4 = (TextView)popview.findViewById(R.id.tv_pop_former_4);
		tv_pop_former_1.setText(getResources().getString(R.string.cbb_contant_tian_jia));
		tv_pop_former_2.setText(getResources().getString(R.string.cbb_contact_bian_ji_ren_yuan));
		tv_pop_former_3.setText(getResources().getString(R.string.cbb_contact_delete_person));
		tv_pop_former_4.setText(getResources().getString(R.string.cbb_contact_manager_renyuan_order));
		tv_pop_former_1.setOnClickListener(this);
		tv_pop_former_2.setOnClickListener(this);
		tv_pop_former_3.setOnClickListener(this);
		tv_pop_former_4.setOnClickListener(this);
		// Drops below the anchor, shifted 143 px to the left.
		pop.showAsDropDown(v,-143, 0);
	}
	
	public int Dp2Px(float dp) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1dp at density
		// 1.5 gives 1.5 + 0.5 = 2.0, which becomes 2.
		return (int) (dp * scale + 0.5f);
	}
}
