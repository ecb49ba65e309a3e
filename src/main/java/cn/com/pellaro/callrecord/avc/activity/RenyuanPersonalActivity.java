/*
 * Shows a contact's details screen. Rows come from the contact helper for the contact id in the
 * launching intent: phone, e-mail and company/address rows go into three containers. When the
 * screen is opened from the call log, it also lists the latest call records for the passed number.
 * If the helper finds no contact, the activity publishes a delete-user event for the id and
 * number, opens RenyuanUnknowActivity and finishes. phoneNums, cardInfos, recently and phone are
 * filled while the phone rows are built, and onResume and the click handlers read them afterwards.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.adapter.NewRecordAdapter;
import cn.com.pellaro.callrecord.avc.event.ClearCallrecordEvent;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.observer.SystemDbObservor;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.ContactsUtil;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.localphotoselect.SinglePhotoViewUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView.OnConfirmListener;
import cn.com.pellaro.cbb.widget.view.NameDrawable;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: RenyuanPersonalActivity 个人详情（个人）
 * 
 */
@SuppressLint("HandlerLeak")
public class RenyuanPersonalActivity extends BaseActivity implements OnClickListener
{
    private TextView tv_callrecordAndPhone;//通话记录(＋电话号码显示
    private ListView lv_callrecord;// 呼叫记录
    private LinearLayout ll_callrecord;//整个通话记录显示区
    private String fromType="";//从哪个界面传过来
    private String phonenumber="";//电话号码
    /**
     * Row labels read from string resources in initData: indices 0-3 are phone labels, 4 is
     * e-mail, 5 is company and 6 is address. addView and inflaterItem choose a container and phone
     * behaviour by comparing a label string with these entries.
     */
    private String[] itemNames = new String[7];
    /**
     * Numbers for this contact. Index 0 is the number from the intent, followed by the contact's
     * numbers from checkRecordPhone and again from each phone row in phoneInfo.
     */
    private List<String> phoneNums = new ArrayList<String>();
    private TextView tv_more;//更多
    private ImageView iv_head_icon;//头像
    private TextView tv_personal_name;//头像旁名字的TextView
    private String display_name;
    /**
     * E-card text, one label-plus-number line per phone row, appended in phoneInfo and sent by the
     * e-card click.
     */
    private StringBuffer cardInfos = new StringBuffer();
    private LayoutInflater inflater;// 布局
    private LinearLayout ll_phonelist_rootview;// 电话列表的根容器
    private LinearLayout ll_phonelist_title;// 电话列表的标题
    private LinearLayout ll_maillist_rootview;// 邮件列表的根容器
    private LinearLayout ll_otherlist_rootview;// 其它列表的根容器
    private LinearLayout ll_maillist_title;// 邮件列表的标题
    private LinearLayout ll_otherlist_title;// 其它列表的标题
    private LinearLayout ll_back;//返回
    private TextView tv_title;//标题
    private TextView tv_operate;//操作，弹出
    private View pop_operate_view;// 操作弹出的view
    private PopupWindow pop_operate;// 操作的按钮
    private Button btn_send_secard;//发名片
    private Button btn_callRecodes;//通话记录
    /**
     * Number the call-record service reports as most recently used, or empty when only the intent
     * number is known. Phone values and area texts equal to it get marked.
     */
    private String recently;

