/*
 * A compound Android view for picking people: committed entries show as name buttons in a flow
 * layout ahead of a text box, and collapse into one summary line with a count when the box loses
 * focus. Outside results arrive through the DataCallBack methods (selection, recent contacts,
 * search), which store a list in a field and post a numbered message to the shared Handler, where
 * the views are updated. Search runs on a new thread per keystroke, and results are dropped unless
 * their text still equals the current input. checkUserList is the shared selection that buttons,
 * adapters and handler cases read and edit. Operations go to the set listener, or to a fresh
 * DefEventListenerImp when none is set.
 */
package cn.com.pellaro.cbb.xrkjlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.xrkjlib.adapter.DefSearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.demon.DefSelectUser;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.cbb.xrkjlib.inter.impl.DefEventListenerImp;
import cn.com.pellaro.cbb.xrkjlib.view.SFlowLayout;
import cn.com.pellaro.cbb.xrkjlib.view.STextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *类描述: 人员选择控件
 */
public class SelectUserView extends RelativeLayout implements View.OnClickListener,View.OnTouchListener,DataCallBack {
	
	private ImageView iv_adds; //加号按钮控件
	private EditText et_usernames;//输入框
	private RelativeLayout rl_countInfo; //最上层已选人员显示布局
	private STextView tv_per_name; //已选人员显示控件
	private TextView tv_count;//已选中人员的个数显示
	private TextView tv_click_add;//搜索
	private SFlowLayout flowlayout;//流式布局
	private RelativeLayout rl_new_message;//现流式布局外面的父RealativeLayout
	private View v_shadow;
	private GridView gridView;
	private ListView serchListView;
	private FrameLayout fl_su_search;
	private LayoutInflater inflater;
	private FrameLayout fl_recent;
	private FrameLayout fl_clickAdd;
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams param;
	private Context context;
	/**
	 * Pixel heights for one, two and three rows of name buttons; createButton replaces them with
	 * the measured button height h as 2h+20 and 3h+35, e.g. a 40px button gives 100 and 155.
	 */
	private int height = 45;
	private int doubleHeight = 100;
	private int threeHeight = 150;
	private int addIcon = R.mipmap.cbb_xrkj_icon_sms_add_person;
	/**
	 * The committed selection, kept in step with the name buttons: adding, the two delete paths
	 * and the merge in doUserSeleted change both together.
	 */
	private List<SelectObjectInter> checkUserList = new ArrayList<SelectObjectInter>();
	private SelectEventInter listener;
	private boolean isShowRecent = false;//是否开启最近联系人,默认关闭
	private boolean isOpenSearch = false;//是否开启搜索功能,默认关闭
	private boolean isInuputAble = false;//是否开启输入功能,默认不开启
	private int hintTextId = 0;
	/**
	 * Each constructor reads the styled attributes before initView, because initView picks the
	 * search and recent panel visibility from the flags they set.
	 */
	public SelectUserView(Context context) {
		super(context);
		readStyleParameters(context, null);
		initView(context);
	}
	public SelectUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
		initView(context);
	}
	public SelectUserView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		readStyleParameters(context, attrs);
		initView(context);
	}
	/**
	 * 设置用户回调监听
	 * @param listener
	 */
	public void setListener(SelectEventInter listener){
		this.listener = listener;
	}
	/**
	 * Inflates the main layout into this view, binds the child controls, then shows or hides the
	 * search and recent panels by flag. When recent contacts are on, the request is made 500 ms
	 * later and its result comes back through onRecentFinished.
	 */
	private void initView(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		RelativeLayout mainView=(RelativeLayout) inflater.inflate(R.layout.cbb_xrkj_view_main, null);
		addView(mainView);
		mainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		initControl();
		if(isOpenSearch){
			fl_su_search.setVisibility(VISIBLE);
		}else{
			fl_su_search.setVisibility(GONE);
		}
		if(isShowRecent){
			fl_recent.setVisibility(VISIBLE);
			handler.postDelayed(startGetRecent, 500);
		}else{
			fl_recent.setVisibility(GONE);
		}
	}

	/**
	 * 获取已经选择的人员列表
	 * @return checkUserList
	 */
	public List<SelectObjectInter> getSelect() {
		if(checkUserList==null){
			checkUserList = new ArrayList<SelectObjectInter>();
		}
		// Returns the live list, so a caller that edits it changes this view's selection without
		// any button being updated.
		return checkUserList;
	}
	
	/**
	 * 获取已经选择的人员个数
	 * @return int
	 */
	public int getSelectCount(){
		return checkUserList==null?0:checkUserList.size();
	}
	
	Runnable startGetRecent = new Runnable() {
		@Override
		public void run() {
			// Passes this view as the DataCallBack, so the recent list is delivered to
			// onRecentFinished.
			getEventListener().getRecent(context, SelectUserView.this);
		}
	};
	
	/**
	 * Starts a new thread for each call; currentSerchText is read when the thread runs, and
	 * onSearched later discards results whose text no longer matches the box.
	 */
	private void startSearch(){
		new Thread(){
			public void run() {
				getEventListener().doSerch(context, currentSerchText, SelectUserView.this);
			}
		}.start();
	}
	
	private void initControl(){
		iv_adds=(ImageView) findViewById(R.id.iv_adds);
		iv_adds.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_adds.setImageDrawable(getResources().getDrawable(addIcon));
		et_usernames = (EditText) findViewById(R.id.et_usernames);
		v_shadow = findViewById(R.id.v_shadow);
		rl_countInfo = (RelativeLayout) findViewById(R.id.rl_countInfo);
		tv_per_name = (STextView) findViewById(R.id.tv_per_name);
		tv_per_name.setHint(hintTextId);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_click_add = (TextView) findViewById(R.id.tv_click_add);
		fl_recent = (FrameLayout) findViewById(R.id.fl_recent);
		fl_clickAdd = (FrameLayout) findViewById(R.id.fl_clickAdd);
		fl_su_search = (FrameLayout) findViewById(R.id.fl_su_search);
		gridView = (GridView) findViewById(R.id.gv_record);
		serchListView=(ListView)findViewById(R.id.lv_serchListView);
		// Hides the soft keyboard once the user starts dragging or flinging the search results.
		serchListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
		    public void onScrollStateChanged(AbsListView view, int scrollState) { 
		    	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
		                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
		        	// 隐藏输入法
		            InputMethodManager imm = (InputMethodManager) context.getSystemService(
		                    Context.INPUT_METHOD_SERVICE);
		            // 获取状态信息
		            boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		            if (isOpen) {
		                imm.hideSoftInputFromWindow(serchListView.getWindowToken(), 0);
		            }
		        }
		    }
		    
		    public void onScroll(AbsListView view, int firstVisibleItem,
		            int visibleItemCount, int totalItemCount) {
		    }
		});  
		flowlayout = (SFlowLayout) findViewById(R.id.fl_sFlowLayout);//多行子视图布局
		flowlayout.setOnTouchListener(this);
		rl_new_message = (RelativeLayout) findViewById(R.id.rl_new_message);
		// params caps the name area at three rows; param lets it wrap its content. The handler's
		// message 0 chooses between them.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,threeHeight);
		param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		et_usernames.setVerticalScrollBarEnabled(false); 
		iv_adds.setOnClickListener(this);

		//键盘事件
		et_usernames.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
				Log.i("SelectPersonView", "keyCode:"+paramInt);
				boolean result = false;
				// Space, Enter and D-pad down commit the typed text via message 1 and consume the
				// key. Delete posts message 2 only on key down and is not consumed, so the
				// EditText still deletes a character.
				if ((paramInt == KeyEvent.KEYCODE_SPACE) || (paramInt == KeyEvent.KEYCODE_ENTER) || (paramInt == KeyEvent.KEYCODE_DPAD_DOWN)){ //录入空格键、回车键执行添加
					handler.sendEmptyMessage(1);
					result = true;
				}else if ((paramInt == KeyEvent.KEYCODE_DEL) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)){ //删除事件
					handler.sendEmptyMessage(2);
				}
				return result;
			}
		});

		tv_per_name.setOnClickListener(this);
		fl_clickAdd.setOnClickListener(this);
		et_usernames.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean bool) {
				doOnFoceChanged(bool);
			}
		});

		et_usernames.addTextChangedListener(textWatcher);
	}
	
	/**
	 * On gaining focus, the shadow shows only if the recent grid has items. On losing it, the view
	 * collapses to the summary line, joining names with ";" and using the value when a name is
	 * null, e.g. "Ann" and a nameless "138" give "Ann;138". Message 3 clears delete marks and, 300
	 * ms later, message 8 decides whether to show the count.
	 */
	private void doOnFoceChanged(boolean bool){
		if(bool){
			if(recentAdapter!=null && recentAdapter.getCount()>0){
				v_shadow.setVisibility(View.VISIBLE);
			}
		}else{
			flowlayout.setVisibility(View.GONE);
			v_shadow.setVisibility(View.GONE);
			rl_countInfo.setVisibility(View.VISIBLE);
			tv_per_name.setVisibility(View.VISIBLE);
			rl_new_message.setLayoutParams(param);
			StringBuffer names = new StringBuffer();
			if(checkUserList.size()>0){
				for(SelectObjectInter sUser:checkUserList){
					names.append(sUser.getName()==null?sUser.getValue():sUser.getName()).append(";");
				}
				// Drops the trailing ";"; the list is known to be non-empty here.
				names=names.deleteCharAt(names.length()-1);
				tv_per_name.setText(names.toString());
				handler.sendEmptyMessage(3);
				handler.postDelayed(r1,300);
			}else{
				flowlayout.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				tv_per_name.setText("");
			}
		}
	}
	
	private void readStyleParameters(Context context, AttributeSet attributeSet){
		// With null attrs, as from the one-argument constructor, every value below falls back to
		// its default; the array is recycled even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SelectUser);
		try {
			addIcon = a.getResourceId(R.styleable.SelectUser_addIcon, R.mipmap.cbb_xrkj_icon_sms_add_person);
			isShowRecent = a.getBoolean(R.styleable.SelectUser_showRecent, false);
			isOpenSearch = a.getBoolean(R.styleable.SelectUser_openSearch, false);
			isInuputAble = a.getBoolean(R.styleable.SelectUser_inputAble, false);
			hintTextId = a.getResourceId(R.styleable.SelectUser_hint, R.string.cbb_xrkj_message_receiver_hint);
		} finally {
			a.recycle();
		}
	}

	/**
	 * handler中的终端事件
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Once a button has been measured, threeHeight is no longer 150 and params is rebuilt
			// at the measured three-row height.
			if(threeHeight!=150){
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,threeHeight);
			}
			switch (msg.what) {
				// Resizes the name area: over two rows it is fixed at three rows, otherwise it
				// wraps. With h=40, a 120px flow layout is set to 155 and an 80px one wraps. It
				// also hides the add-typed-text and search panels, and the recent panel when it is
				// off or empty.
				case 0:
					if(flowlayout.getHeight()>doubleHeight){//指定高度
						// Skips setting params when the layout is already exactly three rows high.
						if(flowlayout.getHeight()!=threeHeight){
							rl_new_message.setLayoutParams(params);
						}
					}else{
						rl_new_message.setLayoutParams(param);
					}
					
					if(!isShowRecent || tempRecent==null || tempRecent.size()==0){
						fl_recent.setVisibility(GONE);
					}
					
					fl_clickAdd.setVisibility(GONE);
					fl_su_search.setVisibility(GONE);
					break;
				// Commits only digit-only text. A known value is resolved through getObjectByValue
				// and reported with onSelected; an unknown one becomes a default object carrying
				// just the value. E.g. "13800" is added, "abc" is cleared.
				case 1: //录入空格键、回车键
					String str = et_usernames.getText().toString().trim();
					if (str.length() > 0 && isNumeric(str)) {
						SelectObjectInter ci = getEventListener().getObjectByValue(context, str);
						if(ci!=null){
							updateUserSelected(ci);
							getEventListener().onSelected(context, ci);
						}else{
							ci = getDefSelectUser();
							ci.setValue(et_usernames.getText().toString().trim());
							updateUserSelected(ci);
						}
					}else{
						et_usernames.setText("");
					}
					break;
				// Two-step backspace on an empty box. The child before the last
				// (updateUserSelected inserts names ahead of the input box, which sits last) is
				// highlighted and marked 1 on the first press. It is removed on the second, along
				// with list entries matched by isValueCompare, and each removal is reported to the
				// listener with its index.
				case 2:
					if(et_usernames.getText().toString().length()==0){//内容已经空
						if(flowlayout.getChildCount()>1){
							/**
							 * 先找到此人
							 */
							Button view =  (Button) flowlayout.getChildAt(flowlayout.getChildCount()-2);//从手机输入框的前一个开始
							if((Integer)(view.getTag(R.string.cbb_xrkj_data_key))==1){
								flowlayout.removeViewAt(flowlayout.getChildCount()-2);
								for(int i=0;i<checkUserList.size();i++){
									SelectObjectInter dcu = checkUserList.get(i);
									String phone = (String)view.getTag(R.string.cbb_xrkj_data2_key);
									
									if(getEventListener().isValueCompare(context, dcu, phone)){
										checkUserList.remove(i);
										listener.delete(context, dcu, i);
									}
								}
								if(recentAdapter!=null && recentAdapter.getCount()>0){
									recentAdapter.notifyDataSetChanged();
								}
								handler.sendEmptyMessage(0);
							}else{
								view.setTag(R.string.cbb_xrkj_data_key, 1);
								view.setBackgroundResource(R.drawable.cbb_xrkj_person_selected_click);//将人员背景变成选中状态
								view.setTextColor(SelectUserView.this.context.getResources().getColor(R.color.sdk_base_text_black));//将人员文字颜色变成选中状态
							}
						}
					}
					break;
				// Resets every name button to the unmarked state (tag 0, normal background).
				case 3://全部控件设置成为未选中
					int childCount = flowlayout.getChildCount();
					if(childCount>1){
						for(int i=0;i<childCount;i++){
							View v = flowlayout.getChildAt(i);
							if(v instanceof Button){
								v.setTag(R.string.cbb_xrkj_data_key, 0);
								v.setBackgroundResource(R.drawable.cbb_xrkj_person_selected_normal);//将人员背景变成未选中状态
							}
						}
					}
					break;
				case 4://为临时选中数据设置ID以及更新选中数据列表
					doUserSeleted();
					break;
				case 5://显示最近联系人
					showRecentView();
					break;
				case 6:
					showSerchView();
					break;
				case 7://执行清空选中
					doClearSelected();
					break;
				case 8://刷新选中人员列表显示(超过一行的时候加"等 n 人",n代表已选中人数)
					doRefreshTv_count();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Posted 200 ms after the flow layout is rebuilt, so message 0 reads its height after the new
	 * children have had time to lay out.
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};
	
	Runnable r1 = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(8);
		}
	};
    
    /**
	 * 输入框监听
	 */
	private String currentSerchText;
    private TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        //输入变化的时候..
        @Override
        public void afterTextChanged(Editable paramEditable) {
        	// With input turned off, any text is wiped. The setText call runs this watcher again
        	// with empty text, and the length check ends that second pass.
        	if(!isInuputAble){
        		if(et_usernames.getText().length()>0){
  			      et_usernames.setText("");
        		}
        		return;
        	}
        	currentSerchText = et_usernames.getText().toString();
        	// Non-empty text starts a search when enabled and offers an add-this-text row, hiding
        	// recent contacts and the shadow. Empty text drops search results and shows the recent
        	// panel again.
        	if (currentSerchText.length() > 0 ) { 
				// 获取当前的字符串.
				// 再执行搜索.
        		if(isOpenSearch){
        			startSearch();
        		}
				tv_click_add.setText(getResources().getString(R.string.cbb_xrkj_message_click_add)+currentSerchText.toString());
				fl_clickAdd.setVisibility(View.VISIBLE);
				fl_recent.setVisibility(View.GONE);
				v_shadow.setVisibility(View.GONE);
			} else {
				doHideClickAddSearch();
				fl_recent.setVisibility(View.VISIBLE);
				if(recentAdapter!=null && recentAdapter.getCount()>0){
					v_shadow.setVisibility(View.VISIBLE);
				}
				
			}
        }
    };


	/**
	 * The plus button hands the current list to doSelect, and the result returns through
	 * onSelected. Tapping the summary line does the same when input is off and nothing is
	 * selected. Otherwise it expands to the button layout, focuses the box and forces a phone
	 * keyboard. The add row queues message 1, which runs after this method hides the row.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.iv_adds){//加号
			getEventListener().doSelect(context,checkUserList,SelectUserView.this);
		}else if(v.getId()==R.id.tv_per_name){
			if(!isInuputAble  && (checkUserList == null || checkUserList.size()==0)){
				getEventListener().doSelect(context,checkUserList,SelectUserView.this);
			}else{
				handler.sendEmptyMessage(0);
				flowlayout.setVisibility(View.VISIBLE);//多行子视图布局
				rl_countInfo.setVisibility(View.GONE);
				fl_recent.setVisibility(View.VISIBLE);
				
				//获取焦点
				et_usernames.requestFocus();
				//set手机输入法所在类型
				et_usernames.setInputType(InputType.TYPE_CLASS_PHONE);
				
				//强制显示输入法,也就调起了输入法
				InputMethodManager inputManager = (InputMethodManager)et_usernames.getContext().  
	                    getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(et_usernames, InputMethodManager.SHOW_FORCED);
				
			}
			
		}else if(v.getId()==R.id.fl_clickAdd){
			handler.sendEmptyMessage(1);
			doHideClickAddSearch();
			fl_recent.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Nulls the adapter after clearing it, so showSerchView builds a fresh one for the next
	 * results.
	 */
	private void doHideClickAddSearch(){
		fl_clickAdd.setVisibility(View.GONE);
		if(tempSerch!=null){
			tempSerch.clear();
		}
		if(searchAdapter!=null){
			searchAdapter.clear();
			searchAdapter.notifyDataSetChanged();
			searchAdapter = null;
		}
	}
	
	/**
	 * 已经选择的人员列表
	 */
	private List<SelectObjectInter> tempSelected;
	/**
	 * Grid adapter for recent contacts. It keeps the list it is given rather than a copy, so
	 * clear() also empties that list. Entries already in checkUserList (by isValueCompare) are
	 * drawn in grey.
	 */
	class LastPersonAdapter extends BaseAdapter{
		private List<SelectObjectInter> userList = new ArrayList<SelectObjectInter>();
		public LastPersonAdapter(List<SelectObjectInter> list) {
			if(list!=null){
				userList = list;
			}
		}
		
		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public void clear(){
			if(userList!=null){
				userList.clear();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			if (convertView==null) {
				holder = new Holder();
				convertView=inflater.inflate(R.layout.cbb_xrkj_item_select_recent_user, null);
				holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
				// The holder is stored under a keyed tag so the data key can carry the row's item
				// for the click listener.
				convertView.setTag(R.string.cbb_xrkj_view_key,holder);
			}else {
                holder = (Holder) convertView.getTag(R.string.cbb_xrkj_view_key);
            }
			// Because && binds before ||, the line-end background applies when the position is a
			// nonzero multiple of the grid's item count, or is the last position.
			if(position != 0 && (position % gridView.getCount() == 0)||position==userList.size()-1){
				convertView.setBackgroundResource(R.mipmap.cbb_xrkj_icon_lastperson_lineend_bg);
			}
			SelectObjectInter contentInfo = userList.get(position);
			convertView.setTag(R.string.cbb_xrkj_data_key, contentInfo);
			String numberOrName = contentInfo.getName();
			String value = contentInfo.getValue();
			
			holder.tv_name.setText(numberOrName);
			holder.tv_name.setTextSize(16, 1);
			holder.tv_name.setGravity(Gravity.CENTER);
			holder.tv_name.setSingleLine(true);
			holder.tv_name.setPadding(8, 8, 8, 8);
			
			boolean isChecked = false;
			for(SelectObjectInter selectUser:checkUserList){
				if(getEventListener().isValueCompare(context, selectUser, value)){
					isChecked = true;
					break;
				}
			}
			
			if(isChecked){
				holder.tv_name.setTextColor(context.getResources().getColor(R.color.sdk_base_bg_btn_grey));
			}else{
				holder.tv_name.setTextColor(context.getResources().getColor(R.color.sdk_base_text_black));
			}
			return convertView;
		}

		private class Holder{
			TextView tv_name;
		}
	}
	
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
        public void onItemClick(AdapterView<?> paramAdapterView,View paramView, int paramInt, long paramLong) {
            // Reads the item getView stored on the row. The grid is refreshed so the newly
            // selected entry turns grey; a value already selected is not added twice.
            Object contentInfo = paramView.getTag(R.string.cbb_xrkj_data_key);
            if(contentInfo!=null){
            	 SelectObjectInter ci = (SelectObjectInter) contentInfo;
            	 if(ci.getValue()!=null){
            		 updateUserSelected(ci);
            		 recentAdapter.notifyDataSetChanged();
       		}
            }
        }
    };
	
    /**
     * 刷新  手动添加视图
     * @param selectUser
     */
	private void updateUserSelected(SelectObjectInter selectUser) {
		// Clears the box and shows the button layout. If no entry has an equal value, it appends
		// the item and inserts its button just before the last child, or at index 0 when the
		// layout is empty. It then focuses the box and resizes through message 0.
		flowlayout.setVisibility(View.VISIBLE);
		rl_countInfo.setVisibility(View.GONE);
		et_usernames.setText("");
		if (selectUser != null) {
			boolean isExit = false;
			for(SelectObjectInter dbu:checkUserList){
				if(dbu.getValue().equals(selectUser.getValue())){
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				checkUserList.add(selectUser);
				final Button button = createButton(selectUser.getName(),selectUser.getValue());
				if(flowlayout.getChildCount()>0){
					flowlayout.addView(button, flowlayout.getChildCount()-1);
				}else{
					flowlayout.addView(button, 0);
				}
			}
			et_usernames.requestFocus();
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 创建联系人组件
	 * @param name
	 * @param phone
	 * @return
	 */
	private Button createButton(String name,final String phone) {
		// The label falls back to the value when the name is null or empty. Tag key data holds the
		// delete mark (0 or 1); data2 holds the value used to find the entry again.
		name =  (name == null||"".equals(name))?phone:name;
		final Button tView = (Button) inflater.inflate(R.layout.cbb_xrkj_name_button, null);
		tView.setText(name);
		tView.setTag(R.string.cbb_xrkj_data_key,0);
		tView.setTag(R.string.cbb_xrkj_data2_key,phone);
		tView.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				// First click marks the button; a second click removes it and every list entry
				// whose value equals the stored one with String.equals, reports each to
				// listener.delete, repaints the grid and resizes.
				int tag = (Integer)view.getTag(R.string.cbb_xrkj_data_key);
				if(tag==0){
					view.setBackgroundResource(R.drawable.cbb_xrkj_person_selected_click);
					view.setTag(R.string.cbb_xrkj_data_key,1);
					tView.setTextColor(SelectUserView.this.context.getResources().getColor(R.color.sdk_base_text_black));
				}else{
					flowlayout.removeView(view);
					for(int i=0;i<checkUserList.size();i++){
						SelectObjectInter dcu = checkUserList.get(i);
						if(dcu.getValue().equals(phone)){
							checkUserList.remove(i);
							listener.delete(context, dcu, i);
						}
					}
					if(recentAdapter!=null && recentAdapter.getCount()>0){
						recentAdapter.notifyDataSetChanged();
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		// One-shot layout listener: after the button's first layout it removes itself, then sets
		// the row heights from the measured height. Each new button recomputes them.
		ViewTreeObserver vto2 = tView.getViewTreeObserver(); 
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override
		    public void onGlobalLayout() {
		    	tView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    	height = tView.getHeight();
		    	doubleHeight = (height*2)+20;
		    	threeHeight = (height*3)+35;
		    } 
		});
		return tView;
	}
	
	
	AdapterView.OnItemClickListener serchOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
			SelectObjectInter object=null;
			try {
				// Expects the search row view to carry its item as its plain tag; a missing tag or
				// failed cast gives null and a toast instead of a selection.
				object = (SelectObjectInter) arg1.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(object==null){
				Toast.makeText(context, context.getResources().getString(R.string.cbb_xrkj_null), Toast.LENGTH_LONG).show();
			}else{
				updateUserSelected(object);
				doHideClickAddSearch();
			}
		}
	};

	public void clearSelected(){
		// Queues message 7, so the clearing runs on the handler's thread.
		handler.sendEmptyMessage(7);
	}
	
	@Override
	public void onSelected(String userListJson, Class cls) {
		List<SelectObjectInter> tempList = null;
		try {
			// fastjson parses into cls. On failure tempList stays null, which onSelected treats as
			// empty, so bad JSON clears the whole selection.
			tempList = JSON.parseArray(userListJson, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSelected(tempList);
	}
	
	@Override
	public void onSelected(List<SelectObjectInter> userList) {
		// Null or empty input posts message 7 to clear everything; otherwise message 4 merges.
		tempSelected = userList==null?new ArrayList<SelectObjectInter>():userList;
		if(tempSelected.size()==0){
			handler.sendEmptyMessage(7);
		}else{
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
     * 删除所有选中
     */
	private void doClearSelected(){
		try {
			flowlayout.removeAllViews();
			flowlayout.addView(et_usernames);
			checkUserList.clear();
			tv_per_name.setText("");
			tv_count.setText("");
			flowlayout.setVisibility(View.GONE);
			rl_countInfo.setVisibility(View.VISIBLE);
			new Handler().postDelayed(r, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新选中人员数据
	 */
	private void doUserSeleted(){
		List<SelectObjectInter> lsList=new ArrayList<SelectObjectInter>();
		for(SelectObjectInter di:checkUserList){
			if(di.getId()==0){
				for(SelectObjectInter di1:tempSelected){
					if(di.getValue().equals(di1.getValue())){
						lsList.add(di);
						di.setId(di1.getId());
						// Removing during the for-each is followed at once by break, so the
						// iterator is never advanced after the change. The caller's list object is
						// edited, since tempSelected is that object.
						tempSelected.remove(di1);
						break;
					}
				}
			}
		}
		checkUserList.clear();
		checkUserList.addAll(lsList);
		checkUserList.addAll(tempSelected);
		System.out.println("select:"+checkUserList.size());
		// Rebuilds every button from the merged list, with the input box last, then shows the
		// layout and resizes 200 ms later.
		flowlayout.removeAllViews();
		if(checkUserList.size()>0){
			
			for (int i = 0; i < checkUserList.size(); i++) {
				String name=checkUserList.get(i).getName();
				final Button btn = createButton(name,checkUserList.get(i).getValue());
				flowlayout.addView(btn);
			}
			et_usernames.setWidth(LayoutParams.WRAP_CONTENT);
			flowlayout.addView(et_usernames);
			
			flowlayout.setVisibility(View.VISIBLE);
			rl_countInfo.setVisibility(View.GONE);
			new Handler().postDelayed(r, 200);
			et_usernames.requestFocus();
		}else{
			et_usernames.clearFocus();
		}
	}
	
    private static boolean isNumeric(String str){
        // The whole string must be ASCII digits; "*" also accepts "", which message 1 rules out
        // first. E.g. "138" matches, "+86" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    
    
	/**
	 * 最近联系人数据列表
	 */
	private List<SelectObjectInter> tempRecent;
	
	/**
	 * 搜索列表人数据列表
	 */
	private List<SelectObjectInter> tempSerch;
	
	/**
	 * 最近联系人适配器
	 */
	private LastPersonAdapter recentAdapter;
	
	
	/**
	 * 触发显示最近联系人视图
	 */
	private void showRecentView(){
		// Builds a new adapter on tempRecent each time and shows the shadow only when it has
		// items.
		recentAdapter = new LastPersonAdapter(tempRecent);
		gridView.setAdapter(recentAdapter);//进行数据的设置
		gridView.setOnItemClickListener(onItemClickListener);
		
		if(recentAdapter!=null && recentAdapter.getCount()>0){
			v_shadow.setVisibility(View.VISIBLE);
		}else{
			v_shadow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 触发显示 搜索人员列表
	 */
	private void showSerchView(){
		// Prefers the listener's search adapter; only the default one is handed the current text
		// and tempSerch.
		fl_su_search.setVisibility(View.VISIBLE);
		searchAdapter=getDefSearchAdapter();
		serchListView.setAdapter(searchAdapter);
		serchListView.setOnItemClickListener(serchOnItemClickListener);
	}
	
	
	/**
     * 搜索人员列表适配器
     */
    private SearchAdapter searchAdapter;
    
    /**
     * 清空输入内容及已选人员
     */
    public void initView(){
    	et_usernames.setText("");
    	tv_per_name.setText("");
    	tv_count.setText("");
    	checkUserList.clear();
    	flowlayout.removeAllViews();
    	rl_countInfo.setVisibility(View.GONE);
    }
	
	private void doRefreshTv_count(){
		// When the summary text overflows, shows "等 n 人" with n in red, e.g. twelve selected gives
		// "等 12 人"; otherwise the count is hidden.
		boolean overFlowed = tv_per_name.isOverFlowed();
		if(overFlowed){
			tv_count.setText(Html.fromHtml("等 <font color='#fe0000'>"+checkUserList.size()+"</font> 人"));
			tv_count.setVisibility(View.VISIBLE);
		}else{
			tv_count.setVisibility(View.GONE);
		}
	}


	@Override
	public void onRecentFinished(String userListJson, Class cls) {
		// Recent results are refused with a toast while the recent feature is off; failed parsing
		// is treated as an empty list.
		if(!isShowRecent){
			Toast.makeText(context, context.getResources().getString(R.string.cbb_xrkj_kai_guan), Toast.LENGTH_LONG).show();
			return;
		}
		List<SelectObjectInter> tempList = null;
		try {
			tempList = JSON.parseArray(userListJson, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onRecentFinished(tempList);
	}
	
	@Override
	public void onRecentFinished(List<SelectObjectInter> userList) {
		if(!isShowRecent){
			Toast.makeText(context, context.getResources().getString(R.string.cbb_xrkj_kai_guan), Toast.LENGTH_LONG).show();
			return;
		}
		userList = userList==null?new ArrayList<SelectObjectInter>():userList;
		
		// Keeps at most the first eight entries, as a subList view over the delivered list.
		if(userList.size()>8){
			tempRecent = userList.subList(0, 8);
		}else{
			tempRecent = userList;
		}
		handler.sendEmptyMessage(5);
	}
	
	
	@Override
	public void onSearched(String searchText, String userListJson, Class cls) {
		if(!isOpenSearch){
			Toast.makeText(context, context.getResources().getString(R.string.cbb_xrkj_kai_guan), Toast.LENGTH_LONG).show();
			return;
		}
		// Results are dropped when the box is empty or its text has changed since the search
		// began, so an older thread's late answer never replaces newer results.
		if(currentSerchText==null || "".equals(currentSerchText) || !currentSerchText.equals(searchText)){
			return;
		}
		List<SelectObjectInter> tempList = null;
		try {
			tempList = JSON.parseArray(userListJson, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSearched(searchText, tempList);
	}
	
	@Override
	public void onSearched(String searchText, List<SelectObjectInter> userList) {
		if(!isOpenSearch){
			Toast.makeText(context, context.getResources().getString(R.string.cbb_xrkj_kai_guan), Toast.LENGTH_LONG).show();
			return;
		}
		if(currentSerchText==null || "".equals(currentSerchText) || !currentSerchText.equals(searchText)){
			return;
		}
		
		// Null becomes an empty list, and message 6 shows the results on the handler's thread.
		tempSerch = userList==null?new ArrayList<SelectObjectInter>():userList;
		handler.sendEmptyMessage(6);
	}
	
	
    private SearchAdapter getDefSearchAdapter(){
    	SearchAdapter adapter = null;
    	if(listener!=null){
    		adapter = listener.getSerchAdapter(context);
    	}
    	if(adapter==null){
    		adapter =  new DefSearchAdapter(context, currentSerchText,tempSerch);
    	}
    	
    	return adapter; 
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.fl_sFlowLayout){
			// While a finger is down on the flow layout, its grandparent is told not to intercept
			// the gesture; ACTION_UP releases that. Returning false leaves the event to normal
			// handling.
			v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
		        case MotionEvent.ACTION_UP:  
		            v.getParent().getParent().requestDisallowInterceptTouchEvent(false);  
		            break;  
	        } 
		}
		
		return false;
	}
	
	/**
	 * The listener's default object wins when it returns one; otherwise a new DefSelectUser is
	 * used.
	 */
	private SelectObjectInter getDefSelectUser(){
    	SelectObjectInter object;
    	if(listener!=null){
    		object = listener.getDefaultSelectObject(context);
    		if(object!=null){
    			return object;
    		}
    	}
    	object = new DefSelectUser();
    	return object ;
    }
	
	private SelectEventInter getEventListener(){
		// Without a listener, a new DefEventListenerImp is built on every call.
		return (listener==null?getDefEventListener():listener) ;
    }
	
	private SelectEventInter getDefEventListener(){
		return new DefEventListenerImp();
	}
}
