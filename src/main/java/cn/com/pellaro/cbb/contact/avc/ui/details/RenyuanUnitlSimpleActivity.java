/*
 * Shows one contact's detail card. onCreate sets the layout, and initControl looks up the views
 * and wires click listeners. Each onResume then calls initValue, which reads intent extras, loads
 * the user row and its group through ContactCbbDBHelper, and fills or hides the rows. The single
 * onClick dispatches on view id to finish, open the share popup, compose an SMS or dial through
 * DialUtil, all using the dbUser field that initValue loaded. The popup that onClick shows is
 * built once in initControl and reused.
 */
package cn.com.pellaro.cbb.contact.avc.ui.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.DialUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning about the non-static anonymous Handler assigned to mHandler below.
 */
@SuppressLint("HandlerLeak")
public class RenyuanUnitlSimpleActivity extends BaseActivity implements View.OnClickListener{

  /*
   * 名片
   */
  private TextView tv_unit_name,tv_job,tv_grouName,tv_operate;
  private ImageView iv_head_icon,iv_im,iv_more;
  private LinearLayout ll_unit_phone,ll_send_msg_phone,ll_unit_vnum,ll_send_msg_vnum,ll_callrecord,ll_logintime,ll_invite;
  private LinearLayout ll_unit_worknumber,ll_send_msg_work,ll_unit_extnumber,ll_send_msg_extnumber;
  private LinearLayout ll_unit_hometel,ll_send_msg_hometel,ll_unit_othernumber,ll_send_msg_othernumber;
  private LinearLayout ll_unit_mail,ll_send_msg_mail,ll_unit_adress,ll_unit_back,ll_phones,ll_content;
  private LinearLayout ll_phone_click,ll_vnum_click,ll_worknumber_click,ll_hometel_click,ll_othernumber_click,ll_extnumber_click;
  private TextView  tv_unit_phone_key,tv_unit_phone_value,tv_unit_vnum_key,tv_unit_vnum_value ;
  private TextView  tv_unit_worknumber_key,tv_unit_worknumber_value,tv_unit_extnumber_key,tv_unit_extnumber_value ;
  private TextView  tv_unit_hometel_key,tv_unit_hometel_value,tv_unit_othernumber_key,tv_unit_othernumber_value ;
  private TextView  tv_unit_mail_key,tv_unit_mail_value,tv_unit_adress_key,tv_unit_adress_value,tv_logintime;
  private TextView tv_callrecordAndPhone,tv_hidden;//通话记录
  private NoScrollListView nslv_callrecord;
  /**
   * Replaced in initValue by the "fromType" extra, which may be null; only the value "callrecord"
   * changes the layout.
   */
  private String fromType = "";
  private List<String> phones = new ArrayList<String>();
  private PopupWindow pop_operate;
  private View pop_operate_view;

  private UserInfo userInfo;
  private String phonenumber;
  /**
   * Set in initValue to the first database row matching the "userId" extra; onClick, showHeadImg
   * and the row filling all read it.
   */
  private DBUserInfo dbUser;
  private LayoutInflater inflater;
  private ImageLoadUtil loaderUtil;
  private String numberOrName;
  private String pic_url;
  private DialogConfirmView confirmation;
  /**
   * Starts from the "UserState" extra (default 0) and is overwritten by the database row's state
   * when a row loads; the value 1 hides the phone section.
   */
  private int userState;
  private final int VIEW_PHOTO_REQUESTCODE = 10002;

