/*
 * Shows a recipient bar. With nothing chosen it shows an add icon and a hint; otherwise it shows a
 * row of avatar items and a count. Clicks on the bar or an avatar go to a SelectEventInter: the
 * custom one if set, or else a new DefEventListenerImp. When the selection is empty, that listener
 * is asked to pick users and is given this view as the DataCallBack. Its onSelected result then
 * reaches addUserView, which refreshes checkUserList and rebuilds the row.
 */
package cn.com.pellaro.cbb.xrkjlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.cbb.xrkjlib.inter.impl.DefEventListenerImp;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class NewSelectUserView extends RelativeLayout implements View.OnClickListener,DataCallBack{

	private LayoutInflater inflater;
	private Context context;
	private ImageView iv_circle;//+号
	private TextView tv_reciever;//收件人
	private String photoUrl;//人员头像地址
	/**
	 * Default used when no addIcon attribute is given; readStyleParameters overwrites it.
	 */
	private int addIcon = R.mipmap.cbb_xrkj_icon_sms_add_person;//自定义+号图标
	private boolean isShowRecent = false;//是否显示最近 自定义
	private boolean isOpenSearch = false;//是否可以搜索自定义
	private boolean isInuputAble = false;//是否显示手动输入 自定义
	private int hintTextId = 0;//自定义，提示
	private LinearLayout ll_add;//存放人员头像view
	private LinearLayout ll_userSum;//收件人个数+图标
	private TextView tv_sum;//收件人个数
	private LinearLayout ll_sendee;//总布局
	private View hsv;
	private boolean isShow = false;//隐藏显示

	private SelectEventInter listener;
	/**
	 * Holds the current selection. addUserView replaces its contents, and getSelect hands out this
	 * same list instance.
	 */
	private List<SelectObjectInter> checkUserList = new ArrayList<>();

	/**
	 * Pixel width above which the screen counts as big, which shows five avatars instead of four.
	 */
	private int BIGSCREENWIDTH = 1000;

	public NewSelectUserView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readStyleParameters(context, attrs);
		initView(context);
	}

	public NewSelectUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
		initView(context);
	}

	public NewSelectUserView(Context context) {
		super(context);

	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setListener(SelectEventInter listener) {
		this.listener = listener;
	}

	private void initView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		LayoutInflater.from(context).inflate(
				R.layout.cbb_xrkj_main_top_view, this, true);
		initControl();
	}

	private void initControl() {
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		tv_reciever = (TextView) findViewById(R.id.tv_reciever);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_userSum = (LinearLayout) findViewById(R.id.ll_userSum);
		ll_sendee = (LinearLayout) findViewById(R.id.ll_sendee);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		hsv = findViewById(R.id.hsv);

		ll_sendee.setOnClickListener(this);
	}

	private void readStyleParameters(Context context, AttributeSet attributeSet) {
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SelectUser);
		try {
			addIcon = a.getResourceId(R.styleable.SelectUser_addIcon, R.mipmap.cbb_xrkj_icon_sms_add_person);
			isShowRecent = a.getBoolean(R.styleable.SelectUser_showRecent,false);
			isOpenSearch = a.getBoolean(R.styleable.SelectUser_openSearch,false);
			isInuputAble =a.getBoolean(R.styleable.SelectUser_inputAble,false);
			// The hint falls back to the receiver hint string, just as every other attribute read
			// falls back to its default when absent. recycle sits in finally so the TypedArray is
			// released even if a read throws.
			hintTextId = a.getResourceId(R.styleable.SelectUser_hint,R.string.cbb_xrkj_message_receiver_hint);
		} finally {
			a.recycle();
		}
	}

	private SelectEventInter getEventListener(){
		// Without a custom listener, a fresh DefEventListenerImp is built on each call.
		return listener == null?getDefEventListener():listener;
	}

	private SelectEventInter getDefEventListener(){
		return new DefEventListenerImp();
	}

	@Override
	public void onClick(View view) {
		// A non-empty selection is handed to goToSendeeActiviy. Otherwise doSelect starts a
		// selection that reports back through this view's onSelected.
		if(checkUserList!=null && checkUserList.size()>0) {
			getEventListener().goToSendeeActiviy(context,checkUserList);
		}else{
			getEventListener().doSelect(context,checkUserList,this);
		}
	}

	/**
	 * 显示头像
	 * @param userList
	 */
	private void addUserView(List<SelectObjectInter> userList) {
		// Clearing first means each result replaces the previous selection rather than adding to
		// it. A null or empty list leaves the selection empty and brings back the add icon and
		// hint.
		checkUserList.clear();
		if (userList != null && userList.size() > 0) {
			checkUserList.addAll(userList);
			iv_circle.setVisibility(GONE);
			tv_reciever.setVisibility(GONE);
			hsv.setVisibility(VISIBLE);
			ll_userSum.setVisibility(VISIBLE);
			// For example, three users show "3人".
			tv_sum.setText(userList.size() + "人");
			// Old avatar items are removed so the row is rebuilt from scratch.
			ll_add.removeAllViews();
			showSelectUserView(userList);
		} else {
			iv_circle.setVisibility(VISIBLE);
			tv_reciever.setVisibility(VISIBLE);
			hsv.setVisibility(GONE);
			ll_userSum.setVisibility(GONE);
		}
	}

	/**
	 * 显示前几人的头像，大屏5人，其他4人，多出时最后一个显示为更多
	 * @param userList
	 */
	private void showSelectUserView(List<SelectObjectInter> userList) {

		SelectObjectInter selectObjectInter;
		int index = 0;
		int userSize =userList.size();
		// A normal screen builds items 0–3 and a big screen builds items 0–4. Past that, index
		// jumps to userSize - 1 so the increment ends the loop. With six users on a normal screen,
		// items 0–2 show avatars, item 3 shows the more icon with no name, and index 4 ends the
		// loop. Five users on a big screen all show avatars, because the more icon needs more than
		// five users.
		while(index<userSize){
			if(index<4 || getScreenTypeIsBig()){
				if(index<5 || !getScreenTypeIsBig()) {
					selectObjectInter = userList.get(index);
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.cbb_xrkj_item_add_person_grid, null);
					ImageView iv_pic = (ImageView) linearLayout.findViewById(R.id.iv_pic);
					TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
					String headUrl = selectObjectInter.getHeadUrl();
					String userName = selectObjectInter.getName();
					if (index == 3 && userSize > 4 && !getScreenTypeIsBig()) {
						userName = "";
						iv_pic.setImageResource(R.drawable.cbb_xrkj_ic_more);
					} else if (index == 4 && userSize > 5 && getScreenTypeIsBig()) {
						userName = "";
						iv_pic.setImageResource(R.drawable.cbb_xrkj_ic_more);
					} else if (!StringUtils.isNullOrEmpty(headUrl)) {
						if (!StringUtils.isNullOrEmpty(photoUrl)) {
							// A non-empty photoUrl is put in front of each head URL as a prefix.
							headUrl = photoUrl + headUrl;
						}
						PhotoUtil.loadUserPhoto(context, iv_pic, userName, headUrl);
					} else {
						// Without a head URL, the avatar is drawn from the name instead.
						PhotoUtil.loadNamePhoto(context, iv_pic, userName);
					}
					tv_name.setText(userName);
					// Both the item and its picture use this view as click listener, and onClick
					// ignores which view was tapped. So tapping an avatar acts like tapping the
					// bar.
					linearLayout.setOnClickListener(this);
					iv_pic.setOnClickListener(this);
					ll_add.addView(linearLayout);
				}else{
					index = userSize - 1;
				}
			}else{
				index = userSize-1;
			}
			index++;
		}
	}


	@Override
	public void onSelected(String userListJson, Class cls) {
		List<SelectObjectInter> tempList = null;
		try{
			// Parses the JSON array into objects of cls. On failure tempList stays null, so the
			// selection is cleared and the empty state is shown.
			tempList = JSON.parseArray(userListJson,cls);
		}catch (Exception e){
			e.printStackTrace();
		}
		onSelected(tempList);
	}

	@Override
	public void onSelected(List<SelectObjectInter> userList) {
		addUserView(userList);
	}

	@Override
	public void onRecentFinished(String userListJson, Class cls) {

	}

	@Override
	public void onRecentFinished(List<SelectObjectInter> userList) {

	}

	@Override
	public void onSearched(String keyword, String resultUserList, Class cls) {

	}

	@Override
	public void onSearched(String keyword, List<SelectObjectInter> userList) {

	}

	public int getSelectCount(){
		return checkUserList==null?0:checkUserList.size();
	}
	/**
	 * Returns the live list, so changes made by the caller alter the selection without refreshing
	 * the row.
	 */
	public List<SelectObjectInter> getSelect(){
		if(checkUserList==null){
			checkUserList = new ArrayList<SelectObjectInter>();
		}
		return checkUserList;
	}

	public boolean getScreenTypeIsBig(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Compares the raw pixel width with BIGSCREENWIDTH. For example, 1080 px counts as big and
		// 720 px does not.
		return width>BIGSCREENWIDTH;
	}
}
