/*
 * Shows which recipients of one call have confirmed it, across two ViewPager pages, unconfirmed
 * and confirmed, with a RadioGroup and a sliding underline kept in step with the pager. The call
 * arrives as JSON in the bundle. initData then starts the DidiTimerTask singleton with
 * getMsgCallBack, whose successful responses replace callInfo and rebuild both lists through
 * initUserList; onPause cancels that task. initData needs callInfo from parseBundle and the views
 * found in bindView, so those two must run before it. The repeat-reminder button sends the phones
 * of unconfirmed users through DIDIManager, at most once a minute per call, using a timestamp kept
 * in preferences.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.acholder.Conts;
import cn.com.pellaro.cbb.didiremind.acv.adapter.ConfirmPersonAdapter;
import cn.com.pellaro.cbb.didiremind.acv.adapter.ViewPagerAdapter;
import cn.com.pellaro.cbb.didiremind.acv.support.DidiTimerTask;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认详情页面
 */
public class ConfirmDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,View.OnClickListener {
    private RadioGroup select_rg;
    private RadioButton rb_unConfirm;
    private RadioButton rb_confirm;
    private ViewPager pager;
    private View v_line;
    /**
     * Half the display width in pixels; it is both the underline's width and the distance the
     * underline moves per page.
     */
    private int width;
    private LinearLayout.LayoutParams params;
    private DialogLoadingView mDialogLoadingView;
    private UserInfo userInfo;
    private CallInfo callInfo;
    /**
     * userList1 holds users whose bconfirm is 0 and feeds page 0; userList2 holds every other user
     * and feeds page 1.
     */
    private List<CallUser> userList1;
    private List<CallUser> userList2;
    private ConfirmPersonAdapter confirmPersonAdapter1;
    private ConfirmPersonAdapter confirmPersonAdapter2;
    private ListView unConfirmListView,confirmListView;
    private TextView tv_remind_again;
    private DIDIManager didiManager;
    /**
     * Time of the last confirmed repeat-reminder tap; it is saved to preferences only after the
     * server reports success.
     */
    private long secondTime;
    private int defultShow = 0;//默认显示"未确认"页面
    private View ll_nodata_no_person1,ll_nodata_no_person2;
    /**
     * Comma-joined phone numbers of the unconfirmed users for the last reminder request.
     */
    private String phones = "";
    /**
     * Receives each poll result from DidiTimerTask. A failure shows the no-network view, which
     * restarts polling when tapped, and a success hides it and rebuilds the lists. No-data and
     * error responses leave the screen as it is.
     */
    private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String errorMessage) {
            findViewById(R.id.v_no_internet).setVisibility(View.VISIBLE);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<CallInfo> data) {
            findViewById(R.id.v_no_internet).setVisibility(View.GONE);
            // Replaces the call with the server's copy; if the returned value is null,
            // initUserList closes the screen.
            callInfo = data.getRetValue();
            initUserList();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<CallInfo> data) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<CallInfo> data) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_didi_ac_confirm_detail_new);
        mDialogLoadingView = new DialogLoadingView(this);
    }
    @Override
    public void parseBundle(Bundle bundle) {
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        try {
            // Picks the first tab: 0, also used when the extra is absent, selects unconfirmed, and
            // any other value selects confirmed. Exceptions are ignored, so the default stays.
            defultShow = getIntent().getIntExtra("defultShow",0);
        }catch (Exception e){

        }

        String callStr = bundle.getString("callInfo");
        // initData reads callInfo.getCallId(), so this parse must produce an object.
        callInfo = JSON.parseObject(callStr,CallInfo.class);



    }

    @Override
    public void bindView(View view) {
        tv_remind_again = (TextView) findViewById(R.id.tv_remind_again);
        tv_remind_again.setOnClickListener(this);
        v_line = findViewById(R.id.v_line);
        select_rg = (RadioGroup) findViewById(R.id.rg_select_rg);
        select_rg.setOnCheckedChangeListener(this);
        // The underline params and pager are set up here before any tab is checked, because
        // onCheckedChanged moves the pager. The radio buttons are looked up before initData's
        // polling results rename them.
        initLine();
        initViewPager();
        rb_unConfirm = (RadioButton) findViewById(R.id.rb_unConfirm);
        rb_confirm = (RadioButton) findViewById(R.id.rb_confirm);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Checking a button fires onCheckedChanged, which moves the pager to the matching page.
        if(defultShow==0){
            select_rg.check(R.id.rb_unConfirm);
        }else{
            select_rg.check(R.id.rb_confirm);
        }

        // The lists are created before polling starts, because getMsgCallBack clears and fills
        // them in initUserList.
        userList1 = new ArrayList<CallUser>();
        userList2 = new ArrayList<CallUser>();
        didiManager = new DIDIManager();
        // Points the shared timer task at this call and callback, turns replay off, then starts
        // it. The no-network view reruns the same three steps when tapped.
        DidiTimerTask.getSingle().setData(userInfo, callInfo.getCallId(), getMsgCallBack, null);
        DidiTimerTask.getSingle().setReplay(false);
        DidiTimerTask.getSingle().executeTimer(this);
        findViewById(R.id.v_no_internet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DidiTimerTask.getSingle().setData(userInfo, callInfo.getCallId(), getMsgCallBack, null);
                DidiTimerTask.getSingle().setReplay(false);
                DidiTimerTask.getSingle().executeTimer(ConfirmDetailActivity.this);
            }
        });
    }
    private void initUserList(){
        // A missing call or user list closes the screen instead of showing empty pages.
        if(callInfo==null || callInfo.getUserList()==null){
            finish();
            return;
        }
        // Both lists are cleared first, because each poll delivers the full user list again.
        userList2.clear();
        userList1.clear();
        for(int i=0;i<callInfo.getUserList().size();i++){
            CallUser callUser = callInfo.getUserList().get(i);
            if(callUser.getBconfirm()==0){//未确认
                userList1.add(callUser);
            }else{//已确认
                userList2.add(callUser);
            }
        }
        // An empty unconfirmed list hides its ListView; the ListView is shown again further down
        // when there are users to list.
        if(userList1.size()==0){
            ll_nodata_no_person1.setVisibility(View.VISIBLE);
            unConfirmListView.setVisibility(View.GONE);
        }
        if(userList2.size()==0){
            ll_nodata_no_person2.setVisibility(View.VISIBLE);
            confirmListView.setVisibility(View.GONE);
        }else {
            ll_nodata_no_person2.setVisibility(View.GONE);
            confirmListView.setVisibility(View.VISIBLE);
        }
        // New adapters are built on every poll. Each gets its page index, 0 or 1, and the call's
        // send type.
        confirmPersonAdapter1 = new ConfirmPersonAdapter(this,userList1,0,callInfo.getSendType());
        confirmPersonAdapter2 = new ConfirmPersonAdapter(this,userList2,1,callInfo.getSendType());
		if (userList1.size() > 0) {
			unConfirmListView.setVisibility(View.VISIBLE);
			unConfirmListView.setAdapter(confirmPersonAdapter1);
		}
        confirmListView.setAdapter(confirmPersonAdapter2);
        // Each tab label is its string resource plus the count and a closing parenthesis; for
        // example, 3 unconfirmed users append "3)".
        rb_unConfirm.setText(getResources().getString(R.string.cbb_didi_nosure)+userList1.size()+")");
        rb_confirm.setText(getResources().getString(R.string.cbb_didi_sure)+userList2.size()+")");
        // The button shows only when isShowBtn holds and at least one user is still unconfirmed.
        if(isShowBtn() && userList1.size()>0){
            tv_remind_again.setVisibility(View.VISIBLE);
        }else{
            tv_remind_again.setVisibility(View.GONE);
        }
    }
    private void initLine() {
        // Converts 2.5 dp to pixels with rounding; at density 2.0 this is (int)(5.0 + 0.5) = 5 px.
        int height = (int) (2.5 * getResources().getDisplayMetrics().density +0.5f);
        Display display = getWindowManager().getDefaultDisplay();
        // The line spans half the display, one tab wide; a 1080 px display gives 540.
        width = display.getWidth() / 2;
        params = new LinearLayout.LayoutParams(width, height);
        v_line.setLayoutParams(params);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front.
        DidiTimerTask.getSingle().cancelTask();
    }
    private void initViewPager(){
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        // Both pages inflate the same layout. Only the confirmed page gets its own empty-state
        // image and text; the unconfirmed page is left as inflated.
        View unConfrimView = LayoutInflater.from(this).inflate(R.layout.cbb_didi_pager_confirm_detail,null);
        unConfirmListView = (ListView) unConfrimView.findViewById(R.id.lv_person);
        ll_nodata_no_person1 = unConfrimView.findViewById(R.id.ll_nodata_no_person);

        View ConfrimView = LayoutInflater.from(this).inflate(R.layout.cbb_didi_pager_confirm_detail,null);
        confirmListView = (ListView) ConfrimView.findViewById(R.id.lv_person);
        ll_nodata_no_person2 = ConfrimView.findViewById(R.id.ll_nodata_no_person);
        ImageView iv_pic = (ImageView) ConfrimView.findViewById(R.id.iv_pic);
        iv_pic.setImageResource(R.drawable.sdk_base_ic_no_data);
        TextView tv_text = (TextView) ConfrimView.findViewById(R.id.tv_text);
        tv_text.setText(getResources().getString(R.string.cbb_didi_no_person));
        views.add(unConfrimView);
        views.add(ConfrimView);
        pager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter vpa = new ViewPagerAdapter(views);
        pager.setAdapter(vpa);
        pager.setOnPageChangeListener(this);
        // Starts on page 0; initData may then move to page 1 through the radio group.
        pager.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching to the unconfirmed tab can show the button but never hides it, while the
        // confirmed tab always hides it.
        if(i==R.id.rb_unConfirm){
            pager.setCurrentItem(0);
            if(unConfirmListView.getVisibility()==View.VISIBLE && isShowBtn()){
                tv_remind_again.setVisibility(View.VISIBLE);
            }
        }else{
            pager.setCurrentItem(1);
            tv_remind_again.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Slides the underline one tab width per page; at position 0 with offset 0.5 and width
        // 540, the left margin is 270 px.
        int leftPx = (int)(width*(position + positionOffset));
        params.setMargins(leftPx, 0, 0, 0);
        v_line.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the radio group in step when the user swipes. Checking a button that is already
        // checked fires no change event, so the pager and group do not call each other in a loop.
        if(i==0){
            select_rg.check(R.id.rb_unConfirm);
        }else if (i==1){
            select_rg.check(R.id.rb_confirm);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Handles the repeat-reminder request. Success stores secondTime under the per-call
     * firstTouchTime key, which starts the one-minute wait. A no-data response shows the same
     * cbb_didi_often_remind message as the local check and clears phones. Failures and errors show
     * the message they carry.
     */
    ApiCallBack<APIProtocolFrame<String>> sendUnConfirm = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_again_remind_success));
            // Preference errors are printed and ignored; the success toast has already been shown.
            try{
                SharedPreferencesUtil.setPreferenceData(ConfirmDetailActivity.this,Conts.firstTouchTime + callInfo.getCallId(),
                        String.valueOf(secondTime));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_often_remind));
            phones = "";
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            ToastUtil.showToast(stringAPIProtocolFrame.getErrMessage());
        }
    };
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_remind_again) {//再次提醒
                // The dialog asks first, and the request is sent only from OnConfirm.
                DialogConfirmView confirmView = new DialogConfirmView(this, "", getResources().getString(R.string.cbb_didi_sure_again_remind),true,new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        secondTime = System.currentTimeMillis();
                        // Reads the last successful reminder time for this call, defaulting to
                        // "0", so the first reminder always passes the check.
                        long firstTime = Long.valueOf(SharedPreferencesUtil.getPreferenceData(ConfirmDetailActivity.this,Conts.firstTouchTime + callInfo.getCallId(),"0"));
                        // A new reminder is allowed only when more than 60000 ms have passed.
                        // After a send at 1,000,000 ms, a tap at 1,060,001 goes through but one at
                        // 1,060,000 does not.
                        if(secondTime - firstTime>60*1000){
                            // Rebuilt on each send from the current unconfirmed users,
                            // comma-separated with no trailing comma; two users give "111,222".
                            phones = "";
                            for(int i=0;i<userList1.size();i++){
                                if (phones.length() > 0) {
                                    phones += ("," + userList1.get(i).getPhone());
                                }else  {
                                    phones += userList1.get(i).getPhone();
                                }
                            }
                            didiManager.sendUnConfirm(ConfirmDetailActivity.this,null,sendUnConfirm,
                                    userInfo.getUserId(), userInfo.getCompanyId(), callInfo.getCallId(), phones);
                        }else{
                            ToastUtil.showToast(getResources().getString(R.string.cbb_didi_often_remind));
                        }
                    }
                });
                confirmView.show();
        }
    }

    /**
     * Parses the call's string user id as an int and compares it with the session user's id.
     */
    private boolean isMy(){
        boolean _bol = false;
        if(Integer.parseInt(callInfo.getUserId()) == userInfo.getUserId()){
            _bol = true;
        }
        return _bol;
    }
    private boolean isShowBtn(){
        boolean _bol = false;
        // The button is allowed only for the user who sent the call, only when the send type is 1
        // or 4, and only while page 0 is shown.
        if(isMy() && (callInfo.getSendType()==1||callInfo.getSendType()==4)&&pager.getCurrentItem() == 0){
            _bol = true;
        }
        return _bol;
    }
}
