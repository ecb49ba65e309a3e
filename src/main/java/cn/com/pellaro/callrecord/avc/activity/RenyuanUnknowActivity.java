/*
 * Shows the details of a phone number that is not a saved contact. init reads the number and an
 * origin flag ("fromType") from the launching Intent, fills the header, draws a name avatar and
 * starts a background area lookup whose result comes back through mHandler. onResume refreshes
 * whatever can change while the screen is away: the label of the menu item, up to a first page of
 * call records when opened from call records, and whether the record and save buttons are enabled.
 * Every click is routed through onClick by view id, including views inside the two popups.
 * Clearing records goes through a confirm dialog, then reloads the list and posts
 * ClearCallrecordEvent on the default EventBus.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.adapter.NewRecordAdapter;
import cn.com.pellaro.callrecord.avc.event.ClearCallrecordEvent;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.basic.datatype.MsgThreadInfo;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.view.NameDrawable;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能：未注册联系人信息
 */
@SuppressLint("HandlerLeak")
public class RenyuanUnknowActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in onCreate and returned by getSingleInstance, so other code can reach the most recently
     * created instance of this screen. Nothing here clears it.
     */
    private static  RenyuanUnknowActivity activity;
    private TextView tv_callrecordAndPhone,tv_unkonw_number,tv_dbuserName,tv_address,tv_more,tv_edit,tv_operate;
    
    // 与头部相关
    private ImageView iv_icon;
    
    private TextView tv_title;
    /** 联系人头部信息 */
    private RelativeLayout rl_create_lianxinren_xinxi_top;
    
    /** 通话记录根布局 */
    private LinearLayout ll_callrecord;
    
    private NoScrollListView lv_callrecord;
    
    /** 保存联系人 */
    private Button btn_save_linkman;
    
    /** 返回. */
    private LinearLayout ll_unkonw_back, ll_send_msg,ll_call_tel;
    
    /** 添加联系人  的相关控件*/
    private LayoutInflater inflater;
    private View create_people_root_view;
    /**
     * Full-screen popup opened centered by btn_save_linkman. It offers the create-new, add and
     * cancel rows, and all of them use this activity as their click listener.
     */
    private PopupWindow pop_creat_people;
    private RelativeLayout rl_create_new_lianxiren;
    private RelativeLayout rl_add_new_lianxiren;
    private RelativeLayout rl_quxiao_create_lianxiren;
    
    private Button btn_unkonwRecodes;
    
    private DialogConfirmView confirmation;
    // 新添操作菜单
    private View pop_operate_view;
    /**
     * Drop-down popup anchored under tv_operate. The text of its tv_edit item also serves as a
     * mode flag that clickTv_edit compares against.
     */
    private PopupWindow pop_operate;
    private TextView tv_head_lianxiren_num;
    /** 电话号码 */
    String Phonenumber;
    /**
     * Replaced in init by the Intent extra, so the starting "" can become null. Only the exact
     * value "callrecord" turns on the call record section and the clear action.
     */
    private String fromType="";
    private Dialog dlg;
    
    /**
     * Created while the activity is being constructed on the main thread, so messages from
     * GetAddress are handled there and may safely touch views.
     */
    public Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // GetAddress only ever sends what 1. obj holds the target TextView, and the data
                // bundle holds the text under "address".
                case 1:
                    try
                    {
                        TextView txtView = (TextView)msg.obj;
                        txtView.setText(msg.getData().getString("address"));
                        
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Left empty; the Intent extras are read directly in init instead.
     */
    @Override
    public void parseBundle(Bundle bundle)
    {
    }
    
    @Override
    public void bindView(View view)
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before init runs, so every findViewById call in init can find its
        // view.
        setContentView(R.layout.cbb_call_ac_renyuan_xiangqing_unknow);
        activity= this;
        super.onCreate(savedInstanceState);
        init();
    }
    /**
     * Returns null until an instance has run onCreate.
     */
    public static RenyuanUnknowActivity getSingleInstance(){
    	return activity;
    }
    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        // When opened from call records, the menu item becomes the clear action. The record list
        // is reloaded on every resume so that changes made on other screens show up.
        if(fromType!=null && fromType.equals("callrecord")){
            tv_edit.setText(getResources().getString(R.string.cbb_call_record_clean));
            updateCallRecord();
        }else{
            tv_edit.setText(getResources().getString(R.string.cbb_call_record_read_record));
        }
        // 查看本地通讯录中是否有该未知人(既有此人的通话记录)
        int count =  checkRecordCount();
        // The record button is greyed out and disabled when the number has no records, so the
        // record screen cannot be opened with nothing in it.
        if(count<=0){
            btn_unkonwRecodes.setTextColor(getResources().getColor(R.color.sdk_base_text_grey_light));
            btn_unkonwRecodes.setEnabled(false);
        }else{
            btn_unkonwRecodes.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            btn_unkonwRecodes.setEnabled(true);
        }
    	if(Phonenumber!=null){
    		// A number beginning with '-' cannot be saved as a contact, so the save button is
    		// greyed out and disabled for it.
    		if(Phonenumber.startsWith("-")){
    			 btn_save_linkman.setTextColor(getResources().getColor(R.color.sdk_base_text_grey_light));
    			btn_save_linkman.setEnabled(false);
    		}else{
    			btn_save_linkman.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
    			btn_save_linkman.setEnabled(true);
    		}
    	}
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
    * 返回此电话号码对应的通话记录数目
    */
    private int checkRecordCount()
    {
        // The service calls take a list, so the single number is wrapped in one.
        List<String> phones = new ArrayList<String>();
        phones.add(Phonenumber);
        int count = CallRecordService.getRecordCount(this, phones);
        return count;
    }
    private PopupWindow makePopupWindow(Context context, View view)
    {
        // Fills the whole window and does not react to outside touches, so it behaves like a modal
        // overlay. It closes only through the cancel or create rows handled in onClick.
        PopupWindow pop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        pop.setAnimationStyle(android.R.style.Animation_Dialog);
        pop.setOutsideTouchable(false);
        return pop;
    }
    
    private void updateCallRecord()
    {
        List<String> phones = new ArrayList<String>();
        phones.add(Phonenumber);
        // Counts the records first and fetches a page only when the count is nonzero. tv_more
        // appears only above 3: a count of 5 shows "more", while a count of 3 hides it.
        int nums = CallRecordService.getPhoneRecordCountByNumber(this, phones);
        ArrayList<ContentInfo> recordList = new ArrayList<ContentInfo>();
        if (nums > 0)
        {
            recordList = CallRecordService.getPhoneRecordPageByNumber(this, 0, phones, 0, 3);
            if(nums>3){
                tv_more.setVisibility(View.VISIBLE);
            }else{
                tv_more.setVisibility(View.GONE);
            }
            NewRecordAdapter rra = new NewRecordAdapter(RenyuanUnknowActivity.this, recordList);
            lv_callrecord.setAdapter(rra);
            rra.notifyDataSetChanged();
          
        }
        else
        {
            // With no records the whole section is hidden, even if init made it visible.
            ll_callrecord.setVisibility(View.GONE);
           
        }
    }
    
    
    /**
     * 初始化方法
     */
    private void init()
    {
        iv_icon= (ImageView) findViewById(R.id.iv_icon);
        
    	
    	
        rl_create_lianxinren_xinxi_top = (RelativeLayout)findViewById(R.id.rl_create_lianxinren_xinxi_top);
        
        Intent intent = getIntent();
        // Must be read before the views below use it: setText, GetAddress and the SMS check all
        // depend on it.
        Phonenumber = intent.getStringExtra("Phonenumber");
        fromType = intent.getStringExtra("fromType");
        
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_dbuserName = (TextView)findViewById(R.id.tv_dbuserName);
        
        ll_callrecord = (LinearLayout)findViewById(R.id.ll_callrecord);
        lv_callrecord = (NoScrollListView)findViewById(R.id.nslv_callrecord);
        tv_callrecordAndPhone = (TextView)findViewById(R.id.tv_callrecordAndPhone);
        
        tv_more = (TextView)findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        
        tv_unkonw_number = (TextView)findViewById(R.id.tv_unkonw_number);
        tv_unkonw_number.setText(Phonenumber);
        
        tv_dbuserName.setText(Phonenumber);
        
        
        tv_address = (TextView)findViewById(R.id.tv_address);
        // The area lookup runs off the main thread, and its result returns through mHandler with
        // what 1.
        new Thread(new GetAddress(tv_address, Phonenumber)).start();
        
        ll_unkonw_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_unkonw_back.setOnClickListener(this);
        
        ll_send_msg = (LinearLayout)findViewById(R.id.ll_send_msg);
        ll_send_msg.setOnClickListener(this);
        // The SMS entry is shown only for numbers that ZhengzeValidate.isMobile accepts.
        if (ZhengzeValidate.isMobile(Phonenumber))
        {
            ll_send_msg.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_send_msg.setVisibility(View.GONE);
        }
        
        btn_save_linkman = (Button)findViewById(R.id.btn_save_linkman);
        btn_save_linkman.setOnClickListener(this);
        
        ll_call_tel = (LinearLayout)findViewById(R.id.ll_call_tel);
        ll_call_tel.setOnClickListener(this);
        
        inflater =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its size comes from the PopupWindow it is placed in.
        create_people_root_view = inflater.inflate(R.layout.cbb_call_ac_create_people, null);// 加载popupwindow根视图
        // popupwindow实例对象
        pop_creat_people = makePopupWindow(getBaseContext(), create_people_root_view);
        
        tv_head_lianxiren_num = (TextView)create_people_root_view.findViewById(R.id.tv_head_lianxiren_num);
        
        rl_create_new_lianxiren = (RelativeLayout)create_people_root_view.findViewById(R.id.rl_create_new_lianxiren);
        rl_add_new_lianxiren = (RelativeLayout)create_people_root_view.findViewById(R.id.rl_add_new_lianxiren);
        rl_quxiao_create_lianxiren =
                (RelativeLayout)create_people_root_view.findViewById(R.id.rl_quxiao_create_lianxiren);
        rl_create_new_lianxiren.setOnClickListener(this);
        rl_add_new_lianxiren.setOnClickListener(this);
        rl_quxiao_create_lianxiren.setOnClickListener(this);
        
        // 查阅系统联系人中该号码的通话记录 有此按钮时为未注册的联系人或者陌生号码
         btn_unkonwRecodes = (Button)findViewById(R.id.btn_unkonwRecodes);
        btn_unkonwRecodes.setOnClickListener(this);
        
        // 新添操作菜单
        tv_operate = (TextView)findViewById(R.id.tv_operate);
        tv_operate.setOnClickListener(this);
        // View for the operate menu. tv_send is hidden, and the other two items are relabeled and
        // wired to onClick.
        pop_operate_view = inflater.inflate(R.layout.cbb_call_ac_contacts_person_detail_pop, null);
         tv_edit = (TextView)pop_operate_view.findViewById(R.id.tv_edit);
        TextView tv_records = (TextView)pop_operate_view.findViewById(R.id.tv_records);
        // Starting label only; onResume replaces it according to fromType.
        tv_edit.setText(getResources().getString(R.string.cbb_call_record_read_record));
        tv_records.setText(getResources().getString(R.string.cbb_call_record_dialog_title));
         tv_edit.setOnClickListener(this);
        tv_records.setOnClickListener(this);
        
        TextView tv_send = (TextView)pop_operate_view.findViewById(R.id.tv_send);
        tv_send.setVisibility(View.GONE);
        if(fromType!=null && fromType.equals("callrecord")){
             tv_title.setText(getResources().getString(R.string.cbb_call_record1));
            // The section header joins a resource string, the number and a closing full-width
            // parenthesis.
            tv_callrecordAndPhone.setText(getResources().getString(R.string.cbb_call_record) + Phonenumber + "）");
            ll_callrecord.setVisibility(View.VISIBLE);
        }else{
             tv_title.setText(getResources().getString(R.string.cbb_call_record_detail));
            ll_callrecord.setVisibility(View.GONE);
        }
        // Uses the one-argument overload, which gives a wrap-content, focusable popup rather than
        // a full-screen one.
        pop_operate = makePopupWindow(pop_operate_view);
        showHead();
        
    }
   
    
    private void showHead(){
        // A null or empty number skips the avatar, so iv_icon keeps whatever the layout gave it.
        if(!StringUtils.isNullOrEmpty(Phonenumber)){
            loadNamePhoto(this,iv_icon, Phonenumber, Dp2Px(18));
        }
    }
    
    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating. For 18 dp, a density of
     * 2.0 gives 36.5, which becomes 36; a density of 1.5 gives 27.5, which becomes 27.
     */
    public  int Dp2Px( float dp)
    {
       float scale = this.getResources().getDisplayMetrics().density;
       return (int) (dp * scale + 0.5f);
    }
    
    
    @TargetApi(16)
    public static void loadNamePhoto(Context context,ImageView iv_pic, String name,int textSize) {
    	NameDrawable nd;
        // Only the last two characters are drawn, so "13800001234" shows "34". A null or empty
        // name is passed through unchanged.
        if (name != null && name.length() > 0) {
        	String showText = name;
    		if(name.length()>2){
    			showText = name.substring(name.length() - 2);
    		}
    		
    		nd = new NameDrawable(context, iv_pic, showText,textSize);
    	}else{
    		nd = new NameDrawable(context, iv_pic, name,textSize);
    	}
        
        // If setImageDrawable throws, the drawable is set as the background instead; setBackground
        // needs API 16, which is why the method is marked TargetApi(16).
        try{
        	iv_pic.setImageDrawable(nd);  
        }catch(Exception e){//这里是api版本对上面的高版本无效时调用
        	iv_pic.setBackground(nd);
        }
    }
    
    private PopupWindow makePopupWindow(View view)
    {
        // Focusable, and it dismisses on outside taps. On older platform versions a PopupWindow
        // handles outside touches and the back key only when a background drawable is set, which
        // is why one is set here.
        PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);// popupwindow实例对象
        pop.setAnimationStyle(android.R.style.Animation_Dialog);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        return pop;
    }
    
    @Override
    public void onClick(View v)
    {
        // A single dispatch by view id serves the main layout and both popups, since they all
        // register this activity as listener.
        int id = v.getId();
        if (id == R.id.ll_back) // 返回
        {
        	finish();
        }
        else if (id == R.id.ll_send_msg) // 发短信
        {
        	sendMessage();
        }
        else if (id == R.id.tv_records)
        {
        	sendName();
        }
        else if (id == R.id.rl_create_new_lianxiren) // 创建新的联系人
        {
        	// 跳到创建联系人界面
        	Intent createPeople_intent = new Intent(getBaseContext(), LinkManActivity.class);
        	Bundle createPeople_bundle = new Bundle();
        	createPeople_bundle.putString("phoneNum", Phonenumber);
        	createPeople_bundle.putString("title",  getResources().getString(R.string.cbb_call_person_detail_save));
        	createPeople_intent.putExtras(createPeople_bundle);
        	startActivity(createPeople_intent);
        	
        	// Closes the popup and finishes this screen after starting the editor, so going back
        	// from the editor skips this screen.
        	pop_creat_people.dismiss();
        	finish();
        }
        else if (id == R.id.rl_quxiao_create_lianxiren) // 取消创建联系人
        {
        	// 取消创建。关闭popupwindow
        	pop_creat_people.dismiss();
        }
        else if (id == R.id.tv_edit) //编辑按钮
        {
        	clickTv_edit();
        }
        else if (id == R.id.tv_more)
        {
        	// 更多通话记录
        	if (!"".equals(Phonenumber))
        	{
        		Intent intent2 = new Intent(RenyuanUnknowActivity.this, PersonalDetailRecodesActivity.class);
        		intent2.putExtra("phoneNumbers", Phonenumber);
        		startActivity(intent2);
        	}
        }
        else if (id == R.id.ll_call_tel)
        {
        	DialUtil.makeCall(this, Phonenumber);
        }
        else if (id == R.id.tv_operate) //操作按钮
        {
        	// Drops down below tv_operate, shifted 3 pixels to the right.
        	pop_operate.showAsDropDown(tv_operate, 3, 0);
        }
        else if (id == R.id.btn_save_linkman) // 保存联系人
        {
        	// Shown centered in the window that v belongs to.
        	pop_creat_people.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        else if (id == R.id.btn_unkonwRecodes) // 查阅通话记录
        {
        	if (!"".equals(Phonenumber))
        	{
        		Intent intent3 = new Intent(RenyuanUnknowActivity.this, PersonalDetailRecodesActivity.class);
        		intent3.putExtra("phoneNumbers", Phonenumber);
        		startActivity(intent3);
        	}
        }
    }
    
    
    
    private void sendMessage(){
        MsgThreadInfo threadInfo = new MsgThreadInfo();
        threadInfo.setAddress(Phonenumber);
        // Opens messaging for the number with an empty body; threadInfo is not passed on.
        DialUtil.sendMessage(this, "", Phonenumber);
    }
    
    private void sendName(){
        // Closes the menu before starting the contact screen so the popup does not stay over this
        // window.
        pop_operate.dismiss();
        Intent intent_name = new Intent(getBaseContext(), LinkManActivity.class);
        Bundle bundle_name = new Bundle();
        bundle_name.putString("phoneNum", Phonenumber);
        bundle_name.putString("title",  getResources().getString(R.string.cbb_call_person_detail_save));
        intent_name.putExtras(bundle_name);
       startActivity(intent_name);
    }
    
    private void clickTv_edit(){
        pop_operate.dismiss();
        // Acts only when the label is the clean string, which onResume sets only for the
        // "callrecord" origin. Otherwise the tap just closes the menu.
        if (!"".equals(Phonenumber)&&tv_edit.getText().toString().equals(getResources().getString(R.string.cbb_call_record_clean)))
        {
            confirmation = new DialogConfirmView(RenyuanUnknowActivity.this, "", getResources().getString(R.string.cbb_call_empty_record), true,
                    new DialogConfirmView.OnConfirmListener()
                    {
                
                        @Override
                        public void OnConfirm()
                        {
                            List<String> phones = new ArrayList<String>();
                            phones.add(Phonenumber);
                            // On success the list is reloaded, which hides the section if no
                            // records remain, and subscribers are told through the event. The
                            // dialog closes whether or not the delete succeeded.
                            boolean isSuccess = CallRecordService.deleteRecord(RenyuanUnknowActivity.this, phones);
                            if(isSuccess){
                                updateCallRecord();
                               
                                EventBus.getDefault().post(new ClearCallrecordEvent());
                            }
                            confirmation.dismiss();
                        }
                    });
            confirmation.show();
        }
    }
    
    /**
     * 查询号码归属地的线程
     */
    class GetAddress implements Runnable
    {
        /**
         * The view is only carried along and handed back in the Message; run never touches it
         * directly.
         */
        private TextView textView;
        private String phoneNum;
        
        public GetAddress(TextView textView, String phoneNum)
        {
            super();
            this.textView = textView;
            this.phoneNum = phoneNum;
        }
        
        @Override
        public void run()
        {
            
            String address = "";
            try
            {
                // Both a null result and any exception become "", so the handler always receives
                // text to set.
                address = TelDBHelper.getInstance(RenyuanUnknowActivity.this).getAreaString(phoneNum);
                if(address==null){
                    address="";
                }
            }
            catch(Exception e){
                address = "";
            }
            Message message = new Message();
            Bundle data = new Bundle();
            message.what = 1;
            message.obj = textView;
            // Pads the text with four leading spaces; when no area is found the view shows only
            // those spaces.
            data.putString("address", "    " + address);
            message.setData(data);
            mHandler.sendMessage(message);
        }
        
    }

	/**
	 * Left empty; all setup happens in init, called from onCreate.
	 */
	@Override
	public void initData() {
	}
}
