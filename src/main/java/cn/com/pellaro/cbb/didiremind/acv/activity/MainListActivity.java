/*
 * Shows a paged, pull-to-refresh list of CallInfo messages inside a CListFragment and draws every
 * row itself through the fragment's getView callback. The fragment asks for pages through
 * getRefreshListData, which calls DIDIManager.list with the session user's ids, forwards the
 * answer back to the fragment, and then toggles the empty and no-network views. Row handlers play
 * voice, open detail screens, confirm a message or delete it after a long press; the confirm and
 * delete callbacks change the shown list and redraw it. EventBus list events and network changes
 * trigger a refresh, and userInfo, didiManager and mainListVModel from initData must exist before
 * any row is drawn or page requested.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.event.DIDIListEvent;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.support.DoubleClickHelper;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremind.acv.util.VoiceShowLengthUtil;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.MainListVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.app.VisitPathStackManager;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.ApiCallBackSimple;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.NetChageEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 描述：滴滴首页列表
 */
public class MainListActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,OnCListFragmentInteractionListener<CallInfo> {
    private LinearLayout ll_back;
    private CListFragment<CallInfo> fragment;
    /**
     * A non-empty value shows the back button and makes the back key finish at once instead of
     * needing a double press.
     */
    private String showBack ;
    private ImageView iv_new,iv_bell;
    private RelativeLayout rl_root;
    private UserInfo userInfo;
    private DIDIManager didiManager;
    /**
     * Passed to the next list request and then set to null, so only the first load and explicit
     * refreshes that recreate it show a loading dialog.
     */
    private DialogLoadingView mDialogLoadingView;
    private LinearLayout v_nodata_new;
    private MainListVModel mainListVModel;
    private NoInternetView v_no_internet;
    /**
     * Sizes the voice bubble of a row from its duration in seconds.
     */
    VoiceShowLengthUtil voiceShowLengthUtil;
    /**
     * Gives the view model a context and a hook that redraws the whole list whenever playback
     * state changes.
     */
    private MainListListener listener = new MainListListener(){

        @Override
        public Context getContext() {
            return MainListActivity.this;
        }

        @Override
        public void mediaPlayerChange() {
            fragment.notifyAdapterChange();
        }
    };
    View rootViw;
    /**
     * Shared row holder: the long-press dialog stores the chosen row here, and
     * deleteReplayCallBack later removes this same object, so it refers to whichever row was
     * chosen last.
     */
    private CallInfo callInfo;
    /**
     * Only the success path acts; the row is attached as the "callInfo" request tag before each
     * confirm request.
     */
    private ApiCallBackSimple<APIProtocolFrame<String>> confirmMsgCallBack = new ApiCallBackSimple<APIProtocolFrame<String>>() {
        public void onStart() {

        }

        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String s) {


        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            // Marking the row as confirmed (1) makes the next redraw take the confirmed branch in
            // getView, which hides the confirm bar.
            CallInfo callInfo = (CallInfo) getReqTag("callInfo");
            callInfo.setbConfirm(1);
            fragment.notifyAdapterChange();


        }

        public void onProtocolNoData(Object T){

        }

