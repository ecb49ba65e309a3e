/*
 * Settings screen: the call-popup switches, the shake switch, update check, cache clearing,
 * password and company change, and logout. bindView finds the views, loads the call settings from
 * "app_moreset_call", shows the change-company row only when more than one company is stored, and
 * shows a red dot when the update unread count is -1. initData loads the session user and that
 * user's shake flag. onClick dispatches by view id. Each switch changes its in-memory flag,
 * redraws its image and writes the new value back to shared preferences. userInfo is set only in
 * initData, and shakeSwitch, goLogin and checkUpdate all read it.
 */
package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.AppContext;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.app.zqcy.app.avc.support.ClearExit;
import cn.com.pellaro.app.zqcy.app.call.entity.MoreSetInfo;
import cn.com.pellaro.cbb.appupdate.avc.utils.UpdateUtil;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.im.avc.interfaces.ClearCacheInterface;
import cn.com.pellaro.cbb.im.avc.vmodel.IMResourceClearVModel;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.app.VisitPathStackManager;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseFragment;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivityFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_btn_back_app, ll_update, ll_about,ll_change_password;
    private ImageView  img_comeCall,img_outCall;
    private TextView tv_activity_about_arrow;
    private UserInfo userInfo;
    private LinearLayout ll_change_unit;
    private LinearLayout ll_clear_cache;
    /**
     * In-memory copy of the incoming and outgoing call settings; clicks change it and
     * setMoreSetInfo writes the whole object back as JSON.
     */
    private MoreSetInfo moreSetInfo;
    private LinearLayout btn_back;
    private LinearLayout ll_introduce;
    private View fragmentView;
    private View view_line;
    private View v_setting_redpoint;
    private ImageView iv_shake_switch;
    /**
     * Mirrors the per-user preference "SHAKE_OPEN_KEY" plus the user id, and tells shakeSwitch
     * whether to unregister or register.
     */
    private boolean isShakeOpen;

    public SettingActivityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in fragmentView, which bindView uses for every lookup instead
        // of its own view parameter, so onCreateView must run before bindView.
        fragmentView =  inflater.inflate(R.layout.fragment_setting, container, false);
        return fragmentView;
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    /**
     * 绑定控件
     *
     * @param view 控件所在的view
     */
    @Override
    public void bindView(View view) {
        btn_back = (LinearLayout) fragmentView.findViewById(R.id.btn_back);
        img_comeCall = (ImageView) fragmentView.findViewById(R.id.img_comeCall);
        img_outCall = (ImageView) fragmentView.findViewById(R.id.img_outCall);
        ll_introduce = (LinearLayout) fragmentView.findViewById(R.id.ll_introduce);
        ll_update = (LinearLayout) fragmentView.findViewById(R.id.ll_update);
        tv_activity_about_arrow = (TextView) fragmentView.findViewById(R.id.tv_activity_about_arrow);
        // Shows the version name with a V prefix; for example, version name 3.2.0 is shown as
        // V3.2.0.
        tv_activity_about_arrow.setText("V"+ TDevice.getVersionName());
        ll_about = (LinearLayout) fragmentView.findViewById(R.id.ll_about);
        ll_change_password = (LinearLayout) fragmentView.findViewById(R.id.ll_change_password);
        ll_change_unit = (LinearLayout) fragmentView.findViewById(R.id.ll_change_unit);
        view_line  = fragmentView.findViewById(R.id.view_line);
        v_setting_redpoint = fragmentView.findViewById(R.id.v_setting_redpoint);
        ll_btn_back_app =  (LinearLayout) fragmentView.findViewById(R.id.ll_btn_back_app);
        ll_clear_cache =  (LinearLayout) fragmentView.findViewById(R.id.ll_clear_cache);
        iv_shake_switch =  (ImageView) fragmentView.findViewById(R.id.iv_shake_switch);
        // Same stored account list as SelectCompanyActivity; here only its size is used.
        String companyStr= SharedPreferencesUtil.getPreferenceData(getActivity(), "app_company_list","");
        List<UserInfo> companyList = null;
        //不为空时
        if (!companyStr.equals("")) {
            companyList= JSON.parseArray(companyStr,UserInfo.class);
        }
        // When nothing is stored the result is null, so a new MoreSetInfo is used and the switches
        // start from its default values.
        moreSetInfo = SharedPreferencesUtil.getPreferenceModel(getActivity(), "app_moreset_call",MoreSetInfo.class);
        if (moreSetInfo == null) {
            moreSetInfo = new MoreSetInfo();
        }
        if (moreSetInfo.isComeCallOpen()) {
            img_comeCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_open);
        }else {
            img_comeCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_close);
        }
        if (moreSetInfo.isOutCallOpen()) {
            img_outCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_open);
        }else {
            img_outCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_close);
        }
        // The change-company row and its divider appear only when there is more than one account.
        // One stored account hides both, and two make them visible.
        if (companyList!=null && companyList.size()>1) {

            ll_change_unit.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);


        }else {
            ll_change_unit.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        //-1 表示有新版本
        if (UnreadCountManager.getUnreadCountByRedCountKey(getActivity(), CbbName.update.getRedCountKey()) == -1) {
            v_setting_redpoint.setVisibility(View.VISIBLE);
        }
        else {
            v_setting_redpoint.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        img_comeCall.setOnClickListener(this);
        img_outCall.setOnClickListener(this);
        ll_introduce.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        ll_change_unit.setOnClickListener(this);
        ll_btn_back_app.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        iv_shake_switch.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        userInfo= BaseApplication.getSessionUserManager().getUserInfo(getActivity());
        // The key is per user; for user id 15 it is "SHAKE_OPEN_KEY15". It defaults to true when
        // nothing has been stored yet.
        isShakeOpen = SharedPreferencesUtil.getPreferenceData(getActivity(), "SHAKE_OPEN_KEY"+userInfo.getUserId(), true);
        showShakeSwitch();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获得控件id 执行点击事件
     */
    @Override
    public void onClick(View v) {
        // This shared Intent is used only by the about and introduce cases; the other cases build
        // their own or start nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();

                break;
            case R.id.iv_shake_switch:
                shakeSwitch();
                break;
            case R.id.ll_about:
                MobclickAgent.onEvent(getActivity(), "about");
                intent.setClass(getActivity(), MoreAboutActivity.class);
                startActivity(intent);
                break;

            case R.id.img_comeCall:
                // Flips the incoming-call setting and its image together, then setMoreSetInfo
                // saves it.
                if (moreSetInfo.isComeCallOpen()) {
                    moreSetInfo.setComeCallOpen(false);
                    img_comeCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_close);
                }
                else {
                    moreSetInfo.setComeCallOpen(true);
                    img_comeCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_open);
                }

                setMoreSetInfo();
                break;
            case R.id.img_outCall:
                if (moreSetInfo.isOutCallOpen()) {
                    moreSetInfo.setOutCallOpen(false);
                    img_outCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_close);
                }
                else {
                    moreSetInfo.setOutCallOpen(true);
                    img_outCall.setBackgroundResource(R.drawable.sdk_base_ic_btn_open);
                }
                setMoreSetInfo();
                break;
            case R.id.ll_introduce:
                MobclickAgent.onEvent(getActivity(), "gongnengjieshao");
                intent.setClass(getActivity(), H5WebViewActivity.class);
                Bundle bundle = new Bundle();
                String introduceTitle = getResources().getString(R.string.app_setting_introducetitle);
                // The page URL comes from the server interface address table. It is passed in the
                // extras with the title and isBackToClose to the web view activity, which is
                // started in a new task.
                String introduceUrl = BaseApplication.getServerInterfaceAddrManager().getInterfaceURL("ydzjMobile", "introduce");
                bundle.putString("title", introduceTitle);
                bundle.putString("url", introduceUrl);
                bundle.putBoolean("isBackToClose", true);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_update:
                MobclickAgent.onEvent(getActivity(), "update");
                checkUpdate();
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;
            case R.id.ll_change_password:
                MobclickAgent.onEvent(getActivity(), "change_password");
                Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            case R.id.ll_change_unit:
                MobclickAgent.onEvent(getActivity(), "change_company");
                Intent changeUnitIntent = new Intent(getActivity(), SelectCompanyActivity.class);
                startActivity(changeUnitIntent);
                break;
            case R.id.ll_btn_back_app:
                MobclickAgent.onEvent(getActivity(), "loginout");
                // Logout asks for confirmation first. On confirm it clears cached user data,
                // starts the login screen with the user's phone, and only then finishes the
                // activities tracked by the path stack manager.
                new DialogConfirmView(getActivity(), "", getResources()
                        .getString(R.string.zqcy_out), true, new DialogConfirmView.OnConfirmListener() {
                    @Override
                    public void OnConfirm() {
                        //清除用户数据
                        ClearExit.clearCacheData(getActivity());
                        goLogin();
                        VisitPathStackManager.getInstance().finishNonExceptiveActitity();
                    }
                }).show();

                break;

            default:
                break;
        }
    }

    /**
     * 切换摇一摇开关
     */
    private void shakeSwitch(){
        // Unregisters or registers shake detection (registering uses the application context),
        // flips the flag, and then persists it under the per-user key.
        if(isShakeOpen){
            ShakeSupport.getInstance().unRegistShake();
            isShakeOpen = false;
        }else{
            ShakeSupport.getInstance().registShake(AppContext.context());
            isShakeOpen = true;

        }

        try{
            SharedPreferencesUtil.setPreferenceData(getActivity(),"SHAKE_OPEN_KEY"+userInfo.getUserId(),isShakeOpen);
            // The switch image is redrawn only after the save call returns.
            showShakeSwitch();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示摇一摇开关状态
     */
    private void showShakeSwitch(){
        if(isShakeOpen){
            iv_shake_switch.setBackgroundResource(R.drawable.sdk_base_ic_btn_open);
        }else{
            iv_shake_switch.setBackgroundResource(R.drawable.sdk_base_ic_btn_close);
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // After the user confirms, a loading dialog that cannot be closed by touching outside
        // stays up until the IM cache-clear callback reports success.
        new DialogConfirmView(getActivity(), "", getResources().getString(R.string.app_clear_cache), true, new DialogConfirmView.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                final DialogLoadingView2 clearInProgress = new DialogLoadingView2(getActivity());
                clearInProgress.settext(getResources().getString(R.string.app_clear_cache_progress));
                clearInProgress.setCanceledOnTouchOutside(false);
                clearInProgress.show();
                IMResourceClearVModel.getIMResourceClearVModel().clearCache(new ClearCacheInterface() {
                    @Override
                    public void clearCacheSuccess() {
                        // Dismisses the dialog only if it is still showing when the success
                        // callback arrives.
                        if (clearInProgress != null && clearInProgress.isShowing())
                        {
                            clearInProgress.dismiss();
                        }
                        ToastUtil.showToast(getResources().getString(R.string.app_clear_cache_success));
                    }
                });
            }
        }).show();
    }

    /**
     * 跳转登录界面
     */
    private void goLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // The login screen gets the current user's phone number as the "Phone" extra.
        loginIntent.putExtra("Phone", userInfo.getPhone());
        startActivity(loginIntent);
    }

    /**
     * 保存来去电设置
     */
    private void setMoreSetInfo() {
        try
        {
            // Writes the whole settings object as JSON under the same key bindView reads, so the
            // switch states are kept across launches.
            SharedPreferencesUtil.setPreferenceData(getActivity(), "app_moreset_call", JSON.toJSONString(moreSetInfo));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 点击退出，清除用户信息
     */
    private void exitAndClearUser() {
        // Blanks the password on the in-memory user and stores that user as JSON under
        // "mobileUser". It then empties the call-settings, update and pushed-data keys; any
        // exception is only logged.
        userInfo.setRealPwd("");
        try
        {
            SharedPreferencesUtil.setPreferenceData(getActivity(),"mobileUser",JSON.toJSONString(userInfo));
            //清空来去电设置
            SharedPreferencesUtil.setPreferenceData(getActivity(),"app_moreset_call","");
            //将更新信息清空
            SharedPreferencesUtil.setPreferenceData(getActivity(),"udate","");
            //清除推送过来的数据
            SharedPreferencesUtil.setPreferenceData(getActivity(),"data","");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 重置联系人列表
     */
    private void resetContact() throws DbException {
        // Resets the contact data for this activity; a DbException goes to the caller.
        ContactCbbDBHelper.getSingle().initData(getActivity());
    }
    /**
     * 反注册推送
     */
    private void unRegistJPushAndExitApp() {
        PushManager.getInstance().initPush(getActivity(), "4","", "", null);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        // Example: for version code 12, the query sends _clientType=wap, the company and user ids,
        // and versionCode=12. UpdateUtil makes the request with an empty method string and shows
        // the checking text while it runs.
        RequestParams requestParams=new RequestParams();
        requestParams.addQueryStringParameter("_clientType", "wap");
        requestParams.addQueryStringParameter("companyId", String.valueOf(userInfo.getCompanyId()));
        requestParams.addQueryStringParameter("userId", String.valueOf(userInfo.getUserId()));
        requestParams.addQueryStringParameter("versionCode", String.valueOf(AppUtil.getVersionCode()));

        String url = BaseApplication.getServerInterfaceAddrManager().getInterfaceURL("ydzjMobile", "getNewVersion");
        String method = "";

        //自定义通知栏标题icon
        NotificationInfo info = new NotificationInfo();
        info.setLargeIcon(R.mipmap.app_lgz_logo);
        info.setSmallIcon(R.mipmap.quick_download_icon);
        info.setTitle(getResources().getString(R.string.app_update));
        UpdateUtil.getSingleInstance().checkUpdate(getActivity(), url, method, requestParams,
                getResources().getString(R.string.update_checking),info);
    }

}
