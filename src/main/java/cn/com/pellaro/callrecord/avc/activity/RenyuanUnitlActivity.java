/*
 * Shows one unit contact's details: parseBundle resolves the contact from the intent's userId,
 * bindView looks up views, wires this activity as the click listener and builds the operate popup,
 * and initData hides the message row when the contact is the session user. Each onResume refills
 * name, group, head image and the number rows through initValue, then either lists recent call
 * records (fromType "callrecord") or asks the server for the contact's login state. The set*
 * number methods share the recently field, so initValue computes it before calling them. onClick
 * dispatches taps by view id to dialing, messaging, popup and record actions.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.adapter.NewRecordAdapter;
import cn.com.pellaro.callrecord.avc.event.ClearCallrecordEvent;
import cn.com.pellaro.callrecord.avc.support.CallrecordSupport;
import cn.com.pellaro.callrecord.avc.support.TimeUtil;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.localphotoselect.SinglePhotoViewUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NameDrawable;
import cn.com.pellaro.photogetcbb.widget.DialogSelectPhotoView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单位通讯录详情
 * 
 */
@SuppressLint("HandlerLeak")
public class RenyuanUnitlActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Label/value pairs per number type: each *_key view holds the label, optionally followed by
	 * an area string and a recent marker, and each *_value view holds the number itself.
	 */
	private TextView tv_logintime, tv_hidden, tv_operate, tv_title, tv_edit,
			tv_more, tv_callrecordAndPhone, tv_unit_phone_key,
			tv_unit_phone_value, tv_unit_vnum_key, tv_unit_vnum_value,
			tv_unit_worknumber_key, tv_unit_worknumber_value,
			tv_unit_extnumber_key, tv_unit_extnumber_value,
			tv_unit_hometel_key, tv_unit_hometel_value,
			tv_unit_othernumber_key, tv_unit_othernumber_value,
			tv_unit_mail_key, tv_unit_mail_value, tv_unit_adress_key,
			tv_unit_adress_value, tv_groupAndJob, tv_records, tv_unit_name,tv_send;
	/**
	 * Row containers; each number row is made visible by its set* method when the matching contact
	 * field is non-empty.
	 */
	private LinearLayout ll_unit_back, ll_send_msg_phone, ll_unit_phone,
			ll_send_msg_vnum, ll_phone_click, ll_send_msg_work,
			ll_unit_worknumber, ll_vnum_click, ll_unit_vnum,
			ll_unit_extnumber, ll_send_msg_extnumber, ll_worknumber_click,
			ll_unit_hometel, ll_send_msg_hometel, ll_extnumber_click,
			ll_unit_othernumber, ll_send_msg_othernumber, ll_hometel_click,
			ll_unit_mail, ll_send_msg_mail,
			ll_unit_adress, ll_invite, ll_othernumber_click,ll_phones,ll_content,ll_callrecord,ll_send_message,ll_send_didi,ll_logintime;
	private ImageView iv_worknumber_click, iv_extnumber_click,
			iv_othernumber_click, iv_hometel_click, iv_head_icon,iv_admin,iv_im;

	/**
	 * Separator placed between a number label and its area string, e.g. label + "    " + area.
	 */
	private static String space = "    ";
	private ListView lv_callrecord;

	/**
	 * Contact shown on this screen, loaded in parseBundle; when it is null, onResume and initData
	 * return early.
	 */
	private DBUserInfo dbUser;

	private DialogConfirmView confirmation;
	/**
	 * Starts from the UserState extra but is replaced by the contact's own state once dbUser
	 * loads; a value of 1 hides the number rows.
	 */
	private int userState;
	/**
	 * fromType and numberOrName come straight from intent extras and may be null, hence the null
	 * checks before equals; phonenumber is the number whose call history this screen lists.
	 */
	private String fromType = "", phonenumber, numberOrName;
	/**
	 * Passed to CallrecordSupport.checkRecordPhone in initValue and later joined into the
	 * phoneNumbers extra for the record-detail screen.
	 */
	private List<String> phones = new ArrayList<String>();
	private View v_line_bottom;

	/**
	 * Session user; its company id, vgroup, admin id and user id are compared against or sent with
	 * the contact's data.
	 */
	private UserInfo userInfo;

	/**
	 * Dropdown menu built in bindView holding the edit, records and send-card entries; tapping
	 * tv_operate toggles it.
	 */
	private PopupWindow pop_operate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views already exist if the base class
		// binds views during its own onCreate.
		setContentView(R.layout.cbb_call_ac_renyuan_xiangqing_unit);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// parseBundle may have called finish() without a contact; all view filling is skipped in
		// that case.
		if (dbUser == null) {
			return;
		}
		// Runs before the branch below because initpop inside it decides whether the record
		// section or the login row is visible.
		initValue();
		
		// Opened from call records: show recent records for phonenumber; otherwise query the
		// contact's login status from the server.
		if (fromType != null && fromType.equals("callrecord")) {
			updateCallRecord();
		} else {
			// Arguments after the callback are company id, contact user id and contact phone, the
			// ids sent as strings. Only a successful reply changes the UI; cancel, failure,
			// no-data and error replies leave the invite and login-time rows as they are.
			CallRecordService.isLoginedNew(RenyuanUnitlActivity.this, null, new ApiCallBack<APIProtocolFrame<String>>() {

				@Override
				public void onCancelled() {

				}

				@Override
				public void onFailure(HttpException e, String s) {

				}

				@Override
				public void onProtocolNoData(
						APIProtocolFrame<String> data) {

				}

				@Override
				public void onProtocolSuccessData(
						APIProtocolFrame<String> data) {
					// A return value of "1" shows the invite row and hides the login time; any
					// other value is parsed as a date-time and shown after the cbb_call_load_time
					// label.
					if (data.getRetValue().equals("1")) {
						ll_invite.setVisibility(View.VISIBLE);
						ll_logintime.setVisibility(View.GONE);
					} else {
						ll_invite.setVisibility(View.GONE);
						ll_logintime.setVisibility(View.VISIBLE);
						TLog.i("LXJ", data.getRetValue());
						// TimeUtil parses the server string into a Date and reformats it for the
						// label.
						TimeUtil timeUtils = TimeUtil.getIntance();
						Date currentTimeStamp = timeUtils.parseDateTime(data
								.getRetValue());
						tv_logintime.setText(RenyuanUnitlActivity.this.getResources().getString(R.string.cbb_call_load_time)
								+ timeUtils.getDialogTimeList(currentTimeStamp));
					}
				}

				@Override
				public void onProtocolErrorData(
						APIProtocolFrame<String> data) {

				}

				@Override
				public void onStart() {

				}
			}, userInfo.getCompanyId() + "", dbUser.getUserId() + "",
					dbUser.getPhone());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Counts records for phonenumber, then loads at most the first three (offset 0, page size 3).
	 * Example: 5 records show 3 rows plus the more link; 3 records show 3 rows without it; 0 hides
	 * the whole record section. Also called after a successful delete so a cleared list hides
	 * itself.
	 */
	private void updateCallRecord() {
		// This local list shadows the phones field; only phonenumber is queried here.
		List<String> phones = new ArrayList<String>();
		phones.add(phonenumber);
		int nums = CallRecordService.getPhoneRecordCountByNumber(this, phones);
		ArrayList<ContentInfo> recordList = new ArrayList<ContentInfo>();

		if (nums > 0) {
			tv_hidden.setVisibility(android.view.View.GONE);
			recordList = CallRecordService.getPhoneRecordPageByNumber(this, 0,
					phones, 0, 3);
			if (nums > 3) {
				tv_more.setVisibility(View.VISIBLE);
			} else {
				tv_more.setVisibility(View.GONE);
			}

			// A new adapter is built on each call, replacing the list from an earlier resume.
			NewRecordAdapter adapter = new NewRecordAdapter(this, recordList);
			lv_callrecord.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			ll_callrecord.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the server photo when the contact has a non-blank photo path, prefixing the session
	 * head base URL; otherwise draws the name as the image.
	 */
	private void showHeadImg(ImageView iv,DBUserInfo dbuser) {

		if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {
			PhotoUtil.loadUserPhoto(RenyuanUnitlActivity.this, iv, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl()
					+ dbuser.getPhoto());
		} else if (dbuser != null) {
			// 18 dp text size converted to pixels for this screen's density.
			loadNamePhoto(RenyuanUnitlActivity.this,iv,dbuser.getUserName(),Dp2Px(18));
		}
	}

	/**
	 * Rounds dp to the nearest pixel: 18 dp at density 2.0 gives 18*2+0.5 = 36.5, cast to 36; at
	 * density 1.5 it gives 27.5, cast to 27.
	 */
	public int Dp2Px( float dp) {
		final float scale = getResources()
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * Builds a NameDrawable from at most the last two characters of the name, e.g. "Alice" becomes
	 * "ce" and "Bo" stays "Bo"; null or empty names are passed through unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void loadNamePhoto(Context context, ImageView imageView,String userName,int textsize){
		NameDrawable userportrait=null;
		String photoName=userName;
		if(userName!=null&&userName.length()>0){
			// 名字超过两个字时只显示最后两个字
			if(userName.length()>2){
				photoName=userName.substring(userName.length()-2);
			}else{
				photoName=userName;
			}
			userportrait=new NameDrawable(context,imageView,photoName,textsize);
		}else{
			userportrait=new NameDrawable(context,imageView,userName,textsize);

		}
		// If setting the drawable as the image throws, it is set as the background instead;
		// setBackground needs API 16, hence the TargetApi annotation.
		try{
			imageView.setImageDrawable(userportrait);
		}catch(Exception e)
		{
			imageView.setBackground(userportrait);
		}
	}
	/**
	 * Switches the screen between record mode and detail mode. In record mode the popup entry
	 * shows the clear-records label, and onClick compares tv_records' text against that same
	 * string to choose between clearing and opening history, so the two must stay in step. The
	 * operate button is shown when the contact has a phone.
	 */
	private void initpop() {
		if (fromType != null && fromType.equals("callrecord")) {
			tv_records.setText(getResources().getString(R.string.cbb_call_record_clean));
			// Appends the number and a closing bracket to the record heading text.
			tv_callrecordAndPhone.setText(getResources().getString(R.string.cbb_call_record) + phonenumber + "）");

			ll_logintime.setVisibility(android.view.View.GONE);
			ll_callrecord.setVisibility(android.view.View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.cbb_call_record1));
		} else {
			tv_title.setText(getResources().getString(R.string.cbb_call_record_detail));
			tv_records.setText(getResources().getString(R.string.cbb_call_person_detail_read_record));
			ll_callrecord.setVisibility(android.view.View.GONE);
		}

		// setUserBasicInfo runs after this and hides tv_operate again when userState is 1.
		if (dbUser.getPhone() != null && !"".equals(dbUser.getPhone())) {
			tv_operate.setVisibility(android.view.View.VISIBLE);
		} else {
			tv_operate.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Number that checkRecordPhone reports as the recent one, or "" for none; the phone, V-net,
	 * work, home and other rows compare against it to pick label, suffix and color.
	 */
	private String recently;

	/**
	 * Order matters: initpop sets popup and section state first, recently must be set before the
	 * number setters read it, and setUserBasicInfo's userState handling comes after initpop's
	 * tv_operate choice.
	 */
	private void initValue() {
		initpop();
		recently = CallrecordSupport.checkRecordPhone(RenyuanUnitlActivity.this,phones,phonenumber,dbUser);

		setUserBasicInfo();

		setPhone();

		setVcode();

		setOfficeTel();

		setExtPhone();

		setHomeNum();

		setOtherNum();

		setEMail();

        // The same listener is also set in bindView; setting it again changes nothing.
        iv_head_icon.setOnClickListener(this);
	}



	/**
	 * The row is shown only for a non-empty email; there is no recent check or area lookup for it.
	 */
	private void setEMail() {
		if (dbUser.getEmail() != null && !dbUser.getEmail().equals("")) {
			ll_unit_mail.setVisibility(android.view.View.VISIBLE);
			tv_unit_mail_key.setText(getResources().getString(R.string.cbb_call_person_detail_email));
			tv_unit_mail_value.setText(dbUser.getEmail());
		}

	}

	/**
	 * 设置其他电话
	 */
	private void setOtherNum() {

		// Non-mobile numbers get a plain or recent label with no area and no SMS button; mobile
		// numbers get label + space + area from TelDBHelper, plus the recent suffix when the
		// number equals recently.
		if (dbUser.getPhone2() != null && !dbUser.getPhone2().equals("")) {
			ll_unit_othernumber.setVisibility(android.view.View.VISIBLE);
			if (!ZhengzeValidate.isMobile(dbUser.getPhone2())) {
				// 判断是否为手机号，如果不为手机号，隐藏发送短信的按钮
				ll_send_msg_othernumber.setVisibility(android.view.View.GONE);
				tv_unit_othernumber_key.setText(getResources().getString(R.string.cbb_call_other_num));
				if (!recently.equals("") && recently.equals(dbUser.getPhone2())) {
					tv_unit_othernumber_key.setText(getResources().getString(R.string.cbb_call_other_zuijin_num));
				}
			} else {
				String address = null;
				try {
					address = TelDBHelper.getInstance(RenyuanUnitlActivity.this)
							.getAreaString(dbUser.getPhone2());
				} catch (DbException e) {
					e.printStackTrace();
				}
				tv_unit_othernumber_key.setText(getResources().getString(R.string.cbb_call_other_num) + space
						+ address);
				if (!recently.equals("") && recently.equals(dbUser.getPhone2())) {
					tv_unit_othernumber_key.setText(getResources().getString(R.string.cbb_call_other_num) + space
							+ address + getResources().getString(R.string.cbb_call_zui_jin));
				}
			}

			// The theme-color highlight applies to both mobile and non-mobile numbers when the
			// number is the recent one.
			if (!recently.equals("") && recently.equals(dbUser.getPhone2())) {
				tv_unit_othernumber_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
			}
			tv_unit_othernumber_value.setText(dbUser.getPhone2());
		}
	}

	/**
	 * 设置家庭电话
	 */
	private void setHomeNum() {
		// Same pattern as setOtherNum, applied to telephone2 with the home labels.
		if (dbUser.getTelephone2() != null && !dbUser.getTelephone2().equals("")) {
			ll_unit_hometel.setVisibility(android.view.View.VISIBLE);
			if (!ZhengzeValidate.isMobile(dbUser.getTelephone2())) {
				// 判断是否为手机号，如果不为手机号，隐藏发送短信的按钮
				ll_send_msg_hometel.setVisibility(android.view.View.GONE);
				tv_unit_hometel_key.setText(getResources().getString(R.string.cbb_call_home_num));
				if (!recently.equals("") && recently.equals(dbUser.getTelephone2())) {
					tv_unit_hometel_key.setText(getResources().getString(R.string.cbb_call_home_zuijin_num));
				}
			} else {
				String address = null;
				try {
					address = TelDBHelper.getInstance(RenyuanUnitlActivity.this)
							.getAreaString(dbUser.getTelephone2());
				} catch (DbException e) {
					e.printStackTrace();
				}
				tv_unit_hometel_key.setText(getResources().getString(R.string.cbb_call_home_num) + space
						+ address);
				if (!recently.equals("") && recently.equals(dbUser.getTelephone2())) {
					tv_unit_hometel_key.setText(getResources().getString(R.string.cbb_call_home_num) + space
							+ address + getResources().getString(R.string.cbb_call_zui_jin));
				}
			}

			if (!recently.equals("") && recently.equals(dbUser.getTelephone2())) {
				tv_unit_hometel_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
			}
			tv_unit_hometel_value.setText(dbUser.getTelephone2());
		}

	}

	/**
	 * 设置分机号
	 */
	private void setExtPhone() {
		if (dbUser.getUserNum() != null && !dbUser.getUserNum().equals("")) {
			ll_unit_extnumber.setVisibility(android.view.View.VISIBLE);
			// Extension numbers never get an SMS button, area lookup or recent marker.
			ll_send_msg_extnumber.setVisibility(android.view.View.GONE);
			tv_unit_extnumber_key.setText(getResources().getString(R.string.cbb_call_fenji_num));
			tv_unit_extnumber_value.setText(dbUser.getUserNum());
		}
	}

	/**
	 * 设置办公电话
	 */
	private void setOfficeTel() {
		// Same pattern as setOtherNum, applied to the office telephone with the work labels.
		if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals("")) {
			ll_unit_worknumber.setVisibility(android.view.View.VISIBLE);
			if (!ZhengzeValidate.isMobile(dbUser.getTelephone())) {
				// 判断是否为手机号，如果不为手机号，隐藏发送短信的按钮
				ll_send_msg_work.setVisibility(android.view.View.GONE);
				tv_unit_worknumber_key.setText(getResources().getString(R.string.cbb_call_work_num));
				if (!recently.equals("") && recently.equals(dbUser.getTelephone())) {
					tv_unit_worknumber_key.setText(getResources().getString(R.string.cbb_call_work_zuijin_num));
				}
			} else {
				String address = null;
				try {
					address = TelDBHelper.getInstance(RenyuanUnitlActivity.this)
							.getAreaString(dbUser.getTelephone());
				} catch (DbException e) {
					e.printStackTrace();
				}
				tv_unit_worknumber_key.setText(getResources().getString(R.string.cbb_call_work_num) + space
						+ address);
				if (!recently.equals("") && recently.equals(dbUser.getTelephone())) {
					tv_unit_worknumber_key.setText(getResources().getString(R.string.cbb_call_work_num) + space
							+ address + getResources().getString(R.string.cbb_call_zui_jin));
				}
			}

			if (!recently.equals("") && recently.equals(dbUser.getTelephone())) {
				tv_unit_worknumber_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
			}

			tv_unit_worknumber_value.setText(dbUser.getTelephone());
		}
	}

	/**
	 * 设置v网
	 */
	private void setVcode() {
		// The V-net row is shown only when the session user and the contact share a vgroup; with
		// no V-net number on the contact the row keeps its layout visibility.
		if (dbUser.getVNum() != null && !dbUser.getVNum().equals("")) {
			if (userInfo != null && userInfo.getVgroup() != null && userInfo.getVgroup().equals(dbUser.getVgroup())) {
				ll_unit_vnum.setVisibility(android.view.View.VISIBLE);
				tv_unit_vnum_key.setText(getResources().getString(R.string.cbb_call_v_wang));
				if (!recently.equals("") && recently.equals(dbUser.getVNum())) {
					tv_unit_vnum_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
					tv_unit_vnum_key.setText(getResources().getString(R.string.cbb_call_v_zuijin));
				}
				tv_unit_vnum_value.setText(dbUser.getVNum());
			}else{
				ll_unit_vnum.setVisibility(android.view.View.GONE);
			}
		}

	}

	/**
	 * 设置手机电话
	 */
	private void setPhone() {
		// The phone field is not checked with isMobile, so an area is always looked up. Example
		// with recently equal to this phone: the key reads label + "    " + area + the recent
		// suffix and the number turns theme colored.
		if (dbUser.getPhone() != null && !dbUser.getPhone().equals("")) {
			String address = null;
			try {
				address = TelDBHelper.getInstance(RenyuanUnitlActivity.this)
						.getAreaString(dbUser.getPhone());
			} catch (DbException e) {
				e.printStackTrace();
			}
			ll_unit_phone.setVisibility(android.view.View.VISIBLE);
			tv_unit_phone_key.setText(getResources().getString(R.string.cbb_call_phone_num) + space + address);

			if (!recently.equals("") && recently.equals(dbUser.getPhone())) {
				tv_unit_phone_value.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
				tv_unit_phone_key.setText(getResources().getString(R.string.cbb_call_phone_num) + space + address
						+ getResources().getString(R.string.cbb_call_zui_jin));
			}
			tv_unit_phone_value.setText(dbUser.getPhone());
		}
	}

	/**
	 * 设置用户基本信息（名字，部门职位，人物头像，管理员状态，隐藏状态）
	 */
	private void setUserBasicInfo() {
		// A failed group lookup is only logged; ginfo stays null and the job alone is shown.
		DBGroupInfo ginfo=null;
		try{
			ginfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, dbUser.getGroupId());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Example: group "Sales" and job "Lead" give "Sales/Lead"; no group gives "Lead"; neither
		// gives empty text.
		if(ginfo!=null&&ginfo.getGroupName()!=null){
			tv_groupAndJob.setText(ginfo.getGroupName());

			if(dbUser.getJob()!=null&&!dbUser.getJob().equals("")){
				tv_groupAndJob.append("/"+dbUser.getJob());
			}
		}else{
			tv_groupAndJob.setText("");
			if(dbUser.getJob()!=null&&!dbUser.getJob().equals("")){
				tv_groupAndJob.append(dbUser.getJob());
			}
		}
		// A name or number passed in the intent takes priority over the contact's stored name.
		if(numberOrName!=null&&!numberOrName.equals("")){
			tv_unit_name.setText(numberOrName);
		}else{
			if(dbUser.getUserName()!=null){
				tv_unit_name.setText(dbUser.getUserName());
			}else{
				tv_unit_name.setVisibility(android.view.View.GONE);
			}
		}
		// Admin badge is shown when the contact's user id equals the session user's admin id.
		if(userInfo.getAdminId()==dbUser.getUserId()){
			iv_admin.setVisibility(android.view.View.VISIBLE);
		}else{
			iv_admin.setVisibility(android.view.View.GONE);
		}

        showHeadImg(iv_head_icon,dbUser);
		// State 1 hides the number list and the operate button; any other state shows numbers and
		// content. The else branch does not re-show tv_operate, so initpop's choice stands.
		if (userState == 1) {
			tv_hidden.setVisibility(android.view.View.VISIBLE);
			ll_phones.setVisibility(android.view.View.GONE);
			tv_operate.setVisibility(android.view.View.GONE);
		} else {
			tv_hidden.setVisibility(android.view.View.GONE);
			ll_phones.setVisibility(android.view.View.VISIBLE);
            ll_content.setVisibility(android.view.View.VISIBLE);
		}

	}

	int confirmTrueButtonId = 0;
	private final int VIEW_PHOTO_REQUESTCODE = 10002;
	/**
	 * 点击事件.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.ll_unit_back) {
			this.finish();
		} else if (id == R.id.tv_operate) {
			// Drop-down offset is 3 pixels right of tv_operate.
			if (pop_operate.isShowing()) {
				pop_operate.dismiss();
			} else {
				pop_operate.showAsDropDown(tv_operate, 3, 0);
			}
		} else if (id == R.id.ll_invite) {// 邀请下载
			// Confirming opens the SMS composer addressed to the contact's phone, with invite text
			// starting with the session user's name.
			new DialogConfirmView(this, "", getResources().getString(R.string.cbb_call_yao_qing)
					+ tv_unit_name.getText().toString()
					+ getResources().getString(R.string.cbb_call_down), true,
					new DialogConfirmView.OnConfirmListener() {
						@Override
						public void OnConfirm() {

							String defaultValue = userInfo.getUserName() + getResources().getString(R.string.cbb_call_yao_qing_yu)
									+ getResources().getString(R.string.cbb_call_down_adress);
							TDevice.openSMS(RenyuanUnitlActivity.this,
									defaultValue, dbUser.getPhone());

						}
					}).show();

		} else if (id == R.id.ll_send_msg_phone) {
			// SMS buttons pass an empty body and the chosen number; the dial views below pass the
			// number to DialUtil.makeCall.
			DialUtil.sendMessage(RenyuanUnitlActivity.this, "", dbUser.getPhone());
		} else if (id == R.id.ll_send_msg_vnum) {
			DialUtil.sendMessage(RenyuanUnitlActivity.this, "", dbUser.getVNum());
		} else if (id == R.id.ll_send_msg_hometel) {
			DialUtil.sendMessage(RenyuanUnitlActivity.this, "", dbUser.getTelephone2());
		} else if (id == R.id.ll_send_msg_othernumber) {
			DialUtil.sendMessage(RenyuanUnitlActivity.this, "", dbUser.getPhone2());
		} else if (id == R.id.ll_send_msg_work) {
			DialUtil.sendMessage(RenyuanUnitlActivity.this, "", dbUser.getTelephone());
		} else if (id == R.id.ll_phone_click) {
			DialUtil.makeCall(RenyuanUnitlActivity.this, dbUser.getPhone());
		} else if (id == R.id.ll_vnum_click) {
			DialUtil.makeCall(RenyuanUnitlActivity.this, dbUser.getVNum());
		} else if (id == R.id.iv_worknumber_click) {
			DialUtil.makeCall(RenyuanUnitlActivity.this, dbUser.getTelephone());
		} else if (id == R.id.iv_hometel_click) {
			DialUtil.makeCall(RenyuanUnitlActivity.this, dbUser.getTelephone2());
		} else if (id == R.id.iv_othernumber_click) {
			DialUtil.makeCall(RenyuanUnitlActivity.this, dbUser.getPhone2());
		} else if (id == R.id.tv_edit) {// 新建联系人
			pop_operate.dismiss();
			ShowDlg();
		} else if (id == R.id.tv_records) {// 通话记录
			pop_operate.dismiss();
			// An empty phonenumber skips both the clear and history actions.
			if (!("").equals(phonenumber)) {
				// The label text decides the action: in record mode, set by initpop, it clears
				// records, otherwise it opens the full history for the numbers in phones.
				if (tv_records.getText().toString().equals(getResources().getString(R.string.cbb_call_record_clean))) {

					confirmation = new DialogConfirmView(
							RenyuanUnitlActivity.this, "",
							getResources().getString(R.string.cbb_call_empty_record), true,
							new DialogConfirmView.OnConfirmListener() {
								@Override
								public void OnConfirm() {
									List<String> phones = new ArrayList<String>();
									phones.add(phonenumber);
									// Deletes the records for phonenumber; on success the list is
									// reloaded and a ClearCallrecordEvent is posted so EventBus
									// subscribers can refresh. The dialog is dismissed whether or
									// not the delete succeeded.
									boolean isSuccess = CallRecordService
											.deleteRecord(RenyuanUnitlActivity.this,
													phones);
									if (isSuccess) {
										updateCallRecord();
										EventBus.getDefault().post(
												new ClearCallrecordEvent());
									}
									confirmation.dismiss();
								}
							});
					confirmation.show();
				} else {
					intent.setClass(RenyuanUnitlActivity.this,
							PersonalDetailRecodesActivity.class);
					// Joins numbers with a trailing comma, e.g. ["a","b"] becomes "a,b,".
					StringBuffer numbers = new StringBuffer();
					for (String phoneNumber : phones) {
						numbers.append(phoneNumber);
						numbers.append(",");
					}

					intent.putExtra("phoneNumbers", numbers.toString());
					RenyuanUnitlActivity.this.startActivity(intent);
				}
			}
		} else if (id == R.id.tv_more) {
			// Unlike the records entry, the more link passes only phonenumber, the one number this
			// screen lists records for.
			if (!("").equals(phonenumber)) {
				intent.setClass(RenyuanUnitlActivity.this,
						PersonalDetailRecodesActivity.class);
				intent.putExtra("phoneNumbers", phonenumber);
				RenyuanUnitlActivity.this.startActivity(intent);
			}
		} else if (id == R.id.tv_send) {// 发送名片
			// Card text is built by CallrecordSupport from the contact and session user, then
			// handed to the message composer with no recipient.
			String msg = CallrecordSupport.initCardInfos(dbUser, userInfo);

			DialUtil.sendMessageContent(RenyuanUnitlActivity.this, msg);
		} else if (id == R.id.iv_head_icon) {//点击头像
                // Only bitmap drawables are opened in the photo viewer; other drawables are
                // ignored.
                if (iv_head_icon.getDrawable() != null) {
                    Drawable drawable = iv_head_icon.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        SinglePhotoViewUtil.showSinglePhoto(RenyuanUnitlActivity.this, drawable);
                    }
                }
		} else if (id == R.id.ll_send_message) {
			Intent intent_m = new Intent();
			// Chat and reminder screens are reached through custom-scheme URIs resolved by the
			// system, each carrying the contact's user id as a string.
			Uri uri = Uri.parse("qytxapp://cn.com.im.ImChatTalkActivity");
			intent_m.setData(uri);
			intent_m.putExtra("from", 1);
			intent_m.putExtra("anotherUser", dbUser.getUserId() + "");
			RenyuanUnitlActivity.this.startActivity(intent_m);
		} else if (id == R.id.ll_send_didi) {//发起滴滴提醒
			Intent intent_d = new Intent();
			Uri uridd = Uri.parse("qytxapp://cn.com.didiremind.NewDidiActivitty");
			intent_d.setData(uridd);
			intent_d.putExtra("selectedUserIds", ""+dbUser.getUserId());
			intent_d.putExtra("From", "RenyuanUnitlActivity");
			RenyuanUnitlActivity.this.startActivity(intent_d);
		}
	}

	/**
	 * 新建联系人或保存至现有联系人
	 */
	private void ShowDlg() {
		// Name and phone are read back from the displayed text, so they reflect what
		// setUserBasicInfo and setPhone showed; with no phone the phone string is empty.
		final String name = tv_unit_name.getText().toString();
		final String phone = tv_unit_phone_value.getText().toString();

		DialogSelectPhotoView dlg = new DialogSelectPhotoView(RenyuanUnitlActivity.this,
				null);
		// The menu labels are also the values matched in onSelect, so changing one means changing
		// both.
		dlg.setMenuString("新建联系人", "保存至现有联系人");
		dlg.setOnSelectMenuListener(new DialogSelectPhotoView.OnSelectMenuListener() {
			@Override
			public void onSelect(String str) {
				if (str.equals("新建联系人")) {
					// Each setType call replaces the previous type, so the intent carries the last
					// one set.
					Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
					intent.setType("vnd.android.cursor.dir/person");
					intent.setType("vnd.android.cursor.dir/contact");
					intent.setType("vnd.android.cursor.dir/raw_contact");

					intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
					startActivity(intent);
				} else if (str.equals("保存至现有联系人")) {
					// Insert-or-edit lets the user pick an existing contact; only the phone is
					// passed along.
					Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.setType("vnd.android.cursor.item/person");
					intent.setType("vnd.android.cursor.item/contact");
					intent.setType("vnd.android.cursor.item/raw_contact");
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
					startActivity(intent);
				}
			}
		});
		dlg.show();
	}

	private PopupWindow makePopupWindow(View layout) {
		// Focusable so it receives touches; together with a background drawable and
		// outside-touchable, touching outside dismisses it.
		PopupWindow popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	private StringBuffer cardInfos=new StringBuffer();
	@Override
	public void parseBundle(Bundle bundle) {
		// The session user is read first since later methods compare the contact against it.
		userInfo=BaseApplication.getSessionUserManager().getUserInfo(this);
		Intent intent = getIntent();
		userState = intent.getIntExtra("UserState", 0);
		fromType = intent.getStringExtra("fromType");
		phonenumber = intent.getStringExtra("Phonenumber");
		numberOrName = intent.getStringExtra("NumberOrName");
		// userId is 0 when the extra is missing; a null contact from CallrecordSupport finishes
		// the activity.
		int userId=intent.getIntExtra("userId", 0);
		TLog.i("userId",userId+"");
		try {
			dbUser=CallrecordSupport.getUserInfo(this, userId);
		} catch (DbException e) {
			e.printStackTrace();
			// finish() does not stop the lifecycle calls that follow, which is why onResume and
			// initData check dbUser for null.
			finish();
		}

		if (dbUser!=null) {
			// The stored state overrides the UserState extra.
			userState = dbUser.getUserState();
		} else {
			finish();
		}
	}

	
	@Override
	public void bindView(View view) {
		// Views from the main layout; the popup's entries are looked up separately in its own
		// inflated view below.
		ll_unit_back = (LinearLayout) findViewById(R.id.ll_unit_back);
        tv_operate = (TextView) findViewById(R.id.tv_operate);
        tv_title = (TextView) findViewById(R.id.tv_title);

		ll_unit_back.setOnClickListener(this);
		tv_operate.setOnClickListener(this);

		iv_head_icon=(ImageView)findViewById(R.id.iv_head_icon);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		tv_groupAndJob=(TextView) findViewById(R.id.tv_groupAndJob);
		tv_more = (TextView) findViewById(R.id.tv_more);
        iv_head_icon.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		lv_callrecord = (ListView) findViewById(R.id.nslv_callrecord);
		tv_logintime = (TextView) findViewById(R.id.tv_logintime);
		tv_callrecordAndPhone = (TextView) findViewById(R.id.tv_callrecordAndPhone);

		// 手机
		tv_unit_phone_key = (TextView) findViewById(R.id.tv_unit_phone_key);
		tv_unit_phone_value = (TextView) findViewById(R.id.tv_unit_phone_value);

		// V网
		tv_unit_vnum_key = (TextView) findViewById(R.id.tv_unit_vnum_key);
		tv_unit_vnum_value = (TextView) findViewById(R.id.tv_unit_vnum_value);

		// 办公电话
		tv_unit_worknumber_key = (TextView) findViewById(R.id.tv_unit_worknumber_key);
		tv_unit_worknumber_value = (TextView) findViewById(R.id.tv_unit_worknumber_value);

		// 分机号
		tv_unit_extnumber_key = (TextView) findViewById(R.id.tv_unit_extnumber_key);
		tv_unit_extnumber_value = (TextView) findViewById(R.id.tv_unit_extnumber_value);

		// 家庭电话
		tv_unit_hometel_key = (TextView) findViewById(R.id.tv_unit_hometel_key);
		tv_unit_hometel_value = (TextView) findViewById(R.id.tv_unit_hometel_value);

		// 其他电话
		tv_unit_othernumber_key = (TextView) findViewById(R.id.tv_unit_othernumber_key);
		tv_unit_othernumber_value = (TextView) findViewById(R.id.tv_unit_othernumber_value);

		// 邮件地址
		tv_unit_mail_key = (TextView) findViewById(R.id.tv_unit_mail_key);
		tv_unit_mail_value = (TextView) findViewById(R.id.tv_unit_mail_value);

		// 地址
		tv_unit_adress_key = (TextView) findViewById(R.id.tv_unit_adress_key);
		tv_unit_adress_value = (TextView) findViewById(R.id.tv_unit_adress_value);
		ll_phones=(LinearLayout) findViewById(R.id.ll_phones);

		tv_hidden = (TextView) findViewById(R.id.tv_hidden);
		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
		ll_logintime = (LinearLayout) findViewById(R.id.ll_logintime);
		ll_callrecord = (LinearLayout) findViewById(R.id.ll_callrecord);
        ll_content=(LinearLayout) findViewById(R.id.ll_content);

		// 手机
		ll_unit_phone = (LinearLayout) findViewById(R.id.ll_unit_phone);
		ll_send_msg_phone = (LinearLayout) findViewById(R.id.ll_send_msg_phone);
		ll_phone_click = (LinearLayout) findViewById(R.id.ll_phone_click);

		// V网
		ll_unit_vnum = (LinearLayout) findViewById(R.id.ll_unit_vnum);
		ll_send_msg_vnum = (LinearLayout) findViewById(R.id.ll_send_msg_vnum);
		ll_vnum_click = (LinearLayout) findViewById(R.id.ll_vnum_click);

		// 办公电话
		ll_unit_worknumber = (LinearLayout) findViewById(R.id.ll_unit_worknumber);
		ll_send_msg_work = (LinearLayout) findViewById(R.id.ll_send_msg_work);
		ll_worknumber_click = (LinearLayout) findViewById(R.id.ll_worknumber_click);

		// 分机号
		ll_unit_extnumber = (LinearLayout) findViewById(R.id.ll_unit_extnumber);
		ll_send_msg_extnumber = (LinearLayout) findViewById(R.id.ll_send_msg_extnumber);
		ll_extnumber_click = (LinearLayout) findViewById(R.id.ll_extnumber_click);

		// 家庭电话
		ll_unit_hometel = (LinearLayout) findViewById(R.id.ll_unit_hometel);
		ll_send_msg_hometel = (LinearLayout) findViewById(R.id.ll_send_msg_hometel);
		ll_hometel_click = (LinearLayout) findViewById(R.id.ll_hometel_click);

		// 其他电话
		ll_unit_othernumber = (LinearLayout) findViewById(R.id.ll_unit_othernumber);
		ll_send_msg_othernumber = (LinearLayout) findViewById(R.id.ll_send_msg_othernumber);
		ll_othernumber_click = (LinearLayout) findViewById(R.id.ll_othernumber_click);

		// 邮件地址
		ll_unit_mail = (LinearLayout) findViewById(R.id.ll_unit_mail);
		ll_send_msg_mail = (LinearLayout) findViewById(R.id.ll_send_msg_mail);

		// 地址
		ll_unit_adress = (LinearLayout) findViewById(R.id.ll_unit_adress);

		// Phone and V-net are dialed from their row views, while work, home and other numbers are
		// dialed from the icon views wired below.
		ll_send_msg_phone.setOnClickListener(this);
		ll_phone_click.setOnClickListener(this);


		ll_send_msg_vnum.setOnClickListener(this);
		ll_vnum_click.setOnClickListener(this);

		ll_send_msg_work.setOnClickListener(this);

		ll_send_msg_hometel.setOnClickListener(this);
		ll_send_msg_othernumber.setOnClickListener(this);

		ll_invite.setOnClickListener(this);

		 iv_admin=(ImageView) findViewById(R.id.iv_admin);

		iv_worknumber_click = (ImageView) findViewById(R.id.iv_worknumber_click);
		iv_worknumber_click.setOnClickListener(this);
		iv_extnumber_click = (ImageView) findViewById(R.id.iv_extnumber_click);
		iv_extnumber_click.setOnClickListener(this);
		iv_othernumber_click = (ImageView) findViewById(R.id.iv_othernumber_click);
		iv_othernumber_click.setOnClickListener(this);
		iv_hometel_click = (ImageView) findViewById(R.id.iv_hometel_click);
		iv_hometel_click.setOnClickListener(this);

		// Popup content is inflated with no parent; tv_edit, tv_records and tv_send live in it,
		// not in the activity layout.
		View view_tv = LayoutInflater.from(this).inflate(
                R.layout.cbb_call_ac_contacts_unit_person_detail_pop, null);
		pop_operate = makePopupWindow(view_tv);

		tv_edit = (TextView) view_tv.findViewById(R.id.tv_edit);
		tv_records = (TextView) view_tv.findViewById(R.id.tv_records);
		tv_send=(TextView) view_tv.findViewById(R.id.tv_send);

		tv_edit.setOnClickListener(this);
		tv_records.setOnClickListener(this);
		tv_send.setOnClickListener(this);

        ll_send_message=(LinearLayout) findViewById(R.id.ll_send_message);
        ll_send_message.setOnClickListener(this);
        ll_send_didi=(LinearLayout) findViewById(R.id.ll_send_didi);
        ll_send_didi.setOnClickListener(this);
		v_line_bottom=findViewById(R.id.v_line_bottom);

	}

	@Override
	public void initData() {
		if (dbUser == null) {
			return;
		}
		// Viewing oneself hides the in-app message entry and its divider.
		if(dbUser.getUserId()==userInfo.getUserId()){
			v_line_bottom.setVisibility(android.view.View.GONE);
			ll_send_message.setVisibility(android.view.View.GONE);

		}else{
			v_line_bottom.setVisibility(android.view.View.VISIBLE);
			ll_send_message.setVisibility(android.view.View.VISIBLE);

		}
	}

	/**
	 * Created with the default constructor during activity construction, so it runs on the main
	 * thread; message 1 carries a TextView in obj and its new text under "address".
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					TextView tv = (TextView) msg.obj;
					Bundle bd = msg.getData();
					tv.setText(bd.getString("address"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Looks up a number's area off the UI thread and posts it to mHandler for display. Example:
	 * area "X" is wrapped as "（X）" with full-width brackets; a null, empty or failed lookup yields
	 * "" so the view is cleared.
	 */
	class GetAddress implements Runnable {

		private TextView textView;
		private String phoneNum;

		public GetAddress(TextView textView, String phoneNum) {
			this.textView = textView;
			this.phoneNum = phoneNum;
		}

		@Override
		public void run() {
			String address = "";
			try {
				address = TelDBHelper.getInstance(RenyuanUnitlActivity.this)
						.getAreaString(phoneNum);
				if (address == null || "".equals(address)) {
					address = "";
				} else {
					address = "（" + address + "）";
				}
			} catch (Exception e) {
				address = "";
			}
			Message localMessage = new Message();
			Bundle localBundle = new Bundle();
			localMessage.what = 1;
			localMessage.obj = textView;
			localBundle.putString("address", address);
			localMessage.setData(localBundle);
			mHandler.sendMessage(localMessage);
		}
	}

}