    /**
     * Pop-up entry whose label onResume switches between clearing and reading records. editPerson
     * picks its action by comparing this label with the clear string.
     */
    private TextView tv_edit;
    //根据手机号码，在表中查找到的联系人
    private String NumberOrName;
    /**
     * Kept in a field so the dialog's own confirm callback can dismiss it.
     */
    private DialogConfirmView confirmation;
    //各列表中已添加的条目数
    private int mailItemsCount;
    private int otherItemsCount;
    /**
     * Each counter, like mailItemsCount and otherItemsCount, counts views added to its container,
     * dividers included. addView inserts at that index and then increments it, so after two phone
     * rows the count is 4 and the next view goes to index 4.
     */
    private int phoneItemsCount;
    //是否显示 邮件和其他信息的标题
    boolean isShowMaillistTitle=false;
    /**
     * Set by companyInfo for any non-empty organization list and by addressInfo for each non-empty
     * address. inflaterAll hides the other-section title when it stays false.
     */
    boolean isShowOtherTitle=false;
    private LinearLayout ll_send_didi;
    /**
     * Contact id from the intent, 0 when absent. It is used for the contact query and, minus a
     * fixed offset, for the photo lookup.
     */
    private int contactId;
    /**
     * Number of the last phone row phoneInfo built, sent with the display name by the ll_send_didi
     * click.
     */
    private String phone;
    /**
     * init runs last because it needs the views bound in bindView, the inflater set in initData
     * and phoneNums filled by the section builders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.cbb_call_ac_renyuan_xiangqing_personal);
        super.onCreate(savedInstanceState);
        init();
    }
    /**
     * Reads the launch intent, not the bundle argument. getStringExtra returns null for a missing
     * extra, which replaces the empty-string defaults, so fromType and phonenumber may be null
     * afterwards.
     */
    @Override
    public void parseBundle(Bundle bundle)
    {
        Intent intent=getIntent();
        contactId=intent.getIntExtra("ContactId",0);
        fromType=intent.getStringExtra("fromType");
        phonenumber=intent.getStringExtra("Phonenumber");
        NumberOrName=intent.getStringExtra("NumberOrName");
    }
    @Override
    public void bindView(View view)
    {
        tv_personal_name=(TextView) findViewById(R.id.tv_personal_name);//头像旁名字的TextView
        if(NumberOrName!=null){
            tv_personal_name.setText(NumberOrName);//头像旁名字的TextView
        }
        ll_callrecord = (LinearLayout) findViewById(R.id.ll_callrecord);
        lv_callrecord = (ListView) findViewById(R.id.nslv_callrecord);
        tv_callrecordAndPhone = (TextView) findViewById(R.id.tv_callrecordAndPhone);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title=(TextView) findViewById(R.id.tv_title);
        btn_send_secard  = (Button) findViewById(R.id.btn_send_secard);//发名片
        btn_callRecodes = (Button) findViewById(R.id.btn_callRecodes);//通话记录
        btn_callRecodes.setOnClickListener(this);
        btn_send_secard.setOnClickListener(this);
        ll_phonelist_rootview=(LinearLayout) findViewById(R.id.ll_phonelist_rootview);// 电话列表的根容器
        ll_maillist_rootview=(LinearLayout) findViewById(R.id.ll_maillist_rootview);// 邮件列表的根容器
        ll_otherlist_rootview=(LinearLayout) findViewById(R.id.ll_otherlist_rootview);// 其他列表的根容器
        ll_phonelist_title=(LinearLayout) findViewById(R.id.ll_phonelist_title);// 电话列表的标题
        ll_maillist_title=(LinearLayout) findViewById(R.id.ll_maillist_title);// 邮件列表的标题
        ll_otherlist_title=(LinearLayout) findViewById(R.id.ll_otherlist_title);// 其他列表的标题
        ll_send_didi=(LinearLayout) findViewById(R.id.ll_send_didi);
        ll_send_didi.setOnClickListener(this);
    }

