/*
 * Runs the contact picker as an ActivityGroup. It reads the picker options from the launching
 * Intent and embeds one of three child activities (unit, local person or group) in a content area,
 * chosen from a drop-down popup. A horizontal strip shows an avatar for each selected user.
 * Selection state lives in two places that have to change together: the checked flag in the
 * ContactCbbDBHelper store, and the in-memory selectUserIds list with the selectUserView map.
 * Child activities report changes through SelectUserEvent on EventBus and through calls such as
 * setCheckFlag on the instance returned by getInstance. Confirming reads the checked users back
 * from the store, returns them as JSON through setResult and a SelectResultEvent, then resets the
 * store and finishes.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：联系人头部视图
 */
public class SelectContactsTopActivity extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Assigned in onCreate before initView starts any child, so children can reach the host
	 * through getInstance while they are created. Nothing in this class clears it.
	 */
	private static SelectContactsTopActivity activity;
	private LinearLayout ll_units,ll_head;
	private HorizontalScrollView hsv_bottom;
	private TextView tv_title,tv_select_all,tv_sure,tv_head_name;
	private LinearLayout ll_content,ll_back;
	/**
	 * Text form of the session user's group id, forwarded to the unit child as the "groupId"
	 * extra.
	 */
	private String groupIds;
	// 组织弹出菜单
	private PopupWindow popupWindow;
	private View popView;
	private ImageView iv_arrow;
	private View ll_department,ll_person,ll_group;
	/**
	 * userlist is the caller's JSON array of preselected DBUserInfo records. isTest holds the
	 * ISTESTVERSION meta value read in initpopupwindow, and setShowType reads it later.
	 */
	private String userlist, isTest;
	/**
	 * A simpleCheck of 1 means single choice: it hides select-all and keeps the bottom operation
	 * bar hidden. choiceSelf is forwarded only to the unit child.
	 */
	private int simpleCheck,choiceSelf;
	/**
	 * All-selected flags written by setSelectFlg: 1 when the current container is fully selected,
	 * 0 otherwise. This map is keyed by the group child's position and is exposed through
	 * getPersonMap.
	 */
	private Map<String, Integer> selectPersonMap = new HashMap<String, Integer>();
	/**
	 * Same flags for the unit tab, keyed by the unit child's nowGroupId and exposed through
	 * getUnitMap.
	 */
	private Map<String, Integer> selectUnitMap = new HashMap<String, Integer>();
	/**
	 * Initial tab given to showContent: 1 unit, 2 person, 3 group. The default is 1.
	 */
	private int selectType;
	private String name;
	// tab显示类型
	private int tabFlag;
	/**
	 * Extras of the launching Intent, copied back into the result Intent by returnSelectData.
	 */
	private Bundle bundle = null;
	private boolean isShowHidden;
	/**
	 * The operation bar and both slide animations are static, so setvisibile acts on whatever the
	 * latest onCreate assigned.
	 */
	public static LinearLayout ll_operation;
	public static Animation myAnimation_Translate_in;
	public static Animation myAnimation_Translate_out;
    /**
     * Selected user ids as strings, in order of selection. setCheckedUsers and type-1 events add
     * one entry per record, so the same id can appear more than once, and List.remove drops only
     * the first occurrence.
     */
    private List<String>  selectUserIds = new LinkedList<String>();
    /**
     * Avatar views keyed by userId concatenated with phone. For example, userId 42 with phone
     * "555" gives the key "42555", and a null phone gives "42null".
     */
    private Map<String,View> selectUserView = new HashMap<String, View>();
	private LinearLayout ll_add;
	private String notChoiceIds;
	private UserInfo userInfo;
	//最多选取的人数，若为-1则不做限制
	private int choiceNum;
	private boolean showSelectAll=true;
	private String appName;
	/**
	 * Message forwarded to every child. It falls back to the max-person string resource when the
	 * caller passes none.
	 */
	private String tips=null;
    /**
     * Used to post the scroll to the end of the strip so it runs after the newly added avatar has
     * been laid out.
     */
    private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_select_top);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while this instance is alive.
        EventBus.getDefault().register(this);
		// Slide-in moves the bar from one full height of itself below its place up to rest.
		// Slide-out, below, does the reverse. Each lasts 200 ms.
		myAnimation_Translate_in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		myAnimation_Translate_in.setDuration(200);

		myAnimation_Translate_out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		myAnimation_Translate_out.setDuration(200);

		activity = this;
		// The session user supplies the group id, and showUnit and showGroup later check its
		// company id and register flag.
		userInfo =  BaseApplication.getSessionUserManager().getUserInfo(this);
		groupIds = "" + userInfo.getGroupId();
		initView();
		// 更新选择人数
		int count = ContactCbbDBHelper.getSingle().getSelectCount(this);
		// Shows the count already persisted in the store on the confirm button before any child
		// reports.
		setSelectNum(count);
	}
	
	public static SelectContactsTopActivity getInstance()
	{
		return activity;
	}
	
	private void initView()
	{
		// ll_operation must be assigned before the first setvisibile call, which only starts the
		// slide-in if the bar is currently GONE.
		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		setvisibile(true);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		tv_head_name = (TextView) findViewById(R.id.tv_head_name);
		bundle = getIntent().getExtras();
		// setShowType decodes this as three digits. The default 111 shows the unit, person and
		// group rows (group still subject to isTest).
		int titleShowType = getIntent().getIntExtra("showType", 111);
		selectType = getIntent().getIntExtra("selectType", 1);
		name = getIntent().getStringExtra("name");
		simpleCheck = getIntent().getIntExtra("simpleCheck", 0);
		userlist = getIntent().getStringExtra("userlist");
		isShowHidden = getIntent().getBooleanExtra("isShowHidden", false);
		appName = getIntent().getStringExtra("appName");
		choiceSelf = getIntent().getIntExtra("choiceSelf", 0);
		notChoiceIds = getIntent().getStringExtra("notChoiceIds");
		choiceNum= getIntent().getIntExtra("choiceNum", -1);
		showSelectAll = getIntent().getBooleanExtra("showSelectAll", true);
		tips=getIntent().getStringExtra("tips");
		if(tips==null){
			tips=getResources().getString(R.string.cbb_contact_max_person);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A null or empty name falls back to the default unit title. A null name also makes
		// onDestroy reset the store.
		if(!"".equals(name)&&name!=null){
			tv_title.setText(name);
		}else {
			tv_title.setText(getResources().getString(R.string.cbb_contact_unit_danwei));
		}
		ll_units = (LinearLayout) findViewById(R.id.ll_units);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);
		// Select-all is hidden in single-choice mode or when the caller sets showSelectAll to
		// false.
		if(simpleCheck==1||!showSelectAll){
			tv_select_all.setVisibility(View.GONE);
		}
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The popup drops down under the header, and the arrow flips up. The dismiss
				// listener below flips it back.
				popupWindow.showAsDropDown(ll_head, 0, 0);
				iv_arrow.setImageResource(R.mipmap.cbb_contact_ic_arrow_up);
			}
		});
		// Has to run before setOnDismissListener and setShowType, because both use popupWindow and
		// the row views that this call creates.
		initpopupwindow();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				iv_arrow.setImageResource(R.mipmap.cbb_contact_ic_arrow_down);
			}
		});
		ll_units.setOnClickListener(this);
		tv_select_all.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		hsv_bottom = (HorizontalScrollView) findViewById(R.id.hsv_bottom);
		setShowType(titleShowType);
		// Starts the initial child. setCheckedUsers then adds avatars for the preselected users.
		showContent(selectType);
        // 如果之前有选择信息，则本次选中
        setCheckedUsers(userlist);
	}

    /**
     * Parses the caller's list, flags each record 1, adds its avatar and id, and then marks all
     * the ids checked in the store in a single call.
     */
    private void setCheckedUsers(String userlist){
        if(!StringUtils.isNullOrEmpty(userlist))
        {
            List<Integer> list = new ArrayList<Integer>();
            List<DBUserInfo> listUsers= JSONObject.parseArray(userlist,DBUserInfo.class);
            // parseArray gave null, so only a toast is shown and no selection is applied.
            if(listUsers==null){
                ToastUtil.showToast(getResources().getString(R.string.cbb_contact_chuan_shu_wrong));
            }else {
				for(DBUserInfo object:listUsers)
				{
					object.setFlg(1);
					list.add(object.getUserId());
					addView(object);
					selectUserIds.add(String.valueOf(object.getUserId()));
				}
				try
				{
					ContactCbbDBHelper.getSingle().setUsersChecked(this,list,false);
				} catch (DbException e)
				{	e.printStackTrace();
				}
				// Single choice hides the bar even though addView may just have shown it.
				// Otherwise an empty array such as "[]" hides it and any entries show it.
				if(simpleCheck==1){
					setvisibile(false);
				}else{
					//有个人信息传入则显示菜单
					if(listUsers.size()>0){
						setvisibile(true);
					}else{
						setvisibile(false);
					}
				}
			}
        }else{
			// No preselection, so the bar slid in by initView is hidden again.
			setvisibile(false);
        }
    }
	private void initpopupwindow()
	{
		popupWindow = new PopupWindow();
		popView = getLayoutInflater().inflate(
				R.layout.cbb_contact_view_contacts_popupwindow, null);
		popupWindow.setContentView(popView);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.sdk_base_popupWindowAnim);
		ll_department = popView.findViewById(R.id.ll_department);
		ll_person = popView.findViewById(R.id.ll_person);
		ll_group = popView.findViewById(R.id.ll_group);
		// When ISTESTVERSION is absent or "false", the group row and its divider are hidden.
		isTest = MetaDataUtil.getApplicationMeta(this,
				"ISTESTVERSION", "false");
		if("false".equals(isTest))
		{
			ll_group.setVisibility(View.GONE);
			popView.findViewById(R.id.v_group_line).setVisibility(View.GONE);
		}
		
		// Each row dismisses the popup first and then switches tab: person is 2, group is 3,
		// department is 1.
		popView.findViewById(R.id.tv_person).setOnClickListener(
		new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				showContent(2);
			}
		});
		popView.findViewById(R.id.tv_group).setOnClickListener(
		new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				showContent(3);
			}
		});
		popView.findViewById(R.id.tv_department).setOnClickListener(
		new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				showContent(1);
			}
		});

	}
	
	/**
	 * Values other than 1, 2 and 3 leave the content and tabFlag unchanged.
	 */
	private void showContent(int type)
	{
		if (type == 1)
		{
			showUnit();
		}
		else if (type == 2)
		{
			showLoacalUser();
		}
		else if (type == 3)
		{
			showGroup();
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ll_units)
		{
			// Only the unit and group children have a menu. openMenu does nothing on the person
			// tab.
			openMenu();
		}
		else if (v.getId() == R.id.tv_sure)
		{
            returnSelectData();
		}
		else if (v.getId() == R.id.ll_back)
		{
			finish();
		}
		else if (v.getId() == R.id.tv_select_all)
		{
			selectAll();
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}
	private void selectAll()
	{
		// tabFlag is set in the same step that embeds its child, so each cast matches the current
		// activity. If no child was embedded, tabFlag stays 0 and nothing happens.
		if (1 == tabFlag)
		{
			((SelectContactUnitActivity) getLocalActivityManager()
					.getCurrentActivity()).selectAll();
		}
		else if (3 == tabFlag)
		{
			((SelectContactGroupActivity) getLocalActivityManager()
					.getCurrentActivity()).selectAll();
		}
		else if (2 == tabFlag)
		{
			((SelectContactPersonActivity) getLocalActivityManager()
					.getCurrentActivity()).selectAll();
		}
	}
	
	// 设置点击哪个组织 点击的默认值 是未全选
	private void setSelectFlg(int flg)
	{
		// Records the all-selected state for the container now shown: the unit child's nowGroupId
		// in selectUnitMap, the group child's position in selectPersonMap, or the person child's
		// own flg field.
		if (1 == tabFlag)
		{
			int nowGroupId = ((SelectContactUnitActivity) getLocalActivityManager()
					.getCurrentActivity()).nowGroupId;
			selectUnitMap.put(String.valueOf(nowGroupId), flg);
		}
		else if (3 == tabFlag)
		{
			int nowGroupId = ((SelectContactGroupActivity) getLocalActivityManager()
					.getCurrentActivity()).position;
			selectPersonMap.put(String.valueOf(nowGroupId), flg);
		}
		else if (2 == tabFlag)
		{
			((SelectContactPersonActivity) getLocalActivityManager()
					.getCurrentActivity()).flg = flg;
		}
	}
	private void setShowType(int titleShowType)
	{
		// The hundreds digit controls the unit row, the tens digit the person row and the units
		// digit the group row. For example, 101 gives 1, 0, 1: unit and group shown, person
		// hidden. Any digit other than 1 hides its row.
		int dw = titleShowType / 100;
		int gr = (titleShowType % 100) / 10;
		int qz = (titleShowType % 100) % 10;
		if (dw == 1)
		{
			ll_department.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_department.setVisibility(View.GONE);
		}
		if (gr == 1)
		{
			ll_person.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_person.setVisibility(View.GONE);
		}
		// The group row also needs isTest to be something other than "false".
		if (qz == 1&&!"false".equals(isTest))
		{
			ll_group.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_group.setVisibility(View.GONE);
		}
	}
	
	private void openMenu()
	{

		if (1 == tabFlag)
		{
			((SelectContactUnitActivity) getLocalActivityManager()
					.getCurrentActivity()).openMenu();
		}
		else if (3 == tabFlag)
		{
			((SelectContactGroupActivity) getLocalActivityManager()
					.getCurrentActivity()).openMenu();
		}

	}
	private void showUnit()
	{
		// The header text and the menu strip are updated before the company check, so they change
		// even when the check fails.
		tv_head_name.setText(getResources().getString(R.string.cbb_contact_unit_person));
		ll_units.setVisibility(View.VISIBLE);
		// A company id of 0 only shows a toast, and the previous child stays embedded.
		if (userInfo.getCompanyId() == 0)
		{			
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_nocompanyalert));
		}
		else
		{
			// 如果是注册用户，数请求出组织列表
			if (userInfo.getRegesiter() == 1)
			{
				// tabFlag is set before the child starts, so selectAll and setSelectFlg cast to
				// the unit child.
				tabFlag = 1;
				ll_content.removeAllViews();
				// The child's decor view replaces whatever ll_content held.
				ll_content.addView(getLocalActivityManager()
						.startActivity("unit",
						new Intent(this,
								SelectContactUnitActivity.class)
								.putExtra("groupId", groupIds)
								.putExtra("userlist", userlist)
								.putExtra("choiceSelf", choiceSelf)
								.putExtra("isShowHidden", isShowHidden)
								.putExtra("simpleCheck",simpleCheck)
								.putExtra("notChoiceIds", notChoiceIds)
								.putExtra("choiceNum", choiceNum)
								.putExtra("tips", tips)
								.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());

			}

			// 没有注册用户直接显示本地机构
			else
			{
				// Unregistered users fall back to the person tab, followed by a toast.
				showLoacalUser();
				ToastUtil.showToast(getResources().getString(R.string.cbb_contact_shou_ting_ji));
			}
		}
	}
	
	private void showGroup()
	{
		tv_head_name.setText(getResources().getString(R.string.cbb_contact_qunzu));
		if (userInfo.getCompanyId() == 0)
		{	
			ToastUtil.showToast(getResources().getString(R.string.cbb_contact_nocompanyalert));
		}
		else
		{
			// 如果是注册用户，数请求出组织列表
			if (userInfo.getRegesiter() == 1)
			{
				tabFlag = 3;
				ll_content.removeAllViews();
				ll_content.addView(getLocalActivityManager()
						.startActivity("group",
						new Intent(this,
								SelectContactGroupActivity.class)
								.putExtra("userlist", userlist)
								.putExtra("simpleCheck", simpleCheck)
								.putExtra("choiceNum", choiceNum)
								.putExtra("tips", tips)
								.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
				// Unlike showUnit, the menu strip is shown here only after the group child has
				// been embedded.
				ll_units.setVisibility(View.VISIBLE);
			}
			else
			{
				showLoacalUser();
				ToastUtil.showToast(getResources().getString(R.string.cbb_contact_shou_ting_ji));
			}
		}
	}
	
	private void showLoacalUser()
	{
		tv_head_name.setText(getResources().getString(R.string.cbb_contact_ge_ren));
		tabFlag = 2;
		ll_content.removeAllViews();
		ll_content.addView(getLocalActivityManager()
				.startActivity(
						"phone",
						new Intent(SelectContactsTopActivity.this,
								SelectContactPersonActivity.class)
								.putExtra("userlist", userlist)
								.putExtra("simpleCheck", simpleCheck)
								.putExtra("choiceNum",choiceNum)
								.putExtra("tips", tips)
								.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		// The person tab has no menu, so the strip is hidden.
		ll_units.setVisibility(View.GONE);
	}
	
	private void returnSelectData()
	{
		try {
			// The result is read from the store's checked records, not from selectUserIds.
			List<DBUserInfo> infos = ContactCbbDBHelper.getSingle().getUserInfoCheck(this);
			String userlist = JSON.toJSONString(infos);
			Intent intent = new Intent();
			// The caller's original extras come back together with close=1 and the JSON list.
			intent.putExtras(bundle);
			intent.putExtra("close", 1);
			intent.putExtra("userlist", userlist);
			setResult(RESULT_OK, intent);
			SelectResultEvent event = new SelectResultEvent();
			event.setResult(userlist);
			event.setAppName(appName);
			EventBus.getDefault().post(event);
			//关闭
			ContactCbbDBHelper.getSingle().resumeSelect(this);
			ContactCbbDBHelper.getSingle().updateSelectCount(this,infos);
			EventBus.getDefault().post(new CloseEvent());
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
		//未传入标题时重置选中状态
		if(name==null){
			// When the caller passed a name, the store's checked flags survive this destroy.
			try {
				ContactCbbDBHelper.getSingle().resumeSelect(this);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选择人员时调用
	 * 
	 * @param num
	 */
	public void setCheckFlag(int num,int count)
	{
		// num is the number selected in the current container, and count is its total. For
		// example, 5 of 5 sets the flag to 1 and shows the cancel text, while 3 of 5 sets 0. When
		// num is 0, setSelectFlg is not called, so the stored flag keeps its previous value.
		if (num > 0)
		{
			// The confirm label gets the count appended, followed by a closing parenthesis.
			tv_sure.setText( getResources().getString(R.string.cbb_contact_sure1) + num + ")");
			// 如果选择人数等于联系人列表数为全选
			if (num == count)
			{
				// 设置当前是全选
				setSelectFlg(1);
				setSelectText(1);
			}
			else
			{
				setSelectFlg(0);
				setSelectText(0);
			}
		}else {
			setSelectText(0);
			tv_sure.setText( getResources().getString(R.string.cbb_contact_sure));
		}
	}
	
	public void setSelectNum(int num)
	{
		if (num > 0)
		{
			tv_sure.setText(getResources().getString(R.string.cbb_contact_sure1) + num + ")");
		}else {
			tv_sure.setText(getResources().getString(R.string.cbb_contact_sure));
		}
	}
	
	public void setSelectText(int flg)
	{
		if (flg == 0)
		{
			tv_select_all.setText(getResources().getString(R.string.cbb_contact_quan_xuan));
		}
		else
		{
			tv_select_all.setText(getResources().getString(R.string.cbb_contact_vpop_cancle));
		}
	}
	
	public Map<String, Integer> getPersonMap()
	{
		return selectPersonMap;
	}
	
	public Map<String, Integer> getUnitMap()
	{
		return selectUnitMap;
	}
	
	public void setvisibile(boolean iscansee)
	{
		// Acts only on a change of state. Showing from GONE starts the slide-in, and the bar
		// becomes VISIBLE only when the 200 ms animation ends.
		if (iscansee && ll_operation.getVisibility() == View.GONE)
		{
			myAnimation_Translate_in
					.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							ll_operation.setVisibility(View.VISIBLE);
						}
					});

			ll_operation.startAnimation(myAnimation_Translate_in);
		}
		else if (!iscansee && ll_operation.getVisibility() == View.VISIBLE)
		{
			// Hiding sets GONE at once and then plays the slide-out.
			ll_operation.setVisibility(View.GONE);
			ll_operation.startAnimation(myAnimation_Translate_out);
		}
	}

	/**
	 * EventBus delivers this on the main thread. Type 1 adds one user and phone, 0 removes one, 3
	 * selects a comma-separated id list and 4 deselects one. Type 2, which addView posts, has no
	 * branch here.
	 */
	public void onEventMainThread(SelectUserEvent event) {
		if (event.getType() == 1) {
			try {
				addUserView(event.getDbUserInfo().getUserId(), event.getDbUserInfo().getPhone());
				selectUserIds.add(String.valueOf(event.getDbUserInfo().getUserId()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else if(event.getType() == 0){
			//取消选中
			removeUserView(event.getDbUserInfo().getUserId(), event.getDbUserInfo().getPhone());
			selectUserIds.remove(String.valueOf(event.getDbUserInfo().getUserId()));
		}else if(event.getType() == 3){//全选
			String userIds=event.getUserIds();
			// Copied into a LinkedList because Arrays.asList is fixed-size and selectAllView
			// removes entries from it.
			LinkedList<String> userIdList=new LinkedList<String>(Arrays.asList(userIds.split(",")));
			try {
				selectAllView(userIdList);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else if(event.getType() == 4){//全不选
			// The fixed-size list is enough here, because the list is only read.
			List<String> userIdList= Arrays.asList(event.getUserIds().split(","));
			deleteSelectAll(userIdList);
		}
	}

	private void deleteSelectAll(List<String> userIdList){
		try {
			// A non-numeric id throws in Integer.valueOf, and the catch then skips the remaining
			// ids and the removeAll.
			for(String id:userIdList){
				//循环删除
				removeUserView(Integer.valueOf(id));
			}
			// removeAll drops every occurrence of each id, including duplicates.
			selectUserIds.removeAll(userIdList);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void selectAllView(List<String> userIdList) throws DbException{

		// Either branch removes the ids that are already selected from the incoming list. For
		// example, selected [3] with incoming [1,2,3,4] leaves [1,2,4], so no duplicate avatars
		// are added.
		if(userIdList.size()>selectUserIds.size()){
			for(String id:selectUserIds){
				if(userIdList.contains(id)){
					userIdList.remove(id);
				}
			}
		}else{
			Iterator<String> iterator = userIdList.iterator();
			while(iterator.hasNext()){
				if(selectUserIds.contains(iterator.next())){
					iterator.remove();
				}
			}
		}
		Map<String,Integer> flgMap = new HashMap<String,Integer>();
		for(String id:userIdList){
			// "-1" entries get no avatar but are still added to selectUserIds by addAll below.
			if(!"-1".equals(id)){
				List<DBUserInfo> dbUserInfos=ContactCbbDBHelper.getSingle().getUserInfoById(this,id);
				// flgMap counts how often an id has appeared in this batch, so a user with several
				// records gets the next record each time. For example, two phones listed three
				// times give records 0, 1, 0.
				if(dbUserInfos!=null&&dbUserInfos.size()>1){
					int flg = flgMap.containsKey(id) ? flgMap.get(id) : 0;
					if(flg>=dbUserInfos.size()){
						flg=0;
					}
					DBUserInfo dbUserInfo = dbUserInfos.get(flg);
					addView(dbUserInfo);
					flgMap.put(id, flg+1);
				}else{
					//只有一个手机号
					DBUserInfo dbUserInfo = dbUserInfos.get(0);
					addView(dbUserInfo);
				}
			}
		}
		selectUserIds.addAll(userIdList);
	    handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_bottom.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}
	//移除用userId而不是phone的view(全不选时调用)
	private void removeUserView(int userId) throws DbException{
		// Removes the avatar for each phone the user has in the store, then hides the bar if no
		// avatars remain.
		List<DBUserInfo> userInfos = ContactCbbDBHelper.getSingle().getUserInfoById(this,String.valueOf(userId));
		if(userInfos!=null&&userInfos.size()>0){
			for(DBUserInfo userInfo:userInfos){
				View view = selectUserView.get(userId+userInfo.getPhone());
				ll_add.removeView(view);
				selectUserView.remove(userId+userInfo.getPhone());
			}
		}
		if( selectUserView.keySet().size()==0){
			setvisibile(false);
		}
	}

	private void removeUserView(int userId,String phone){
		// Removes exactly one avatar, the one keyed by this id and phone.
		View view = selectUserView.get(userId+phone);
		ll_add.removeView(view);
		selectUserView.remove(userId+phone);
		if( (selectUserView.keySet()).size()==0){
			setvisibile(false);
		}
	}

	private void addUserView(int userId,String phone) throws DbException{
		// Looks up the single record matching both id and phone, so the avatar and its key match
		// the event.
		DBUserInfo dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoByIdAndPhone(this,String.valueOf(userId),phone);
		addView(dbUserInfo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_bottom.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}
	private void addView(final DBUserInfo dbUserInfo){
		// The record is kept as the image's tag so that the tap handler below can read it back.
		final View view = LayoutInflater.from(this).inflate(R.layout.cbb_contact_item_select_add_person,null);
		final CircularImage iv_pic = (CircularImage) view.findViewById(R.id.iv_pic);
		TextView tv_name  = (TextView) view.findViewById(R.id.tv_name);
		showHeadImg(iv_pic,dbUserInfo);
		tv_name.setText(dbUserInfo.getUserName());
		ll_add.addView(view);
		iv_pic.setTag(dbUserInfo);
		// This key must match the ones that removeUserView builds, or those removals miss the
		// view.
		selectUserView.put(dbUserInfo.getUserId()+dbUserInfo.getPhone(),view);
		// Tapping an avatar deselects that user. It clears the flag in the store, posts a type-2
		// event so the children can refresh, removes the view and one occurrence of the id, and
		// hides the bar when the strip is empty.
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUserInfo info = (DBUserInfo) v.getTag();
				info.setFlg(0);
				try {
					ContactCbbDBHelper.getSingle().updateUserInfoFlg(SelectContactsTopActivity.this,info);
                    SelectUserEvent event = new SelectUserEvent();
                    event.setType(2);
                    EventBus.getDefault().post(event);
					// info is the same object as the captured dbUserInfo (set as the tag), so this
					// rebuilds the key used by put.
					ll_add.removeView(selectUserView.get(info.getUserId()+dbUserInfo.getPhone()));
					selectUserIds.remove(String.valueOf(info.getUserId()));
					selectUserView.remove(info.getUserId()+dbUserInfo.getPhone());

					if(selectUserView.keySet().size()==0){
						setvisibile(false);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		// Shows the bar for the first avatar, except in single-choice mode.
		if(ll_operation.getVisibility()==View.GONE&&simpleCheck!=1){
			setvisibile(true);
		}
	}

	/**
	 * showHeadImg:设置头像图片
	 * 
	 * @param view
	 * @param dbuser
	 *            void
	 */
	private void showHeadImg(ImageView view, DBUserInfo dbuser)
	{
		// A non-blank photo path is appended to the session head base URL. Otherwise a placeholder
		// is drawn from the user name.
		if (dbuser.getPhoto() != null && (!"".equals(dbuser.getPhoto().trim())))
		{
			PhotoUtil.loadUserPhoto(this,view,dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl() + dbuser.getPhoto());
		}
		else
		{
			SettingHeadPicWithWord.loadNamePhoto(this,view,dbuser.getUserName(),12);
		}
	}
	/**
	 * 开启activity
	 * @see android.app.Activity#startActivity(android.content.Intent)
	 */
	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		try{
			// When embedded, the transition is set on the parent. A top-level instance has a null
			// parent, so the exception is caught and the transition is applied to this activity.
			getParent().overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}catch(Exception e){
			overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
					R.anim.sdk_base_anim_activity_start_nowactivity);
		}
	}
	/**
	 * 结束activity
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish()
	{
		super.finish();
		try{
			// Same parent-first transition handling as startActivity, using the finish animations.
			getParent().overridePendingTransition(R.anim.sdk_base_anim_activity_finish_lastactivity,
					R.anim.sdk_base_anim_activity_finish_nowactivity);
		}catch(Exception e){
			overridePendingTransition(R.anim.sdk_base_anim_activity_finish_lastactivity,
					R.anim.sdk_base_anim_activity_finish_nowactivity);
		}
	}
}
