/*
 * Lets the user pick contacts by organization: the left sliding menu shows a department tree, and
 * the main list shows the users of the chosen department. onCreate loads the tree nodes on a
 * background thread through ContactService. The result comes back in requestSuccessCallback, which
 * hands off to mHandler; the handler builds the menu once, then sets up the user list from the
 * intent extras and fills the tree. Clicking a department, select-all and SelectUserEvent each
 * rebuild or refresh `adapter`, and they share `n` and `nowGroupId`. The select-all flag for each
 * group is kept in SelectContactsTopActivity's unit map.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import slidingmenu.lib.SlidingMenu;

/**
 * <p>
 * Description:选择联系人-组织机构方式-列表页面
 * </p>
 */
public class SelectContactUnitActivity extends Activity implements BaseInterface,
		TextWatcher, SelectCallback{
	private View menuView;
	/*菜单内部view控件*/
	private ListView ll_connect_department;
	/* 主界面控件 */
	private ListView lv;
	/* 组名适配器 */
	private ConnectDepartmentAdapter bmAdapter;
	/* 人名适配器 */
	private SelectContactUnitAdapter adapter;
	/* 左菜单对象 */
	private SlidingMenu menu;
	/* 是否为简模式 */
	private int simpleCheck;
	/* 搜索 */
	private EditText et_searchshow;
	/* 是否点击了 组名 */
	private DepartmentNode n;
	/**
	 * Session user, read in initMainContent; supplies the starting nowGroupId and the extra id
	 * that selectAll adds when choiceSelf is 1.
	 */
	private UserInfo userInfo;
	private String groupIds;
	private TextView tv_no_record;
	/* 显示哪些角色 */
	private String roleGids;
	/* 已选的 */
	private String choiceUserId;
	private boolean isShowHidden;
	private int choiceSelf;
	/**
	 * Comma-separated user ids that selectAll leaves out of the ids it selects or deselects.
	 */
	private String notChoiceIds;
	/**
	 * Maximum number of selected people; -1, the default, disables the limit check in selectAll.
	 */
	private int choiceNum;
	
	/**
	 * Key into the unit map: the session user's group after initMainContent, then the group of the
	 * last clicked department.
	 */
	public int nowGroupId;
	

	/**
	 * Written by the loader callback and read later by mHandler when it builds the tree adapter.
	 */
	private List<DepartmentNode> nodes;
	/**
	 * Set through the "setPosition" callback; the handler uses it as the tree adapter's position
	 * and scrolls the tree there.
	 */
	private int postionItemU = 0;
	/**
	 * Select-all direction chosen by selectAll: 1 selects, 0 deselects.
	 */
	public int flg = 0;
	private String tips = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_select_unit_ac);

		// Registration lets onEventMainThread receive SelectUserEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);

		RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) findViewById(
				R.id.iv_sliding_notice).getLayoutParams();
		// Centers the notice image vertically. For example, with a 1920 px screen and a scale of
		// 3: 960 - 288/2 - 219/2 = 960 - 144 - 109 = 707 px.
		int margintop = getScreenHeight() / 2 - DP2px(96) / 2 - DP2px(73) / 2;
		mlp.setMargins(0, margintop, 0, 0);

		/**
		 * 线程获取数据和本地磁盘交互
		 */
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Database work runs off the main thread; the results come back through
					// requestSuccessCallback, which posts to mHandler for all view work.
					ContactService.getUnitNodes(SelectContactUnitActivity.this,SelectContactUnitActivity.this);
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		});
		t.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The Handler is created during construction on the main thread, so handleMessage runs there.
	 * Each successful "getUnitNodes" load rebuilds the main list and the tree adapter, but the
	 * sliding menu is built only while ll_connect_department is still null.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ll_connect_department == null) {
				initMenuView();
			}

			initMainContent();

			bmAdapter = new ConnectDepartmentAdapter(SelectContactUnitActivity.this, nodes,
					postionItemU);
			bmAdapter.setCheckBox(false);
			bmAdapter.setExpandLevel(0);
			ll_connect_department.setAdapter(bmAdapter);
			// tv_no_record is shown only when the tree has no rows.
			if (bmAdapter.getCount() > 0) {
				tv_no_record.setVisibility(View.GONE);
			} else {
				tv_no_record.setVisibility(View.VISIBLE);
			}

			ll_connect_department.setSelection(postionItemU);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * <p>
	 * Description：初始化 主界面
	 * </p>
	 * 
	 */
	private void initMainContent() {
		// Runs on every tree load and whenever the search is cleared. Each run reads the intent
		// extras again, scopes a new adapter to the root groupIds, and resets nowGroupId to the
		// session user's group, which drops any department chosen earlier.
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		lv = (ListView) findViewById(R.id.lv_contacts);
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		groupIds = getIntent().getStringExtra("groupId");
		choiceUserId = getIntent().getStringExtra("choiceUserId");
		roleGids = getIntent().getStringExtra("roleGids");
		simpleCheck = getIntent().getIntExtra("simpleCheck", 0);
		isShowHidden = getIntent().getBooleanExtra("isShowHidden", false);
		choiceSelf = getIntent().getIntExtra("choiceSelf", 0);
		notChoiceIds = getIntent().getStringExtra("notChoiceIds");
		choiceNum = getIntent().getIntExtra("choiceNum", -1);
		tips = getIntent().getStringExtra("tips");
		if(tips == null){
		    tips = getResources().getString(R.string.cbb_contact_max_person);
		}
		adapter = new SelectContactUnitAdapter(SelectContactUnitActivity.this, groupIds,
				roleGids, choiceUserId, false, isShowHidden, simpleCheck,
				choiceSelf, choiceNum, SelectContactUnitActivity.this,tips);
		lv.setAdapter(adapter);

		nowGroupId = userInfo.getGroupId();
		
		//搜索
		et_searchshow = (EditText)findViewById(R.id.et_searchshow);
		// Removing first keeps repeated calls from stacking a second copy of this watcher.
		et_searchshow.removeTextChangedListener(this);
		et_searchshow.addTextChangedListener(this);  
		inputFilterSpace(et_searchshow);

        // A cached flag for this group wins. Without one, the header shows 1 only when every row
        // in the list is checked.
        if (SelectContactsTopActivity.getInstance().getUnitMap()
                .containsKey(String.valueOf(nowGroupId))) {
            SelectContactsTopActivity.getInstance().setSelectText((Integer) SelectContactsTopActivity.getInstance().getUnitMap().get(String.valueOf(nowGroupId)));
        }else{
        	if(adapter.getCount() == adapter.getCheckNum() ){
        		SelectContactsTopActivity.getInstance().setSelectText(1);
        	} else {
        		SelectContactsTopActivity.getInstance().setSelectText(0);
        	}
        	
        }

	}

	/**
	 * <p>
	 * Description：菜单内容
	 * </p>
	 * 
	 */
	private void initMenuView() {
		menu = getSlidingMenu();
		menu.showMenu();
		// getSlidingMenu starts with TOUCHMODE_NONE; from here on the content can be swiped open
		// from anywhere.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen at a scale of 3 gives 540 - 72 = 468 px of menu
		// width.
		menu.setBehindWidth(dm.widthPixels / 2 - DP2px(24));
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				findViewById(R.id.iv_sliding_notice).setVisibility(View.VISIBLE);
			}
		});
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				findViewById(R.id.iv_sliding_notice).setVisibility(View.GONE);
			}
		});
        // menuView is inflated inside getSlidingMenu, so that call must come before this lookup.
        ll_connect_department = (ListView) menuView.findViewById(R.id.lv_connect_department_list);
        ll_connect_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                ((ConnectDepartmentAdapter) parent.getAdapter()).ExpandOrCollapse(position);
        		ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder) view.getTag();
    			// The clicked node is read from the name view's tag. It is kept in `n` so that
    			// selectAll and the SelectUserEvent refresh use the same department.
    			n = (DepartmentNode) v.getTv_connect_department_name().getTag();
    				nowGroupId = n.getGroupId();
    				Log.e("WYK", "nowGroupId"+nowGroupId);
    				// The user list is rebuilt for the ids of the clicked node and its groups,
    				// keeping every other option from the intent.
    				adapter = new SelectContactUnitAdapter(SelectContactUnitActivity.this, n.getGroupIds(), roleGids,
    				choiceUserId, false, isShowHidden, simpleCheck,
    				choiceSelf, choiceNum, SelectContactUnitActivity.this,tips);
    				lv.setAdapter(adapter);
    				
            		if (SelectContactsTopActivity.getInstance().getUnitMap()
            				.containsKey(String.valueOf(nowGroupId))) {
            			SelectContactsTopActivity.getInstance().setSelectText((Integer) SelectContactsTopActivity.getInstance().getUnitMap().get(String.valueOf(nowGroupId)));
            		}else{
                    	if(adapter.getCount() == adapter.getCheckNum() ){
                    		SelectContactsTopActivity.getInstance().setSelectText(1);
                    	} else {
                    		SelectContactsTopActivity.getInstance().setSelectText(0);
                    	}
                    	
            		}
            }
        });
	}
	
	/**
	 * <p>
	 * Description：左菜单容器 设置
	 * </p>
	 * 
	 * @return
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(SelectContactUnitActivity.this, SlidingMenu.SLIDING_CONTENT);
		menuView = LayoutInflater.from(SelectContactUnitActivity.this).inflate(
				R.layout.cbb_contacts_unit_choices_ac, null);
		menu.setMenu(menuView);
		return menu;
	}

	@Override
	public void requestSuccessCallback(Object object, String method) {
        // "getUnitNodes" stores the tree and triggers a handler rebuild. "setPosition" only stores
        // the index, which the next handler run uses.
        if (method.equals("getUnitNodes")) {
        	nodes = (List<DepartmentNode>) object;
			mHandler.sendEmptyMessage(0);
		}
		else if("setPosition".equals(method)){
			postionItemU=(Integer)object;
		}
	}

	@Override
	public void requestFailCallback(String error, String method) {
	}

	/*左菜单打开方法*/
	public void openMenu() {
		// menu is assigned only on the first handler message, so this needs the tree to have
		// loaded.
		menu.toggle();
	}
	@Override
	public void afterTextChanged(Editable s) {//搜索
		// Surrounding spaces are ignored. Any non-empty text switches the list to search results;
		// empty text restores the department view.
		String searchText = s.toString().trim();
		if (!"".equals(searchText)) {
			List<DBUserInfo> infos = null; 
			try {
				// Requests the first page of users matching the text; the result replaces the
				// adapter's data directly.
				infos = ContactCbbDBHelper.getSingle().getPageSearchUserList(SelectContactUnitActivity.this,
						1, searchText, false, null);
			} catch (DbException e) {
				e.printStackTrace();
			}
			adapter.setData(infos);
		} else {//搜索内容为空，搜索结束
			try {
				// Reloads the tree on the calling thread. Its callback posts to mHandler, which
				// rebuilds the main list again after the initMainContent call below.
				ContactService.getUnitNodes(SelectContactUnitActivity.this,SelectContactUnitActivity.this);
			} catch (DbException e) {
				e.printStackTrace();
			}
			initMainContent();
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * <p>
	 * Description:过滤空格
	 * </p>
	 * 
	 * @param edit
	 */
	public void inputFilterSpace(EditText edit) {
		// Input is capped at 16 characters, and then every space is stripped from what is typed or
		// pasted.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end, Spanned dst,
					int dstart, int dend) {
				if (src.length() < 1) {
					return null;
				}

				char[] temp = src.toString().toCharArray();
				char[] result = new char[temp.length];
				for (int i = 0, j = 0; i < temp.length; i++) {
					if (temp[i] != ' ') {
						result[j++] = temp[i];
					}
				}
				return String.valueOf(result).trim();
			}
		}, });
	}
	
	/**
	 * <p>
	 * Description:选择当前选中的所有
	 * </p>
	 */
	public void selectAll() {
		// Works as a toggle: a fully checked list is deselected (0), anything else is selected
		// (1).
		if (adapter.getCount()==adapter.getCheckNum()) {
			flg = 0;
		} else {
			flg = 1;
		}
		String ids = null;
		try {
			//当前组别的所有人
			ids = adapter.getUserId();
			if(notChoiceIds != null){
				String[] idArray = notChoiceIds.split(",");
				for (String idStr : idArray) {
					// Excluded ids become "-1" placeholders, which keeps the comma positions
					// intact.
					ids = replaceId(ids, idStr);
				}
			}
			//已经选择了的人
			String choiceid = adapter.getCheckedId();
			// When selecting, ids that are already checked are blanked as well, so the limit check
			// counts only new picks.
			if(choiceid.length() > 0 && flg == 1){
				String[] idArray = choiceid.split(",");
				for (String idStr : idArray) {
					ids = replaceId(ids, idStr);
				}
			}
			// For example, ids "5,7,9" with "7" already checked become "5,-1,9", leaving 2 new
			// ids. With 3 already chosen and choiceNum 4, 2 + 3 > 4, so the toast is shown and
			// nothing changes.
			List<String> strings = new LinkedList<String>(Arrays.asList(ids.split(",")));
			while (strings.contains("-1"))  
			{  
				strings.remove("-1");  
			}
			//判断是否超过最大值
			int choicedNum = ContactCbbDBHelper.getSingle().getSelectCount(SelectContactUnitActivity.this);
			if(strings.size() + choicedNum > choiceNum && choiceNum != -1 && flg == 1){
				ToastUtil.showToast(tips);
				return;
			}
			// The id string still holds the "-1" placeholders; only the count above ignored them.
			ContactCbbDBHelper.getSingle().selectAll(SelectContactUnitActivity.this,ids, flg,false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The flag is recorded for the current group and for each direct child of the clicked
		// node, so the header state is right after navigating to those children.
		SelectContactsTopActivity.getInstance().getUnitMap().put(String.valueOf(nowGroupId), flg);
		if(n!=null){
			List<DepartmentNode> childrens = n.getChildren();
			for(DepartmentNode node:childrens){
				SelectContactsTopActivity.getInstance().getUnitMap().put(String.valueOf(node.getGroupId()), flg);
			}
		}
		
		SelectContactsTopActivity.getInstance().setSelectText(flg);
		List<DBUserInfo> infos = null;
		try {
			// With choiceSelf 1, the session user's id is added so their row is reloaded too.
			if(1==choiceSelf){
				infos = ContactCbbDBHelper.getSingle().getUserListByUserIds(SelectContactUnitActivity.this, adapter.getUserId() + "," + userInfo.getUserId(), false);
			}
			else{
				infos = ContactCbbDBHelper.getSingle().getUserListByUserIds(SelectContactUnitActivity.this, adapter.getUserId(), false);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (infos != null) {
			adapter.setData(infos);
			SelectUserEvent event = new SelectUserEvent();
			// Type 3 announces select-all and type 4 announces deselect-all; both refresh the
			// header counters the same way.
			if (flg == 1) {
				event.setType(3);
				SelectContactsTopActivity.getInstance().setCheckFlag(adapter.getCheckNum(), adapter.getCount());
				SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactUnitActivity.this));
			} else {
				event.setType(4);
				SelectContactsTopActivity.getInstance().setCheckFlag(adapter.getCheckNum(), adapter.getCount());
				SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactUnitActivity.this));
			}
			event.setUserIds(ids);
			EventBus.getDefault().post(event);
		}
	}
	
	private String replaceId(String ids, String id) {
		// The -1 limit keeps trailing empty fields. Each field that equals id after trimming
		// becomes "-1", and the rest are kept unchanged, spaces included. For example, ("3, 4,3",
		// "3") gives "-1, 4,-1".
		String[] parts = ids.split(",", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(parts[i].trim().equals(id.trim()) ? "-1" : parts[i]);
		}
		return sb.toString();
	}

	// 获取屏幕高度
	private int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * <p>
	 * Description:Dp转化成px
	 * </p>
	 * 
	 * @param dp
	 * @return
	 */
	private int DP2px(int dp) {
		// Uses scaledDensity, which follows the user's font scale, and adds 0.5 so the truncation
		// rounds: 96 * 3 + 0.5 = 288.5, which gives 288.
		return (int) (dp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * EventBus delivers this on the main thread. Type 2 rebuilds the list for the current scope
	 * (root groupIds before any department is clicked, else the node's ids) and refreshes the
	 * header counts.
	 */
	public void onEventMainThread(SelectUserEvent event) {
		if (event.getType() == 2) {
			if (n==null) {
				adapter = new SelectContactUnitAdapter(SelectContactUnitActivity.this, groupIds,roleGids,choiceUserId, false,
						isShowHidden, simpleCheck,choiceSelf,choiceNum,SelectContactUnitActivity.this,tips);
			} else {
				adapter = new SelectContactUnitAdapter(SelectContactUnitActivity.this, n.getGroupIds(),roleGids,
						choiceUserId, false, isShowHidden, simpleCheck,choiceSelf,choiceNum,SelectContactUnitActivity.this,tips);
			}
			lv.setAdapter(adapter);

			SelectContactsTopActivity.getInstance().setCheckFlag(adapter.getCheckNum(), adapter.getCount());
			SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectContactUnitActivity.this));
			
		}

	}
	@Override
	public void addPerson(DBUserInfo userInfo) {
		List<DBUserInfo> infos=new ArrayList<DBUserInfo>();
		try {
			infos.add(userInfo);
			String userlist =JSON.toJSONString(infos);
			SelectResultEvent event = new SelectResultEvent();
			event.setResult(userlist);
			event.setAppName("unitActivity");
			EventBus.getDefault().post(event);
			ContactCbbDBHelper.getSingle().updateSelectCount(SelectContactUnitActivity.this, infos);
			try {
				ContactCbbDBHelper.getSingle().resumeSelect(SelectContactUnitActivity.this);
			} catch (DbException e) {
				e.printStackTrace();
			}
			EventBus.getDefault().post(new CloseEvent());
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removePerson(DBUserInfo userInfo){
		
	}

	@Override
	public void choiceGroup(UsualGroup group){
		
	}

}
