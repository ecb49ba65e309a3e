/*
 * Trial sign-up screen: the user enters a name, a phone number and an SMS code, asks for the code,
 * then submits, and on success is logged in and taken to the main screen. getCode starts a
 * 120-second countdown on a Timer whose task runs off the UI thread and only posts to handler,
 * which updates btn_code on the main thread and re-enables it at zero. Submission runs as a chain
 * of callbacks: addExperUser, then trialCallback, doLogin, callBack, rememberLoginDevice, and
 * finally saving the session user, posting LoginedEvent and opening MainActivity. The isPublic
 * toggle is the value sent with the submission.
 */
package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.app.zqcy.app.avc.widget.EditTextPhoneNumberView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 试用
 */
public class TrialActivity extends BaseActivity implements View.OnClickListener{

    private EditText txt_name,txt_code;
    private EditTextPhoneNumberView txt_phone;
    private Button btn_code;
    /**
     * Either 1 or 0, flipped by setSwitch and passed to addExperUser; starts at 1.
     */
    private  int isPublic = 1;
    private ImageView iv_shake_switch;

    /**
     * Seconds left before another code may be requested; reset to 120 on each request and lowered
     * by one on each timer tick.
     */
    private int time = 120;
    /**
     * Replaced with a new Timer on each code request.
     */
    private Timer timer = new Timer();
    /**
     * Built while the activity is created on the main thread, so handleMessage runs there and may
     * touch btn_code. It ignores msg.what: above zero it shows the countdown; at zero it
     * re-enables the button and cancels the task. The first tick runs at once, so time goes from
     * 120 to 119 and the button first reads 119.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time > 0) {
                btn_code.setText(time+"秒后重新发送");
                btn_code.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
            } else {
                btn_code.setEnabled(true);
                btn_code.setText("点击获取验证码");
                btn_code.setTextColor(getResources().getColor(R.color.sdk_base_text_theme));
                task.cancel();
            }
        }
    };
    /**
     * Null until the first code request; handler only receives messages from this task, so it is
     * set whenever handleMessage cancels it.
     */
    TimerTask task = null;

    /**
     * Only shows toasts; the countdown keeps running whatever the reply, so a failed request still
     * locks the button until it reaches zero.
     */
    ApiCallBack<APIProtocolFrame<String>> getCodeCallback =new ApiCallBack<APIProtocolFrame<String>>() {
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
            ToastUtil.showToast("发送验证码成功");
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

    /**
     * Protocol success continues to doLogin; every other outcome shows a message and leaves the
     * form as it is.
     */
    ApiCallBack<APIProtocolFrame<String>> trialCallback =new ApiCallBack<APIProtocolFrame<String>>() {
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
            doLogin();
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
        setContentView(R.layout.activity_trial_activity);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        LinearLayout btn_return = (LinearLayout) findViewById(R.id.btn_return);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_phone = (EditTextPhoneNumberView) findViewById(R.id.txt_phone);
        txt_code = (EditText) findViewById(R.id.txt_code);
        iv_shake_switch = (ImageView) findViewById(R.id.iv_shake_switch);
        iv_shake_switch.setOnClickListener(this);

        btn_return.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_code) {
            getCode();
        } else if (v.getId() == R.id.iv_shake_switch) {

            setSwitch();
        }else if (v.getId() == R.id.btn_return) {
            finish();
        }else if (v.getId() == R.id.btnLogin) {
            getTrial();
        }
    }

    /**
     * Toggles between 1 and 0 and swaps the icon to match: 1 becomes 0 with the closed icon,
     * anything else becomes 1 with the open icon.
     */
    private void setSwitch() {
        if (1 == isPublic) {
            isPublic = 0;
            iv_shake_switch.setImageResource(R.drawable.sdk_base_ic_btn_close);
        } else {
            isPublic = 1;
            iv_shake_switch.setImageResource(R.drawable.sdk_base_ic_btn_open);
        }
    }


    /**
     * The empty check runs before isPhone, so an empty field only ever shows the enter-number
     * toast.
     */
    public void getCode() {
        String phone = txt_phone.getTextString();
        if("".equals(phone)) {
            ToastUtil.showToast("请输入手机号码");
        }
        else if(isPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号码");
        }
        else {
            // A new Timer and TimerTask are made each time, because a cancelled TimerTask cannot
            // be scheduled again; time is reset before scheduling so the first tick counts down
            // from 120.
            time = 120;
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // Disabled here and enabled again only by handler when time reaches zero.
            btn_code.setEnabled(false);
            // No delay and a 1000 ms period, so one tick per second.
            timer.schedule(task,0,1000);
            CompanyServiceImpl.getNoticeCode(this, new DialogLoadingView(this),getCodeCallback,phone);
        }
    }

