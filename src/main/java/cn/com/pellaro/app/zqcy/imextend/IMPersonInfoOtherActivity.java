/*
 * Shows every stored contact channel for one directory user and lets the viewer call or text each
 * number. initValue reads the user id from the launching intent, loads that user and the signed-in
 * user, and makes the row of each non-empty field visible with its label and value. Before filling
 * the rows, checkRecordPhone collects the user's numbers and asks the system call log which one
 * was most recently reached in a connected call. That number's row gets the checked text colour
 * and a suffix on its label. initValue writes into views bound in bindView, and onClick reads the
 * loaded user, so both depend on bindView and a successful lookup.
 */
package cn.com.pellaro.app.zqcy.imextend;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.PhoneNumberUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener: bindView registers it on the back button and on the call and
 * message buttons, and onClick dispatches on the view id.
 */
public class IMPersonInfoOtherActivity extends BaseActivity implements View.OnClickListener {
    /**
     *  更多联系方式界面
     */
    private UserInfo loginUser;
    /**
     * Contact loaded in initValue. It stays null when the lookup throws, and onClick reads one of
     * its fields for every call or message action.
     */
    private DBUserInfo dbUser;

    private LinearLayout btn_back;

    private TextView tv_unit_phone_key, tv_unit_phone_value, tv_unit_vnum_key, tv_unit_vnum_value, tv_unit_worknumber_key, tv_unit_worknumber_value, tv_unit_extnumber_key, tv_unit_extnumber_value, tv_unit_hometel_key, tv_unit_hometel_value, tv_unit_othernumber_key, tv_unit_othernumber_value, tv_unit_mail_key, tv_unit_mail_value, tv_unit_adress_key, tv_unit_adress_value;

    private LinearLayout ll_content, ll_unit_phone, ll_send_msg_phone, ll_phone_click, ll_unit_vnum, ll_send_msg_vnum, ll_vnum_click, ll_unit_worknumber, ll_send_msg_work, ll_worknumber_click, ll_unit_extnumber, ll_send_msg_extnumber, ll_extnumber_click, ll_unit_hometel, ll_send_msg_hometel, ll_hometel_click, ll_unit_othernumber, ll_send_msg_othernumber, ll_othernumber_click, ll_unit_mail, ll_send_msg_mail, ll_unit_adress;

    /**
     * Rebuilt by checkRecordPhone, which clears it first so that repeated calls do not pile up
     * numbers from earlier runs.
     */
    private List<String> phones = new ArrayList<String>(); // 手机号码列表

