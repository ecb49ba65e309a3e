/*
 * Shows a group contact screen: a left sliding menu lists the group tree, and the main list shows
 * the members of the chosen group. In onCreate, the flag from GroupTreeService picks one of three
 * paths: reuse a finished tree adapter, wait for one, or start building one. Tree results reach
 * the activity through requestSuccessCallback or setAdapter, which post to mHandler. mHandler
 * installs the menu adapter on the UI thread and then fills the member list. Both adapters are
 * also kept in fields of ContactTopActivity.getInstance(). A ".finish" broadcast clears the cached
 * member adapter and rebuilds the tree.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.GroupTreeService;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import slidingmenu.lib.SlidingMenu;

/**
 * 
 * Description: 群组联系人界面
 * 
 */
public class ContactGroupActivity extends BaseActivity implements BaseInterface,
		View.OnClickListener, TreeCallback {
	/**
	 * Menu adapter handed over by GroupTreeService through its getAdapter or through setAdapter;
	 * message 1 and message 2 read it.
	 */
	private ConnectDepartmentAdapter qzAdapter;
	/**
	 * Tree nodes stored by requestSuccessCallback just before message 0 is sent; message 0 builds
	 * the menu adapter from them.
	 */
	private List<DepartmentNode> nodes;
	private ListView lv;
	/**
	 * Ids of the members of the shown group, passed to ContactGroupAdapter; they come from
	 * GroupTreeService, a callback or a clicked group's database row.
	 */
	private String userIds;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * callbacks below can post here and have the view updates run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 0 is sent when the nodes arrive by callback: it builds a new menu adapter,
			// stores it on ContactTopActivity, and shows it collapsed to level 0 with no check
			// boxes.
			if (msg.what == 0) {
				ContactTopActivity.getInstance().qzAdapter = new ConnectDepartmentAdapter(
						ContactGroupActivity.this, nodes, postionItemG);
				ContactTopActivity.getInstance().qzAdapter.setCheckBox(false);
				ContactTopActivity.getInstance().qzAdapter.setExpandLevel(0);
				ll_connect_department
						.setAdapter(ContactTopActivity.getInstance().qzAdapter);
				if (ContactTopActivity.getInstance().qzAdapter.getCount() > 0) {
					tv_no_record.setVisibility(View.GONE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
				} else {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				}
				// This check runs after the if/else, so an empty adapter ends with the no-record
				// text shown and the loading view hidden.
				if (ContactTopActivity.getInstance().qzAdapter.getCount() == 0) {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);

				}
				isOpen = true;
				initMainContent();
			} else if (msg.what == 1) {
				// Message 1 is posted by setAdapter while this screen is in front; it shows the
				// adapter that setAdapter received.
				qzAdapter.setCheckBox(false);
				qzAdapter.setExpandLevel(0);
				ll_connect_department.setAdapter(qzAdapter);
				if (qzAdapter.getCount() > 0) {
					tv_no_record.setVisibility(View.GONE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
				} else {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				}
				if (qzAdapter.getCount() == 0) {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
				}
				isOpen = true;
				initMainContent();
			} else if (msg.what == 2) {
				// Message 2 is posted by setAdapter while the screen is in the background; it
				// differs from message 1 only in leaving isOpen unchanged.
				qzAdapter.setCheckBox(false);
				qzAdapter.setExpandLevel(0);
				ll_connect_department.setAdapter(qzAdapter);
				if (qzAdapter.getCount() > 0) {
					tv_no_record.setVisibility(View.GONE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
				} else {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
				}
				if (qzAdapter.getCount() == 0) {
					tv_no_record.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_loading).setVisibility(View.GONE);
				}
				initMainContent();
			}
		}
	};
	private SlidingMenu menu;
	private View menuView;
	private TextView tv_no_record;
	private int postionItemG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_unit_ac);
		initView();
		initMenuView();
		// Flag 2 means the service already holds a built adapter and user ids, so they are shown
		// at once with no callback registered. Flag 1 only registers for the coming result. Any
		// other value starts initUnitTree first.
		if (GroupTreeService.getSingleTon().getFlag() == 2) {
			userIds = GroupTreeService.getSingleTon().getUserIds();
			qzAdapter = (ConnectDepartmentAdapter) GroupTreeService
					.getSingleTon().getAdapter();
			// ll_connect_department is set up in initMenuView, which is why initMenuView must run
			// before this branch.
			ll_connect_department.setAdapter(GroupTreeService.getSingleTon()
					.getAdapter());
			initMainContent();
		} else if (GroupTreeService.getSingleTon().getFlag() == 1) {
			GroupTreeService.getSingleTon()
					.registCallBack(this);
			isResigst = true;
		} else {
			GroupTreeService.getSingleTon()
					.initUnitTree(this);
			GroupTreeService.getSingleTon()
					.registCallBack(this);
			isResigst = true;
		}
		// ContactGroupManagerActivity sends this action after a group is added, so the tree and
		// member list here get rebuilt.
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter(".finish");
		registerReceiver(receiver, filter);
		isOpen = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setAdapter reads isfront to choose message 1 or message 2.
		isfront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isfront = false;
	}

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {

	}

	@Override
	public void initData() {

	}

	/**
	 * Static, so one flag is shared by every instance of this activity.
	 */
	private static boolean isfront = false;

	private void initView() {
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		GifView v = (GifView) findViewById(R.id.view_gif);
		v.setMovieResource(R.raw.core_ic_loading);
	}

	/**
	 * Reuses the member adapter cached on ContactTopActivity when there is one. A cached adapter
	 * keeps the ids it was built with, and the current userIds field is then not used. The loading
	 * view is hidden in both outcomes.
	 */
	private void initMainContent() {
		lv = (ListView) this.findViewById(R.id.lv_contacts);
		if (ContactTopActivity.getInstance().groupAdapter == null) {
			ContactTopActivity.getInstance().groupAdapter = new ContactGroupAdapter(
					ContactGroupActivity.this, userIds);
		}
		lv.setAdapter(ContactTopActivity.getInstance().groupAdapter);
		if (ContactTopActivity.getInstance().groupAdapter.getCount() > 0) {
			tv_no_record.setVisibility(View.GONE);
			findViewById(R.id.ll_loading).setVisibility(View.GONE);
		} else {
			tv_no_record.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_loading).setVisibility(View.GONE);
		}
	}

	@Override
	public void requestSuccessCallback(Object result, String methodName) {
		// Only "getGroupNodes" changes the screen. "userIds" just stores the ids for the next
		// adapter, and any other name is ignored.
		if (methodName.equals("getGroupNodes")) {
			nodes = (List<DepartmentNode>) result;
			mHandler.sendEmptyMessage(0);
		} else if (methodName.equals("userIds")) {
			this.userIds = (String) result;
		}
	}

	@Override
	public void requestFailCallback(String errMsg, String methodName) {

	}

	private void initMenuView() {
		// getSlidingMenu also sets menuView, so the list lookup further down depends on this call
		// running first.
		menu = getSlidingMenu();
		menu.showMenu();
		// Overrides the TOUCHMODE_NONE set in getSlidingMenu, so a swipe anywhere on the content
		// can open the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half the screen width minus 24dp; for example, 1080px at density 3 gives 540 - 72 =
		// 468px.
		menu.setBehindWidth(dm.widthPixels / 2 - Dp2Px(24));
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				// The notice icon is shown only while the menu is closed.
				findViewById(R.id.iv_sliding_notice).setVisibility(View.VISIBLE);
			}
		});
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				findViewById(R.id.iv_sliding_notice).setVisibility(View.GONE);
			}
		});
		ll_connect_department = (ListView) menuView.findViewById(R.id.lv_connect_department_list);
		ll_connect_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Toggles the clicked node first, then loads the group whose id is the node value
			// parsed as an integer, and shows that group's members. A database error leaves the
			// member list as it was.
			@SuppressWarnings("null")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((ConnectDepartmentAdapter) arg0.getAdapter()).ExpandOrCollapse(arg2);
				// The row's ViewHolder is taken from the view tag, and the DepartmentNode is taken
				// from the tag on its name TextView.
				ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder) arg1.getTag();
				DepartmentNode n = (DepartmentNode) v
						.getTv_connect_department_name().getTag();
				DBGroupInfo dbgroup = null;
				try {
					dbgroup = ContactCbbDBHelper.getSingle()
							.getGroupInfoByGroupId(ContactGroupActivity.this,Integer.parseInt(n.getValue()));
				} catch (DbException e) {
					e.printStackTrace();
					return;
				}
				userIds = dbgroup.getUserIdstr();
				// Always replaces the cached member adapter, so a later initMainContent shows this
				// group and not an older one.
				ContactTopActivity.getInstance().groupAdapter = new ContactGroupAdapter(
						ContactGroupActivity.this, userIds);
				lv.setAdapter(ContactTopActivity.getInstance().groupAdapter);
				int count = ContactTopActivity.getInstance().groupAdapter
						.getCount();
				// Only the no-record text is updated here; the loading view keeps its earlier
				// state.
				if (count > 0) {
					tv_no_record.setVisibility(View.GONE);
				} else {
					tv_no_record.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Builds a left menu attached to the content, with touch disabled until initMenuView changes
	 * it, and inflates the menu layout into menuView.
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menuView = LayoutInflater.from(this).inflate(
				R.layout.cbb_contacts_unit_choices_ac, null);
		menu.setMenu(menuView);
		return menu;
	}

	public void openMenu() {
		menu.toggle();
	}

	/**
	 * Adds 0.5 before the int cast so the result rounds to nearest; 24dp at density 1.5 gives
	 * 36.5, which becomes 36.
	 */
	public int Dp2Px(float v) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (v * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both the receiver and the tree callback; onCreate registered the receiver on
		// every path.
		unregisterReceiver(receiver);
		GroupTreeService.getSingleTon()
				.unRegistCallBack(this);
	}

	@Override
	public void setData(Object data) {
	}

	/**
	 * Called with a finished tree adapter. It also takes the latest user ids from the service
	 * before posting message 1 or message 2.
	 */
	@Override
	public void setAdapter(Object adapter) {
		this.qzAdapter = (ConnectDepartmentAdapter) adapter;
		userIds = GroupTreeService.getSingleTon().getUserIds();
		if (isfront) {
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}

	private UpdateReceiver receiver;
	private boolean isOpen = true;

	/**
	 * Clears the cached member adapter so that the next initMainContent builds it with the new
	 * membership. It then rebuilds the tree with the application context, and registers this
	 * activity for the callback only if it is not already registered.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (".finish".equals(action)) {
				isOpen = false;
				ContactTopActivity.getInstance().groupAdapter = null;
				GroupTreeService.getSingleTon()
						.initUnitTree(context.getApplicationContext());
				if (!isResigst) {
					GroupTreeService.getSingleTon()
							.registCallBack(ContactGroupActivity.this);
				}
			}
		}
	}

	/**
	 * Menu list inside menuView; it gets its item listener in initMenuView and its adapter from
	 * mHandler or onCreate.
	 */
	private ListView ll_connect_department;
	/**
	 * Set once registCallBack has been called in onCreate; UpdateReceiver checks it so it does not
	 * register a second time.
	 */
	private boolean isResigst = false;
}
