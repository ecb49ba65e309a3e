/*
 * Shows a contact-picking screen with unit, person and a third entry, plus a list of up to ten
 * frequently used contacts loaded through ContactCbbDBHelper. onCreate reads the launch options
 * before initView, which calls resumeSelect and fills the list. The unit and person entries open
 * SelectContactsTopActivity with the currently checked users as JSON and the same options, and a
 * result carrying close=1 finishes this screen. When the list adapter calls addPerson, the checked
 * users are posted on EventBus as a SelectResultEvent before the screen closes. The activity stays
 * registered on EventBus from onCreate to onDestroy, so a CloseEvent also closes it.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectLinkmanItemAdapter;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactsTopActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectPersonActivity extends DiDiBaseActivity implements
		View.OnClickListener, SelectCallback {

	private LinearLayout ll_back;

	private LinearLayout ll_unit, ll_person, ll_didi;

	private NoScrollListView lv_person;

	/**
	 * 0 hides the person entry; 1 (the default) also picks which usual-user query fills the list.
	 */
	private int personSelectable;

	/**
	 * Passed unchanged to the list adapter and to both child screens.
	 */
	private int simpleCheck;

	private int choiceSelf;
	/**
	 * Forwarded only with the unit request, not the person request.
	 */
	private String notChoiceIds;
	/**
	 * Defaults to -1 when the caller sets no limit; passed to the adapter and child screens.
	 */
	private int choiceNum;
	private String appName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_didi_ac_select_person);

		// Needed for onEventMainThread to receive CloseEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		personSelectable = getIntent().getIntExtra("personSelectable", 1);
		simpleCheck = getIntent().getIntExtra("simpleCheck", 1);
		appName=getIntent().getStringExtra("appName");
		choiceSelf = getIntent().getIntExtra("choiceSelf", 0);
		notChoiceIds = getIntent().getStringExtra("notChoiceIds");
		choiceNum = getIntent().getIntExtra("choiceNum", -1);

		// Must run after the extras are read, because initView and initCommonContact branch on
		// personSelectable.
		initView();

		// Scrolls the page back to its top once the views are filled.
		ScrollView sv = (ScrollView) this.findViewById(R.id.sv);
		sv.smoothScrollTo(0, 0);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		ll_unit.setOnClickListener(this);
		ll_person = (LinearLayout) findViewById(R.id.ll_person);
		ll_person.setOnClickListener(this);
		ll_didi = (LinearLayout) findViewById(R.id.ll_didi);
		ll_didi.setOnClickListener(this);

		lv_person = (NoScrollListView) findViewById(R.id.lv_person);

		View ll_content = findViewById(R.id.ll_root_content);
		ll_content.setOnClickListener(this);

		// Only 0 hides the entry; every other value shows it.
		if (personSelectable == 0) {// 个人
			ll_person.setVisibility(View.GONE);
		} else {
			ll_person.setVisibility(View.VISIBLE);
		}

		// A database error is only printed, so the screen still opens.
		try {
			ContactCbbDBHelper.getSingle().resumeSelect(this);
		} catch (DbException e) {
			e.printStackTrace();
		}

		initCommonContact();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
    
	/**
	 * 初始化最常联系人
	 */
	private void initCommonContact() {
		try {

			// 1:个人
			List<DBUserInfo> userList;
			// Both branches cap the list at 10; any value other than 1 uses the overload with an
			// extra argument of 1.
			if (personSelectable == 1) {
				userList = ContactCbbDBHelper.getSingle().getUsualUser(this, 10);

			} else {
				userList = ContactCbbDBHelper.getSingle().getUsualUser(this, 1,
						10);

			}

			// A null or empty result leaves the list with no adapter.
			if (userList != null && userList.size() > 0) {
				SelectLinkmanItemAdapter adapter = new SelectLinkmanItemAdapter(
						this, userList, this, simpleCheck, choiceNum, null);
				lv_person.setAdapter(adapter);

				// The slide-in animation is used only for three or more rows.
				if (userList.size() > 2) {
					initListViewAnim(lv_person);
				}

			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * listview加载动画
	 * 
	 * @param listView
	 *            listview控件
	 */
	private void initListViewAnim(NoScrollListView listView) {
		// Each row starts six of its own heights below its place and slides up to it; X does not
		// move.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0f);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(350);
		ta.setStartOffset(150);

		// The 0.12 delay is a fraction of the 350 ms duration, so each row starts 42 ms after the
		// previous one, on top of the 150 ms start offset.
		LayoutAnimationController mLac = new LayoutAnimationController(ta, 0.12f);
		mLac.setInterpolator(new DecelerateInterpolator());

		listView.setLayoutAnimation(mLac);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A tap on the root content outside the entries also closes the screen.
		if (id == R.id.ll_back) {
			finish();
		} else if (id == R.id.ll_unit) {
			try {
				// Request code 1 with selectType 1; the currently checked users travel as a JSON
				// string.
				Intent intent = new Intent(SelectPersonActivity.this,
						SelectContactsTopActivity.class);
				intent.putExtra("name", getResources().getString(
						R.string.cbb_contact_unit_danwei));
				intent.putExtra("simpleCheck", simpleCheck);
				intent.putExtra("selectType", 1);
				intent.putExtra(
						"userlist",
						JSON.toJSONString(ContactCbbDBHelper.getSingle()
								.getUserInfoCheck(SelectPersonActivity.this)));
				intent.putExtra("choiceSelf", choiceSelf);
				intent.putExtra("notChoiceIds", notChoiceIds);
				intent.putExtra("choiceNum", choiceNum);
				intent.putExtra("appName", appName);
				startActivityForResult(intent, 1);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.ll_person) {
			try {
				// Request code 2 with selectType 2; notChoiceIds is not sent here.
				Intent intent = new Intent(SelectPersonActivity.this,
						SelectContactsTopActivity.class);
				intent.putExtra("selectType", 2);
				intent.putExtra(
						"userlist",
						JSON.toJSONString(ContactCbbDBHelper.getSingle()
								.getUserInfoCheck(SelectPersonActivity.this)));
				intent.putExtra("simpleCheck", simpleCheck);
				intent.putExtra("choiceSelf", choiceSelf);
				intent.putExtra("choiceNum", choiceNum);
				intent.putExtra("name", getResources().getString(
						R.string.cbb_contact_geren));
				intent.putExtra("appName", appName);
				startActivityForResult(intent, 2);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.ll_didi) {
			Intent intents = new Intent(SelectPersonActivity.this,
					NewDidiActivitty.class);
			startActivity(intents);
			finishWhitOutAnim();
		} else if (id == R.id.ll_root_content) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Neither request code nor result code is checked; only close equal to 1 finishes.
		if (data != null) {
			int close = data.getIntExtra("close", 0);
			if (1 == close) {
				finish();
			}
		}
	}

	/**
	 * 收到关闭事件时关闭页面
	 */
	public void onEventMainThread(final CloseEvent closeEvent) {
		finish();

	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every close, including back and CloseEvent, uses this exit
		// animation.
		overridePendingTransition(R.anim.sdk_base_null,
				R.anim.anim_select_time_dialog_out);
	}

	/**
	 * The order is: read checked users, post them, update their select counts, call resumeSelect,
	 * then finish. If reading or updating throws, the screen stays open; a resumeSelect failure is
	 * caught separately so finish still runs.
	 */
	private void returnSelectData(){
		try {
			List<DBUserInfo> userlist = ContactCbbDBHelper.getSingle()
					.getUserInfoCheck(SelectPersonActivity.this);
			String data=JSON.toJSONString(userlist);
			SelectResultEvent selectResultEvent = new SelectResultEvent();
			selectResultEvent.setResult(data);
			selectResultEvent.setAppName(appName);
			EventBus.getDefault().post(selectResultEvent);
			
			ContactCbbDBHelper.getSingle().updateSelectCount(this, userlist);
			 try {
					ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
				} catch (DbException e) {
					e.printStackTrace();
				}
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void addPerson(DBUserInfo info) {
		// Any single add immediately returns the whole checked selection and closes the screen.
		returnSelectData();
	}

	@Override
	public void removePerson(DBUserInfo info) {
	}

	@Override
	public void choiceGroup(UsualGroup group) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 try {
			 // resumeSelect runs again on destroy, whether or not a selection was returned.
			 ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
		} catch (DbException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
	}
}
