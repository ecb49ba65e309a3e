/*
 * Shows a letter-indexed list of local contacts for picking, loaded through
 * ContactService.getLocalPerson, whose result comes back in requestSuccessCallback and is handed
 * to the adapter through a Handler message. Typing in the search box replaces the shown rows with
 * a database search result. selectAll toggles flg, marks or unmarks every listed user in the
 * database, posts a SelectUserEvent and refreshes the counters on SelectContactsTopActivity. A
 * floating TextView is added to the window in onResume and removed in onPause; it shows the
 * touched index letter for 1.5 seconds. The activity stays registered on EventBus from onCreate to
 * onDestroy, and a type-2 SelectUserEvent reloads the list.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.widget.MyLetterListView;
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

/**
 * 选择联系人界面
 */
public class  SelectContactPersonActivity extends Activity implements BaseInterface, TextWatcher,SelectCallback {
	private ListView lv_list_view;
	private SelectContactPersonAdapter adapter;
	private EditText et_searchshow;
	private TextView tv_overlay;
	private Handler mHandler;
	private OverlayThread overlayThread;
	/**
	 * Alternates between 0 and 1 on each selectAll call: 1 means that call marks all listed users
	 * as selected, and 0 means it unmarks them.
	 */
	public int flg = 0;  //标示选择  全选
	private List<DBUserInfo> list;
	private String choicedUserIds;//已经选择的联系人Ids
	private boolean isShowChoiced;//是否显示该已选择联系人  false不显示  true显示
	/**
	 * The intent default of -1 means there is no limit; every limit check also tests choiceNum !=
	 * -1.
	 */
	private int choiceNum;//人员选择上限
	private String tips=null;
	/**
	 * Built while the activity is constructed on the main thread, so the adapter update that
	 * requestSuccessCallback triggers runs on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_select_unit_ac);
		// Must run before getLocalPerson, because it reads choicedUserIds and isShowChoiced from
		// the intent and creates the adapter that the callback fills.
		initView();
		try {
		ContactService.getLocalPerson(this,choicedUserIds,isShowChoiced,this);
		} catch (DbException e) {
		e.printStackTrace();
		}
		overlayThread = new OverlayThread();
		mHandler = new Handler();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is inflated and added to the window on every resume; onPause removes it, so
		// each add is paired with one remove.
		initOverlay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(tv_overlay);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Scrolls the list to the first row of the touched letter; adapter.setSelection gives -1 when
	 * no row starts with that letter.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			int position = adapter.setSelection(s);
			lv_list_view.setSelection(position);
			tv_overlay.setText(s);
			tv_overlay.setVisibility(View.VISIBLE);
			// Clears any pending hide first, so repeated touches restart the 1.5 s countdown
			// instead of hiding the letter early.
			mHandler.removeCallbacks(overlayThread);
			// 延迟1.5秒后执行，让overlay为不可见
			mHandler.postDelayed(overlayThread, 1500);

		}
	}

	/**
	 * A Runnable posted on mHandler rather than a separate thread, so the hide runs on the main
	 * thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			tv_overlay.setVisibility(View.GONE);
		}
	}
	private void initView(){
		ListView lv_contacts=(ListView) findViewById(R.id.lv_contacts);
		lv_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
			}
		});
		choicedUserIds=getIntent().getStringExtra("choicedUserIds");
		isShowChoiced=getIntent().getBooleanExtra("isShowChoiced", false);
		// simpleCheck 0 gives multi-select; any other value makes the adapter hide the checkboxes
		// and close the screen on the first pick.
		int simpleCheck=getIntent().getIntExtra("simpleCheck", 0);
		choiceNum=getIntent().getIntExtra("choiceNum",-1);
		tips=getIntent().getStringExtra("tips");
		// With no "tips" extra, the limit toast uses the resource string.
		if(tips==null){
			tips=getResources().getString(R.string.cbb_contact_max_person);
		}
		lv_list_view = (ListView) findViewById(R.id.lv_contacts);
		adapter=new SelectContactPersonAdapter(this,simpleCheck,choiceNum,this,tips);
		lv_list_view.setAdapter(adapter);
		MyLetterListView v_my_letter_listview = (MyLetterListView) findViewById(R.id.v_my_letter_listview);
		v_my_letter_listview.setVisibility(View.VISIBLE);
		try {
		v_my_letter_listview.setOnTouchingLetterChangedListener(new LetterListViewListener());
		} catch (Exception e) {
		e.printStackTrace();
		}

		et_searchshow=(EditText) findViewById(R.id.et_searchshow);
		et_searchshow.addTextChangedListener(this);
	}

	@Override
	public void requestSuccessCallback(Object obj, String methodName) {
		try {
			// Only the getLocalPerson result is used; other method names are ignored.
			if(methodName.equals("getLocalPerson")){
				list= (List<DBUserInfo>) obj;
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFailCallback(String errorMsg, String methodName) {

	}


	@Override
	public void afterTextChanged(Editable s) {
		// Each edit runs a database search with the whole current text, and the result replaces
		// whatever the list showed before.
		String str=new String(s.toString());
		List<DBUserInfo> searchData=null;
		try {
		searchData = ContactCbbDBHelper.getSingle().getPageSearchUserList(this, 2, str, false, null);
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.setData(searchData);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Flips flg first, then either refuses with a toast when the limit would be passed, or writes
	 * the new flag for every listed user.
	 */
	public void selectAll() {
		if (flg == 0) {
			flg = 1;
		} else {
			flg = 0;
		}
		try {
			// Example: choiceNum 10, 4 already selected and 6 listed gives 4 + 6 = 10 >= 10, so
			// the toast shows and nothing is written. The check applies only when selecting (flg
			// 1).
			if(ContactCbbDBHelper.getSingle().getSelectCount(this)+(adapter.getCount())>=choiceNum&&choiceNum!=-1&&flg==1){
				ToastUtil.showToast(tips);
			}else{
			ContactCbbDBHelper.getSingle().selectAll(this,adapter.getUserId(),flg,true);
			// Rows are reloaded from the database so their flags match what selectAll just wrote.
			List<DBUserInfo> userInfos=ContactCbbDBHelper.getSingle().getUserListByUserIds(this,adapter.getUserId(),false);
			adapter.setData(userInfos);

			adapter.notifyDataSetChanged();
			SelectUserEvent event=new SelectUserEvent();
			if(flg==1){
				// Event type 3 means all listed were selected and type 4 means all were cleared;
				// listeners also get the comma-joined ids of the rows.
				SelectContactsTopActivity.getInstance().setCheckFlag(ContactCbbDBHelper.getSingle().getSelectCount(this,2),adapter.getCount());
				SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(this));
				event.setType(3);
			}
			else{
				event.setType(4);
				SelectContactsTopActivity.getInstance().setCheckFlag(0,adapter.getCount());
				SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(this));
			}
			event.setUserIds(adapter.getUserId());
			EventBus.getDefault().post(event);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addPerson(DBUserInfo userInfo) {
		List<DBUserInfo> list= new ArrayList<>();
		try {
			list.add(userInfo);
			String userlist= JSON.toJSONString(list);
			SelectResultEvent event=new SelectResultEvent();
			event.setResult(userlist);
			event.setAppName("personActivity");
			EventBus.getDefault().post(event);
			ContactCbbDBHelper.getSingle().updateSelectCount(this, list);
			try {
				ContactCbbDBHelper.getSingle().resumeSelect(this);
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
	public void removePerson(DBUserInfo userInfo) {

	}

	@Override
	public void choiceGroup(UsualGroup usualGroup) {

	}

	/**
	 * The overlay window is not focusable and not touchable, so touches still reach the list
	 * beneath it. It uses the parent activity's WindowManager, which makes this activity depend on
	 * being hosted inside another activity.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		tv_overlay = (TextView) inflater.inflate(R.layout.cbb_contact_overlay,
				null);
		tv_overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getParent().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(tv_overlay, lp);
	}
	//处理选择事件
	public void onEventMainThread(SelectUserEvent event) {
		// Only type 2 is handled here; it reloads the list through the same callback path as
		// onCreate and refreshes the top screen's counters from the database.
		if(event.getType()==2){
			try {
				ContactService.getLocalPerson(this,choicedUserIds,isShowChoiced,this);
				SelectContactsTopActivity.getInstance().setCheckFlag(ContactCbbDBHelper.getSingle().getSelectCount(this,2),adapter.getCount());
				SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(this));
			}
			catch (DbException e) {
				e.printStackTrace();
			}

		}
	}


}