        public void onProtocolErrorData(Object T){

        }
    };
    /**
     * The clicked view is the row's voice container, tagged with its CallInfo in getView; the
     * animation image is looked up inside it, and the redraw lets the other rows update their
     * animation state.
     */
    View.OnClickListener voiceContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CallInfo callInfo = (CallInfo) view.getTag();
            ImageView iv_anim = (ImageView) view.findViewById(R.id.iv_anim);
            mainListVModel.itemPlayVoice(callInfo,iv_anim);
            fragment.notifyAdapterChange();
        }
    };
    /**
     * Attached both to the whole row and to its reply area; both carry the row's CallInfo, which
     * is sent as a JSON string in the "callInfo" extra.
     */
    View.OnClickListener contentClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i_details = new Intent(MainListActivity.this, DiDiDetailsActivity.class);
            i_details.putExtra("callInfo", JSON.toJSONString( view.getTag()));
            startActivity(i_details);
        }
    };
    View.OnClickListener userNumOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i_details = new Intent(MainListActivity.this, DetailsActivity.class);
            i_details.putExtra("callInfo", JSON.toJSONString( view.getTag()));
            startActivity(i_details);
        }
    };
    /**
     * Reads two tags from the confirm-tag view: the plain tag is the Integer 1 when every receiver
     * has confirmed and 0 otherwise, and the tag keyed by R.id.et_search_key is the row's
     * CallInfo.
     */
    View.OnClickListener confirmOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int defultShow = (Integer) view.getTag();
            callInfo = (CallInfo) view.getTag(R.id.et_search_key);
            Intent i_details = new Intent(MainListActivity.this, ConfirmDetailActivity.class);
            i_details.putExtra("callInfo", JSON.toJSONString( callInfo));
            i_details.putExtra("defultShow", defultShow);
            startActivity(i_details);
        }
    };
    /**
     * Sends a confirm only for a row still unconfirmed (bConfirm 0); the row rides along as a
     * request tag so the success handler can mark it. The current mDialogLoadingView is passed,
     * which is null after the first list request unless a refresh recreated it.
     */
    View.OnClickListener btnConfirmOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CallInfo ci = (CallInfo) view.getTag();
                if (ci != null&&ci.getbConfirm()==0) {
                   confirmMsgCallBack.addReqTag("callInfo",ci);
                    didiManager.confirmMsg(MainListActivity.this,mDialogLoadingView,confirmMsgCallBack,
                            userInfo.getUserId()+"",userInfo.getCompanyId()+"",ci.getCallId()+"","DiDi");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
    /**
     * A single option, so the select callback does not check which index was chosen.
     */
    private String[] selectItem  = new String[] { "删除" };
    /**
     * Returns false, so the long press is reported as not consumed by this handler.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            DialogSelectView selectView = new DialogSelectView(MainListActivity.this, MainListActivity.this.getResources().getString(R.string.cbb_didi_operation), selectItem,
                    true,  new DialogSelectView.OnSelectListener() {
                @Override
                public void onselect(int which) {
                    // Whether the message is the user's own, together with its confirm flag, is
                    // sent with the delete request; no loading dialog is shown.
                    callInfo = (CallInfo) view.getTag();
                    boolean isMy = mainListVModel.isMy(userInfo,callInfo);
                    didiManager.deleteReplay(MainListActivity.this, null,
                            deleteReplayCallBack, callInfo.getCallId(), "DiDi",callInfo.getbConfirm(),isMy);
                }
            });
            selectView.show();
            return false;
        }
    };
    /**
     * On success removes the row stored in callInfo from the fragment's data by object equality,
     * redraws, and shows the empty view when nothing is left. Failure shows the error text, while
     * no-data and error answers show the frame's extra data.
     */
    ApiCallBack<APIProtocolFrame<String>> deleteReplayCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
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
           ToastUtil.showToast(stringAPIProtocolFrame.getRetValue());
            fragment.getListData().remove(callInfo);
            fragment.notifyAdapterChange();
            if(fragment.getListData().size()==0){
                v_nodata_new.setVisibility(View.VISIBLE);
            }else{
                v_nodata_new.setVisibility(View.GONE);
            }

        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {

            ToastUtil.showToast(stringAPIProtocolFrame.getExtraData());


        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
            ToastUtil.showToast(stringAPIProtocolFrame.getExtraData());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_didi_ac_main_list);
        // Registered here and unregistered in onDestroy, so list and network events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // On first creation the fragment is built and added; after a recreation the
        // FragmentManager has already restored it, so it is looked up instead of adding a second
        // one.
        if(savedInstanceState==null) {
            CListFragmentConfig config = new CListFragmentConfig();
            // The first page has index 1 and 20 items per page; index 1 is checked later to stop
            // playback on a full reload.
            config.setPage(new PageInfo(1, 20));
            config.setPullRefreshEnable(true);
            fragment = new CListFragment<CallInfo>();
            Bundle bundle = new Bundle();
            bundle.putSerializable("CListFragmentConfig", config);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.fl_didi, fragment).commit();
        } else {
            fragment = (CListFragment<CallInfo>) getFragmentManager().findFragmentById(R.id.fl_didi);
        }

        // This dialog is used by the first list request only, since getRefreshListData clears it
        // afterwards.
        mDialogLoadingView = new DialogLoadingView(this);
        setIsCanPullFinish(false);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        if (bundle != null) {
            showBack = bundle.getString("showback");
        }
    }

    @Override
    public void bindView(View view) {
        // Kept so scrollToTop can find the list view inside the fragment.
        rootViw = view;
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        // Relies on showBack already being read from the bundle by parseBundle.
        if(!StringUtils.isNullOrEmpty(showBack)){
            ll_back.setVisibility(View.VISIBLE);
        }
        iv_new = (ImageView) view.findViewById(R.id.iv_new);
        iv_bell = (ImageView) view.findViewById(R.id.iv_bell);
        // Screen size bounds the drag area in onTouch.
        screenwidth = this.getWindowManager().getDefaultDisplay().getWidth();
        screenheight = this.getWindowManager().getDefaultDisplay().getHeight();
        v_nodata_new = (LinearLayout) findViewById(R.id.v_nodata_new);
        v_no_internet = (NoInternetView) findViewById(R.id.v_no_internet);
        TextView tv_refresh = (TextView)findViewById(R.id.tv_refresh);

        ll_back.setOnClickListener(this);
        iv_new.setOnClickListener(this);
        iv_bell.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        // Retry from the no-internet view recreates the dialog so the refresh shows loading,
        // whereas a plain click on that view in onClick refreshes without one.
        v_no_internet.setOnRefreshListerner(new NoInternetView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                mDialogLoadingView = new DialogLoadingView(MainListActivity.this);
                fragment.onRefresh();
            }
        });
        v_no_internet.setOnClickListener(this);


         rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root.invalidate();
        // Double tapping the top bar scrolls the list back to its first row.
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper();
        doubleClickHelper.setOnDoubleClickListener(findViewById(R.id.rl_top),new DoubleClickHelper.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                scrollToTop();
            }
        });

    }
    /**
     * The list lives in the fragment, so it is looked up from the root view; posting runs the
     * scroll after pending layout work.
     */
    public void scrollToTop(){
        final XListView lv_im_main = (XListView) rootViw.findViewById(R.id.lv_refreshList);
        lv_im_main.post(new Runnable() {
                            @Override
                            public void run() {
                            lv_im_main.smoothScrollToPosition(0);
                            }
                        }
                            );
    }


    @Override
    public void initData() {
        // The session user supplies the ids for every request and the ownership check used when
        // drawing rows.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        didiManager = new DIDIManager();
        mainListVModel = new MainListVModel(listener);
        voiceShowLengthUtil = new VoiceShowLengthUtil(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_back){
            finish();
        }else if ((v.getId() == R.id.iv_new) || (v.getId() == R.id.iv_bell)) {
            openDIDINewActicity();
        }else if(v.getId()==R.id.v_no_internet){
            fragment.onRefresh();
        }else if(v.getId()==R.id.tv_refresh){
            mDialogLoadingView = new DialogLoadingView(this);
            fragment.onRefresh();
        }
    }
    private void openDIDINewActicity(){
        Intent intent = new Intent(this,NewDidiActivitty.class);
        startActivity(intent);
    }

    @Override
    public View getView(int position, CallInfo callInfo, View convertView, ViewGroup parent) {
        DiDiViewHolder didiViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.cbb_didi_item_main_list_new, null);
            didiViewHolder = new DiDiViewHolder();
            didiViewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            didiViewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            didiViewHolder.iv_user_head =  (ImageView) convertView.findViewById(R.id.iv_user_head);
            didiViewHolder.tv_userName =  (TextView) convertView.findViewById(R.id.tv_userName);
            didiViewHolder.tv_datetime =  (TextView) convertView.findViewById(R.id.tv_datetime);
            didiViewHolder.iv_already =  (ImageView) convertView.findViewById(R.id.iv_already);
            didiViewHolder.iv_anim =  (ImageView) convertView.findViewById(R.id.iv_anim);
            didiViewHolder.ll_record =  (LinearLayout) convertView.findViewById(R.id.ll_record);
            didiViewHolder.tv_timelong =  (TextView) convertView.findViewById(R.id.tv_timelong);
            didiViewHolder.tv_text =  (TextView) convertView.findViewById(R.id.tv_text);
            didiViewHolder.ll_confirm_hidden =  (LinearLayout) convertView.findViewById(R.id.ll_confirm_hidden);
            didiViewHolder.ll_voice_content =  (LinearLayout) convertView.findViewById(R.id.ll_voice_content);
            didiViewHolder.tv_reply =  (TextView) convertView.findViewById(R.id.tv_reply);
            didiViewHolder.tv_confirm_hidden =  (TextView) convertView.findViewById(R.id.tv_confirm_hidden);
            didiViewHolder.tv_sended =  (TextView) convertView.findViewById(R.id.tv_sended);
            didiViewHolder.ll_confirm =  (LinearLayout) convertView.findViewById(R.id.ll_confirm);
            didiViewHolder.ll_confirm_bottom =  (LinearLayout) convertView.findViewById(R.id.ll_confirm_bottom);
            didiViewHolder.iv_dot=(ImageView)convertView.findViewById(R.id.iv_dot);
            didiViewHolder.tv_no_confirm=(TextView)convertView.findViewById(R.id.tv_no_confirm);

            convertView.setTag(R.layout.cbb_didi_item_main_list_new, didiViewHolder);
            // Still part of holder creation; the holder was stored by reference above, so filling
            // it after setTag still reaches the stored object.
            didiViewHolder.iv_confirm_tag = (ImageView) convertView.findViewById(R.id.iv_confirm_tag);
            didiViewHolder.ll_confirm_tag = (LinearLayout) convertView.findViewById(R.id.ll_confirm_tag);
            didiViewHolder.ll_reply_tag =  (LinearLayout) convertView.findViewById(R.id.ll_reply_tag);
            didiViewHolder.rl_receiver_info = (RelativeLayout) convertView.findViewById(R.id.rl_receiver_info);
            didiViewHolder.tv_total_num = (TextView)convertView.findViewById(R.id.tv_total_num);
            didiViewHolder.tv_recievers = (TextView)convertView.findViewById(R.id.tv_recievers);
        } else {
            didiViewHolder = (DiDiViewHolder) convertView.getTag(R.layout.cbb_didi_item_main_list_new);
        }
        // Looks up the sender in the local contact database; on any failure dbUserInfo stays null
        // and is passed on as null to the photo and name helpers.
        DBUserInfo dbUserInfo = null;
        try {
             dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(this, callInfo.getUserId());
        }catch (Exception e){
            e.printStackTrace();
        }


        mainListVModel.loadUserPhoto(didiViewHolder.iv_user_head,dbUserInfo);
        // The view model returns the name as HTML markup, hence fromHtml.
        didiViewHolder.tv_userName.setText(Html.fromHtml(mainListVModel.getUserName(dbUserInfo,mainListVModel.isMy(userInfo,callInfo),callInfo)));

        didiViewHolder.tv_datetime.setText(DateUtils.getQyFormateDate("yyyyMMdd HH:mm:ss", callInfo.getSendTime()));
        didiViewHolder.tv_reply.setText(this.getResources().getString(R.string.cbb_didi_reply)+"("+callInfo.getReplyNum()+")");
        // Shows the unread dot when replies exceed read replies, e.g. 5 replies with 3 read gives
        // 2 > 0 and the dot appears.
        if(callInfo.getReplyNum()-callInfo.getReplyNumRead()>0){
            didiViewHolder.iv_dot.setVisibility(View.VISIBLE);
        }else{
            didiViewHolder.iv_dot.setVisibility(View.GONE);
        }

        // Only 0 counts as unconfirmed; any other value takes the confirmed branch. Both branches
        // set every affected view, because recycled rows keep the previous row's state.
        if (callInfo.getbConfirm() == 0) {
            didiViewHolder.iv_already.setImageResource(R.mipmap.cbb_didi_ic_confirm_false);
            didiViewHolder.ll_content.setBackgroundResource(R.drawable.cbb_didi_sel_main_list_bg_orange);
            didiViewHolder.ll_confirm_bottom.setVisibility(View.VISIBLE);
            didiViewHolder.ll_confirm_hidden.setVisibility(View.GONE);
            didiViewHolder.ll_confirm_bottom.setTag(callInfo);
            didiViewHolder.ll_confirm_bottom.setOnClickListener(btnConfirmOnclickListener);

        } else {
            didiViewHolder.iv_already.setImageResource(R.mipmap.cbb_didi_ic_confirm_already);
            didiViewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            didiViewHolder.ll_confirm_bottom.setVisibility(View.GONE);
            didiViewHolder.ll_confirm_hidden.setVisibility(View.VISIBLE);
        }

        // Content type 1 is voice: the content string is parsed into voice info, and the
        // millisecond duration is divided by 1000 and truncated, so 2500 ms shows as 2".
        if(callInfo.getContentType()==1){
            didiViewHolder.tv_text.setVisibility(View.GONE);
            didiViewHolder.ll_voice_content.setVisibility(View.VISIBLE);
            didiViewHolder.tv_text.setText("");
            DIDIVoiceInfo didiVoiceInfo =   mainListVModel.getDIDIVoiceInfo(callInfo.getCallContent());
            int duration = (int)(didiVoiceInfo.getDuration()/1000f);
            didiViewHolder.tv_timelong.setText(duration+"\"");
            voiceShowLengthUtil.setVoiceItemLength(duration,didiViewHolder.ll_record);

        }else{
            didiViewHolder.tv_text.setVisibility(View.VISIBLE);
            didiViewHolder.ll_voice_content.setVisibility(View.GONE);
            // Type 2 gets the content in black followed by a grey suffix string; any other type is
            // shown as plain text.
            if(callInfo.getContentType()==2){
                int greycolor = this.getResources().getColor(R.color.sdk_base_text_grey);
                int blackcolor = this.getResources().getColor(R.color.sdk_base_text_black);
                String content = callInfo.getCallContent();
                String htmlstring ="<font color='"+blackcolor+"'>"+content+"</font><font color='"+greycolor+"'>"+this.getResources().getString(R.string.cbb_didi_dyu)+"</font>" ;
                didiViewHolder.tv_text.setText(Html.fromHtml(htmlstring) );
            }else{
                didiViewHolder.tv_text.setText(callInfo.getCallContent());
            }
        }

        // The user's own messages override the confirm visuals set above: white background, hidden
        // confirm icon and bottom bar, and the receiver summary shown instead.
        if(mainListVModel.isMy(userInfo,callInfo)){
            didiViewHolder.ll_content.setBackgroundResource(R.drawable.sdk_base_sel_bg_click_white);
            didiViewHolder.ll_content.setTag(callInfo);
            didiViewHolder.iv_already.setVisibility(View.INVISIBLE);
            didiViewHolder.ll_confirm_hidden.setVisibility(View.VISIBLE);
            didiViewHolder.ll_confirm_bottom.setVisibility(View.GONE);
            didiViewHolder.tv_no_confirm.setVisibility(View.VISIBLE);
            didiViewHolder.ll_confirm_tag.setVisibility(View.VISIBLE);
            didiViewHolder.ll_root.postInvalidate();
            didiViewHolder.tv_no_confirm.setText(mainListVModel.getUserNumStr(callInfo));
            didiViewHolder.rl_receiver_info.setVisibility(View.VISIBLE);
            // With no unconfirmed receivers the all-confirmed icon and tag 1 are set, otherwise
            // tag 0; confirmOnclickListener passes this value on as defultShow.
            if(callInfo.getUnconfirmNum()==0) {
                didiViewHolder.iv_confirm_tag.setImageResource(R.mipmap.cbb_didi_ic_confirm_all);
                didiViewHolder.ll_confirm_tag.setTag(1);
                didiViewHolder.ll_confirm_tag.setTag(R.id.et_search_key, callInfo);
                didiViewHolder.ll_confirm_tag.setOnClickListener(confirmOnclickListener);
            }else{
                didiViewHolder.iv_confirm_tag.setImageResource(R.mipmap.cbb_didi_ic_confirm_no);
                didiViewHolder.ll_confirm_tag.setTag(0);
                didiViewHolder.ll_confirm_tag.setTag(R.id.et_search_key, callInfo);
                didiViewHolder.ll_confirm_tag.setOnClickListener(confirmOnclickListener);
            }
            mainListVModel.setReceiverInfo(callInfo,didiViewHolder.tv_recievers,didiViewHolder.tv_total_num,didiViewHolder.rl_receiver_info);
        }else{
            didiViewHolder.iv_already.setVisibility(View.VISIBLE);
            didiViewHolder.tv_no_confirm.setVisibility(View.GONE);
            didiViewHolder.ll_confirm_tag.setVisibility(View.GONE);
            didiViewHolder.rl_receiver_info.setVisibility(View.GONE);
            didiViewHolder.ll_root.postInvalidate();
        }
        // The animation view is tagged with the animation resource id before the view model starts
        // or stops it.
        didiViewHolder.iv_anim.setTag(R.anim.cbb_didi_send_voice_left);
        // State 1 starts the playing animation; every other state stops it, so a recycled row does
        // not keep animating.
        if(callInfo.getVoiceState()==1){
            mainListVModel.startAnims(didiViewHolder.iv_anim);
        }else{
            mainListVModel.stopAnims(didiViewHolder.iv_anim);
        }
        didiViewHolder.ll_voice_content.setTag(callInfo);
        didiViewHolder.ll_reply_tag.setTag(callInfo);
        didiViewHolder.ll_voice_content.setOnClickListener(voiceContentClickListener);
        // The plain tag holds the row data read by the click and long-click handlers.
        convertView.setTag(callInfo);
        convertView.setOnClickListener(contentClicklistener);
        convertView.setOnLongClickListener(longClickListener);
        didiViewHolder.ll_reply_tag.setOnClickListener(contentClicklistener);
        return convertView;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mainListVModel != null) {
                // Calls the view model's onDestory when the screen pauses and redraws so row
                // animations reflect it; any exception here is swallowed.
                mainListVModel.onDestory();
                fragment.notifyAdapterChange();
            }
        }catch (Exception e){}
    }

    private class DiDiViewHolder{
        LinearLayout ll_root ,ll_content;
        ImageView iv_user_head,iv_already,iv_anim,iv_confirm_tag,iv_dot;
        TextView tv_userName,tv_datetime,tv_timelong,tv_text,tv_reply,tv_confirm_hidden,tv_sended,tv_no_confirm,tv_total_num,tv_recievers;
        LinearLayout ll_confirm_hidden,ll_confirm,ll_voice_content,ll_confirm_tag,ll_record,ll_reply_tag,ll_confirm_bottom;
        RelativeLayout rl_receiver_info;
    }

    @Override
    public void getRefreshListData(final DialogLoadingView dialogLoadingView, final ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack, final PageInfo pageInfo) {
        ApiCallBack<APIProtocolFrame<List<CallInfo>>> myCallBack = new ApiCallBack<APIProtocolFrame<List<CallInfo>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                apiCallBack.onFailure(e,s);
                if(fragment.getListData().size()>0){
                    v_nodata_new.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    v_nodata_new.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolSuccessData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    v_nodata_new.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    v_nodata_new.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
                // A first-page answer replaces the list, so playback of a possibly removed row is
                // stopped.
                if (pageInfo.pageIndex == 1) {
                    mainListVModel.stopPlaying();
                }

            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolNoData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    v_nodata_new.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    v_nodata_new.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<List<CallInfo>> listAPIProtocolFrame) {
                apiCallBack.onProtocolErrorData(listAPIProtocolFrame);
                if(fragment.getListData().size()>0){
                    v_nodata_new.setVisibility(View.GONE);
                    v_no_internet.setVisibility(View.GONE);
                }else{
                    v_nodata_new.setVisibility(View.VISIBLE);
                    v_no_internet.setVisibility(View.GONE);
                }
            }
        };


       // Numeric ids are sent as strings; the page size and index come from the fragment.
       didiManager
                .list(this,mDialogLoadingView,myCallBack,userInfo.getUserId()+"",userInfo.getCompanyId()+"",pageInfo.pageSize,pageInfo.pageIndex);
        // Cleared so later page loads show no dialog until a refresh action recreates it.
        mDialogLoadingView = null;


    }

    @Override
    public void onRefreshItemClick(AdapterView<?> parent, View view, int position, CallInfo callInfo, long id) {

    }

    @Override
    public void onGetDataFail(STOPREASON stopreason) {

    }

    /**
     * Offsets between the finger and the dragged view's margins, recorded on ACTION_DOWN.
     */
    private int _xDelta;
    private int _yDelta;
    int screenwidth ;
    int screenheight ;


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                if(X>screenwidth-Dp2Px(40)||X<Dp2Px(50)||Y>screenheight-Dp2Px(40)||Y<Dp2Px(100)) {

                }else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    view.setLayoutParams(layoutParams);
                }
                break;
            default:
                break;
        }
        rl_root.invalidate();
        return true;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 40dp at density 1.5 gives
     * 60.5 and so 60 px.
     */
    public int Dp2Px( float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * By EventBus convention this handler runs on the main thread, so it can refresh the list
     * directly.
     */
    public void onEventMainThread(DIDIListEvent event) {
        fragment.onRefresh();
    }

    /**
     * Any network state other than invalid triggers a reload, so the list recovers after
     * connectivity returns.
     */
    public void onEventMainThread(NetChageEvent event) {
        if (event.getNetState() != NetState.NETWORKTYPE_INVALID) {
            fragment.onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        if (!StringUtils.isNullOrEmpty(showBack)) {
            finish();

        } else {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_didi_again_exit));
                touchTime = currentTime;
            } else {
                VisitPathStackManager.getInstance().exit(this);
            }
        }
    }

}