    private boolean isPhone(String number) {
        if (Regular(number,"/^0{0,1}(13[0-9]|15[7-9]|153|156|18[7-9])[0-9]{8}$/"))
        {
            return true;
        }
        return false;
    }
    /**
     * 方法描述：正则表达式验证
     */
    private boolean Regular(String str, String model) {
        boolean result = false;
        do {
            if ((str != null) && (str.trim().length() > 0)) {
                Pattern p = Pattern.compile(model);
                Matcher m = p.matcher(str);
                result = m.matches();
                break;
            }
        } while (false);
        return result;
    }

    /**
     * Checks name, phone and code for emptiness in that order and reports only the first one
     * missing; the phone format is not checked on this path.
     */
    public void getTrial() {
        String name = txt_name.getText().toString();
        String phone = txt_phone.getTextString();
        String code = txt_code.getText().toString();
        if("".equals(name)) {
            ToastUtil.showToast("请输入姓名/昵称");
        }
        else if("".equals(phone)) {
            ToastUtil.showToast("请输入电话号码");
        }
        else if("".equals(code)) {
            ToastUtil.showToast("请输入验证码");
        }
        else {
            CompanyServiceImpl.addExperUser(this, new DialogLoadingView(this),trialCallback,phone, name ,isPublic ,code);
        }
    }

    /**
     * Reads the phone field again and logs in with a fixed password; the dialog is not dismissed
     * by outside touches while the request runs.
     */
    private void doLogin() {
        DialogLoadingView2 dl2 = new DialogLoadingView2(this);
        dl2.settext(getResources().getString(R.string.app_logining));
        dl2.setCanceledOnTouchOutside(false);
        CompanyServiceImpl.doLogin(this, dl2, callBack, txt_phone.getTextString(),"123456");
    }
    /**
     * Declared with the raw ApiCallBack type; the anonymous class still receives the list of users
     * each company account maps to.
     */
    ApiCallBack callBack = new ApiCallBack<APIProtocolFrame<List<UserInfo>>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException e, String errorMessage) {
            ToastUtil.showToast(getResources().getString(R.string.zqcy_login_error));
        }

        // Every returned entry gets the fixed password set, and the entry whose company id equals
        // the hard-coded id is saved as the session user. If several match, each is saved in turn,
        // so the last match wins. The full list, passwords included, is then stored under
        // "app_company_list", the key MobileSelectCompanyActivity also writes.
        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<UserInfo>> data) {
            ToastUtil.showToast(getResources().getString(R.string.app_login_success));
            UserInfo userInfo = null;
            try {
                if (data != null) {
                    List<UserInfo> userInfoList = data.getRetValue();
                    if (userInfoList != null && userInfoList.size() > 0) {
                        for (UserInfo info : userInfoList) {
                            if (info.getCompanyId() == 81179) {
                                userInfo = info;
                                userInfo.setRealPwd("123456");
                                BaseApplication.getSessionUserManager().saveUserInfo(TrialActivity.this, userInfo);
                            }
                            info.setRealPwd("123456");
                        }
                        String companyJson = JSON.toJSONString(userInfoList);
                        SharedPreferencesUtil.setPreferenceData(TrialActivity.this, "app_company_list", companyJson);
                    }
                }
                // Final copy so the anonymous callback below can read the matched user.
                final UserInfo finalUserInfo = userInfo;
                // Registers the device for the matched user's id with no loading dialog.
                CompanyServiceImpl.rememberLoginDevice(TrialActivity.this, null, new ApiCallBack<APIProtocolFrame<String>>() {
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
                        // The user is saved again and the login event posted only when a matching
                        // entry was found; MainActivity is opened in both cases.
                        if (finalUserInfo != null) {
                            finalUserInfo.setRealPwd("123456");
                            try {
                                BaseApplication.getSessionUserManager().saveUserInfo(TrialActivity.this, finalUserInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new LoginedEvent(finalUserInfo));
                        }
                        Intent intent = new Intent(TrialActivity.this, MainActivity.class);
                        startActivity(intent);
                        finishWithoutAnim();
                    }

                    @Override
                    public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                        ToastUtil.showToast("登录失败");
                    }

                    @Override
                    public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                        ToastUtil.showToast("登录失败");
                    }
                }, String.valueOf(userInfo.getUserId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<UserInfo>> data) {
            // A protocol reply with no data is shown as the wrong-password message.
            ToastUtil.showToast(getResources().getString(
                    R.string.app_txzl_passwrong));
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<UserInfo>> data) {
            // A protocol error shows the server's own error text.
            ToastUtil.showToast(data.getErrMessage());
        }

    };


}
