/*
 * Shows one contact's details screen. init reads the launching Intent, loads the contact from the
 * device contacts provider through ContactsUtil, and passes the result to inflaterAll, which
 * builds a row for each phone number, email, organization and postal address. inflaterItem creates
 * each row, and addView puts it in the phone, mail or other section by matching its label against
 * itemNames, using a counter per section as the insert index. initData must fill itemNames before
 * init runs, because both routing and row setup compare labels against it. The head image comes
 * from a local user database, drawn from a photo URL or from the user name.
 */
package cn.com.pellaro.cbb.contact.avc.ui.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.ContactsUtil;
import cn.com.pellaro.cbb.contact.bis.utils.DialUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人详情
 */
@SuppressLint("HandlerLeak")
public class RenyuanPersonalSimpleActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_callrecordAndPhone;
    private String display_name;
    private LinearLayout ll_phonelist_rootview;
    private LinearLayout ll_maillist_rootview;
    private LinearLayout ll_otherlist_rootview;
    private LinearLayout ll_phonelist_title;
    private LinearLayout ll_maillist_title;
    private LinearLayout ll_otherlist_title;

    private ImageView iv_more;
    private String fromType = "";
    /**
     * inflaterItem draws a phone row in the theme colour when its value equals this string.
     */
    private String recently;
    private LayoutInflater inflater;
    private NoScrollListView nslv_callrecord;
    private LinearLayout ll_callrecord;
    private TextView tv_ry_personal_name;
    private ImageLoadUtil loaderUtil;

    private Button btn_send_secard;
    /**
     * Number passed in the Intent, shown in the call header when the screen is opened from the
     * call log.
     */
    private String phonenumber = "";
    private Button btn_callRecodes;
    /**
     * Next insert index in the phone section; addView raises it once for each row and each
     * divider, so rows keep the order they were added in.
     */
    private int phoneItemsCount;
    private int mailItemsCount;
    private int otherItemsCount;
    private View pop_operate_view;
    private PopupWindow pop_operate;
    private TextView tv_edit;
    private DialogConfirmView confirmation;
    /**
     * Section labels filled by initData: entries 0 to 3 are phone kinds, 4 is email, 5 is
     * organization and 6 is address. Rows are routed by comparing their label against these
     * entries.
     */
    private String[] itemNames = new String[7];
    /**
     * Every phone number shown, in the order inflaterAll adds it.
     */
    private List<String> phoneNums = new ArrayList<String>();
    /**
     * One line per phone number, made of a label and the number, built by inflaterAll.
     */
    private StringBuffer cardInfos = new StringBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init looks up its views in this layout, so the layout must be set before init runs.
        this.setContentView(R.layout.cbb_contact_renyuan_xiangqing_personal);
        super.onCreate(savedInstanceState);
        // initData must run before init, because init and every row builder compare labels against
        // itemNames.
        initData();
        init();
        loaderUtil = ImageLoadUtil.getSingleTon();
    }

    private void initData() {
        itemNames[0] = getResources().getString(R.string.cbb_call_phone_num);
        itemNames[1] = getResources().getString(R.string.cbb_call_record_unit_phone);
        itemNames[2] = getResources().getString(R.string.cbb_call_record_family_phone);
        itemNames[3] = getResources().getString(R.string.cbb_call_record_other_phone);
        itemNames[4] = getResources().getString(R.string.cbb_call_person_detail_email);
        itemNames[5] = getResources().getString(R.string.cbb_call_contacts_unit);
        itemNames[6] = getResources().getString(R.string.cbb_call_contacts_address);

    }

    private void init() {
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = this.getIntent();
        // A missing ContactId gives 0, which is still used for both the provider lookup and the
        // database lookup.
        int contactId = intent.getIntExtra("ContactId", 0);
        fromType = intent.getStringExtra("fromType");
        phonenumber = intent.getStringExtra("Phonenumber");
        String NumberOrName = intent.getStringExtra("NumberOrName");
        tv_ry_personal_name = (TextView) findViewById(R.id.tv_ry_personal_name);
        // inflaterAll replaces this text when the provider returns a display name.
        if (NumberOrName != null) {
            tv_ry_personal_name.setText(NumberOrName);
        }

        ll_callrecord = (LinearLayout) findViewById(R.id.ll_callrecord);
        nslv_callrecord = (NoScrollListView) findViewById(R.id.nslv_callrecord);
        tv_callrecordAndPhone = (TextView) findViewById(R.id.tv_callrecordAndPhone);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        btn_send_secard = (Button) findViewById(R.id.btn_send_secard);
        btn_callRecodes = (Button) findViewById(R.id.btn_callRecodes);
        btn_callRecodes.setOnClickListener(this);
        btn_send_secard.setOnClickListener(this);
        ll_phonelist_rootview = (LinearLayout) findViewById(R.id.ll_phonelist_rootview);
        ll_maillist_rootview = (LinearLayout) findViewById(R.id.ll_maillist_rootview);
        ll_otherlist_rootview = (LinearLayout) findViewById(R.id.ll_otherlist_rootview);
        ll_phonelist_title = (LinearLayout) findViewById(R.id.ll_phonelist_title);
        ll_maillist_title = (LinearLayout) findViewById(R.id.ll_maillist_title);
        ll_otherlist_title = (LinearLayout) findViewById(R.id.ll_otherlist_title);

        // inflaterAll reads the keys displayNameList, phoneList, emailList, organizationList and
        // postalList from this map; a null map leaves every section unfilled and every title
        // visible.
        Map<String, ArrayList<String[]>> userInfos = ContactsUtil.getContactByContactId(getContentResolver(), ""
                + contactId);
        if (userInfos != null) {
            inflaterAll(userInfos);
        }

        // 判断是否由通话记录跳转而来
        if (fromType != null && fromType.equals("callrecord")) {
            // Only a fromType of callrecord shows the call header with the Intent's number; any
            // other value, or none, hides the header with GONE.
            tv_callrecordAndPhone.setText(getResources().getString(R.string.cbb_contact_call) + phonenumber + "）");
            ll_callrecord.setVisibility(View.VISIBLE);
        } else {
            ll_callrecord.setVisibility(View.GONE);
        }
        // 编辑弹窗
        tv_edit.setOnClickListener(this);
        pop_operate = makePopupWindow(pop_operate_view);

        DBUserInfo userInfo = null;
        try {
            // Takes the first record the database returns for this id; a DbException is only
            // printed, and userInfo then stays null.
            userInfo = (DBUserInfo) ContactCbbDBHelper.getSingle().getUserInfoById(this, "" + contactId).get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ImageView iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
        showHeadImg(iv_head_icon, userInfo);
    }

    private void showHeadImg(ImageView view, DBUserInfo dbuser) {
        // A photo path that is not blank after trimming is appended to the session's base URL;
        // otherwise PhotoUtil.loadNamePhoto gets only the user name.
        if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {
            PhotoUtil.loadUserPhoto(this, view, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl()
                    + dbuser.getPhoto());
        } else {
            PhotoUtil.loadNamePhoto(this, view, dbuser.getUserName());
        }
    }

    /**
     * 编辑功能弹窗
     *
     * @param pop_operateView
     *            子视图
     * @return
     */
    private PopupWindow makePopupWindow(View pop_operateView) {
        // Focusable, with a background drawable and outside touches enabled, so touching outside
        // the window closes it.
        PopupWindow window = new PopupWindow(pop_operateView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        return window;
    }

    private void inflaterAll(Map<String, ArrayList<String[]>> userInfos) {

        // 获取姓名
        ArrayList<String[]> displayNameList = (ArrayList<String[]>) userInfos.get("displayNameList");
        if (displayNameList != null && displayNameList.size() > 0) {
            // Each entry is a String array: index 3 holds the value shown for names, phones,
            // emails and addresses, and index 2 holds the phone type code or the organization
            // value.
            String[] values = displayNameList.get(0);
            tv_ry_personal_name.setText(values[3]);
            display_name = values[3];
        }
        /**
         * 电话列表
         */
        ArrayList<String[]> phoneList = (ArrayList<String[]>) userInfos.get("phoneList");
        if (phoneList != null && phoneList.size() > 0) {
            for (int i = 0; i < phoneList.size(); i++) {
                String[] itemValuse = phoneList.get(i);
                // The type code is parsed as an int and matched against the ContactsContract phone
                // types; a non-numeric code throws NumberFormatException.
                int phone_type = Integer.parseInt(itemValuse[2]);
                switch (phone_type) {
                    // 家庭电话
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        // Each case adds a row and then a divider to the same section, so every
                        // number takes two slots and two counts in the phone section.
                        RelativeLayout itemView3 = inflaterItem(itemNames[2], itemValuse[3]);
                        addView(itemNames[2], itemView3);
                        addView(itemNames[2], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_jia_ting_number) + itemValuse[3]
                                + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;
                    // 手机
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        RelativeLayout itemView1 = inflaterItem(itemNames[0], itemValuse[3]);
                        Log.i("mgk",getResources().getString(R.string.cbb_contact_neirong)+itemNames[0]);
                        addView(itemNames[0], itemView1);
                        addView(itemNames[0], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_shou_ji) + itemValuse[3] + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;
                    // 主号码
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                        // Main numbers reuse the mobile label, so they share its section and its
                        // card text.
                        RelativeLayout itemView5 = inflaterItem(itemNames[0], itemValuse[3]);
                        addView(itemNames[0], itemView5);
                        addView(itemNames[0], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_shou_ji) + itemValuse[3] + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;
                    // 工作电话
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        RelativeLayout itemView2 = inflaterItem(itemNames[1], itemValuse[3]);
                        addView(itemNames[1], itemView2);
                        addView(itemNames[1], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_gong_zuo_number) + itemValuse[3]
                                + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;
                    // 其他
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                        RelativeLayout itemView4 = inflaterItem(itemNames[3], itemValuse[3]);
                        addView(itemNames[3], itemView4);
                        addView(itemNames[3], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_qi_ta_number) + itemValuse[3]
                                + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;

                    default:
                        // Any other type code, such as a custom or fax type, is shown like
                        // TYPE_OTHER.
                        RelativeLayout itemView6 = inflaterItem(itemNames[3], itemValuse[3]);
                        addView(itemNames[3], itemView6);
                        addView(itemNames[3], getDevider());
                        cardInfos.append(getResources().getString(R.string.cbb_contact_qi_ta_number) + itemValuse[3]
                                + "\n");
                        phoneNums.add(itemValuse[3]);
                        break;
                }

            }
        } else {
            // With no phone entries the phone title is hidden; the mail section below is handled
            // the same way.
            ll_phonelist_title.setVisibility(View.GONE);
        }

        /**
         * 邮箱列表
         */
        boolean isShowMaillistTitle = false;
        // Only index 3 of each email entry is shown, and every entry turns the mail title on.
        ArrayList<String[]> emailList = (ArrayList<String[]>) userInfos.get("emailList");
        if (emailList != null && emailList.size() > 0) {
            isShowMaillistTitle = true;
            for (int i = 0; i < emailList.size(); i++) {
                String[] itemValuse = emailList.get(i);
                String email = itemValuse[3];
                RelativeLayout itemView = inflaterItem(itemNames[4], email);
                addView(itemNames[4], itemView);
                addView(itemNames[4], getDevider());
            }
        } else {
            ll_maillist_title.setVisibility(View.GONE);
        }
        /**
         * 其他列表
         */
        boolean isShowOtherTitle = false;
        ArrayList<String[]> organizationList = (ArrayList<String[]>) userInfos.get("organizationList");
        if (organizationList != null && organizationList.size() > 0) {
            isShowOtherTitle = true;
            for (int i = 0; i < organizationList.size(); i++) {
                String[] itemValuse = organizationList.get(i);
                // Organization entries show index 2, unlike the other lists, which show index 3.
                RelativeLayout itemView = inflaterItem(itemNames[5], itemValuse[2]);
                addView(itemNames[5], itemView);
                addView(itemNames[5], getDevider());
            }
        }
        ArrayList<String[]> postalList = (ArrayList<String[]>) userInfos.get("postalList");
        if (postalList != null && postalList.size() > 0) {
            for (int i = 0; i < postalList.size(); i++) {
                String[] itemValuse = postalList.get(i);
                // Postal entries with a null or empty value are skipped, and only an address that
                // is actually shown keeps the other title visible.
                if (itemValuse[3] == null || "".equals(itemValuse[3])) {
                    continue;
                }
                RelativeLayout itemView = inflaterItem(itemNames[6], itemValuse[3]);
                addView(itemNames[6], itemView);
                addView(itemNames[6], getDevider());
                isShowOtherTitle = true;
            }
        }

        // The other title stays visible if at least one organization or address row was added.
        if (!isShowOtherTitle) {
            ll_otherlist_title.setVisibility(View.GONE);
        }

        // When neither the mail nor the other section has rows, the phone counter drops by one.
        // Example: two numbers give a count of 4, which becomes 3.
        if (!isShowMaillistTitle && !isShowOtherTitle) {
            if (phoneItemsCount >= 1) {
                phoneItemsCount -= 1;
            }
        }

    }

    private RelativeLayout inflaterItem(String itemName, final String itemValuse) {
        boolean isPhone = false;
        // A row counts as a phone row when its label is one of the four phone labels; that decides
        // dialling, highlighting and icon alpha below.
        if (itemNames[0].equals(itemName) || itemNames[1].equals(itemName) || itemNames[2].equals(itemName)
                || itemNames[3].equals(itemName)) {
            isPhone = true;
        }
        RelativeLayout itemView = (RelativeLayout) inflater.inflate(
                R.layout.cbb_contact_renyuan_xiangqing_personal_item, null);
        TextView tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        TextView tv_phone_address = (TextView) itemView.findViewById(R.id.tv_phone_address);
        TextView tv_item_value = (TextView) itemView.findViewById(R.id.tv_item_value);
        LinearLayout ll_send_msg = (LinearLayout) itemView.findViewById(R.id.ll_send_msg);
        LinearLayout ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        ImageView iv_line = (ImageView) ll_send_msg.findViewById(R.id.iv_line);
        ImageView iv_send_message = (ImageView) ll_send_msg.findViewById(R.id.iv_send_message);
        // Spaces are removed before the mobile check. If the value is not a mobile number, a row
        // labelled with the cbb_contact_dian_you_xiang string keeps its message icon without the
        // separator line, and any other such row hides the whole message area.
        if (!ZhengzeValidate.isMobile(itemValuse.replace(" ", ""))) {
            if (getResources().getString(R.string.cbb_contact_dian_you_xiang).equals(itemName)) {
                iv_line.setVisibility(View.GONE);
                iv_send_message.setVisibility(View.VISIBLE);
            } else {
                ll_send_msg.setVisibility(View.GONE);
            }
        }

        if (isPhone) {
            if (itemValuse.equals(recently)) {
                tv_item_value.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
            }
            // Tapping a phone row's content dials its number through DialUtil; any exception is
            // only printed.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DialUtil.Call(RenyuanPersonalSimpleActivity.this, itemValuse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Non-phone rows hide the address view with INVISIBLE, so it still takes its space.
            tv_phone_address.setVisibility(View.INVISIBLE);
        }
        tv_item_name.setText(itemName);
        // An empty value shows the cbb_contact_zanwu string instead.
        if (itemValuse != null && !"".equals(itemValuse)) {
            tv_item_value.setText(itemValuse);
        } else {
            tv_item_value.setText(getResources().getString(R.string.cbb_contact_zanwu));
        }
        // Alpha 0 makes the icons fully transparent on non-phone rows while they keep their space;
        // 255 makes them opaque on phone rows.
        if (!isPhone) {
            iv_line.setAlpha(0);
            iv_send_message.setAlpha(0);
        } else {
            iv_line.setAlpha(255);
            iv_send_message.setAlpha(255);
            ll_send_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        }
        return itemView;
    }

    private void addView(String itemName, View itemView) {
        // Uses the same label tests as inflaterItem; a view whose label matches none of the seven
        // is not added anywhere. The counters start at 0, so added views go before any children
        // already in the section layout, in the order they are added.
        if (itemNames[0].equals(itemName) || itemNames[1].equals(itemName) || itemNames[2].equals(itemName)
                || itemNames[3].equals(itemName)) {
            ll_phonelist_rootview.addView(itemView, phoneItemsCount);
            phoneItemsCount++;
        } else if (itemNames[4].equals(itemName)) {
            ll_maillist_rootview.addView(itemView, mailItemsCount);
            mailItemsCount++;
        } else if (itemNames[5].equals(itemName) || itemNames[6].equals(itemName)) {
            ll_otherlist_rootview.addView(itemView, otherItemsCount);
            otherItemsCount++;
        }
    }

    private ImageView getDevider() {
        // A new divider is inflated on each call, since a view can have only one parent and every
        // row needs its own.
        ImageView itemView = (ImageView) inflater
                .inflate(R.layout.cbb_contact_renyuan_xiangqing_personal_item_devider, null);
        return itemView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to MobclickAgent analytics; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Of the views that register this listener, only the back control has an action.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