  private static String space="    ";
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.cbb_contact_ac_renyuan_xiangqing_unit);
    super.onCreate(savedInstanceState);
    // Only view lookup and listener wiring happen at creation; the data is filled in onResume.
    initControl();

  };
  public void initControl()
  {
    // Stores the session's current user info.
    userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    //人员头像加载工具类
    loaderUtil = ImageLoadUtil.getSingleTon();

    //返回
    ll_unit_back = (LinearLayout) findViewById(R.id.ll_unit_back);
    tv_operate = (TextView) findViewById(R.id.tv_operate);
    ll_unit_back.setOnClickListener(this);
    tv_operate.setOnClickListener(this);
    iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
    tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
    tv_job = (TextView) findViewById(R.id.tv_job);
    tv_grouName = (TextView) findViewById(R.id.tv_grouName);
    iv_im = (ImageView) findViewById(R.id.iv_im);
    iv_more = (ImageView) findViewById(R.id.iv_more);
    iv_head_icon.setOnClickListener(this);
    iv_more.setOnClickListener(this);
    // The popup content is inflated with no parent, so its size comes from the WRAP_CONTENT values
    // passed in makePopupWindow.
    inflater = (LayoutInflater) this
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    pop_operate_view = inflater.inflate(R.layout.cbb_contact_person_detail_pop, null);
    // The send button lives in the popup's view, not the activity layout, so it must be found on
    // pop_operate_view; its clicks reach the tv_send branch of onClick.
    TextView tv_send = (TextView) pop_operate_view.findViewById(R.id.tv_send);
    tv_send.setOnClickListener(this);
    pop_operate = makePopupWindow(pop_operate_view);
    //通话记录listview
    nslv_callrecord = (NoScrollListView) findViewById(R.id.nslv_callrecord);
    tv_logintime = (TextView) findViewById(R.id.tv_logintime);
    tv_callrecordAndPhone = (TextView) findViewById(R.id.tv_callrecordAndPhone);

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

    tv_hidden = (TextView) findViewById(R.id.tv_hidden);
    ll_phones = (LinearLayout) findViewById(R.id.ll_phones);
    ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
    ll_logintime = (LinearLayout) findViewById(R.id.ll_logintime);
    ll_callrecord = (LinearLayout) findViewById(R.id.ll_callrecord);
    ll_content = (LinearLayout) findViewById(R.id.ll_content);
    //电话
    ll_unit_phone = (LinearLayout) findViewById(R.id.ll_unit_phone);
    ll_send_msg_phone = (LinearLayout) findViewById(R.id.ll_send_msg_phone);

    ll_phone_click = (LinearLayout) findViewById(R.id.ll_phone_click);

    ll_unit_vnum = (LinearLayout) findViewById(R.id.ll_unit_vnum);
    ll_send_msg_vnum = (LinearLayout) findViewById(R.id.ll_send_msg_vnum);
    ll_vnum_click = (LinearLayout) findViewById(R.id.ll_vnum_click);

    ll_unit_worknumber = (LinearLayout) findViewById(R.id.ll_unit_worknumber);
    ll_send_msg_work= (LinearLayout) findViewById(R.id.ll_send_msg_work);
    ll_worknumber_click = (LinearLayout) findViewById(R.id.ll_worknumber_click);

    ll_unit_extnumber = (LinearLayout) findViewById(R.id.ll_unit_extnumber);
    ll_send_msg_extnumber= (LinearLayout) findViewById(R.id.ll_send_msg_extnumber);
    ll_extnumber_click = (LinearLayout) findViewById(R.id.ll_extnumber_click);

    ll_unit_hometel = (LinearLayout) findViewById(R.id.ll_unit_hometel);
    ll_send_msg_hometel= (LinearLayout) findViewById(R.id.ll_send_msg_hometel);
    ll_hometel_click = (LinearLayout) findViewById(R.id.ll_hometel_click);

    ll_unit_othernumber = (LinearLayout) findViewById(R.id.ll_unit_othernumber);
    ll_send_msg_othernumber= (LinearLayout) findViewById(R.id.ll_send_msg_othernumber);
    ll_othernumber_click = (LinearLayout) findViewById(R.id.ll_othernumber_click);

    ll_unit_mail = (LinearLayout) findViewById(R.id.ll_unit_mail);
    ll_send_msg_mail= (LinearLayout) findViewById(R.id.ll_send_msg_mail);

    ll_unit_adress = (LinearLayout) findViewById(R.id.ll_unit_adress);

    // Mail, address and extension rows get no listener here, so they only display their values.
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
    ll_invite.setOnClickListener(this);


  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
    // Runs on every resume, so the card is re-read from the database whenever the screen returns
    // to the foreground, for example after a call placed from it.
    initValue();
  }
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * 初始化数据
   */
  private void initValue()
  {
    Intent intent = getIntent();
    userState=intent.getIntExtra("UserState", 0);
    fromType = intent.getStringExtra("fromType");
    phonenumber =intent.getStringExtra("Phonenumber");
    numberOrName = intent.getStringExtra("NumberOrName");
    // The id is turned into a string by concatenation (42 becomes "42"), and only the first
    // matching row is used.
    int userId= intent.getIntExtra("userId", 0);
    try {
      dbUser = ContactCbbDBHelper.getSingle().getUserInfoById(RenyuanUnitlSimpleActivity.this,userId+"").get(0);
      if(dbUser!=null && dbUser.getUserName()!=null){
        dbUser.setUserName(dbUser.getUserName().trim());
      }
    } catch (DbException e1) {
      // On a database error dbUser keeps whatever value it held before, which is null on the first
      // resume.
      e1.printStackTrace();
    }
    if(dbUser!=null){
      // A loaded row's state takes priority over the "UserState" extra.
      userState=dbUser.getUserState();
    }
    // A null fromType is guarded before equals. For call-record entry, the header shows the call
    // label, the dialled number and a closing full-width parenthesis, and login time is hidden.
    if(fromType!=null && fromType.equals("callrecord")){
      tv_callrecordAndPhone.setText(getResources().getString(R.string.cbb_contact_call)+this.phonenumber+"）");
      ll_logintime.setVisibility(View.GONE);
      ll_callrecord.setVisibility(View.VISIBLE);
    }else
    {
      ll_callrecord.setVisibility(View.GONE);
    }
    // The share button appears only with a non-empty phone. The userState check below can hide it
    // again, so it must run after this step.
    if(dbUser.getPhone()!=null && !"".equals(dbUser.getPhone())){
      tv_operate.setVisibility(View.VISIBLE);
    }else
    {
      tv_operate.setVisibility(View.GONE);
    }
    tv_job.setText(dbUser.getJob());
    DBGroupInfo ginfo = null;
    try
    {
      ginfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(RenyuanUnitlSimpleActivity.this, dbUser.getGroupId());
    }
    catch (DbException e)
    {
      e.printStackTrace();
    }
    // Blank text is set when the lookup fails or the name is null, so a name from an earlier
    // resume doesn't linger.
    if (ginfo != null && ginfo.getGroupName() != null)
    {
      tv_grouName.setText(ginfo.getGroupName());
    }else {
      tv_grouName.setText("");
    }
    // Name priority: a non-empty "NumberOrName" extra wins, then the database name, else the view
    // is hidden. An empty extra with database name "abc" shows "abc".
    if(numberOrName!=null && !numberOrName.equals("")){
      tv_unit_name.setText(numberOrName);
    }else if(dbUser.getUserName()!=null){
      tv_unit_name.setText(dbUser.getUserName());
    }
    else{
      tv_unit_name.setVisibility(View.GONE);
    }
    showHeadImg(iv_head_icon, dbUser);

    // State 1 hides the phone section and the share button and shows the hidden notice; any other
    // state shows both the phone section and ll_content.
    if(userState==1){
      tv_hidden.setVisibility(View.VISIBLE);
      ll_phones.setVisibility(View.GONE);
      tv_operate.setVisibility(View.GONE);
    }else{
      tv_hidden.setVisibility(View.GONE);
      ll_phones.setVisibility(View.VISIBLE);
      ll_content.setVisibility(View.VISIBLE);
    }
    // Rows are only switched on here when their field is non-empty; otherwise their visibility
    // stays as the layout or an earlier resume left it. The extension row never offers its
    // send-message button.
    if(dbUser.getUserNum()!=null && !dbUser.getUserNum().equals("")){
      ll_unit_extnumber.setVisibility(View.VISIBLE);
      ll_send_msg_extnumber.setVisibility(View.GONE);
      tv_unit_extnumber_key.setText(getResources().getString(R.string.cbb_contact_fenji_num));
      tv_unit_extnumber_value.setText(dbUser.getUserNum());
    }
    if(dbUser.getEmail()!=null && !dbUser.getEmail().equals("")){
      ll_unit_mail.setVisibility(View.VISIBLE);
      tv_unit_mail_key.setText(getResources().getString(R.string.cbb_contact_dian_you_xiang));
      tv_unit_mail_value.setText(dbUser.getEmail());
    }
    if(dbUser.getPhone()!=null && !dbUser.getPhone().equals("")){
      ll_unit_phone.setVisibility(View.VISIBLE);
      tv_unit_phone_key.setText(getResources().getString(R.string.cbb_contact_shouji_num));
      // The mobile number is drawn in the theme colour to mark it as tappable for dialing.
      tv_unit_phone_value.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
      tv_unit_phone_key.setText(getResources().getString(R.string.cbb_contact_shouji_num));
      tv_unit_phone_value.setText(dbUser.getPhone());
    }

  }

  /**
   * 发送短信
   * @param context 上下文
   * @param smsContent 内容
   */
  public static void sendMessageContent(Context context,String smsContent)
  {
    // ACTION_VIEW with the SMS directory MIME type and an "sms_body" extra opens the messaging app
    // with the text prefilled but no recipient. It is static, so it needs the caller's context to
    // start the activity.
    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    sendIntent.putExtra("sms_body",smsContent);
    sendIntent.setType("vnd.android-dir/mms-sms");
    context.startActivity(sendIntent);
  };
  @Override
  public void onClick(View v)
  {
    Intent it = new Intent();
    if (v.getId() == R.id.ll_unit_back)
    {
      finish();
    }else if (v.getId() == R.id.tv_operate)
    {
      // Drops the popup under the share button, shifted 3 pixels right.
      pop_operate.showAsDropDown(tv_operate, 3, 0);
    }else if(v.getId()==R.id.tv_send){
      // Builds the shared card text. Name and phone lines are added only when the name view has
      // text, then cardInfos if it holds anything. Name "abc" with phone "123" gives the name
      // label plus "abc\n" followed by the phone label plus "123\n".
      StringBuffer msg =new StringBuffer();
      if(tv_unit_name.getText().toString()!=null && !"".equals(tv_unit_name.getText().toString()))
      {
        msg.append(getResources().getString(R.string.cbb_contact_name1)+tv_unit_name.getText().toString()+"\n");
        msg.append(getResources().getString(R.string.cbb_contact_phone_number1)+dbUser.getPhone()+"\n");
      }
      if(cardInfos.length()>0)
      {
        msg.append(cardInfos.toString());
      }
      sendMessageContent(RenyuanUnitlSimpleActivity.this,msg.toString());
    }else if(v.getId()==R.id.ll_send_msg_phone){
      // An smsto: URI with ACTION_SENDTO opens a composer addressed to the mobile number with no
      // body.
      Uri smsToUri = Uri.parse("smsto:"+dbUser.getPhone());
      Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
      startActivity(mIntent);
    }else if(v.getId()==R.id.ll_send_msg_hometel||v.getId()==R.id.ll_send_msg_othernumber||v.getId()==R.id.ll_send_msg_work)
    {

    }else if(v.getId()==R.id.ll_phone_click){
      // Each dial branch uses a different dbUser field: phone, telephone, telephone2 or phone2.
      DialUtil.makeCall(RenyuanUnitlSimpleActivity.this, dbUser.getPhone());
    }else if(v.getId()==R.id.ll_vnum_click){
    }
    else if(v.getId()==R.id.ll_worknumber_click){
      DialUtil.makeCall(RenyuanUnitlSimpleActivity.this, dbUser.getTelephone());
    }else if(v.getId()==R.id.ll_hometel_click){
      DialUtil.makeCall(RenyuanUnitlSimpleActivity.this, dbUser.getTelephone2());
    }else if(v.getId()==R.id.ll_othernumber_click){
      DialUtil.makeCall(RenyuanUnitlSimpleActivity.this, dbUser.getPhone2());
    }else if(v.getId()==R.id.iv_head_icon){

    }
  }
  /**
   * 生成悬浮窗口
   *
   * @param view
   *            弹出的内容view
   * @return
   */
  private PopupWindow makePopupWindow(View view)
  {
    // The popup is focusable, so it takes touches and the back key while shown.
    PopupWindow popupWindow = new PopupWindow(view,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    // A background drawable is set because, on older platform versions, outside touches dismiss a
    // PopupWindow only when it has a background.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
    return popupWindow;
  }
  private void showHeadImg(ImageView head_icon, DBUserInfo item)
  {
    String url = "";
    // A non-blank photo path is appended to the session head-image base URL and loaded; otherwise
    // an image is generated from the trimmed user name, which may be null.
    if (null != item.getPhoto() && item.getPhoto().trim().length() > 0)
    {
      String userName = item.getUserName();
      url = SessionUserBis.getSessionUserHeadBaseUrl() + item.getPhoto();
      PhotoUtil.loadUserPhoto(this, head_icon, userName, url);
    } else
    {
      String userName = item.getUserName();
      if (userName != null)
      {
        userName = userName.trim();
      }
      PhotoUtil.loadNamePhoto(this, head_icon, userName);
    }
  }


  /**
   * Appended after the name and phone lines in the shared text whenever it is non-empty.
   */
  private StringBuffer cardInfos = new StringBuffer();
  int confirmTrueButtonId = 0;



  /**
   * Built during activity construction on the main thread, so the no-argument constructor binds it
   * to the main looper and handleMessage may touch views.
   */
  public Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        // Message 1 expects msg.obj to be a TextView and its data bundle to carry "address"; any
        // failure, such as a wrong object type, is printed and the message is dropped.
        case 1:
          try
          {
            TextView adress = (TextView) msg.obj;
            adress.setText(msg.getData().getString("address"));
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
    };
  };

  /**
   * BaseActivity hooks left empty; setup happens in initControl and initValue instead.
   */
  @Override
  public void initData() {

  }

  @Override
  public void bindView(View rootView) {

  }

  @Override
  public void parseBundle(Bundle bundle) {

  }
}