    /**
     * itemNames is filled before the query because inflaterAll routes every row by these labels.
     * When the query returns null, a ContactUser with this id and number, no name and user type 0
     * is published for deletion before the screen switches.
     */
    @Override
    public void initData()
    {
        // 定制布局
        itemNames[0] = getResources().getString(R.string.cbb_call_phone_num);// 电话号码
        itemNames[1] = getResources().getString(R.string.cbb_call_record_unit_phone);// 单位电话
        itemNames[2] = getResources().getString(R.string.cbb_call_record_family_phone);// 家庭电话
        itemNames[3] = getResources().getString(R.string.cbb_call_record_other_phone);// 其它
        itemNames[4] = getResources().getString(R.string.cbb_call_person_detail_email);// 邮箱
        itemNames[5] = getResources().getString(R.string.cbb_call_contacts_unit);// 公司
        itemNames[6] = getResources().getString(R.string.cbb_call_contacts_address);// 地址
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //根据联系人id查询联系人信息
        Map<String, ArrayList<String[]>> userInfos = ContactsUtil.getContactByContactId(getContentResolver(), contactId + "");
        if (userInfos != null)
        {
            inflaterAll(userInfos);
        }
        else
        {
        	//陌生人；去除与本地通话记录的关联
        	List<ContactUser> list=new ArrayList<ContactUser>();
        	ContactUser contactUser=new ContactUser();
        	contactUser.setContact_id(contactId);
        	contactUser.setPhoneNum(phonenumber);
        	contactUser.setName(null);
        	contactUser.setUserType(0);
        	list.add(contactUser);
        	SystemDbObservor.getSingleInstance().publishDeleteUserEvent(list);
            Intent intent1 = new Intent();
            intent1.setClass(RenyuanPersonalActivity.this, RenyuanUnknowActivity.class);
            intent1.putExtra("Phonenumber", phonenumber);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * @Method: init
     * @description: 初始化
     */
    private void init()
    {
        // The call-record section shows only for call-log launches. Its title is the record label,
        // then the passed number, then a closing full-width parenthesis.
        if(fromType!=null &&fromType.equals("callrecord")){
        	tv_callrecordAndPhone.setText(getResources().getString(R.string.cbb_call_record)+phonenumber+"）");// 通话记录
            ll_callrecord.setVisibility(View.VISIBLE);
        }else{
            ll_callrecord.setVisibility(View.GONE);
        }
        tv_operate = (TextView) findViewById(R.id.tv_operate);
        tv_operate.setOnClickListener(this);
        // In the pop-up, tv_edit's label is replaced again in onResume, tv_records sends the
        // e-card and the send entry is hidden.
        pop_operate_view = inflater.inflate(R.layout.cbb_call_person_detail_pop, null);
        tv_edit = (TextView) pop_operate_view.findViewById(R.id.tv_edit);
        TextView tv_records = (TextView) pop_operate_view.findViewById(R.id.tv_records);
        tv_edit.setText(getResources().getString(R.string.cbb_call_record_read_record));
        tv_records.setText(getResources().getString(R.string.cbb_call_person_detail_send_ecard));  
        tv_edit.setOnClickListener(this);
        tv_records.setOnClickListener(this);
        TextView tv_send = (TextView) pop_operate_view.findViewById(R.id.tv_send);
        tv_send.setVisibility(View.GONE);
        pop_operate = makePopupWindow(pop_operate_view);

        iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
        iv_head_icon.setOnClickListener(this);
        // 没有名字时用第一个电话号码代替
        if (StringUtils.isNullOrEmpty(display_name)&&phoneNums.size()>1)
        {
            // Index 0 of phoneNums is the intent number, so index 1 is the contact's first listed
            // number. The size check skips this when the contact has no numbers.
            display_name = phoneNums.get(1);
            if(display_name!=null){
                display_name=display_name.trim();
            }else{
                display_name="";
            }
        }
        // The photo fallback draws display_name, so the name must be settled before this call.
        showHeadImg(iv_head_icon,contactId);//显示头像
        tv_personal_name.setText(display_name);
    }
    
    /**
     * 刷新通话记录 
     * @Method : updateCallRecord 
     */
	private void updateCallRecord() {
    	// Counts and lists records for the intent number only. With 5 records, the first page is
    	// fetched with 0 and 3 as bounds and the more link shows. With exactly 3 it is hidden, and
    	// with 0 the whole section is hidden and no adapter is set.
    	List<String> phones = new ArrayList<String>();
    	phones.add(phonenumber);
    	int nums = CallRecordService.getPhoneRecordCountByNumber(RenyuanPersonalActivity.this,phones);
    	ArrayList<ContentInfo> recordList = new ArrayList<ContentInfo>();
    	if(nums>0){
    		recordList = CallRecordService.getPhoneRecordPageByNumber(RenyuanPersonalActivity.this,0,phones, 0, 3);
    		if(nums>3){
    			tv_more.setVisibility(View.VISIBLE);
    		}else{
    			tv_more.setVisibility(View.GONE);
    		}
    		NewRecordAdapter adapter = new NewRecordAdapter(RenyuanPersonalActivity.this, recordList);
    		lv_callrecord.setAdapter(adapter);
    		adapter.notifyDataSetChanged();
    	}else{
    		ll_callrecord.setVisibility(View.GONE);
    	}
	}
    /**
     * @Method : showHeadImg  
     * @description :TODO(显示头像)
     * @param iv 显示view
     * @param contact_id 联系人
     */
    private void showHeadImg(ImageView iv ,int contact_id)
    {
    	// A fixed offset is subtracted from the id, so 800000123 gives 123, which is used as the
    	// system contact id. An id below the offset gives a negative value and the image stays as
    	// in the layout.
    	contact_id=contact_id-800000000;
    	if(contact_id>=0){
    		Bitmap head_photo=getPersonPhoto(contact_id);
    		if(head_photo!=null)
            {
    			iv.setImageBitmap(head_photo);
            }
            else
            {
                // With no stored photo, the name's characters are drawn at an 18dp text size.
                loadNamePhoto(RenyuanPersonalActivity.this,iv,display_name,Dp2Px(18));
            }
    	}
    }
    /**
     * Rounds half up: 15dp at density 1.5 is 22.5, plus 0.5 is 23.0, cast to 23.
     */
    public int Dp2Px(float dp)
    {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * @Method : loadNamePhoto
     * @description :TODO(根据名字加载头像)
     * @param context
     * @param view
     * @param userName
     * @param textsize 文字大小
     */
    @TargetApi(16)
    public static void loadNamePhoto(Context context, ImageView view, String userName,int textsize)
    {
        // Only the last two characters of the trimmed name are drawn, so "abcd" becomes "cd". A
        // null or blank name goes to NameDrawable unchanged.
        if(userName!=null){
            userName=userName.trim();
        }
        NameDrawable d;
        if(userName!=null && userName.length() > 0){
            String name = userName;
            if (userName.length() > 2)
                name = userName.substring(userName.length() - 2);
            d = new NameDrawable(context, view, name,textsize);
        }else{
            d = new NameDrawable(context, view, userName,textsize);
        }

        // If setting the image throws, the drawable becomes the background instead. setBackground
        // needs API level 16, which matches the TargetApi annotation.
        try{
            view.setImageDrawable(d);
        }catch (Exception e){
            view.setBackground(d);
        }

    }
    /**
     * @Method : getPersonPhoto
     * @description ：TODO(从数据库读取头像)
     * @param PersonID
     * @return
     */
    public Bitmap getPersonPhoto(int PersonID)
    {// 从数据库读取头像 
        // openContactPhotoInputStream gives no stream when the contact has no photo. The decoded
        // bitmap is then null, and showHeadImg falls back to the name drawable.
        Uri personPhoto=ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, PersonID);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                this.getContentResolver(),personPhoto);
        Bitmap mbmp_head = BitmapFactory.decodeStream(input);
        return mbmp_head;
    }
    /**
     * @Method: makePopupWindow
     * @description: 弹出的pop
     * @param v
     * @return
     */
    private PopupWindow makePopupWindow(View v)
    {
        // A focusable pop-up sized to its content. Giving it a background together with
        // outside-touchable lets a touch outside the window dismiss it.
        PopupWindow window = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);

        return window;
    }
    /**
     * @Method : checkRecordPhone 
     * @description :TODO(查询所有的电话中，最近联系过的) 
     * @param phoneList
     * @return
     */
    private String checkRecordPhone(ArrayList<String[]> phoneList)
    {
        // Rebuilds phoneNums as the intent number followed by column 3 of each phone row, for
        // example [intent, a, b]. The recent-number query runs only when at least one contact
        // number was added; otherwise the result is empty.
        phoneNums.clear();
        phoneNums.add(phonenumber);
        for (int i = 0; i < phoneList.size(); i++)
        {
            String[] itemValuse = phoneList.get(i);
            phoneNums.add(itemValuse[3]);
        }
        if(phoneNums.size()>1){
        	return CallRecordService.getRecentlyPhoneByNumber(RenyuanPersonalActivity.this,phoneNums);
        }else{
        	return "";
        }
    }
    /**
     * @description :TODO(遍历所有的)
     * @Method : inflaterAll 
     * @param userInfos
     */
    private void inflaterAll(Map<String, ArrayList<String[]>> userInfos)
    {
    	// Column 3 of the first display-name row is the name. phoneInfo must run before the other
    	// sections because it sets recently, which inflaterItem compares with each phone value.
    	ArrayList<String[]> displayNameList=userInfos.get("displayNameList");
    	if(displayNameList!=null && displayNameList.size()>0){
    		display_name=displayNameList.get(0)[3];
    	}
        phoneInfo(userInfos);
        emailInfo(userInfos);
        companyInfo(userInfos);
        addressInfo(userInfos);
        if(!isShowOtherTitle){
            ll_otherlist_title.setVisibility(View.GONE);
        }
        if(!isShowMaillistTitle && !isShowOtherTitle){
            if(phoneItemsCount>=1){
                phoneItemsCount=phoneItemsCount-1;
            }
        }
    }
    /**
     * 按电话类型添加电话条目，并记入名片信息
     * @Method : phoneInfo 
     * @param userInfos
     */
    private void phoneInfo(Map<String, ArrayList<String[]>> userInfos)
    {
        // Column 2 of each row is parsed as an int type code, so a non-numeric value throws
        // NumberFormatException; column 3 holds the number. Codes 3, 2, 1 and 12 choose the unit,
        // phone, family and phone labels, and 7 or any other code uses the other label. Each row
        // adds an item, a divider, one e-card line and another phoneNums entry.
        ArrayList<String[]> phoneList = userInfos.get("phoneList");
        recently = checkRecordPhone(phoneList);
        if (phoneList != null && phoneList.size() > 0)
        {
            for (int i = 0; i < phoneList.size(); i++)
            {
                final RelativeLayout itemView;
                String[] itemValuse = phoneList.get(i);
                int phone_type=Integer.parseInt(itemValuse[2]);
                // Overwritten on every row, so after the loop it holds the last row's number.
                phone = itemValuse[3];
                switch (phone_type)
                {
                // 工作手机
                case 3:
                    itemView = inflaterItem(itemNames[1],itemValuse[3]);
                    addView(itemNames[1],itemView);
                    addView(itemNames[1],getDevider());
                    cardInfos.append(getResources().getString(R.string.cbb_call_work_phone) + itemValuse[3] + "\n");
                    phoneNums.add(itemValuse[3]);
                    break;
                // 个人手机
                case 2:
                    itemView = inflaterItem(itemNames[0], itemValuse[3]);
                    Log.i("mgk", getResources().getString(R.string.cbb_call_detail)+itemNames[0]);
                    addView(itemNames[0],itemView);
                    addView(itemNames[0],getDevider());
                    cardInfos.append(getResources().getString(R.string.cbb_call_phone) + itemValuse[3] + "\n");
                    phoneNums.add(itemValuse[3]);
                    break;
                // 家庭电话
                case 1:
                    itemView = inflaterItem(itemNames[2],itemValuse[3]);
                    addView(itemNames[2],itemView);
                    addView(itemNames[2],getDevider());
                    cardInfos.append(getResources().getString(R.string.cbb_call_home_phone) + itemValuse[3] + "\n");
                    phoneNums.add(itemValuse[3]);
                    break;

                case 12:// 常用
                    itemView = inflaterItem(itemNames[0],itemValuse[3]);
                    addView(itemNames[0],itemView);
                    addView(itemNames[0],getDevider());
                    cardInfos.append(getResources().getString(R.string.cbb_call_phone) + itemValuse[3] + "\n");
                    phoneNums.add(itemValuse[3]);
                    break;
                case 7:
                default:
                    itemView = inflaterItem(itemNames[3],itemValuse[3]);
                    addView(itemNames[3],itemView);
                    addView(itemNames[3],getDevider());
                    cardInfos.append(getResources().getString(R.string.cbb_call_other_phone) + itemValuse[3] + "\n");
                    phoneNums.add(itemValuse[3]);
                    break;
                }
            }
        }
        else
        {
            // With no numbers, only the phone title is hidden.
            ll_phonelist_title.setVisibility(View.GONE);
        }
    }
    /**
     * @Method : emailInfo(邮箱)
     * @param userInfos
     */
    private void emailInfo(Map<String, ArrayList<String[]>> userInfos)
    {
        // Column 3 holds the address. The title flag starts true for a non-empty list but turns
        // false if any entry is blank. A later valid entry does not reset it, so [blank, valid]
        // adds one row yet leaves the flag false.
        ArrayList<String[]> emailList = userInfos.get("emailList");
        if (emailList != null && emailList.size() > 0)
        {
            isShowMaillistTitle=true;
            for (int i = 0; i < emailList.size(); i++)
            {
                String[] itemValuse = emailList.get(i);
                if(!"".equals(itemNames[4]) && !"".equals(itemValuse[3])){
                    RelativeLayout itemView = inflaterItem(itemNames[4], itemValuse[3]);
                    addView(itemNames[4],itemView);
                    addView(itemNames[4],getDevider());
                }else{
                    isShowMaillistTitle=false;
                }
            }
        }
        else
        {
            ll_maillist_title.setVisibility(View.GONE);
        }
    }
    /**
     * @Method : companyInfo (单位)
     * @param userInfos
     */
    private void companyInfo(Map<String, ArrayList<String[]>> userInfos)
    {
        // The value here is column 2 of each row, and there is no blank check, so a blank value
        // shows the placeholder text set in inflaterItem.
        ArrayList<String[]> organizationList = userInfos.get("organizationList");
        if (organizationList != null && organizationList.size() > 0)
        {
            isShowOtherTitle=true;
            for (int i = 0; i < organizationList.size(); i++)
            {
                String[] itemValuse = organizationList.get(i);
                RelativeLayout itemView = inflaterItem(itemNames[5], itemValuse[2]);
                addView(itemNames[5],itemView);
                addView(itemNames[5],getDevider());
            }
        }
    }
    /**
     * @Method : addressInfo(地址)
     * @param userInfos
     */
    private void addressInfo(Map<String, ArrayList<String[]>> userInfos)
    {
        // Only non-empty column-3 values become rows, and only they turn on the other-section
        // title.
        ArrayList<String[]> postalList = userInfos.get("postalList");
        if (postalList != null && postalList.size() > 0)
        {
            for (int i = 0; i < postalList.size(); i++)
            {
                String[] itemValuse = postalList.get(i);
                if(itemValuse[3] != null && !"".equals(itemValuse[3])){
                    RelativeLayout itemView = inflaterItem(itemNames[6], itemValuse[3]);
                    addView(itemNames[6],itemView);
                    addView(itemNames[6],getDevider());
                    isShowOtherTitle=true;
                }
            }
        }
    }
    /**
     * Routes a view by its label: phone labels to the phone container, the e-mail label to the
     * mail container, company and address to the other container. Each view is inserted at its
     * container's counter. A label matching none of these is not added anywhere.
     */
    private void addView(String itemName, View itemView)
    {
        if(itemNames[0].equals(itemName) 
        || itemNames[1].equals(itemName)
        || itemNames[2].equals(itemName)
        || itemNames[3].equals(itemName))
        {
            ll_phonelist_rootview.addView(itemView,phoneItemsCount);
            phoneItemsCount++;
        }
        else if(itemNames[4].equals(itemName))
        {
            ll_maillist_rootview.addView(itemView,mailItemsCount);
            mailItemsCount++;
        }
        else if(itemNames[5].equals(itemName) || itemNames[6].equals(itemName))
        {
            ll_otherlist_rootview.addView(itemView,otherItemsCount);
            otherItemsCount++;
        }
    }
    /**
     * @param itemName
     * @param itemValuse
     * @Method : inflaterItem
     */
    private RelativeLayout inflaterItem(String itemName, final String itemValuse)
    {
        // Phone rows are those whose label equals one of itemNames 0-3.
        boolean isPhone = false;
        if (itemNames[0].equals(itemName) || itemNames[1].equals(itemName)
                || itemNames[2].equals(itemName) || itemNames[3].equals(itemName))
        {
            isPhone = true;
        }
        final RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.cbb_call_ac_zqcy_renyuan_xiangqing_personal_item, null);
        TextView tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        TextView tv_phone_address = (TextView) itemView.findViewById(R.id.tv_phone_address);//归属地
        TextView tv_item_value = (TextView) itemView.findViewById(R.id.tv_item_value);
        LinearLayout ll_send_msg = (LinearLayout) itemView.findViewById(R.id.ll_send_msg);
        LinearLayout ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        ImageView iv_call_phone = (ImageView) itemView.findViewById(R.id.iv_call_phone);
        ImageView iv_line=(ImageView) ll_send_msg.findViewById(R.id.iv_line);
        ImageView iv_send_message = (ImageView) ll_send_msg.findViewById(R.id.iv_send_message);

