/*
 * Lets the user pick contacts group by group: a sliding left menu lists the groups, and the main
 * list shows the members of the chosen group with check marks. On create it registers with
 * EventBus, builds the views and the menu, and asks ContactService for the group nodes, which
 * arrive in requestSuccessCallback and fill the menu. It then builds the member adapter from the
 * intent extras. Tapping a group reads its member id string from the local DB and replaces the
 * member adapter, and typing in the search box reloads the list filtered to those ids. The
 * select-all state of each group is kept in SelectContactsTopActivity's person map, keyed by the
 * group's menu position.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.ConnectDepartmentAdapter;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import slidingmenu.lib.SlidingMenu;

public class SelectContactGroupActivity extends Activity implements BaseInterface, View.OnClickListener, TextWatcher, SelectCallback {
	private ListView ll_connect_department;
	private SlidingMenu menu;
	private View menuView;
	/**
	 * Index of the last tapped menu row; used as the person-map key for that group's select-all
	 * state.
	 */
	public int position;
	private int postionItemG = 0;// 当前的父元素
	/**
	 * Set by selectAll: 1 when it is selecting every row, 0 when it is clearing them.
	 */
	public int flg = 0;
	private String choiceIds;// 用户不可点的问题
	private boolean isShowChoiceUser;// 该用户是否显示出来
	private int simpleCheck; // 单选标志
	private EditText et_searchshow; // 搜索框
	private ListView lv; // 列表
	private SelectContactGroupAdapter groupAdapter;
	private int choiceNum; // 限制选择数量
	private String tips = null;
	private DepartmentNode n;
	private TextView tv_no_record;
	/**
	 * Member id string of the current group; may still be null when initMainContent builds the
	 * first adapter, unless requestSuccessCallback has already stored one.
	 */
	private String userIds;

	/**
	 * initMenuView runs before getGroupNodes so that ll_connect_department exists when
	 * requestSuccessCallback sets its adapter, and initMainContent creates groupAdapter, which
	 * onResume reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_select_unit_ac);
		EventBus.getDefault().register(this);
		initView();
		initMenuView();
		try {
			ContactService.getGroupNodes( SelectContactGroupActivity.this,SelectContactGroupActivity.this);
		} catch (DbException e) {
			e.printStackTrace();
		}
		initMainContent();
		
	}

	private void initView() {
		ListView mListView = (ListView) findViewById(R.id.lv_contacts);
		// Hides the top activity's bar while the user drags the list and shows it again once
		// scrolling stops.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					SelectContactsTopActivity.getInstance().setvisibile(true);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					SelectContactsTopActivity.getInstance().setvisibile(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		//显示手势提示图标
      	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)findViewById(R.id.iv_sliding_notice).getLayoutParams();
      	// Centres the hint image vertically; e.g. with a 1920 px screen and scaledDensity 3,
      	// DP2px(96)=288 and DP2px(73)=219, giving 960-144-109=707 px.
      	int margintop = getScreenHeight() / 2 - DP2px(96) / 2 - DP2px(73) / 2;
		p.setMargins(0, margintop, 0, 0);
		
		tv_no_record=(TextView)findViewById(R.id.tv_no_record);
		
		et_searchshow = (EditText) findViewById(R.id.et_searchshow);
		et_searchshow.addTextChangedListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// An empty list also passes this test (0 rows, 0 checked), so the select-all text is set
		// to 1.
		if (groupAdapter.getCount() == groupAdapter.getCheckNum()) {
			SelectContactsTopActivity.getInstance().setSelectText(1);
		}

	}

	private void initMainContent() {
		Intent inte = getIntent();
		choiceIds = inte.getStringExtra("choiceIds");
		isShowChoiceUser = inte.getBooleanExtra("isShowChoiceUser", false);
		simpleCheck = inte.getIntExtra("simpleCheck", 0);
		// -1 means no limit; both selectAll and the adapter skip the limit check for that value.
		choiceNum = inte.getIntExtra("choiceNum", -1);
		tips = inte.getStringExtra("tips");
		lv = (ListView) findViewById(R.id.lv_contacts);
		groupAdapter = new SelectContactGroupAdapter(SelectContactGroupActivity.this, userIds, false, choiceIds, isShowChoiceUser, simpleCheck, choiceNum, tips,SelectContactGroupActivity.this);
		lv.setAdapter(groupAdapter);
		// A select-all state stored earlier for this menu position wins; otherwise the state is
		// worked out from the rows that are checked.
		if (SelectContactsTopActivity.getInstance().getPersonMap().containsKey(String.valueOf(position))) {
			SelectContactsTopActivity.getInstance().setSelectText(SelectContactsTopActivity.getInstance().getPersonMap().get(String.valueOf(position)));
		} else {
			if (groupAdapter.getCount() == groupAdapter.getCheckNum()) {
				SelectContactsTopActivity.getInstance().setSelectText(1);
			} else {
				SelectContactsTopActivity.getInstance().setSelectText(0);
			}
		}
	}

	public void onClick(View v) {
	}

	public void openMenu() {
		menu.toggle();
	}

	// 初始化侧滑菜单
	private void initMenuView() {
		// The menu starts open and can be dragged from anywhere above it; its width is half the
		// screen minus 24 dp, e.g. 1080 px at density 3 gives 540-72=468 px.
		menu = getSlidingMenu();
		menu.showMenu();
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		menu.setBehindWidth(width / 2 - DP2px(24));
		// The gesture hint is visible only while the menu is closed.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				findViewById(R.id.iv_sliding_notice).setVisibility(View.VISIBLE);
			}
		});
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				findViewById(R.id.iv_sliding_notice).setVisibility(View.GONE);
			}
		});
		ll_connect_department = (ListView) menuView.findViewById(R.id.lv_connect_department_list);
		ll_connect_department.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Also inflates menuView, which initMenuView reads right after, so this call must come first.
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menuView = LayoutInflater.from(this).inflate(R.layout.cbb_contacts_unit_choices_ac, null);
		menu.setMenu(menuView);
		return menu;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Stored before the adapter is rebuilt, so selectAll and the person map use this
			// group's key.
			position = pos;
			((ConnectDepartmentAdapter) parent.getAdapter()).ExpandOrCollapse(pos);
			ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder) view.getTag();
			// The name view's tag holds the DepartmentNode, and its value is parsed as the numeric
			// group id used for the DB lookup.
			n = (DepartmentNode) v.getTv_connect_department_name().getTag();
			DBGroupInfo dbgroup = null;
			try {
				dbgroup = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(SelectContactGroupActivity.this, Integer.parseInt(n.getValue()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			userIds = dbgroup.getUserIdstr();
			groupAdapter = new SelectContactGroupAdapter(SelectContactGroupActivity.this, userIds, false, choiceIds, isShowChoiceUser, simpleCheck, choiceNum, tips,SelectContactGroupActivity.this);
			lv.setAdapter(groupAdapter);
			// Unlike initMainContent, no state is worked out from the checked rows here; a group
			// with no stored entry shows 0.
			if (SelectContactsTopActivity.getInstance().getPersonMap().containsKey(String.valueOf(position))) {
				SelectContactsTopActivity.getInstance().setSelectText(SelectContactsTopActivity.getInstance().getPersonMap().get(String.valueOf(position)));
			} else {
				SelectContactsTopActivity.getInstance().setSelectText(0);
			}
		}
	};

	/**
	 * Each edit runs a page-1 search for the text, restricted to the current group's userIds, and
	 * swaps the result into the adapter.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String searchText = s.toString();
		List<DBUserInfo> infos = null;
		try {
			infos = ContactCbbDBHelper.getSingle().getPageSearchUserList(SelectContactGroupActivity.this, 1, searchText, false, userIds);
		} catch (DbException e) {
			e.printStackTrace();
		}
		groupAdapter.setData(infos);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Toggles the group: if every row is already checked it clears them (flg 0), otherwise it
	 * checks them all (flg 1).
	 */
	public void selectAll() {
		flg = (groupAdapter.getCount() == groupAdapter.getCheckNum()) ? 0 : 1;
		// Selecting is allowed only when the new total stays within choiceNum. For example, with
		// choiceNum 10, 6 already selected and 5 rows of which 2 are checked, 6+3=9 passes; with 8
		// selected, 11 fails and tips is shown. Clearing is always allowed.
		if ((choiceNum == -1) || (ContactCbbDBHelper.getSingle().getSelectCount(this) + groupAdapter.getCount() - groupAdapter.getCheckNum() <= choiceNum) || (flg != 1)) {
			SelectContactsTopActivity.getInstance().setSelectText(flg);
			SelectContactsTopActivity.getInstance().getPersonMap().put(String.valueOf(position), flg);
			try {
				ContactCbbDBHelper.getSingle().selectAll(SelectContactGroupActivity.this,  groupAdapter.getUserId(), flg, false);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 重新获取DB数据
			List<DBUserInfo> infos = null;
			try {
				// The rows are reloaded because selectAll changed the flags in the DB, not the row
				// objects held by the adapter.
				infos = ContactCbbDBHelper.getSingle().getUserListByUserIds(SelectContactGroupActivity.this, groupAdapter.getUserId(), false);
			} catch (DbException e) {
				e.printStackTrace();
			}
			groupAdapter.setData(infos);
			SelectUserEvent event = new SelectUserEvent();
			// Listeners get type 3 for select-all and type 4 for clear-all, together with the
			// comma-joined ids of the rows now loaded.
			if (flg == 1) {
				event.setType(3);
				SelectContactsTopActivity.getInstance().setCheckFlag(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactGroupActivity.this), groupAdapter.getCount());
			} else {
				event.setType(4);
				SelectContactsTopActivity.getInstance().setCheckFlag(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactGroupActivity.this), groupAdapter.getCount());
			}
			event.setUserIds(groupAdapter.getUserId());
			EventBus.getDefault().post(event);
		} else {
			ToastUtil.showToast(tips);
		}
	}
	
	/**
	 * 获取屏幕的高度
	 */
	private int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Uses scaledDensity, so the font scale counts, and adds 0.5 to round; e.g. 24 dp at 3.0 gives
	 * 72.5, which becomes 72.
	 */
	private int DP2px(int dp) {
		return (int) (getResources().getDisplayMetrics().scaledDensity * dp + 0.5f);
	}

	/**
	 * Called by the adapter's single-select path. It posts the single user as a JSON array,
	 * updates the select count, resets the selection with resumeSelect, posts CloseEvent and then
	 * closes the screen.
	 */
	public void addPerson(DBUserInfo userInfo) {
		List<DBUserInfo> infos = new ArrayList<DBUserInfo>();
		try {
			infos.add(userInfo);
			String userlist = JSON.toJSONString(infos);
			SelectResultEvent event = new SelectResultEvent();
			event.setResult(userlist);
			event.setAppName("unitActivity");
			EventBus.getDefault().post(event);
			ContactCbbDBHelper.getSingle().updateSelectCount(SelectContactGroupActivity.this, infos);
			try {
				ContactCbbDBHelper.getSingle().resumeSelect(SelectContactGroupActivity.this);
			} catch (DbException e) {
				e.printStackTrace();
			}
			EventBus.getDefault().post(new CloseEvent());
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as addPerson, but the result event is tagged "groupActivity" instead of
	 * "unitActivity".
	 */
	public void removePerson(DBUserInfo userInfo) {
		List<DBUserInfo> infos = new ArrayList<DBUserInfo>();
		try {
			infos.add(userInfo);
			String userlist = JSON.toJSONString(infos);
			SelectResultEvent event = new SelectResultEvent();
			event.setResult(userlist);
			event.setAppName("groupActivity");
			EventBus.getDefault().post(event);
			ContactCbbDBHelper.getSingle().updateSelectCount(SelectContactGroupActivity.this, infos);
			try {
				ContactCbbDBHelper.getSingle().resumeSelect(SelectContactGroupActivity.this);
			} catch (DbException e) {
				e.printStackTrace();
			}
			EventBus.getDefault().post(new CloseEvent());
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventBus calls this on the main thread; type 2 rebuilds the adapter from the DB for the
	 * current group and refreshes the top activity's counters.
	 */
	public void onEventMainThread(SelectUserEvent event) {
		if (event.getType() == 2) {
			groupAdapter = new SelectContactGroupAdapter(SelectContactGroupActivity.this, userIds, false, choiceIds, isShowChoiceUser, simpleCheck, choiceNum, tips,SelectContactGroupActivity.this);
			lv.setAdapter(groupAdapter);
			SelectContactsTopActivity.getInstance().setCheckFlag(groupAdapter.getCheckNum(), groupAdapter.getCount());
			SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactGroupActivity.this));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void choiceGroup(UsualGroup group) {
		
	}

	/**
	 * Dispatches on the method name: "getGroupNodes" fills the menu with top-level nodes and
	 * toggles the empty-list text; "userIds" stores the member id string.
	 */
	@Override
	public void requestSuccessCallback(Object result, String method) {
		if (method.equals("getGroupNodes")) {
			List<DepartmentNode> nodes = (List<DepartmentNode>) result;
			ConnectDepartmentAdapter qzAdapter = new ConnectDepartmentAdapter(SelectContactGroupActivity.this, nodes, postionItemG);
			qzAdapter.setCheckBox(false);
			qzAdapter.setExpandLevel(0);// 修改当前Adapter的展开等级
			ll_connect_department.setAdapter(qzAdapter);
			if(qzAdapter.getCount()>0){
				tv_no_record.setVisibility(View.GONE);
			}else{
				tv_no_record.setVisibility(View.VISIBLE);
			}
		}else if(method.equals("userIds")){
			userIds = (String) result;
		}
	}

	@Override
	public void requestFailCallback(String error, String method) {
		
	}
}
