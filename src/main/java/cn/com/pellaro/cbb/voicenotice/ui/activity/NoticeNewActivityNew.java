/*
 * Composes and sends a voice notice: the user picks recipients in NewSelectUserView, writes
 * content with tappable field placeholders or template text, chooses immediate or scheduled
 * delivery, the recall count and interval and whether an SMS follows, then sends. parseBundle
 * keeps an optional JSON "noticeInfo" extra in info, bindView wires the views through initControl,
 * and initData refills the form from info through loadNoticeInfo, so initData depends on both
 * having run. Picks come back through onActivityResult, EventBus handlers (SelectResultEvent,
 * TemplateSelectEvent) and the SelectEventInter callbacks. On send, checkSend validates, sendCall
 * builds a CallInfo and a CallUser list, and after a confirm dialog VsNoticeManager posts them as
 * JSON to sendCallBack, which resets the form, posts VSNoticeEvent and finishes.
 */
package cn.com.pellaro.cbb.voicenotice.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.template_core.basic.event.SelectTemplateEvent;
import cn.com.pellaro.cbb.template_core.basic.event.TemplateSelectEvent;
import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.cbb.voicenotice.ui.viewmodel.TztDBUserInfo;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectAllQuickView;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.vsnotice.basic.Event.VSNoticeEvent;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.basic.datatype.CallUser;
import cn.com.pellaro.vsnotice.basic.view.String2ZD;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class NoticeNewActivityNew extends BaseActivity implements
		DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener,
		TimePicker.OnTimeChangedListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, SelectEventInter {
	// Shows the chosen moment as date plus time, written by updateDisplay(); sendCall parses this
	// text back when the notice is scheduled.
	private TextView tv_txtDate;
	private TextView tv_txtTime;
	// The chosen send moment; mMonth is 1-based because every writer adds 1 to Calendar.MONTH or
	// takes a picker value as is.
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	private LinearLayout ll_space_time;

	// Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;

	// Static, so it always points at the editor bound by the most recent initControl call.
	private static EditText etContent;
    private String contentText;

    // Channel flags as 0/1: sendSMS adds a follow-up SMS carrying the same text, and the SMS
    // switch will not turn SMS off while sendVoice is 0.
    private int sendSMS=0;
    private int sendVoice=1;


	private RadioGroup rg_main;
	private RadioButton rb_tab1;



	// Set when content is loaded or inserted; the next onResume moves focus and caret to the end
	// of the editor once, then clears it.
	private static boolean isGetFalse = false;

	private static LinearLayout ll_template;

	LinearLayout ll_more_content;
	LinearLayout ll_more;
	ImageView iv_icon_arrow;

	private LinearLayout ll_time;

    // Notice parsed from the "noticeInfo" extra; stays null when the screen opens empty, and
    // initData then loads nothing.
    CallInfo info;

	private DialogSelectAllQuickView selectAllView;
	// 固定信息
	private LinearLayout ll_addGXZD;
	LinearLayout ll_gxzl_new;
	// The seven field buttons; each index lines up with items and String2ZD.photos.
	TextView[] tvs;

    private ImageView iv_switch_sms;

	// 个人签名
    private LinearLayout ll_addGRQM;

	private RelativeLayout rl_main;

    private View v_view_divider;

	// Mirrors whether the field panel ll_gxzl_new is open, so packUp knows whether to toggle it
	// closed.
	private boolean isZDShow = false;
	private boolean isQMShow = false;
	private boolean isShow = false;
    private LinearLayout ll_other;

	private TextView tv_recallNum;
	private TextView tv_spacetime;

	// Field labels from the CBB_TZT_ZD array, indexed by field button position.
	String[] items;
	private UserInfo user;
	// Defaults: two recalls, 300 seconds between them, and notifyType 0 meaning send now (1 means
	// scheduled); initview restores the same values.
	private int recallNum = 2;
	private int intervalTime = 300;
	private int notifyType = 0;
	// Signature type and text, filled only from onActivityResult and sent as SignType and Sign.
	private int qianming = 0;
	private String signname;

	private NewSelectUserView v_selectUserView;
	private DialogLoadingView dialogLoadingView;
	private VsNoticeManager vsNoticeManager;
    // Recipients sent to the server, built by sendCall or taken from a loaded notice in
    // SetReCallUser.
    private List<CallUser> callUserList;
    private CallInfo callInfo;
    private List<DBUserInfo> list = new ArrayList<DBUserInfo>();

    private TextView showWords;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the onEventMainThread handlers; onDestroy unregisters so events stop reaching
        // a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.cbb_tzt_ac_notice_voice_new);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after content was loaded or inserted, so the user returns to a focused editor
        // with the caret after the text.
        if (isGetFalse) {
            etContent.requestFocus();
            etContent.setSelection(etContent.getText().toString().length());
            isGetFalse = false;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Looks up every view and attaches listeners; it must run before anything touches the view
    // fields, and it ends by setting the default time and building the field buttons.
    public void initControl() {

		items = getResources().getStringArray(R.array.CBB_TZT_ZD);
		// Session user whose id, phone, company and service info sendCall copies into the notice.
		user=BaseApplication.getSessionUserManager().getUserInfo(this);
		vsNoticeManager=new VsNoticeManager();
		v_selectUserView = (NewSelectUserView) findViewById(R.id.v_selectUserView);
		v_selectUserView.setPhotoUrl(SessionUserBis.getSessionUserHeadBaseUrl());
		// This activity answers the selector's SelectEventInter callbacks (lookup, compare,
		// doSelect and others below).
		v_selectUserView.setListener(this);

		tv_recallNum = (TextView) findViewById(R.id.tv_recallNum);
		tv_recallNum.setOnClickListener(this);
		tv_spacetime = (TextView) findViewById(R.id.tv_spacetime);
		tv_spacetime.setOnClickListener(this);
        iv_switch_sms = (ImageView) findViewById(R.id.iv_switch_sms);
        iv_switch_sms.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_notify_add_content);
		etContent.setOnClickListener(this);
        // Keeps the character count label in step with the editor.
        etContent.addTextChangedListener(mTextWatcher);

		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);

		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rg_main.setOnCheckedChangeListener(this);

		ll_addGXZD = (LinearLayout) findViewById(R.id.ll_addGXZD);
		ll_template = (LinearLayout) findViewById(R.id.ll_template);
		ll_addGXZD.setOnClickListener(this);
		ll_template.setOnClickListener(this);

		ll_space_time = (LinearLayout) findViewById(R.id.ll_space_time);
		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);

		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.ll_return).setOnClickListener(this);


        tv_txtDate = (TextView) findViewById(R.id.tv_notify_add_date);
		tv_txtTime = (TextView) findViewById(R.id.tv_notify_add_time);
		tv_txtDate.setOnClickListener(this);

		tv_txtTime.setOnClickListener(this);

        v_view_divider =  findViewById(R.id.v_view_divider);

        showWords = (TextView) findViewById(R.id.tv_showWords);

        // onTouch stops the outer layout from stealing scroll gestures while the editor is
        // touched.
        etContent.setOnTouchListener(this);
        
        initDateAndTimes();
        initZD();

    }

    private void initDateAndTimes() {
        // Default send time is 30 minutes from now; Calendar rolls fields over, so 23:50 becomes
        // 00:20 on the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        updateDisplay();
    }

    // Copies a stored notice into the form; the recall parameter is not read.
    public void loadNoticeInfo(CallInfo noticeInfo, boolean recall) {
		isGetFalse = true;
		recallNum = noticeInfo.getRecallNum();
		String strReCall;
		// Zero recalls hide the interval row and its divider, since an interval only matters
		// between calls.
		if (recallNum == 0) {
			strReCall = getStringResources(R.string.cbb_tzt_no_call);
			ll_space_time.setVisibility(View.GONE);
            v_view_divider.setVisibility(View.GONE);
		} else {
			strReCall = String.valueOf(recallNum) + getStringResources(R.string.cbb_tzt_ci);
			ll_space_time.setVisibility(View.VISIBLE);
            v_view_divider.setVisibility(View.VISIBLE);
		}
		tv_recallNum.setText(strReCall);
		intervalTime = noticeInfo.getIntervalTime();
		// Interval is stored in seconds and shown in whole minutes: 300 shows 5, and integer
		// division turns 90 into 1.
		int intervalMin = intervalTime / 60;
		tv_spacetime.setText(String.valueOf(intervalMin) + getStringResources(R.string.cbb_tzt_fen_zhong));
		sendSMS = noticeInfo.getFollowSendSms();
		if (sendSMS == 0) {
			iv_switch_sms
					.setImageResource(R.drawable.sdk_base_ic_btn_no);
		} else {
			iv_switch_sms
					.setImageResource(R.drawable.sdk_base_ic_btn_yes);
		}
		String2ZD string2zd=new String2ZD(this);
        // Swaps one marker string for another, the reverse direction of the swap sendCall makes
        // before sending.
        String content = noticeInfo.getCallContent().replace(getStringResources(R.string.cbb_tzt_v_duan), getStringResources(R.string.cbb_tzt_v_wang));
		// Local value only picks the tab; rg_main.check fires onCheckedChanged when the selection
		// changes, and that sets the notifyType field and ll_time visibility.
		int notifyType = noticeInfo.getDefineTime();
        String callTime=noticeInfo.getSendTime();
		if (notifyType == 0) {
			rg_main.check(R.id.rb_tab1);
		} else {
			rg_main.check(R.id.rb_tab2);
            // Only scheduled notices carry a meaningful send time to restore.
            setDateAndTimes(callTime);
		}
        SetReCallUser(noticeInfo);

		// Content is rendered into the editor through String2ZD only when non-empty.
		if (content != null && content.length() > 0) {
			contentText = content;
			string2zd.showGXZD(contentText, etContent);
		}
	}

    private void setDateAndTimes(String callTime) {
        // Expects four-digit year, month and day run together, a space, then hours, minutes and
        // seconds; on a parse failure the fields and display stay as they were.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        try {
            Date callDate = sdf.parse(callTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(callDate);
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
            updateDisplay();
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    private String getStringResources(int resourcesId) {
        return getResources().getString(resourcesId);
    }

    /**
	 * 设置通知内容
	 **/
	public void setNoticeContent(String content) {
		// Inserts at the caret; appends when there is no caret (-1) or it sits at the end, which
		// gives the same text as inserting there.
		int index = etContent.getSelectionStart();
		Editable edit = etContent.getEditableText();
		if (index < 0 || index >= edit.length()) {
			edit.append(content);
		} else {
			edit.insert(index, content);
		}
		// Makes the next onResume focus the editor with the caret at the end.
		isGetFalse = true;
	}

	/**
	 * 初始化字段插入按钮
	 **/
	private void initZD() {
		ll_gxzl_new=(LinearLayout) findViewById(R.id.ll_gxzl_new);
		try {
            MetaDataUtil.getApplicationMeta(NoticeNewActivityNew.this,"ISTESTVERSION","0");
		} catch (Exception e) {

		}
		TextView tv1 = (TextView) findViewById(R.id.tv_tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv_tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv_tv3);
		TextView tv4 = (TextView) findViewById(R.id.tv_tv4);
		TextView tv5 = (TextView) findViewById(R.id.tv_tv5);
		TextView tv6 = (TextView) findViewById(R.id.tv_tv6);
		TextView tv7 = (TextView) findViewById(R.id.tv_tv7);

		// Labels are underlined through Html.fromHtml so they read as tappable links.
		tv1.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_cheng_hu)+"</u>"));
		tv2.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_name)+"</u>"));
		tv3.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_bu_men)+"</u>"));
		tv4.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_zhi_wu)+"</u>"));
		tv5.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_phone)+"</u>"));
		tv6.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_v_wang)+"</u>"));
		tv7.setText(Html.fromHtml("<u>"+getStringResources(R.string.cbb_tzt_you_xiang)+"</u>"));
		tvs = new TextView[] { tv1, tv2, tv3, tv4, tv5, tv6, tv7, };
		for (int i = 0; i < tvs.length; i++) {
			// Copied into a final local so each listener keeps its own button index.
			final int position = i;
			tvs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

                    int index = etContent.getSelectionStart();
                    Editable edit = etContent.getEditableText();
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), String2ZD.photos[position]);
					Drawable d = new BitmapDrawable(bitmap);
					d.setBounds(0, 0, d.getIntrinsicWidth() * 3,
							d.getIntrinsicHeight() * 3);
					ImageSpan imageSpan = new ImageSpan(bitmap);

					// The placeholder text is the label in full-width brackets, and the image span
					// covers all of it: label length plus 2 brackets, so a two-character label
					// spans 0 to 4 and the stored text stays readable.
					SpannableString spannableString = new SpannableString("【"+items[position]+"】");
					spannableString.setSpan(imageSpan, 0,items[position]
									.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Same caret rule as setNoticeContent: append at the end or without a caret,
					// otherwise insert.
					if (index < 0 || index >= edit.length()) {
						edit.append(spannableString);
					} else {
						edit.insert(index, spannableString);
					}

				}
			});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Immediate sending hides the time row; scheduled sending shows it and switches notifyType
		// to 1.
		if (checkedId == R.id.rb_tab1) {
			ll_time.setVisibility(View.GONE);
			notifyType = 0;
		} else if (checkedId == R.id.rb_tab2) {
			ll_time.setVisibility(View.VISIBLE);
			notifyType = 1;
		}
	}

	// Puts the form back to its defaults after a successful send.
	private void initview() {
		etContent.setText("");
		sendSMS = 0;
		sendVoice = 1;
		qianming = 0;
		signname = "";
		recallNum = 2;
		intervalTime = 300;
		notifyType = 0;
        try {
            // Clicking the first tab checks it, which fires onCheckedChanged to hide the time row
            // and set notifyType to 0.
            rb_tab1.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
		initDateAndTimes();
        updateDisplay();
	}

	@Override
	public void goToSendeeActiviy(Context context, List<SelectObjectInter> selected) {
		// Current selection is passed as JSON; onActivityResult reads the returned extras without
		// checking the 10001 request code.
		String sendList=JSON.toJSONString(selected);
		Intent it=new Intent();
		it.setClass(context, SendeeActicity.class);
		it.putExtra("userlist", sendList);
		it.putExtra("appName","NoticeNewActivityNew");
		startActivityForResult(it, 10001);
	}




    // Returns false after one toast: recipients are checked first, and only when some are selected
    // is the trimmed content checked for emptiness.
    private boolean checkSend(){
        try {
            // Hiding the keyboard can throw when nothing has focus; the catch keeps validation
            // going.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean result=true;
        if (v_selectUserView.getSelectCount() <= 0) {
            ToastUtil.showToast(getStringResources(R.string.cbb_tzt_select_person));
            result=false;
        } else {
            // Stores the text in contentText, which sendCall reads afterwards.
            contentText = etContent.getText().toString();
            if (contentText.trim().equals("")) {
                ToastUtil.showToast(getStringResources(R.string.cbb_tzt_ann_no_kong));
                result=false;
            }
        }
        return result;
    }

    private void sendCall(){
        callUserList = new ArrayList<CallUser>();
        List<SelectObjectInter> selectUsers = v_selectUserView.getSelect();

        // Each selected entry is cast to TztDBUserInfo, so the selector must hold that type.
        for (int i = 0; i < v_selectUserView.getSelectCount(); i++) {
            CallUser callUser = new CallUser();

            TztDBUserInfo dbuser = (TztDBUserInfo)selectUsers.get(i);
            callUser.setUserId(String.valueOf(dbuser.getUserId()));
            callUser.setUserName(dbuser.getUserName());
            callUser.setPhone(dbuser.getPhone());
            callUser.setTitle(dbuser.getTitle());
            callUser.setJob(dbuser.getJob());
            try {
                // Group name comes from the contact database by phone and name; a DbException
                // skips adding this user to the list.
                callUser.setGroupName(ContactCbbDBHelper.getSingle().getUserInfoByuserPhoneAndUserName(this,dbuser.getPhone(),dbuser.getUserName()).getGroupName());
                callUser.setVNum(dbuser.getVNum());
                callUser.setEmail(dbuser.getEmail());
                callUserList.add(callUser);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        String subject = getStringResources(R.string.cbb_tzt_phone_ann);
        String body="";
        // Server time format; an immediate send uses the current moment.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdFormat1 = new SimpleDateFormat(getStringResources(R.string.cbb_tzt_year_month_day));
        Date date = new Date();
        String sendTime = sdFormat.format(date);
        // A scheduled moment must be later than now, otherwise nothing is sent; the displayed date
        // text is then re-formatted into the server format.
        if (notifyType == 1) {
            if (!compareDate(getStringResources(R.string.cbb_tzt_year_month_day), tv_txtDate.getText()
                    .toString())) {
                ToastUtil.showToast(getStringResources(R.string.cbb_tzt_must_da_yu));
                return;
            }
            sendTime = tv_txtDate.getText().toString();
            try {
                date = sdFormat1.parse(sendTime);
                sendTime = sdFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A user id of 0 means no usable session, so the load error is shown instead of sending.
        if(user.getUserId()!=0){
            callInfo=new CallInfo();
            callInfo.setSubject(subject);
            callInfo.setUserId(String.valueOf(user.getUserId()));
            String contentString=contentText;
            // Swaps one marker string for another before the text goes out, the counterpart of the
            // swap in loadNoticeInfo.
            contentString=contentString.replace(getStringResources(R.string.cbb_tzt_v), getStringResources(R.string.cbb_tzt_v_duan));

            body = contentString;

            callInfo.setCallContent(contentString);
            callInfo.setSendTime(sendTime);
            callInfo.setMasterPhone(user.getPhone());
            callInfo.setUserId(String.valueOf(user.getUserId()));
            callInfo.setFollowSendSms(sendSMS);
            // The SMS body is filled only when a follow-up SMS was requested.
            if (sendSMS == 1) {
                callInfo.setSms(body);
            }
            callInfo.setSendType(1);
            callInfo.setScheduleType(1);
            callInfo.setRecallNum(recallNum);
            callInfo.setIntervalTime(intervalTime);
            callInfo.setCompanyId(user.getCompanyId());
            callInfo.setShowNum(user.getPhone());
            callInfo.setDefineTime(notifyType);
            callInfo.setSignType(qianming);
            callInfo.setSign(signname);
            callInfo.setSystemName("ydtxzl");
            callInfo.setModuleName("tzt");
            callInfo.setSrcId(user.getServiceInfo());

            // Nothing is sent until the user confirms; callInfo and callUserList are serialized to
            // JSON at confirm time, and the reply lands in sendCallBack.
            new DialogConfirmView(NoticeNewActivityNew.this,"",getStringResources(R.string.cbb_tzt_sure_send),true,new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    dialogLoadingView = new DialogLoadingView(NoticeNewActivityNew.this);
                    vsNoticeManager.sendNotice(NoticeNewActivityNew.this, dialogLoadingView, sendCallBack,
                            user.getUserId()+"", user.getCompanyId()+"", JSON.toJSONString(callInfo), JSON.toJSONString(callUserList));
                }
            }).show();



        }else{
            ToastUtil.showToast(getStringResources(R.string.cbb_tzt_load_wrong));
        }
    }

	// 设置日期
	private void updateDisplay() {
		// Month and day are written unpadded while hour and minute are padded, e.g. 9:05 becomes
		// "09:05".
		tv_txtDate.setText(new StringBuilder().append(mYear)
                .append(getStringResources(R.string.cbb_tzt_year))
				.append(mMonth)
                .append(getStringResources(R.string.cbb_tzt_month))
				.append(mDay)
                .append(getStringResources(R.string.cbb_tzt_day))
				.append(" ").append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	// 设置时间
	private void updateDisplay(int hourOfDay, int minute) {
		// Writes the time-only label tv_txtTime in the same padded HH:mm form.
		tv_txtTime
				.setText(new StringBuilder().append(pad(hourOfDay)).append(":")
						.append(pad(minute)));
	}

	private static String pad(int i) {
		// Left-pads one-digit values: 7 gives "07", 12 stays "12".
		return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs for the showDialog ids start on the current fields; any other id yields null.
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, this, mHour, mMinute, true);
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, this, mYear, mMonth, mDay);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A dialog created earlier is reused, so it is reset to the current fields before each
		// showing.
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Refreshes both labels as the time picker moves.
		updateDisplay();
		updateDisplay(hourOfDay, minute);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Date d = new Date();
		SimpleDateFormat day = new SimpleDateFormat(
                getStringResources(R.string.cbb_tzt_month_day));
		// Today is detected by comparing the date label with the current date formatted by the
		// month_day pattern.
		boolean isToday = tv_txtDate.getText().toString()
				.equals(day.format(d));
		SimpleDateFormat sd = new SimpleDateFormat("HHmm");

		String now = sd.format(d);
		String get = pad(hourOfDay) + pad(minute);
		// HHmm strings compare as integers: with now at 1430, a pick of 14:15 gives 1415, which is
		// not later, so the current time is kept and a toast warns.
		if ((isToday && Integer.parseInt(get) <= Integer.parseInt(now))) {
			mHour = d.getHours();
			mMinute = d.getMinutes();
			ToastUtil.showToast(getStringResources(R.string.cbb_tzt_must_da_yu));
		} else {
			mHour = hourOfDay;
			mMinute = minute;
		}
		updateDisplay();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Year, padded month and padded day form one number; a pick is accepted when it is today
		// or later, and the time dialog then opens.
		String get = year + pad(monthOfYear) + pad(dayOfMonth);
		Date d = new Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		String now = sd.format(d);
		if (Integer.parseInt(get) >= Integer.parseInt(now)) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

			showDialog(TIME_DIALOG_ID);

		} else {
			ToastUtil.showToast(getStringResources(R.string.cbb_tzt_must_da_yu_day));
		}
	}

    public void onEventMainThread(SelectResultEvent event){
        // Only results tagged with this screen's appName are handled, the same tag doSelect and
        // goToSendeeActiviy send out.
        if ("NoticeNewActivityNew".equals(event.getAppName())) {
            String sSelectData = event.getResult();
            if (!StringUtils.isNullOrEmpty(sSelectData)) {
                List<DBUserInfo> userList = JSON.parseArray(sSelectData, DBUserInfo.class);
                if (userList != null) {
                    for (DBUserInfo info : userList) {
                        info.setFlg(1);
                    }
                }
                // The selector receives the original JSON string.
                doSelectUser(sSelectData);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every key is optional and read regardless of request or result code, so any returning
		// screen may update just some settings.
		if (data != null) {
			Bundle budle = data.getExtras();
			if (budle.containsKey("sendSMS")) {
				sendSMS = budle.getInt("sendSMS");
			}
			if (budle.containsKey("sendVoice")) {
				sendVoice = budle.getInt("sendVoice");
			}
			if (budle.containsKey("recallNum")) {
				recallNum = budle.getInt("recallNum");
			}
			if (budle.containsKey("intervalTime")) {
				intervalTime = budle.getInt("intervalTime");
				Log.i("mgk",  getStringResources(R.string.cbb_tzt_return)+intervalTime);
			}
			if (budle.containsKey("content")) {
				etContent.setText(budle.getString("content"));
			}
			if (budle.containsKey("qianming")) {
				qianming = budle.getInt("qianming");
			}
			if (budle.containsKey("signname")) {
				signname = budle.getString("signname");
			}
			if (budle.containsKey("userlist")) {
                Log.i("mgk",budle.getString("userlist"));
				// A returned recipient list replaces the selector content through doSelectUser.
				doSelectUser(budle.getString("userlist"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_return) {
			finish();
		}else if(v.getId() == R.id.tv_notify_add_date){
            showSelectTime();
		} else if (v.getId() == R.id.tv_notify_add_time) {
			showDialog(TIME_DIALOG_ID);
		} else if (v.getId() == R.id.btn_send) {

            // Sending needs recipients and content, then voice quota; with an SMS requested and no
            // message quota, the user confirms before sending anyway.
            if(!checkSend()){
                return;
            }
            if (BaseApplication.getTimeLongLimitManager().canUseVoice()){

                if (sendSMS == 1) {
                    if (BaseApplication.getTimeLongLimitManager().canUseMessage()){
                        sendCall();
                    }else {
                        DialogConfirmView dlg = new DialogConfirmView(this,
                                "", getResources().getString(R.string.cbb_voice_no_message), true,
                                new DialogConfirmView.OnConfirmListener() {
                                    @Override
                                    public void OnConfirm() {
                                        sendCall();
                                    }
                                }, null);
                        dlg.show();
                    }
                } else {
                    sendCall();
                }

			} else {
				// Without voice quota nothing is sent and only a notice dialog appears.
				new DialogCancleView(this,
						getResources().getString(R.string.cbb_voice_no_time_long),
						true).show();
			}
		} else if (v.getId() == R.id.ll_addGXZD) {
			openFieldSelect();
		} else if (v.getId() == R.id.ll_template) {
			openTemplate();
		} else if (v.getId() == R.id.et_notify_add_content) {
			packUp();
        } else if (v.getId() == R.id.tv_recallNum) { // 选择重呼次数
            showSelectRecallNumDialog();
        } else if (v.getId() == R.id.tv_spacetime) { // 间隔时间
            showSelectTimeDialog();
        } else if (v.getId() == R.id.iv_switch_sms) { // 是否同步发送短信
            // Turning SMS off is refused while voice is off, so at least one channel stays on;
            // turning it on always works.
            if (sendSMS == 1) {
                if (sendVoice == 0) {
                    ToastUtil.showToast(getStringResources(R.string.cbb_tzt_select_once));
                } else {
                    sendSMS = 0;
                    iv_switch_sms
                            .setImageResource(R.drawable.sdk_base_ic_btn_no);
                }
            } else {
                sendSMS = 1;
                iv_switch_sms
                        .setImageResource(R.drawable.sdk_base_ic_btn_yes);
            }
		}

	}

	// 点击固定栏按钮
	private void openFieldSelect() {
        // Panel state is read from real visibility rather than trusted from the flag.
        isZDShow = ll_gxzl_new.getVisibility() == View.VISIBLE ? true : false;

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the panel hides the soft keyboard; closing it asks for the keyboard again.
        if (!isZDShow && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.showSoftInput(ll_addGXZD,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (!isZDShow) {
            ll_addGXZD
                    .setBackgroundResource(R.drawable.cbb_voicenotice_sel_bg_blue2grey);
            ll_gxzl_new.setVisibility(View.VISIBLE);
            isZDShow = true;
        } else {
            ll_addGXZD
                    .setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            ll_gxzl_new.setVisibility(View.GONE);
            isZDShow = false;
        }
	}

	// 模板
	private void openTemplate() {
		// Resets both buttons and closes the field panel before asking for a template; a chosen
		// template arrives as TemplateSelectEvent.
		ll_addGXZD.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
		ll_template.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);

		ll_gxzl_new.setVisibility(View.GONE);

		SelectTemplateEvent selectTemplateEvent = new SelectTemplateEvent();
		selectTemplateEvent.setActivity(this);
		selectTemplateEvent.setTitleName(getStringResources(R.string.cbb_tzt_yu_mo_ban));
		EventBus.getDefault().post(selectTemplateEvent);

	}

    // 间隔时间
    private void showSelectTimeDialog() {
        // Choice index maps to seconds: 0 gives 120, 1 gives 180 and 2 gives 300; other indices
        // change nothing.
        new DialogSelectView(this, "请选择间隔时间", 
        		new String[] { "2分钟", "3分钟", "5分钟" },
                true, new DialogSelectView.OnSelectListener() {

                    @Override
                    public void onselect(int index) {

                        if (index == 0) {
                            intervalTime = 120;
                            tv_spacetime.setText(getStringResources(R.string.cbb_tzt_two));
                        } else if (index == 1) {
                            intervalTime = 180;
                            tv_spacetime.setText(getStringResources(R.string.cbb_tzt_three));
                        } else if (index == 2) {
                            intervalTime = 300;
                            tv_spacetime.setText(getStringResources(R.string.cbb_tzt_five));
                        }
                    }

                }).show();
    }

    // 重复次数
    private void showSelectRecallNumDialog() {
        // Choice index equals the recall count; 0 hides the interval row and the others show it.
        new DialogSelectView(this,
                getStringResources(R.string.cbb_voice_select_frequency), new String[] { getStringResources(R.string.cbb_tzt_no_call),
                getStringResources(R.string.cbb_tzt_one_ci), getStringResources(R.string.cbb_tzt_two_ci), getStringResources(R.string.cbb_tzt_three_ci) },
                true, new DialogSelectView.OnSelectListener() {

                    @Override
                    public void onselect(int index) {

                        if (index == 0) {
                            recallNum = 0;
                            tv_recallNum.setText(getStringResources(R.string.cbb_tzt_no_call));
                            ll_space_time.setVisibility(View.GONE);
                            v_view_divider.setVisibility(View.GONE);
                        } else if (index == 1) {
                            recallNum = 1;
                            ll_space_time.setVisibility(View.VISIBLE);
                            v_view_divider.setVisibility(View.VISIBLE);
                            tv_recallNum.setText(getStringResources(
                                    R.string.cbb_tzt_one_ci));
                        } else if (index == 2) {
                            recallNum = 2;
                            ll_space_time.setVisibility(View.VISIBLE);
                            v_view_divider.setVisibility(View.VISIBLE);
                            tv_recallNum.setText(getStringResources(
                                    R.string.cbb_tzt_two_ci));
                        } else if (index == 3) {
                            recallNum = 3;
                            ll_space_time.setVisibility(View.VISIBLE);
                            v_view_divider.setVisibility(View.VISIBLE);
                            tv_recallNum.setText(getStringResources(
                                    R.string.cbb_tzt_three_ci));
                        }
                    }
                }).show();
    }

    private void showSelectTime() {

        DialogSelectAllQuickView selectAllView = new DialogSelectAllQuickView(
                NoticeNewActivityNew.this, getStringResources(R.string.cbb_tzt_select_time),
                mYear, mMonth, mDay, mHour, mMinute,
                new DialogSelectAllQuickView.Onselect() {

                    @Override
                    public void onselect(int year, int month, int day,
                                         int hour, int minute) {
                        // Builds a 12-digit year-month-day-hour-minute string to check against the
                        // current moment.
                        String dateGet = year + pad(month) + pad(day)
                                + pad(hour) + pad(minute);
                        if (compareDate("yyyyMMddHHmm", dateGet)) {
                            // 更新日期
                            mYear = year;
                            mMonth = month;
                            mDay = day;
                            mHour = hour;
                            mMinute = minute;
                        } else {
                            ToastUtil.showToast(getStringResources(R.string.cbb_tzt_must_da_yu));
                        }
                        // Runs even after a rejected pick, so the label shows the previous valid
                        // moment again.
                        updateDisplay();
                    }
                });
        selectAllView.show();

    }

	// Returns true only when the text parses with the given pattern and is strictly later than
	// now; any parse failure gives false.
	public boolean compareDate(String formatStr, String date) {
		boolean result = false;
		SimpleDateFormat df = new SimpleDateFormat(formatStr);
		try {

			Date dt1 = df.parse(date);
			Date dt2 = new Date();
			if (dt1.getTime() > dt2.getTime()) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    // A chosen template is inserted at the caret like any other content.
    public void onEventMainThread(TemplateSelectEvent templateSelectEvent) {
        TLog.i("onEventMainThread-->TemplateSelectEvent");
        setNoticeContent(templateSelectEvent.getTemplateContent());
    }

	// 收拢栏目
	private void packUp() {
		if (isZDShow && ll_addGXZD != null) {
			ll_addGXZD.performClick();
		}
		if (isQMShow && ll_addGRQM != null) {
			ll_addGRQM.performClick();
		}
	}


	private void doSelectUser(String selectJson) {
		// Selection JSON is always parsed as TztDBUserInfo.
		v_selectUserView.onSelected(selectJson, TztDBUserInfo.class);
	}

    // Converts a stored notice's recipients into selected contacts; user ids must be numeric,
    // since Integer.parseInt throws otherwise.
    private void SetReCallUser(CallInfo noticeInfo) {
        callUserList=noticeInfo.getUserList();
        List<DBUserInfo> reCallList=new ArrayList<DBUserInfo>();
        for (int i = 0; i < callUserList.size(); i++) {
            DBUserInfo recalldbuser=new DBUserInfo();
            CallUser calluser=callUserList.get(i);
            recalldbuser.setUserId(Integer.parseInt(calluser.getUserId()));
            recalldbuser.setUserName(calluser.getUserName());
            recalldbuser.setPhone(calluser.getPhone());
            recalldbuser.setTitle(calluser.getTitle());
            recalldbuser.setJob(calluser.getJob());
            recalldbuser.setGroupName(calluser.getGroupName());
            recalldbuser.setvNum(calluser.getVNum());
            recalldbuser.setEmail(calluser.getEmail());
            reCallList.add(recalldbuser);
            // 传入的人员默认为已选中
            recalldbuser.setFlg(1);
        }
        // Replaces the selector content with the converted list.
        doSelectUser(JSON.toJSONString(reCallList));
    }

    @Override
    public void parseBundle(Bundle bundle) {
        if (bundle != null){
            // Reads from the activity intent, not from the passed bundle, and only when that
            // bundle is non-null.
            String noticeInfo = getIntent().getStringExtra("noticeInfo");
            if (noticeInfo != null){
                info = JSON.parseObject(noticeInfo, CallInfo.class);
            }
        }
    }

    @Override
    public void bindView(View view) {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        iv_icon_arrow = (ImageView) findViewById(R.id.iv_icon_arrow);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more_content = (LinearLayout) findViewById(R.id.ll_more_content);
        // Toggles the extra options section and flips the arrow to match; isShown also needs every
        // ancestor to be visible.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_more_content.isShown()) {
                    ll_more_content.setVisibility(View.GONE);
                    iv_icon_arrow.setImageResource(R.drawable.sdk_base_ic_arrow_down_blue);
                } else {
                    ll_more_content.setVisibility(View.VISIBLE);
                    iv_icon_arrow.setImageResource(R.drawable.sdk_base_ic_arrow_up_blue);
                }
            }
        });
        // Control setup runs after the toggle is wired, so initControl can assume the layout is in
        // place.
        initControl();

    }

    @Override
    public void initData() {
        // Only a notice passed in through parseBundle refills the form.
        if (info != null){
            loadNoticeInfo(info, true);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher(){
        private CharSequence temp;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the full text length after each change, so each placeholder counts as its
            // bracketed label.
            showWords.setText(temp.length()+"字");
        }
    };

    private ApiCallBack<APIProtocolFrame<String>> sendCallBack = new ApiCallBack<APIProtocolFrame<String>>(){

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String errorMessage) {
            ToastUtil.showToast(errorMessage);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // The success message reflects immediate versus scheduled sending.
            if(notifyType==0){
                ToastUtil.showToast(getStringResources(R.string.cbb_tzt_suss_send));
            }else{
                ToastUtil.showToast(getStringResources(R.string.cbb_tzt_yu_yue_suss));
            }
            // Resets the form, tells listeners a notice was sent, then closes the screen.
            initview();
            EventBus.getDefault().post(new VSNoticeEvent());
            finish();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            // Server reply text is shown as is when the reply has no data or an error.
            ToastUtil.showToast(data.getRetValue());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getRetValue());
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 触摸输入框时禁止外层布局拦截触摸事件，抬起后恢复
        if (v.getId() == R.id.et_notify_add_content) {
            // Claims the gesture from the editor's grandparent while the finger is down and
            // releases it on ACTION_UP; returning false leaves normal editing untouched.
            v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    @Override
    public SelectObjectInter getObjectByValue(Context context, String value) {
        try {
            // Looks the contact up by phone, then copies it into a TztDBUserInfo through a JSON
            // round trip; returns null when not found or on any error.
            DBUserInfo userInfo =  ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context,value);
            if(userInfo != null) {
                return JSON.parseObject(JSON.toJSONBytes(userInfo), TztDBUserInfo.class);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SearchAdapter getSerchAdapter(Context context) {
        return null;
    }

    @Override
    public void onSelected(Context context, SelectObjectInter selected) {
        DBUserInfo userInfo = null;
        try {
            // A failed cast leaves userInfo null, and the method returns without changes.
            userInfo = (DBUserInfo) selected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfo == null) return;

        try{
            // Marks the contact as selected and saves that flag in the contact database.
            userInfo.setFlg(1);
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(this,userInfo);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValueCompare(Context context, SelectObjectInter object, String value) {
        try {
            DBUserInfo userInfo = (DBUserInfo)object;
            // Matches on phone first, then on VNum; null fields or a failed cast give false.
            if (userInfo.getPhone() !=null &&userInfo.getPhone().equals(value)){
                return true;
            } else  if (userInfo.getVNum() !=null &&userInfo.getVNum().equals(value)){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public SelectObjectInter getDefaultSelectObject(Context context) {
        // Empty entries for the selector are TztDBUserInfo, the type sendCall casts to.
        return new TztDBUserInfo();
    }

    @Override
    public void getRecent(Context context, DataCallBack callBack) {

    }

    @Override
    public void doSerch(Context context, String serchText, DataCallBack callBack) {

    }

    @Override
    public void doSelect(Context context, final List<SelectObjectInter> selected, DataCallBack callBack) {
        if (selected != null) {
            List<Integer> list = new ArrayList<Integer>();
            // Marks every current pick as checked, both on the object and in the contact database,
            // so the picker opens with them ticked.
            for (SelectObjectInter object : selected) {
                DBUserInfo dbUserInfo = (DBUserInfo)object;
                dbUserInfo.setFlg(1);
                list.add(dbUserInfo.getUserId());
            }

            try {
                ContactCbbDBHelper.getSingle().setUsersChecked(this, list);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        Intent it = new Intent();
        it.setClass(this,SelectPersonActivity.class);

        // Opens the picker with the current picks, tagged with this screen's appName and capped at
        // 60 people; the result comes back as SelectResultEvent.
        it.putExtra("userlist",JSON.toJSONString(selected));
        it.putExtra("isShowHidden",true);

        it.putExtra("appName","NoticeNewActivityNew");
        it.putExtra("showType",101);
        it.putExtra("choiceNum",60);
        it.putExtra("tips","最多只能选择60人");
        startActivityForResult(it, 1000);
    }

    @Override
    public void delete(Context context, SelectObjectInter object, int index) {

    }


}