        // 如果不是手机号，则调整发短信和拨号图标
        if(!ZhengzeValidate.isMobile(itemValuse.replace(" ",""))){
            // An e-mail row gets its message icon made visible here. Because it is not a phone
            // row, that icon is later set to alpha 0 and gets no listener.
            if(getResources().getString(R.string.cbb_call_person_detail_email).equals(itemName)){
                iv_line.setVisibility(View.GONE);
                iv_send_message.setVisibility(View.VISIBLE);
                iv_call_phone.setVisibility(View.GONE);
            }else{
                ll_send_msg.setVisibility(View.GONE);
                iv_call_phone.setVisibility(View.VISIBLE);
            }
        }
        if(isPhone)
        {   
        	// The most recent number from checkRecordPhone is shown in the theme colour.
        	if(itemValuse.equals(recently)){
        		tv_item_value.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
        	}
            // Tapping the content dials the number; any exception from DialUtil is only printed.
            ll_content.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    try
                    {
                        DialUtil.Call(RenyuanPersonalActivity.this,itemValuse);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // INVISIBLE hides the area text but keeps its space in the row.
            tv_phone_address.setVisibility(View.INVISIBLE);
        }
        tv_item_name.setText(itemName);
        // One worker thread per row, phone or not, fills the area text later through mHandler.
        new Thread(new GetAddress(tv_phone_address,itemValuse)).start();//加载归属地
        if (!(itemValuse == null || "".equals(itemValuse)))
        {
            tv_item_value.setText(itemValuse);
        }
        else// 添加默认值暂无
        {
            tv_item_value.setText(getResources().getString(R.string.cbb_call_zan_wu));
        }

        if (!isPhone)// 不含电话属性
        {
            // Alpha 0 hides the icons but keeps their layout space; these rows get no send-message
            // listener.
            iv_line.setAlpha(0);
            iv_send_message.setAlpha(0);
        }
        else
        {
            iv_line.setAlpha(255);
            iv_send_message.setAlpha(255);
            ll_send_msg.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    DialUtil.sendMessage(RenyuanPersonalActivity.this, "", itemValuse);
                }
            });
        }
        return itemView;
    }
    /**
     * @Method: getDevider
     * @description: 添加布局，加线
     * @return
     */
    private ImageView getDevider()
    {
        // Inflates a new divider on each call, since one view can have only one parent.
        final ImageView itemView = (ImageView) inflater.inflate(R.layout.cbb_call_ac_zqcy_renyuan_xiangqing_personal_item_devider, null);
        return itemView;
    }
    @Override
	protected void onResume() {
    	// Runs each time the screen returns, so the record list and the record button reflect
    	// changes made elsewhere. Call-log launches turn the pop-up entry into the clear action;
    	// other launches make it read records.
    	if(fromType!=null &&fromType.equals("callrecord")){
        	tv_edit.setText(getResources().getString(R.string.cbb_call_record_clean));
        	tv_title.setText(getResources().getString(R.string.cbb_call_record1));
        	updateCallRecord();
        }else{
            tv_title.setText(getResources().getString(R.string.cbb_call_record_detail));
            tv_edit.setText(getResources().getString(R.string.cbb_call_person_detail_read_record));
        }
    	// Counts over all of phoneNums. A count of 0 greys out and disables the button, and 1 or
    	// more enables it.
    	int count = checkRecordCount();
 		if(count<=0){
 			btn_callRecodes.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
 			btn_callRecodes.setEnabled(false);
 		}else{
 	 		btn_callRecodes.setTextColor(getResources().getColor(R.color.sdk_base_text_grey_light));
 			btn_callRecodes.setEnabled(true);
 		}
		super.onResume();
	}
    @Override
    protected void onPause() {
    	super.onPause();
    }
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ll_back)
        {
            finish();
        }
        else if (id == R.id.tv_records || id == R.id.btn_send_secard)// 发送电子名片
        {
        	// The name line is left out when display_name is empty or is itself one of the
        	// numbers, as when init fell back to a number.
        	StringBuffer msg= new StringBuffer();
        	if(display_name!=null && !"".equals(display_name) && !phoneNums.contains(display_name)){
        		msg.append("姓名："+display_name+"\n");
        	}
        	if(cardInfos.length()>0){
        		msg.append(cardInfos.toString());
        	}
            DialUtil.sendMessageContent(this,msg.toString());
        }
        else if (id == R.id.tv_edit)// 编辑已读
        {
        	pop_operate.dismiss();
        	editPerson();
        }
        else if (id == R.id.btn_callRecodes)// 通话记录
        {
        	// Numbers are joined with a trailing comma, so [x, y] becomes "x,y,". With an empty
        	// list, nothing is started.
        	StringBuffer phoneNumsStr = new StringBuffer();
        	for (String phoneNum : phoneNums) {
        		phoneNumsStr.append(phoneNum).append(",");
        	}
        	if (phoneNumsStr.length() > 0) {
        		Intent intent = new Intent(this,PersonalDetailRecodesActivity.class);
        		intent.putExtra("phoneNumbers", phoneNumsStr.toString());
        		startActivity(intent);
        	}
        }
        else if (id == R.id.tv_more)// 更多(查看更多)
        {
        	// Passes only the intent number, unlike the call-record button, which passes all of
        	// phoneNums.
        	if(!"".equals(phonenumber)){
        		Intent intent = new Intent(RenyuanPersonalActivity.this,PersonalDetailRecodesActivity.class);
        		intent.putExtra("phoneNumbers", phonenumber);
        		startActivity(intent);
        	}
        }
        else if (id == R.id.tv_operate)// 操作
        {
            // Shown below tv_operate, shifted 3 pixels to the right.
            pop_operate.showAsDropDown(tv_operate,3,0);
        }
        else if (id == R.id.iv_head_icon)// 图片
        {
        	 // Only a BitmapDrawable opens the viewer. A contact photo set through setImageBitmap
        	 // is wrapped in one.
        	 if(iv_head_icon.getDrawable()!=null)
             {
             	Drawable d= iv_head_icon.getDrawable();
             	if(d instanceof BitmapDrawable)
                 {
             		SinglePhotoViewUtil.showSinglePhoto(this,d);
                 }
             }
        }
        else if (id == R.id.ll_send_didi)//呼叫
        {
        	// Starts whatever handles this custom URI. It passes the display name, the phone field
        	// (the last number built) and a fixed From value.
        	Intent intent = new Intent();
    		Uri uri = Uri.parse("qytxapp://cn.com.didiremind.NewDidiActivitty");
    		intent.setData(uri);
            intent.putExtra("selectedUserName",display_name);
            intent.putExtra("selectedUserPhone",phone);
    		intent.putExtra("From","RenyuanUnitlActivity");
    		startActivity(intent);
        }
    }
    private void editPerson()
    {
		// The label decides the action. The clear string, set by onResume for call-log launches,
		// asks for confirmation; any other label opens the records screen with all numbers, as the
		// call-record button does.
		if (tv_edit.getText().toString().equals(getResources().getString(R.string.cbb_call_record_clean))) {
			confirmation = new DialogConfirmView(this, "",
					getResources().getString(R.string.cbb_call_empty_record),
					true, new OnConfirmListener() {
						public void OnConfirm() {
							//清除通话记录
							List<String> phones = new ArrayList<String>();
							phones.add(phonenumber);
							// Deletes only the intent number's records. On success the visible
							// list is reloaded and a ClearCallrecordEvent is posted on the default
							// EventBus; the dialog is dismissed either way.
							boolean isSuccess = CallRecordService.deleteRecord(RenyuanPersonalActivity.this,phones);
							if(isSuccess){
								//更新通话记录
								updateCallRecord();
								//更新timeline
								EventBus.getDefault().post(new ClearCallrecordEvent());
							}							
							confirmation.dismiss();
						}
					});
			confirmation.show();
		} else {
			// 已读通话记录
			StringBuffer phoneNumsStr = new StringBuffer();
			for (String phoneNum : phoneNums) {
				phoneNumsStr.append(phoneNum).append(",");
			}
			if (phoneNumsStr.length() > 0) {
				Intent intent = new Intent(this,PersonalDetailRecodesActivity.class);
				intent.putExtra("phoneNumbers", phoneNumsStr.toString());
				startActivity(intent);
			}
		}
    }
    /**
     * 检查通话记录数量
     * @Method: checkRecordCount 
     * @return
     */
    private int checkRecordCount(){
        // The list includes the intent number and may repeat numbers; the result is whatever the
        // service returns for that list.
        return CallRecordService.getRecordCount(this,phoneNums);
    }
    /**
     * Looks up the area string off the main thread and posts it with what 1, carrying the target
     * TextView as obj, so only mHandler's thread touches the view. A null or failed lookup gives
     * an empty area, the recent marker is appended when the number equals recently, and four
     * spaces are put in front.
     */
    class GetAddress implements Runnable{
        private TextView textView ;
        private String phoneNum ;
        public GetAddress(TextView textView,String phoneNum){
            this.textView = textView ;
            this.phoneNum = phoneNum ;
        }
        @Override
        public void run() {
            String address="";
            try{
                address = TelDBHelper.getInstance(RenyuanPersonalActivity.this).getAreaString(phoneNum);
                if(address==null || "".equals(address)){
                    address="";
                }
                if(phoneNum.equals(recently)){
                    address=address+getResources().getString(R.string.cbb_call_zui_jin);
                }
            }catch (Exception e){
                address="";
            }
            Message message=new Message();
            Bundle data = new Bundle();
            message.what=1;
            message.obj=textView;
            data.putString("address","    "+address);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }
    /**
     * Built with the no-argument constructor while the activity object is created, so it uses that
     * thread's looper, the main thread. Only what 1 is handled: obj is cast to TextView and given
     * the address text, and a failed cast or set is printed and ignored.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    try{
                        TextView obj = (TextView) msg.obj ;
                        obj.setText(msg.getData().getString("address"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
