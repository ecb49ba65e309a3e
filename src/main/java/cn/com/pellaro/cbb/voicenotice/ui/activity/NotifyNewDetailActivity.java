/*
 * An Android screen that loads one voice notice by its msgId and shows its content, send state,
 * recall settings and per-recipient call status, then offers actions that depend on that state.
 * parseBundle reads msgId, bindView looks up views and registers this activity as click listener,
 * and initData creates the session user, the VsNoticeManager and the loading dialog before
 * requesting the notice. getCallInfoCallBack stores the result in noticeInfo and redraws through
 * initDataShow and sendStateShowView. Tapping the operate text builds a menu from noticeInfo's
 * state, and pop_operate maps the chosen label back to an action, so the menu assumes a notice has
 * already loaded.
 */
package cn.com.pellaro.cbb.voicenotice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.cbb.voicenotice.ui.adapter.NoticeVoiceListDetailStatusAdapter;
import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.popupwindow.PopupWindowMenuView;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.vsnotice.basic.Event.VSNoticeEvent;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.basic.datatype.CallUser;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for a single notice; all displayed data comes from the shared noticeInfo field,
 * which every view update and menu action reads.
 */
public class NotifyNewDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_notifyContent;
    private TextView tv_status,tv_notifyDetailTime,tv_counts,tv_notice_times,tv_notice_mode,tv_callnumfail,
            tv_callnumsucceed,tv_operate;
    private NoticeVoiceListDetailStatusAdapter noticeVoiceListDetailStatusAdapter;
    private List<CallUser> userList;
    private NoScrollListView nslv_attenders;
    private String msgId;
    private UserInfo userInfo;
    private LinearLayout ll_sended,ll_content;
    /**
     * Rebuilt by creatOperateMenu on each tap of the operate text, but only for send states 0, 2
     * and 3; for other states the previous contents stay, and they start empty.
     */
    private String[] operateArray = new String[]{};
    private DialogLoadingView dialogLoadingView;
    private VsNoticeManager vsNoticeManager;
    /**
     * Null until the first successful load, then replaced by every reload, including the ones
     * triggered by the refresh icon and after a cancel or recall.
     */
    private CallInfo noticeInfo=null;
    private ImageView iv_refresh;
    /**
     * Copied from noticeInfo in initDataShow and passed to the attendee adapter.
     */
    private int sendState;
    private int sendSms; //0:只电话 1:电话短信
    private ScrollView sv_sv;
    /**
     * Shared by the initial load, the refresh icon and the reload after cancel or recall: success
     * stores the returned notice and redraws, while no-data and error replies show the same
     * generic failure toast.
     */
    private ApiCallBack<APIProtocolFrame<CallInfo>> getCallInfoCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {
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
        public void onProtocolSuccessData(APIProtocolFrame<CallInfo> result) {
            noticeInfo = (CallInfo) result.getRetValue();
            initDataShow();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<CallInfo> result) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_tzt_fail_sms));
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<CallInfo> result) {
            ToastUtil.showToast(getResources().getString(R.string.cbb_tzt_fail_sms));
        }
    };

    /**
     * With a notice loaded, this fills every view and then delegates the state-dependent parts to
     * sendStateShowView; with none, it blanks the texts instead.
     */
    public void initDataShow(){
        if(noticeInfo!=null){
            userList = noticeInfo.getUserList();
            sendState = noticeInfo.getSendState();
            sendSms=noticeInfo.getFollowSendSms();
            // A new adapter is built on each load, so a refresh replaces the attendee list rather
            // than updating it.
            noticeVoiceListDetailStatusAdapter= new NoticeVoiceListDetailStatusAdapter(this,userList,sendState,noticeInfo.getSendTime());
            nslv_attenders.setAdapter(noticeVoiceListDetailStatusAdapter);
            tv_status.setTextColor(getSendStateTextColor(noticeInfo.getSendState()));
            tv_status.setText(getStateString(noticeInfo.getSendState()));
            // The content is trimmed and rendered as HTML, so markup in the notice text is shown
            // formatted.
            tv_notifyContent.setText(Html.fromHtml(noticeInfo.getShowContent().trim()));
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            // A recall count of zero shows the no-recall text; otherwise the count and interval
            // are spelled out.
            if(noticeInfo.getRecallNum()==0){
                tv_notice_times.setText(getResources().getString(R.string.cbb_tzt_wu_call));
            }else {
                // The interval is divided by 60 with integer division before the minutes label, so
                // 90 shows as 1 and 300 as 5.
                tv_notice_times.setText(getResources().getString(R.string.cbb_tzt_call)+noticeInfo.getRecallNum()+getResources().getString(R.string.cbb_tzt_ci_jiange)+noticeInfo.getIntervalTime()/60+getResources().getString(R.string.cbb_tzt_fen_zhong));
            }
            // sendTime is parsed with the pattern yyyyMMdd HH:mm:ss and reformatted by the
            // relative-date helper below.
            tv_notifyDetailTime.setText(getResources().getString(R.string.cbb_tzt_send_time)+getQyFormateDate2("yyyyMMdd HH:mm:ss",noticeInfo.getSendTime()));
            sendStateShowView(noticeInfo.getSendState());
            ll_content.setVisibility(View.VISIBLE);
        }else{
            tv_status.setText("");
            tv_notifyContent.setText("");
            tv_notice_times.setText("");
            tv_notifyDetailTime.setText("");
            tv_counts.setText("");
            tv_callnumsucceed.setText("");
            tv_callnumfail.setText("");
        }
    }

    /**
     * State 0 gets the theme color and state 1 green; every other value, including 2, 3 and -1,
     * gets grey.
     */
    private int getSendStateTextColor(Integer sendState) {
        int textColor;
        if(sendState.intValue()==0){
            textColor=getResources().getColor(R.color.sdk_base_text_theme);
        }else if(1==sendState.intValue()){
            textColor=getResources().getColor(R.color.sdk_base_text_green);
        }else {
            textColor=getResources().getColor(R.color.sdk_base_text_grey);
        }
        return  textColor;
    }

    /**
     * Parses date_time with the given pattern and passes the Date to the overload below; if
     * parsing throws, the stack trace is printed and null is returned.
     */
    public String getQyFormateDate2(String formate,String date_time){
        SimpleDateFormat f_in = new SimpleDateFormat(formate);
        Date inDate = null;
        try{
            inDate = f_in.parse(date_time);
        }catch (Exception e){
            e.printStackTrace();
        }
        return inDate!=null?getQyFormateDate2(inDate):null;
    }
    // 同一天只显示时间，同一年省略年份，跨年则省略时间
    public String getQyFormateDate2(Date targetdate){
        SimpleDateFormat f_target = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        String target_date_time_str = f_target.format(targetdate);
        Date now_date = new Date();
        // replace works on substrings: if today's full date prefix matches the start of the
        // target, only the HH:mm part is left.
        target_date_time_str = target_date_time_str.replace(new SimpleDateFormat("yyyy年M月d日 ").format(now_date), "");
        // If the day differs but the year matches, removing the year prefix leaves month, day and
        // time.
        target_date_time_str = target_date_time_str.replace(new SimpleDateFormat("yyyy年").format(now_date), "");
        // Only a target from another year still contains the year character here, and in that case
        // the time suffix is removed so just the full date remains.
        if(target_date_time_str.contains("年")){
            target_date_time_str = target_date_time_str.replace(new SimpleDateFormat(" HH:mm").format(targetdate), "");
        }
        return target_date_time_str;
    }

    /**
     * Maps the send-state code to its label; any code outside -1 to 3 returns an empty string.
     */
    private String getStateString(int i) {
        String  s="";
        if(i==0){//"未发送"
            s=getResources().getString(R.string.cbb_tzt_dai_send);
        }else if(i==1){//"已提交即将发送"
            s=getResources().getString(R.string.cbb_tzt_now_send);
        }else if(i==2){//"已发送"
            s=getResources().getString(R.string.cbb_tzt_yi_send);
        }else if(i==3){//"已取消"
            s=getResources().getString(R.string.cbb_tzt_yi_quxiao);
        }else if(i==-1){//草稿
            s=getResources().getString(R.string.cbb_tzt_cao_gao);
        }
        return s;
    }

    /**
     * Used only by the send-now action: success shows the server's message, posts a VSNoticeEvent
     * on the default EventBus and closes this screen, while no-data and error replies just show
     * the returned value.
     */
    private ApiCallBack<APIProtocolFrame<String>> startNoticeAtNowCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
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
        public void onProtocolSuccessData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());
            EventBus.getDefault().post(new VSNoticeEvent());
            finish();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());
        }
    };
    /**
     * Used by both the cancel action and the recall-failed action; success posts a VSNoticeEvent
     * and reloads the notice so the screen stays open with the new state.
     */
    private ApiCallBack<APIProtocolFrame<String>> cancelNoticeCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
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
        public void onProtocolSuccessData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());
            EventBus.getDefault().post(new VSNoticeEvent());
            getCallInfo();//刷新
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> result) {
            ToastUtil.showToast(result.getRetValue());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookups and the data request happen in bindView and
        // initData.
        setContentView(R.layout.cbb_tzt_ac_notice_voice_list_detail);
    }

    /**
     * The mode text depends on two flags: follow-up SMS on and send type 1 picks the first mode
     * string, SMS alone the second, send type 1 alone the third, and neither leaves it empty.
     */
    private void sendStateShowView(int sendState) {

        if(sendSms==1&&noticeInfo.getSendType()==1){
            tv_notice_mode.setText(getResources().getString(R.string.cbb_tzt_ann_fangshi));
        }else if(sendSms==1&&noticeInfo.getSendType()!=1){
            tv_notice_mode.setText(getResources().getString(R.string.cbb_tzt_ann_fangshi1));
        }else if(sendSms!=1&&noticeInfo.getSendType()==1){
            tv_notice_mode.setText(getResources().getString(R.string.cbb_tzt_ann_fangshi2));
        }else{
            tv_notice_mode.setText("");
        }
        // Not yet sent: the answered/unanswered block is hidden and the recipient count and
        // operate menu are shown.
        if(sendState==0){//"未发送" 0
            ll_sended.setVisibility(View.GONE);
            tv_operate.setVisibility(View.VISIBLE);
            tv_counts.setVisibility(View.VISIBLE);
            tv_counts.setText(getResources().getString(R.string.cbb_tzt_person_num)+noticeInfo.getUserNum()+getResources().getString(R.string.cbb_tzt_person));
        }else if(sendState==1){//"已提交即将发送" 1
            // Answered is derived as userNum minus callNumFail, so 10 recipients with 3 failures
            // shows 7 answered and 3 unanswered.
            tv_callnumsucceed.setText(getResources().getString(R.string.cbb_tzt_yi_jie)+(noticeInfo.getUserNum()-noticeInfo.getCallNumFail())+getResources().getString(R.string.cbb_tzt_ren));
            tv_callnumfail.setText(getResources().getString(R.string.cbb_tzt_wei_jie)+noticeInfo.getCallNumFail()+getResources().getString(R.string.cbb_tzt_person));
            ll_sended.setVisibility(View.VISIBLE);
            tv_counts.setVisibility(View.GONE);
            tv_operate.setVisibility(View.INVISIBLE);
            iv_refresh.setVisibility(View.VISIBLE);
        }else if(sendState==2){//"已发送"
            tv_callnumsucceed.setText(getResources().getString(R.string.cbb_tzt_yi_jie)+(noticeInfo.getUserNum()-noticeInfo.getCallNumFail())+getResources().getString(R.string.cbb_tzt_ren));
            tv_callnumfail.setText(getResources().getString(R.string.cbb_tzt_wei_jie)+noticeInfo.getCallNumFail()+getResources().getString(R.string.cbb_tzt_ren));
            ll_sended.setVisibility(View.VISIBLE);
            tv_counts.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.GONE);
            tv_operate.setVisibility(View.VISIBLE);
        }else if(sendState==3){//"已取消" 3
            ll_sended.setVisibility(View.GONE);
            tv_operate.setVisibility(View.VISIBLE);
            tv_counts.setVisibility(View.VISIBLE);
            tv_counts.setText(getResources().getString(R.string.cbb_tzt_person_num)+noticeInfo.getUserNum()+getResources().getString(R.string.cbb_tzt_person));
        }
    }

    @Override
    public void onClick(View view){
        if(view.getId()==R.id.ll_back){
            finish();
        }else if(view.getId()==R.id.tv_operate){
            // The menu is rebuilt before each popup so it reflects the most recently loaded state.
            creatOperateMenu();
            new PopupWindowMenuView(this, operateArray,tv_operate,new PopupWindowMenuView.OnSelectMenuListener() {
                @Override
                public void onselectmenu(int position) {
                    // The selected position indexes the same array the popup was built from, and
                    // the label text is what pop_operate matches on.
                    pop_operate(operateArray[position]);
                }
            }).show();
        }else if(view.getId()==R.id.iv_refresh){
            // Same request as getCallInfo, reusing the load callback so the screen redraws with
            // fresh data.
            vsNoticeManager.getNoticeInfoById(this, this.dialogLoadingView, getCallInfoCallBack, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), msgId);
        }
    }
    /**
     * Serializes the current notice to JSON with fastjson and passes it under the noticeInfo extra
     * to NoticeNewActivityNew, then closes this screen.
     */
    public void toAddNotify(){
        String noticeInfoStr=JSON.toJSONString(noticeInfo);
        Intent intent = new Intent(this, NoticeNewActivityNew.class);
        intent.putExtra("noticeInfo", noticeInfoStr);
        startActivity(intent);
        finish();
    }

    /**
     * Call states 2 and 3, and any state not listed, count toward requested state 2; call state 4
     * counts only toward requested state 4; any other requested value returns an empty list. For
     * call states 2, 4 and 1, asking for 4 gives one user and asking for 2 gives two.
     */
    public List<CallUser> getUserListByState(List<CallUser> users,int state){
        List<CallUser> ulist=new ArrayList<CallUser>();
        for(int i=0;i<noticeInfo.getUserList().size();i++){
            CallUser nuser=noticeInfo.getUserList().get(i);
            switch (nuser.getCallState()){
                case 2:
                case 3:
                    if(2==state){
                        ulist.add(nuser);
                    }
                    break;
                case 4:
                    if(4==state){
                        ulist.add(nuser);
                    }
                    break;
                default:
                    if(state==2){
                        ulist.add(nuser);
                    }
                    break;
            }
        }
        return ulist;
    }

    /**
     * Builds the menu labels from the send state: 0 offers send-now and cancel, 2 offers resend
     * and possibly recall, and 3 offers resend only.
     */
    private void creatOperateMenu(){
        if(noticeInfo.getSendState()==0){//"未发送" 0
            operateArray=new String[]{getResources().getString(R.string.cbb_tzt_li_ji_send),getResources().getString(R.string.cbb_tzt_quxiao_send)};
        }else if(noticeInfo.getSendState()==2){
            int unConnectCount=0;
            // Any exception while counting leaves the count at zero, which limits the menu to
            // resend.
            try{
                unConnectCount=getUserListByState(noticeInfo.getUserList(), 4).size();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Recall is offered only when the send type is not 8 and at least one recipient has
            // call state 4.
            if(noticeInfo.getSendType()!=8 && unConnectCount!=0){
                operateArray=new String[]{getResources().getString(R.string.cbb_tzt_again_send),getResources().getString(R.string.cbb_tzt_again_call)};
            }else{
                operateArray=new String[]{getResources().getString(R.string.cbb_tzt_again_send)};
            }
        }else if(noticeInfo.getSendState()==3){//"已取消" 3
            operateArray=new String[]{getResources().getString(R.string.cbb_tzt_again_send)};
        }
    }

    /**
     * Actions are chosen by comparing the label with string resources, so the menu in
     * creatOperateMenu and these comparisons must use the same resources; every action except
     * cancel first checks canUseMessage and otherwise shows the no-time dialog.
     */
    private void pop_operate(String resString) {
        if(resString.equals(getResources().getString(R.string.cbb_tzt_li_ji_send))){
            if(BaseApplication.getTimeLongLimitManager().canUseMessage()) {
                // Send-now asks for confirmation before calling the server; the request carries
                // the user and company ids as strings plus msgId.
                new DialogConfirmView(this, "",getResources().getString(R.string.cbb_tzt_sure_liji_send), true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        vsNoticeManager.startNoticeAtNow(NotifyNewDetailActivity.this, dialogLoadingView, startNoticeAtNowCallBack, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), msgId);
                    }
                }).show();
            }else{
                new DialogCancleView(this, getResources().getString(R.string.cbb_voice_no_time_long), true).show();
            }
        }else if(resString.equals(getResources().getString(R.string.cbb_tzt_quxiao_send))){
            new DialogConfirmView(this, "",getResources().getString(R.string.cbb_tzt_sure_qu_xiao), true, new DialogConfirmView.OnConfirmListener() {
                @Override
                public void OnConfirm() {
                    vsNoticeManager.cancelNotice(NotifyNewDetailActivity.this, dialogLoadingView, cancelNoticeCallBack, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), msgId);
                }
            }).show();
        }else if(resString.equals(getResources().getString(R.string.cbb_tzt_again_send))){
            if(BaseApplication.getTimeLongLimitManager().canUseMessage()) {
                // Resend does not call the server here; it hands the current notice to the editing
                // screen.
                toAddNotify();
            }else{
                new DialogCancleView(this, getResources().getString(R.string.cbb_voice_no_time_long), true).show();
            }
        }else if(resString.equals(getResources().getString(R.string.cbb_tzt_again_call))){
            if(BaseApplication.getTimeLongLimitManager().canUseMessage()) {
                new DialogConfirmView(this, "",  getResources().getString(R.string.cbb_tzt_sure_again), true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        // Recall reuses cancelNoticeCallBack, so a successful recall also posts
                        // the event and reloads this screen.
                        vsNoticeManager.reCallFailUser(NotifyNewDetailActivity.this, dialogLoadingView, cancelNoticeCallBack, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), msgId);
                    }
                }).show();
            }
            else{
                new DialogCancleView(this, getResources().getString(R.string.cbb_voice_no_time_long), true).show();
            }
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        if(bundle.containsKey("msgId")){
            msgId=bundle.getString("msgId");
        }else{
            finish();
        }
    }

    @Override
    public void bindView(View view) {
        tv_status=(TextView)view.findViewById(R.id.tv_status);
        tv_notifyDetailTime=(TextView)view.findViewById(R.id.tv_notifydetail_time);
        tv_notifyContent=(TextView)view.findViewById(R.id.tv_notifyContent);
        tv_counts=(TextView)view.findViewById(R.id.tv_counts);
        tv_notice_times=(TextView)view.findViewById(R.id.tv_notice_times);
        tv_notice_mode=(TextView)view.findViewById(R.id.tv_notice_mode);
        tv_callnumfail=(TextView)view.findViewById(R.id.tv_callnumfail);
        tv_callnumsucceed=(TextView)view.findViewById(R.id.tv_callnumsucceed);
        nslv_attenders=(NoScrollListView)view.findViewById(R.id.nslv_attender);
        ll_sended=(LinearLayout)view.findViewById(R.id.ll_sended);
        tv_operate=(TextView)view.findViewById(R.id.tv_operate);
        tv_operate.setOnClickListener(this);
        iv_refresh=(ImageView)view.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        sv_sv=(ScrollView)view.findViewById(R.id.sv_sv);
        ll_content=(LinearLayout)view.findViewById(R.id.ll_content);
        sv_sv.smoothScrollTo(0,0);
    }

    @Override
    public void initData() {
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        vsNoticeManager = new VsNoticeManager();
        dialogLoadingView = new DialogLoadingView(this);
        getCallInfo();
    }

    /**
     * Requests the notice for msgId with the session user's id and company id as strings, showing
     * the shared loading dialog, and routes the reply to getCallInfoCallBack.
     */
    private void getCallInfo(){
        vsNoticeManager.getNoticeInfoById(this, this.dialogLoadingView, getCallInfoCallBack, "" + userInfo.getUserId(), "" + userInfo.getCompanyId(), msgId);
    }
}
