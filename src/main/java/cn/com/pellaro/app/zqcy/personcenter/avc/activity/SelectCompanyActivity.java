/*
 * Lets the logged-in user switch to another company account kept on the device as a JSON list
 * under the "app_company_list" preference. initData loads the session user and that list, keeps
 * only entries whose real password matches the current user's, and shows them in the list; if
 * nothing is stored, the screen closes at once. Tapping a row stores the entry in upUserInfo and
 * runs submit, which checks the entry and then calls the remember-login-device API. Only when that
 * call succeeds does the callback make the chosen entry the session user, reset the contact,
 * unread-count and news caches, post a LoginedEvent and open MainActivity.
 */
package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.app.zqcy.app.avc.activity.MainActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.adapter.SelectCompanyAdapter;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.DiDiApplicationContext;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 换公司进入的界面
 */

public class SelectCompanyActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout btn_selectBack;
    private NoScrollListView lv_selectView;
    private SelectCompanyAdapter adapter;
    /**
     * Holds the filtered accounts in the same order as the adapter rows, so onItemClick can use a
     * row position directly as an index here.
     */
    private List<UserInfo> companyList;
    //用于切换的的用户
    private UserInfo upUserInfo;
    //当前用户
    private UserInfo userInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.more_switch_units_activity);
        super.onCreate(savedInstanceState);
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
        btn_selectBack = (LinearLayout) findViewById(R.id.btn_selectBack);
        lv_selectView = (NoScrollListView) findViewById(R.id.lv_selectView);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        //获得当前登录用户信息
        userInfo= BaseApplication.getSessionUserManager().getUserInfo(this);
        //获得保存在本地的公司信息存在本地的信息
        String companyStr= SharedPreferencesUtil.getPreferenceData(this,"app_company_list","");
        //不为空时
        if (!companyStr.equals("")) {
            // fastjson turns the stored string into UserInfo objects; the result is checked for
            // null before use.
            companyList= JSON.parseArray(companyStr,UserInfo.class);

            if (companyList != null){

                UserInfo currentLoginUser=BaseApplication.getSessionUserManager().getUserInfo(this);
                //密码与当前登录用户不同的账号不显示
                List<UserInfo> notShowList=new ArrayList<UserInfo>();
                // The loop variable hides the userInfo field, so inside the loop userInfo means
                // the list entry, not the current user.
                for (UserInfo userInfo : companyList) {
                    // Calls equals on each entry's password, so every stored entry must carry a
                    // non-null password. Example: three stored accounts, one with a different
                    // password, leave two rows.
                    if (!userInfo.getRealPwd().equals(currentLoginUser.getRealPwd())) {
                        notShowList.add(userInfo);
                    }
                }
                // The removed entries are the same objects that were collected from the list, so
                // removeAll finds them even if UserInfo only has identity equality.
                if(notShowList.size()>0)
                    companyList.removeAll(notShowList);

                adapter = new SelectCompanyAdapter(this, companyList,userInfo);
                lv_selectView.setAdapter(adapter);
            }
            // The listener is set even when parsing gave null; onItemClick checks companyList for
            // null before reading it.
            lv_selectView.setOnItemClickListener(this);

            //返回按钮只关闭当前Activity
            btn_selectBack.setOnClickListener(this);
        }else {
            // With no stored accounts there is nothing to pick, so the screen closes without
            // showing the list.
            finish();
        }
    }

    /**
     * 获得控件id 执行点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Reads a row only when companyList exists and pos is a valid index in it.
        if(companyList!=null && companyList.size()>pos){
            upUserInfo=companyList.get(pos);

            submit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 确认提交
     */
    private void submit() {

        //公司未注销时才允许切换
        if (upUserInfo.getRegesiter()!=2) {

            // A false result ends the switch here, and no request is sent to the server.
            boolean isSuccess=checkUser(upUserInfo);

            if (isSuccess) {

                rememberLoginDevice();
            }
        }
    }

    /**
     * 记住登录设备
     */
    private void rememberLoginDevice() {

        // Sends the chosen account's user id, as a string, to the remember-device service with a
        // loading dialog; the outcome arrives in the callback below.
        CompanyServiceImpl.rememberLoginDevice(this, new DialogLoadingView(this),
                new ApiCallBack<APIProtocolFrame<String>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Shows the message text the HTTP layer passes in s.
                        ToastUtil.showToast(s);
                    }

                    @Override
                    public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {

                        // The bother-user flag is set to 0 before the account is saved, so the
                        // stored session copy carries 0.
                        upUserInfo.setBotherUser(0);
                        setBotherUserFlag();
                        try {
                            // The reset steps run in order inside one try block. If any step
                            // throws, the steps after it are skipped, the steps before it stay
                            // done, and a save-failure toast is shown.
                            ContactCbbDBHelper.getSingle().initData(SelectCompanyActivity.this);
                            SharedPreferencesUtil.setPreferenceData(SelectCompanyActivity.this, "data", "");

                            // From here on, the session user manager returns the chosen account as
                            // the logged-in user.
                            BaseApplication.getSessionUserManager().saveUserInfo(SelectCompanyActivity.this,upUserInfo);
                            if (ContactCbbDBHelper.getSingle().getDB() != null)
                            {
                                // The contact database is reinitialised only when it is already
                                // open.
                                ContactCbbDBHelper.getSingle().initDB();
                            }
                            UnreadCountManager.loginOut(SelectCompanyActivity.this);//清除未读数表的数据
                            NewsApplication.clearCache(SelectCompanyActivity.this);
                            DiDiApplicationContext.clearCache(SelectCompanyActivity.this);
                            //发送登录成功后的登录事件
                            EventBus.getDefault().post(new LoginedEvent(upUserInfo));
                            //跳转页面
                            Intent in = new Intent(SelectCompanyActivity.this, MainActivity.class);
                            startActivity(in);
                            // Closes this screen after MainActivity has been started, so going
                            // back does not return to the company list.
                            finishWithoutAnim();
                        } catch (Exception e) {
                            ToastUtil.showToast(getResources().getString(R.string.app_save_user_info_fail));
                        }



                    }

                    @Override
                    public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                        // A reply with no data and an error reply both show the same switch-failed
                        // toast.
                        ToastUtil.showToast("切换失败");
                    }

                    @Override
                    public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                        ToastUtil.showToast("切换失败");
                    }
                }, String.valueOf(upUserInfo.getUserId()));
    }

    /**
     * 清空本地保存的更新提示数据
     */
    private void setBotherUserFlag() {

        try {
            // Clears the saved update-notice data; a failure here is only logged, so the switch
            // continues.
            SharedPreferencesUtil.setPreferenceData(this, "udate", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 检查用户是否可以切换
     * @param userXin 要切换的用户
     * @return 可以切换时为true
     */
    private boolean checkUser(UserInfo userXin){

        // The conditions are tested in order and the first match gives false. Example: an account
        // with clientCanLogin 1 and orderType 0 fails on the first test only. The last test
        // rejects the account already in use, so tapping it does nothing.
        boolean isSuccess = true;

        //已欠费
        if (userXin.getClientCanLogin()==1) {
            String msg= getResources().getString(R.string.arrearage);
            isSuccess = false;
        }
        //资料不完整
        else if (userXin.getNeedCompleted()==1 && userXin.getIsCompleted()==0) {
            String msg= getResources().getString(R.string.info_not_perfect);
            isSuccess = false;
        }
        //公司已注销
        else if (userXin.getRegesiter()==2) {
            String msg= getResources().getString(R.string.closing_down);
            isSuccess = false;
        }
        //用户类型已发生变更
        else if (userXin.getOrderType()==0) {
            String msg= getResources().getString(R.string.accounting_mode_changes);
            isSuccess = false;
        }
        else if(userXin.getUserId() == userInfo.getUserId()){
            String msg= getResources().getString(R.string.app_no_operation);
            isSuccess = false;
        }
        return isSuccess;
    }

}
