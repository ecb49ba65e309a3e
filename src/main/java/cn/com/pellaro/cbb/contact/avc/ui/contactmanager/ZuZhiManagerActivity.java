/*
 * Shows the company department tree from the local contact database and lets the user either
 * manage departments or, when launched with the isSelectDept extra, pick one department and return
 * it to the caller. onCreate builds the views and both popups, and every onResume rebuilds the
 * tree, so changes made in the add or sort screens appear on return. The dropdown menu always acts
 * on the adapter's checked node. It stores its working record in dbGroupInfo, which the rename
 * result and the server calls read later. A successful server rename or delete calls back into
 * requestSuccessCallback, which reloads the tree.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.contact.bis.utils.TreeNodeUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView.OnConfirmListener;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ZuZhiManagerActivity
 * @Description: 公司组织结构管理(公司通讯录)
 */
@SuppressLint("ServiceCast")
public class ZuZhiManagerActivity extends Activity implements OnClickListener,
		BaseInterface{
	
	private LinearLayout ll_operation;
	private ListView lv_connect_department;
	/**
	 * Rebuilt by initData on every resume and after each successful server call; its checked node
	 * is the target of every menu action and of the selection result.
	 */
	private ZuZhiManagerAdapapter adapter;
	private UserInfo userInfo;
	private LinearLayout ll_back;
	private TextView tv_operate;

	private Button btn_addDept;
	private Button btn_editDept;
	private Button btn_deleteDept;
	private Button btn_sortDept;
	private Button btn_cancleDept;
	private Button btn_sure;
	private Button btn_cancel;

	/**
	 * Dropdown of the four department operations anchored under tv_operate; created in
	 * showpopupwindow, which onCreate calls after initListener, so it exists before any listener
	 * can use it.
	 */
	private PopupWindow pop;

	/**
	 * Full-screen name-entry popup built by makePopupWindow; it uses the pop_et_ipcallnum and
	 * pop_button_* views.
	 */
	private PopupWindow pop_add_dept;
	private View pop_add_dept_view;
	private TextView pop_tv_title;
	private EditText pop_et_ipcallnum;
	private Button pop_button_true;
	private Button pop_button_cancle;

	/**
	 * 显示组织构架布局方式类型
	 */
	private boolean isSelectDept = false;
	private LayoutInflater inflater;

	/**
	 * Index of the top-level department whose subtree holds the session user's group, found in
	 * initNodes and handed to the adapter; it stays 0 when no department matches.
	 */
	private int postionItem = 0;
	private TextView tv_title;
	/**
	 * Remembers which action the name popup serves, compared with button ids in onClick; the
	 * rename menu option sets it to R.id.btn_editDept.
	 */
	private int popState = 0;

	/**
	 * Working record shared by the menu handlers, checkDept, onActivityResult and the server
	 * calls; each menu option replaces it before use.
	 */
	private DBGroupInfo dbGroupInfo = new DBGroupInfo();

	private TextView tv_pop_former_1;
	private TextView tv_pop_former_2;
	private TextView tv_pop_former_3;
	private TextView tv_pop_former_4;
	private View v_divider2;
	private View v_divider3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this has to stay
		// above setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbb_contact_manager_zuzhi);
		super.onCreate(savedInstanceState);
		// The session user is needed by initNodes to find postionItem and by every server call.
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(
				ZuZhiManagerActivity.this);
		initControl();
		initListener();
		// The dropdown is built last, but the scroll listener and tv_operate handler that use it
		// only run after onCreate returns.
		showpopupwindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rebuilding here rather than in onCreate refreshes the tree after FormerAddActivity or
		// ZuZhiSortActivity finishes.
		initData();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initControl() {
		// True means selection mode: the operations link is hidden and the sure/cancel bar can
		// appear instead.
		isSelectDept = this.getIntent().getBooleanExtra("isSelectDept", false);
		tv_title = (TextView) findViewById(R.id.tv_head_name);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置添加部门布局
		pop_add_dept_view = inflater.inflate(
				R.layout.cbb_contact_manager_pop, null);
		pop_tv_title = (TextView) pop_add_dept_view.findViewById(R.id.tv_title);
		pop_tv_title.setText(getResources().getString(
				R.string.cbb_contact_android_xzry_manage_former_pop_1));
		pop_et_ipcallnum = (EditText) pop_add_dept_view
				.findViewById(R.id.et_ipcallnum);
		pop_et_ipcallnum.setHint(getResources().getString(
				R.string.cbb_contact_shuru_bumen_name));
		pop_button_true = (Button) pop_add_dept_view
				.findViewById(R.id.btn_button_true);
		pop_button_cancle = (Button) pop_add_dept_view
				.findViewById(R.id.btn_button_cancle);
		pop_add_dept = makePopupWindow(pop_add_dept_view);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_operate = (TextView) findViewById(R.id.tv_operate);
		// 改变公司组织架构显示方式
		if (isSelectDept) {
			tv_title.setText(getResources().getString(
					R.string.cbb_contact_xuan_ze));
			tv_operate.setVisibility(View.GONE);
		} else {
			tv_operate.setVisibility(View.VISIBLE);
		}
		lv_connect_department = (ListView) findViewById(R.id.lv_zuzhi);
		btn_addDept = (Button) findViewById(R.id.btn_addDept);
		btn_editDept = (Button) findViewById(R.id.btn_editDept);
		btn_deleteDept = (Button) findViewById(R.id.btn_deleteDept);
		btn_sortDept = (Button) findViewById(R.id.btn_sortDept);
		btn_cancleDept = (Button) findViewById(R.id.btn_cancleDept);

		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * Focusable, full-screen popup that ignores outside touches and resizes for the soft keyboard,
	 * so the input stays visible while typing.
	 */
	private PopupWindow makePopupWindow(View view) {
		PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow;
	}

	private void initListener() {
		ll_back.setOnClickListener(this);
		tv_operate.setOnClickListener(this);
		btn_addDept.setOnClickListener(this);
		btn_editDept.setOnClickListener(this);
		btn_deleteDept.setOnClickListener(this);
		btn_sortDept.setOnClickListener(this);
		btn_cancleDept.setOnClickListener(this);
		pop_button_true.setOnClickListener(this);
		pop_button_cancle.setOnClickListener(this);

		// Any change in scroll state closes the operations dropdown so it does not float detached
		// from its anchor.
		lv_connect_department.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 屏幕滚动时，popu消失
				pop.dismiss();
			}
		});

		// 确定和取消键
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// 为pop添加监听器
		pop_et_ipcallnum.setOnClickListener(this);
	}

	/**
	 * view 初始化数据
	 * 
	 */
	private void initData() {
		// Synthetic root holding the whole company: groupId -1 marks it as not a real group, which
		// onCheckChanged and the add option rely on, and value "0" is what a caller receives if it
		// is selected.
		DepartmentNode dn = new DepartmentNode();
		dn.setGroupId(-1);
		dn.setGroupIds("0");
		dn.setValue("0");
		dn.setText(getResources().getString(R.string.cbb_contact_dan_jie_gou));
		this.initNodes(dn);
		List<DepartmentNode> tree = new ArrayList<DepartmentNode>();
		tree.add(dn);
		// The list given to the adapter holds only the root; the departments hang beneath it as
		// children added by initNodes.
		adapter = new ZuZhiManagerAdapapter(ZuZhiManagerActivity.this, tree,
				postionItem);
		lv_connect_department.setAdapter(adapter);
	}

	/**
	 * Loads top-level and child groups from the database, attaches one node per top-level group to
	 * root, and lets TreeNodeUtil fill in each subtree.
	 */
	private void initNodes(DepartmentNode root) {
		List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();
		List<DBGroupInfo> listGroup = null;
		try {
			listGroup = ContactCbbDBHelper.getSingle().getParentGroupInfo(
					ZuZhiManagerActivity.this);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<DBGroupInfo> listChild = null;
		try {
			listChild = ContactCbbDBHelper.getSingle().getChildGroupInfo(
					ZuZhiManagerActivity.this);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < listGroup.size(); i++) {
			DBGroupInfo depInfo = listGroup.get(i);
			DepartmentNode dn = new DepartmentNode(depInfo.getGroupName(), depInfo.getGroupId()
					+ "");

			dn.setGroupId(depInfo.getGroupId());
			dn.setParent(root);
			root.add(dn);
			// groupIds is a comma-separated list of this department's id and its descendants' ids,
			// and is used both to count users and to locate the session user.
			String groupIds = TreeNodeUtil
					.getGroupIdsDG(listChild, depInfo.getGroupId(), "" + depInfo.getGroupId());
			// indexOf is only a fast substring pre-check; the split loop demands an exact id.
			// Example: groupIds "3,12,15" and user group 1 pass indexOf through "12", but no
			// element equals "1", so postionItem is left alone. If several departments match, the
			// last one wins.
			if (groupIds.indexOf("" + userInfo.getGroupId()) > -1) {
				String[] strs = groupIds.split(",");
				for (int j = 0; j < strs.length; j++) {
					if (strs[j].equals(userInfo.getGroupId() + "")) {
						postionItem = i;
					}
				}
			}
			dn.setGroupIds(groupIds);
			try {
				// User count across the whole subtree; any failure shows "0" instead of aborting
				// the tree build.
				dn.setUserNum(ContactCbbDBHelper.getSingle()
						.getUserNumByGroupIds(ZuZhiManagerActivity.this,
								groupIds) + "");
			} catch (Exception e) {
				dn.setUserNum("0");
			}
			dn = TreeNodeUtil.getNodeTree(ZuZhiManagerActivity.this, listChild,
					depInfo.getGroupId(), dn);
			nodes.add(dn);
		}
	}

	/**
	 * CheckBox回调方法
	 */
	public void onCheckChanged() {
		// 隐藏pop
		pop.dismiss();
		// The sure/cancel bar appears only in selection mode with a real department checked; the
		// root (-1) or nothing checked hides it.
		if (isSelectDept) {
			DepartmentNode dept = adapter.getChecked();
			if (dept != null && dept.getGroupId() != -1) {
				ll_operation.setVisibility(View.VISIBLE);
			} else {
				ll_operation.setVisibility(View.GONE);
			}
		} else {
			ll_operation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// doBack already calls finish, and super.onBackPressed then finishes again. With isCancle
		// true no result is set, so the caller gets no department.
		doBack(true);
		super.onBackPressed();
	}

	/**
	 * 带参返回键和取消键
	 * 
	 * @param isCancle
	 *            true = 取消键返回； false 非取消键返回
	 */
	public void doBack(boolean isCancle) {
		// 如果是选择部门条转，需要返回选择对象
		if (isSelectDept) {
			// A result is set only on the sure button with a node checked, carrying its display
			// text and value under result code 0; every other path finishes with no result.
			Intent intent = new Intent();
			DepartmentNode dept = adapter.getChecked();
			if (dept != null && !isCancle) {
				intent.putExtra("name", dept.getText());
				intent.putExtra("value", dept.getValue());
				this.setResult(0, intent);
			}
			finish();
		} else {
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			doBack(true);
		} else if (v.getId() == R.id.tv_operate) {
			// Rename and delete, with their dividers, are shown only for a checked node that has a
			// parent, so the synthetic root and an empty selection offer just add and sort.
			if(adapter != null && adapter.getChecked() != null){
				DepartmentNode node = adapter.getChecked();
				if(node.getParent() == null){
					tv_pop_former_2.setVisibility(View.GONE);
					tv_pop_former_3.setVisibility(View.GONE);
					v_divider2.setVisibility(View.GONE);
					v_divider3.setVisibility(View.GONE);
				}else{
					tv_pop_former_2.setVisibility(View.VISIBLE);
					tv_pop_former_3.setVisibility(View.VISIBLE);
					v_divider2.setVisibility(View.VISIBLE);
					v_divider3.setVisibility(View.VISIBLE);
				}
			}else{
				tv_pop_former_2.setVisibility(View.GONE);
				tv_pop_former_3.setVisibility(View.GONE);
				v_divider2.setVisibility(View.GONE);
				v_divider3.setVisibility(View.GONE);
			}
			// The negative x offset shifts the dropdown left of the anchor's left edge.
			pop.showAsDropDown(v, -143, 0);
		} else if (v.getId() == R.id.btn_button_true) { // pop确定事件
			// 获取et中内容
			String deptName = pop_et_ipcallnum.getText().toString();
			// An empty name leaves the popup open and swaps in a red warning hint; the
			// et_ipcallnum click branch later restores the normal hint.
			if (deptName != null && !"".equals(deptName)) {
				dbGroupInfo.setGroupName(deptName);
				dbGroupInfo.setUnitType(1);
				pop_et_ipcallnum.setText("");
				// For an add the record gets order index 999; for an edit the name set above is
				// all that changes.
				if (popState == R.id.btn_addDept) {
				 	dbGroupInfo.setOrderIndex(999);
				} else if (popState == R.id.btn_editDept) {
				}
				pop_add_dept.dismiss();
			} else {
				pop_et_ipcallnum.setHintTextColor(getResources().getColor(
						R.color.sdk_base_text_red));
				pop_et_ipcallnum.setHint(getResources().getString(
						R.string.cbb_contact_no_null_bu_men));
			}
		} else if (v.getId() == R.id.btn_button_cancle) {
			pop_et_ipcallnum.setText("");
			pop_add_dept.dismiss();
		} else if (v.getId() == R.id.btn_sure) {
			// 单选确定返回按钮
			doBack(false);
		} else if (v.getId() == R.id.btn_cancel) {
			// 单选取消按钮
			doBack(true);
		} else if (v.getId() == R.id.et_ipcallnum) {
			String text = pop_et_ipcallnum.getText().toString();
			// The hint is reset only when the field is empty and the red warning is showing, so a
			// normal hint or typed text is left alone.
			if ("".equals(text)
					&& getResources().getString(
							R.string.cbb_contact_no_null_bu_men).equals(
							pop_et_ipcallnum.getHint().toString())) {
				pop_et_ipcallnum.setHintTextColor(getResources().getColor(
						R.color.cbb_contact_text_color_gray_c1));
				pop_et_ipcallnum.setHint(getResources().getString(
						R.string.cbb_contact_shuru_bumen_name));
			}
		}
	}

	/**
	 * 验证是否可删除(部门下没有子部门并且该部门没有子成员
	 */
	private boolean checkDept() {
		// Returns true only when the group in dbGroupInfo has neither child groups nor members. A
		// failed query leaves its list null, which counts as empty and so does not block the
		// delete.
		boolean isCheck = false;
		List<DBGroupInfo> childGroup = null;
		try {
			childGroup = ContactCbbDBHelper.getSingle()
					.getChilrenDBGroupByGroupId(ZuZhiManagerActivity.this,
							dbGroupInfo.getGroupId());
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (childGroup != null && childGroup.size() > 0) {
			return isCheck;
		}
		List<DBUserInfo> users = null;
		try {
			users = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(
					ZuZhiManagerActivity.this, dbGroupInfo.getGroupId() + "",
					false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (users != null && users.size() > 0) {
			return isCheck;
		}
		isCheck = true;
		return isCheck;
	}

	/**
	 * 行政修改部门名称接口
	 */
	private void doServerEditDeptName() {
		userInfo.getCompanyId();
		int groupId = dbGroupInfo.getGroupId();
		String groupName = dbGroupInfo.getGroupName();
		dbGroupInfo.getParentId();
		dbGroupInfo.getOrderIndex();
		// The activity is passed as the callback, so the outcome arrives in requestSuccessCallback
		// with method "groupRename".
		ContactService.getInstance().groupRename(this, userInfo, groupName, dbGroupInfo,groupId,this);
	}

	/**
	 * 行政删除部门名接口
	 */
	private void doServerDeleteDept() {
		userInfo.getCompanyId();
		int groupId = dbGroupInfo.getGroupId();
		// The outcome arrives in requestSuccessCallback; any method name other than "groupRename"
		// is treated as a delete.
		ContactService.getInstance().deleteGroup(this, userInfo, groupId,this);
	}

	@SuppressLint("UseValueOf")
	protected void showpopupwindow() {
		// 加载popupwindow的布局文件
		View popview = getLayoutInflater().inflate(
				R.layout.cbb_contact_pop_manage_former, null);
		// Wraps its content and takes focus so the dropdown handles touches and back presses
		// first.
		pop = new PopupWindow(popview,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());// 点击外面的控件也可以使得PopUpWindow dimiss
		pop.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
		tv_pop_former_1 = (TextView) popview.findViewById(R.id.tv_pop_former_1);
		tv_pop_former_2 = (TextView) popview.findViewById(R.id.tv_pop_former_2);
		tv_pop_former_3 = (TextView) popview.findViewById(R.id.tv_pop_former_3);
		tv_pop_former_4 = (TextView) popview.findViewById(R.id.tv_pop_former_4);
		v_divider2 = (View) popview.findViewById(R.id.v_divider2);
		v_divider3 = (View) popview.findViewById(R.id.v_divider3);
		tv_pop_former_1
				.setText(getResources()
						.getString(
								R.string.cbb_contact_android_xzry_manage_former_pop_1));
		tv_pop_former_2
				.setText(getResources()
						.getString(
								R.string.cbb_contact_android_xzry_manage_former_pop_2));
		tv_pop_former_3
				.setText(getResources()
						.getString(
								R.string.cbb_contact_android_xzry_manage_former_pop_3));
		tv_pop_former_4
				.setText(getResources()
						.getString(
								R.string.cbb_contact_android_xzry_manage_former_pop_4));
		tv_pop_former_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				DepartmentNode addDept = adapter.getChecked();
				if (addDept == null) {
					Toast.makeText(
							ZuZhiManagerActivity.this,
							getResources().getString(
									R.string.cbb_contact_xuan_ze_one_bumen),
							Toast.LENGTH_LONG).show();
				} else {
					dbGroupInfo = new DBGroupInfo();
					// Adding under the synthetic root makes a top-level department with parent 0;
					// otherwise the checked department becomes the parent.
					if (addDept.getGroupId() == -1) {
						dbGroupInfo.setParentId(0);
					} else {
						
						dbGroupInfo.setParentId(addDept.getGroupId());
					}
					Intent intent = new Intent(ZuZhiManagerActivity.this,
							FormerAddActivity.class);
					intent.putExtra("companyId",
							userInfo.getCompanyId());
					intent.putExtra("parentId",
							dbGroupInfo.getParentId());
					// The record was just created, so this passes its default order index.
					intent.putExtra("orderIndex",
							dbGroupInfo.getOrderIndex());
					intent.putExtra("userId", userInfo.getUserId());
					intent.putExtra("userName", userInfo.getUserName());
					startActivity(intent);
				}
			}
		});
		tv_pop_former_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Loads the full stored record so onActivityResult can rename it and keep its
				// other fields; the new name comes back from FormerAddActivity, started in rename
				// mode.
				popState = R.id.btn_editDept;
				DepartmentNode editDept = adapter.getChecked();
				try {
					dbGroupInfo = ContactCbbDBHelper.getSingle()
							.getGroupInfoByGroupId(ZuZhiManagerActivity.this, editDept.getGroupId());
				} catch (DbException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(ZuZhiManagerActivity.this, FormerAddActivity.class);
				intent.putExtra("from", "rename");
				intent.putExtra("departname", editDept.getText());
				startActivityForResult(intent, 0);
			}
		});
		tv_pop_former_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				DepartmentNode deleteDept = adapter.getChecked();
				// A fresh record holding only the group id is enough for checkDept and
				// doServerDeleteDept.
				dbGroupInfo = new DBGroupInfo();
				dbGroupInfo.setGroupId(deleteDept.getGroupId());
				boolean canDelete = checkDept();
				if (canDelete) {
					DialogConfirmView dialogConfirmView = new DialogConfirmView(
							ZuZhiManagerActivity.this,
							getResources().getString(
									R.string.cbb_contact_ti_shi),
							getResources().getString(
									R.string.cbb_contact_sure_delete), true,
							new OnConfirmListener() {

								@Override
								public void OnConfirm() {
									pop.dismiss();
									doServerDeleteDept();
								}
							});
					dialogConfirmView.show();
				} else {
					ToastUtil.showToast(getResources().getString(R.string.cbb_contact_que_bao));
				}
			}
		});
		tv_pop_former_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// 显示组织构架排序界面
				Intent intent = new Intent();
				intent.setClass(ZuZhiManagerActivity.this, ZuZhiSortActivity.class);
				// -1 is the synthetic root id used in initData, so sorting begins at the top
				// level.
				intent.putExtra("currentGroupId", -1);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data is taken as a rename result without checking the codes, and the new
		// groupName goes into the record loaded by the rename option before the server call.
		if(data != null){
			String groupName = data.getStringExtra("groupName");
			dbGroupInfo.setGroupName(groupName);
			 dbGroupInfo.setUnitType(1);
			pop_et_ipcallnum.setText("");
			doServerEditDeptName();
		}
	}

	@Override
	public void requestSuccessCallback(Object obj, String method) {
		// Both branches show a toast, send a broadcast with action ".finish", then rebuild the
		// tree so the renamed or deleted department shows at once.
		if("groupRename".equals(method)){
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_suss_new_name));
			sendBroadcast(new Intent(".finish"));
		}else{
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_suss_delete));
			sendBroadcast(new Intent(".finish"));
		}
		initData();
	}

	/**
	 * Failed requests leave the tree and the screen unchanged.
	 */
	@Override
	public void requestFailCallback(String s, String method) {
		
	}
	
}