    /**
     * Four spaces placed between a row's label and the area string of its number.
     */
    private static String space = "    ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that its views already exist while the base
        // class runs its creation steps.
        setContentView(R.layout.ac_personinfo_other_unit);
        super.onCreate(savedInstanceState);
    }

    /***
     * 判断是否是最近联系人
     */
    private String checkRecordPhone() {
        // Collects the user's non-empty numbers and returns the one the call log shows as most
        // recently reached. It returns "" when no call matches, or when fewer than two entries
        // were collected.
        phones.clear();
        String phone = "";
        if (dbUser.getPhone() != null && !dbUser.getPhone().equals("")) {
            phones.add(dbUser.getPhone());
        }

        if (dbUser.getVNum() != null && !dbUser.getVNum().equals("")) {
            phones.add(dbUser.getVNum());
        }

        if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals("")) {
            phones.add(dbUser.getTelephone());
        }

        if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals("")) {
            phones.add(dbUser.getTelephone());
        }

        if (dbUser.getUserNum() != null && !dbUser.getUserNum().equals("")) {
            phones.add(dbUser.getUserNum());
        }

        if (dbUser.getTelephone2() != null && !dbUser.getTelephone2().equals("")) {
            phones.add(dbUser.getTelephone2());
        }

        if (dbUser.getPhone2() != null && !dbUser.getPhone2().equals("")) {
            phones.add(dbUser.getPhone2());
        }

        // With zero or one entry there is nothing to choose between, so the call log is not
        // queried. The result stays "", which initValue treats as no highlight.
        if (phones.size() > 1) {
            phone = getRecentlyPhoneByNumber(this, phones);
        }
        return phone;

    }

    private void initValue() {
        // A launch without the extra gives 0, which is then looked up as the id "0".
        int userId = getIntent().getIntExtra("userId", 0);
        loginUser = BaseApplication.getSessionUserManager().getUserInfo(this);
        try {
            // get(0) on an empty result throws, and so does a missing group. The empty catch
            // leaves dbUser null in the first case, and loaded but without a group name in the
            // second.
            dbUser = ContactCbbDBHelper.getSingle().getUserInfoById(this, userId + "").get(0);
            dbUser.setGroupName(ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, dbUser.getGroupId()).getGroupName());
        } catch (Exception e) {
        }
        // A missing contact or no signed-in user shows a toast and closes the screen. The rows are
        // only filled in the innermost else, so they never run with null data.
        if (dbUser == null) {
            ToastUtil.showToast(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_user_inexistence));
            finish();
        } else {
            if (loginUser == null) {
                ToastUtil.showToast(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_user_inexistence));
                finish();
            } else {
                // "" means no highlight. Every row below compares its own number against this
                // value with exact string equality.
                String recentlyPhone = checkRecordPhone();   //查询哪个号码是最近联系的号码
                // Shared by all rows. Each row that shows an area string reassigns it first, so no
                // row's label carries another row's area.
                String areaCode = "";

                //单位电话,普通号码
                if (dbUser.getPhone() != null && !dbUser.getPhone().equals("")) {
                    areaCode = getAreaString(dbUser.getPhone());
                    ll_unit_phone.setVisibility(View.VISIBLE);
                    // Label is the phone label, four spaces and the area string. If this number is
                    // the recent one, the near suffix is appended and the value takes the checked
                    // colour.
                    tv_unit_phone_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_phone) + space + areaCode);
                    if (!recentlyPhone.equals("")) {
                        if (recentlyPhone.equals(dbUser.getPhone())) {
                            tv_unit_phone_value.setTextColor(IMPersonInfoOtherActivity.this.getResources().getColor(R.color.sdk_base_text_rb_checked));
                            tv_unit_phone_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_phone) + space + areaCode + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                        }
                    }
                    tv_unit_phone_value.setText(dbUser.getPhone());
                }

                //单位电话，v网
                if (dbUser.getVNum() != null && !dbUser.getVNum().equals("")) {
                    // 判断是否是同一v网群
                    if (loginUser != null && loginUser.getVgroup() != null && loginUser.getVgroup().equals(dbUser.getVgroup())) {
                        ll_unit_vnum.setVisibility(View.VISIBLE);
                        tv_unit_vnum_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_v));
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getVNum())) {
                                tv_unit_vnum_value.setTextColor(IMPersonInfoOtherActivity.this.getResources().getColor(R.color.sdk_base_text_rb_checked));
                                tv_unit_vnum_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_v) + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                        tv_unit_vnum_value.setText(dbUser.getVNum());
                    } else {
                        ll_unit_vnum.setVisibility(View.GONE);
                    }
                }


                //单位电话
                if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals("")) {
                    ll_unit_worknumber.setVisibility(View.VISIBLE);
                    // A work number that isn't a mobile number gets no area string and no SMS
                    // button. A mobile work number keeps the button and shows its area string in
                    // the label.
                    if (!ZhengzeValidate.isMobile(dbUser.getTelephone())) {//工作电话不是手机号时隐藏发短信按钮
                        ll_send_msg_work.setVisibility(View.GONE);
                        tv_unit_worknumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_work));
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getTelephone())) {
                                tv_unit_worknumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_work) + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    } else {//工作电话为手机号
                        areaCode = getAreaString(dbUser.getTelephone());
                        tv_unit_worknumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_work) + space + areaCode);
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getTelephone())) {
                                tv_unit_worknumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_work) + space + areaCode + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    }
                    // The colour change applies in both branches. The label suffix was set inside
                    // each branch because the base label text differs between them.
                    if (!recentlyPhone.equals("")) {
                        if (recentlyPhone.equals(dbUser.getTelephone())) {
                            tv_unit_worknumber_value.setTextColor(IMPersonInfoOtherActivity.this.getResources().getColor(R.color.sdk_base_text_rb_checked));
                        }
                    }
                    tv_unit_worknumber_value.setText(dbUser.getTelephone());
                }


                //单位电话，分机号
                if (dbUser.getUserNum() != null && !dbUser.getUserNum().equals("")) {
                    // Extension numbers get no area string and no highlight, and their SMS button
                    // is hidden. Only the label and the value are set.
                    ll_unit_extnumber.setVisibility(View.VISIBLE);
                    ll_send_msg_extnumber.setVisibility(View.GONE);//分机号不显示发短信按钮
                    tv_unit_extnumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_extension));
                    tv_unit_extnumber_value.setText(dbUser.getUserNum());
                }


                //家庭电话
                if (dbUser.getTelephone2() != null && !dbUser.getTelephone2().equals("")) {
                    ll_unit_hometel.setVisibility(View.VISIBLE);
                    // Same split as the work number: a home number that isn't a mobile number
                    // loses the SMS button and the area string, and a mobile one keeps both.
                    if (!ZhengzeValidate.isMobile(dbUser.getTelephone2())) {//家庭电话不是手机号时隐藏发短信按钮
                        ll_send_msg_hometel.setVisibility(View.GONE);
                        tv_unit_hometel_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_family));
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getTelephone2())) {
                                tv_unit_hometel_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_family) + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    } else {//家庭电话为手机号
                        areaCode = getAreaString(dbUser.getTelephone2());
                        tv_unit_hometel_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_family) + space + areaCode);
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getTelephone2())) {
                                tv_unit_hometel_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_family) + space + areaCode + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    }


                    if (!recentlyPhone.equals("")) {
                        if (recentlyPhone.equals(dbUser.getTelephone2())) {
                            tv_unit_hometel_value.setTextColor(IMPersonInfoOtherActivity.this.getResources().getColor(R.color.sdk_base_text_rb_checked));
                        }
                    }

                    tv_unit_hometel_value.setText(dbUser.getTelephone2());
                }


                //其他电话
                if (dbUser.getPhone2() != null && !dbUser.getPhone2().equals("")) {
                    ll_unit_othernumber.setVisibility(View.VISIBLE);
                    // Same split again for the other number: the SMS button and the area string
                    // appear only when it is a mobile number.
                    if (!ZhengzeValidate.isMobile(dbUser.getPhone2())) {//其他电话不是手机号时隐藏发短信按钮
                        ll_send_msg_othernumber.setVisibility(View.GONE);
                        tv_unit_othernumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_other));
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getPhone2())) {
                                tv_unit_othernumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_other) + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    } else {//其他电话为手机号
                        areaCode = getAreaString(dbUser.getPhone2());
                        tv_unit_othernumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_other) + space + areaCode);
                        if (!recentlyPhone.equals("")) {
                            if (recentlyPhone.equals(dbUser.getPhone2())) {
                                tv_unit_othernumber_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_other) + space + areaCode + IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_near));
                            }
                        }
                    }
                    if (!recentlyPhone.equals("")) {
                        if (recentlyPhone.equals(dbUser.getPhone2())) {
                            tv_unit_othernumber_value.setTextColor(IMPersonInfoOtherActivity.this.getResources().getColor(R.color.sdk_base_text_rb_checked));
                        }
                    }
                    tv_unit_othernumber_value.setText(dbUser.getPhone2());
                }

                //邮箱
                if (dbUser.getEmail() != null && !dbUser.getEmail().equals("")) {
                    // Email is shown as text only; no click listener is registered for the mail
                    // row's button in bindView.
                    ll_unit_mail.setVisibility(View.VISIBLE);
                    tv_unit_mail_key.setText(IMPersonInfoOtherActivity.this.getResources().getString(R.string.app_email));
                    tv_unit_mail_value.setText(dbUser.getEmail());
                }



            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes one stored field of dbUser to DialUtil. Message actions pass an empty
        // body, so the user types the text.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_send_msg_phone:    //发短信
                DialUtil.sendMessage(IMPersonInfoOtherActivity.this, "", dbUser.getPhone());
                break;
            case R.id.ll_phone_click:    //打电话到普通号码
                DialUtil.makeCall(IMPersonInfoOtherActivity.this, dbUser.getPhone());
                break;
            case R.id.ll_send_msg_vnum:    //发短信到v网电话
                DialUtil.sendMessage(IMPersonInfoOtherActivity.this, "", dbUser.getVNum());
                break;
            case R.id.ll_vnum_click:    //打电话到v网电话
                DialUtil.makeCall(IMPersonInfoOtherActivity.this, dbUser.getVNum());
                break;
            case R.id.ll_send_msg_work:    //发短信到工作电话
                DialUtil.sendMessage(IMPersonInfoOtherActivity.this, "", dbUser.getTelephone());
                break;
            case R.id.ll_worknumber_click:    //打电话到工作电话
                DialUtil.makeCall(IMPersonInfoOtherActivity.this, dbUser.getTelephone());
                break;
            case R.id.ll_send_msg_hometel:    //发短信到家庭电话
                DialUtil.sendMessage(IMPersonInfoOtherActivity.this, "", dbUser.getTelephone2());
                break;
            case R.id.ll_hometel_click:    //打电话到家庭电话
                DialUtil.makeCall(IMPersonInfoOtherActivity.this, dbUser.getTelephone2());
                break;
            case R.id.ll_send_msg_othernumber:    //发短信到其他电话
                DialUtil.sendMessage(IMPersonInfoOtherActivity.this, "", dbUser.getPhone2());
                break;
            case R.id.ll_othernumber_click:    //打电话到其他电话
                DialUtil.makeCall(IMPersonInfoOtherActivity.this, dbUser.getPhone2());
                break;
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        // Only looks up views and registers listeners. The data is filled in later by initValue,
        // which needs all these fields to be non-null.
        btn_back = (LinearLayout) this.findViewById(R.id.btn_back);

        //初始化各个控件
        tv_unit_phone_key = (TextView) findViewById(R.id.tv_unit_phone_key);
        tv_unit_phone_value = (TextView) findViewById(R.id.tv_unit_phone_value);
        tv_unit_vnum_key = (TextView) findViewById(R.id.tv_unit_vnum_key);
        tv_unit_vnum_value = (TextView) findViewById(R.id.tv_unit_vnum_value);
        tv_unit_worknumber_key = (TextView) findViewById(R.id.tv_unit_worknumber_key);
        tv_unit_worknumber_value = (TextView) findViewById(R.id.tv_unit_worknumber_value);
        tv_unit_extnumber_key = (TextView) findViewById(R.id.tv_unit_extnumber_key);
        tv_unit_extnumber_value = (TextView) findViewById(R.id.tv_unit_extnumber_value);
        tv_unit_hometel_key = (TextView) findViewById(R.id.tv_unit_hometel_key);
        tv_unit_hometel_value = (TextView) findViewById(R.id.tv_unit_hometel_value);
        tv_unit_othernumber_key = (TextView) findViewById(R.id.tv_unit_othernumber_key);
        tv_unit_othernumber_value = (TextView) findViewById(R.id.tv_unit_othernumber_value);
        tv_unit_mail_key = (TextView) findViewById(R.id.tv_unit_mail_key);
        tv_unit_mail_value = (TextView) findViewById(R.id.tv_unit_mail_value);
        tv_unit_adress_key = (TextView) findViewById(R.id.tv_unit_adress_key);
        tv_unit_adress_value = (TextView) findViewById(R.id.tv_unit_adress_value);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_unit_phone = (LinearLayout) findViewById(R.id.ll_unit_phone);
        ll_send_msg_phone = (LinearLayout) findViewById(R.id.ll_send_msg_phone);
        ll_phone_click = (LinearLayout) findViewById(R.id.ll_phone_click);
        ll_unit_vnum = (LinearLayout) findViewById(R.id.ll_unit_vnum);
        ll_send_msg_vnum = (LinearLayout) findViewById(R.id.ll_send_msg_vnum);
        ll_vnum_click = (LinearLayout) findViewById(R.id.ll_vnum_click);
        ll_unit_worknumber = (LinearLayout) findViewById(R.id.ll_unit_worknumber);
        ll_send_msg_work = (LinearLayout) findViewById(R.id.ll_send_msg_work);
        ll_worknumber_click = (LinearLayout) findViewById(R.id.ll_worknumber_click);
        ll_unit_extnumber = (LinearLayout) findViewById(R.id.ll_unit_extnumber);
        ll_send_msg_extnumber = (LinearLayout) findViewById(R.id.ll_send_msg_extnumber);
        ll_extnumber_click = (LinearLayout) findViewById(R.id.ll_extnumber_click);
        ll_unit_hometel = (LinearLayout) findViewById(R.id.ll_unit_hometel);
        ll_send_msg_hometel = (LinearLayout) findViewById(R.id.ll_send_msg_hometel);
        ll_hometel_click = (LinearLayout) findViewById(R.id.ll_hometel_click);
        ll_unit_othernumber = (LinearLayout) findViewById(R.id.ll_unit_othernumber);
        ll_send_msg_othernumber = (LinearLayout) findViewById(R.id.ll_send_msg_othernumber);
        ll_othernumber_click = (LinearLayout) findViewById(R.id.ll_othernumber_click);
        ll_unit_mail = (LinearLayout) findViewById(R.id.ll_unit_mail);
        ll_send_msg_mail = (LinearLayout) findViewById(R.id.ll_send_msg_mail);
        ll_unit_adress = (LinearLayout) findViewById(R.id.ll_unit_adress);


        //设置监听
        btn_back.setOnClickListener(this);
        // Listeners go to the back button and to the call and message buttons of the phone, v-net,
        // work, home and other rows.
        ll_send_msg_phone.setOnClickListener(this);
        ll_phone_click.setOnClickListener(this);
        ll_send_msg_vnum.setOnClickListener(this);
        ll_vnum_click.setOnClickListener(this);
        ll_send_msg_work.setOnClickListener(this);
        ll_worknumber_click.setOnClickListener(this);
        ll_hometel_click.setOnClickListener(this);
        ll_send_msg_hometel.setOnClickListener(this);
        ll_send_msg_othernumber.setOnClickListener(this);
        ll_othernumber_click.setOnClickListener(this);


    }

    @Override
    public void initData() {
        // initValue writes into the view fields set in bindView, so it must run after bindView.
        initValue();
    }


    /***
     * 获得号码的地区信息
     */
    public String getAreaString(String content) {
        // Starts as "" and keeps that value if the helper throws, so the caller can still append
        // it to a label.
        String region = "";
        try {
            TelDBHelper dbHelper = TelDBHelper.getInstance(this);
            region = dbHelper.getAreaString(content);
        } catch (Exception e) {
        }
        return region;
    }


    /***
     * 获取最近联系人。
     */
    public String getRecentlyPhoneByNumber(Context context, List<String> phoneNumsList) {
        // A null or empty list returns "" without querying the content resolver.
        if (phoneNumsList == null || phoneNumsList.size() == 0) {
            return "";
        }
        String phoneStr = PhoneNumberUtil.getPhonesStr(phoneNumsList);

        // Keeps only calls whose number is in the list and whose duration is above zero, so
        // unanswered or zero-length calls never count. phoneStr must already be valid inside an
        // SQL IN (...) list.
        String where = CallLog.Calls.NUMBER + " in (" + phoneStr + ") and " + CallLog.Calls.DURATION + " > 0";
        String phoneNumber = "";
        try {
            // The call log's default sort order is newest first, so row 0 is the most recent
            // connected call among the given numbers.
            Cursor c =
                    context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls._ID, CallLog.Calls.DURATION},
                            where, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (c.getCount() > 0) {
                c.moveToPosition(0);
                // Column 0 is NUMBER, the first entry of the projection. The returned string is
                // that stored number exactly as the call log holds it.
                phoneNumber = c.getString(0);
            }
            // A null cursor or a missing call-log permission throws here or above. The catch then
            // returns "", which means no highlight.
            c.close();
        } catch (Exception e) {
        }
        return phoneNumber;
    }

}
