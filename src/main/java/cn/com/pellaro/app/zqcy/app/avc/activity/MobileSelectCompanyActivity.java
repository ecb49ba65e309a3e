/*
 * Shows the companies handed in as a JSON list, lets the user pick one and logs in as that
 * company's user. parseBundle caches the raw JSON in shared preferences, parses it into userList
 * and only then builds the list, so the adapter and the click handler both read that one list and
 * rely on parseBundle having run. A tap either logs in directly when the push_test string resource
 * is "true", or first registers the device with the server and logs in only on protocol success.
 * loginSuccess drops accounts that unnormal rejects; for the rest it saves the session user, posts
 * a LoginedEvent and opens MainActivity.
 */
package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 公司选择
 */
public class MobileSelectCompanyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * List view filled by setupView with one row per entry of userList.
     */
    private NoScrollListView lv;
    /**
     * Parsed from the "listUser" extra; stays null until parseBundle finds that key, and its order
     * is the row order the adapter and onItemClick both index into.
     */
    private List<UserInfo> userList;
    /**
     * One loader shared by every row to fetch company logos.
     */
    private BitmapUtils bitmapUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        setIsCanPullFinish(false);
        bitmapUtils = new BitmapUtils(this);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Without the extra there is nothing to choose from, so the screen closes instead of
        // showing an empty list.
        if (bundle.containsKey("listUser")) {
            String companyJson = bundle.getString("listUser");
            try {
                // A failure to cache is only logged, so parsing and showing the list still go
                // ahead.
                SharedPreferencesUtil.setPreferenceData(this, "app_company_list", companyJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userList = JSON.parseArray(companyJson, UserInfo.class);
            setupView();
        } else {
            finish();
        }
    }

    @Override
    public void bindView(View view) {
        LinearLayout btn_return = (LinearLayout) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Called only after userList is set, because the adapter's getCount reads userList.size() as
     * soon as it is attached.
     */
    private void setupView() {
        lv = (NoScrollListView) findViewById(R.id.list1);
        lv.setAdapter(new SelectAdapter());
        lv.setOnItemClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position maps straight into userList, since the adapter shows the list in order with no
        // filtering.
        final UserInfo useRxin = userList.get(position);
        // When the push_test resource reads "true", device registration is skipped and the chosen
        // user is logged in at once.
        String isText = getResources().getString(R.string.push_test);
        if ("true".equals(isText)) {
            loginSuccess(useRxin);
        } else {
            // Registers this device for the chosen user id, sent as a string, with a loading
            // dialog; only protocol success continues to loginSuccess, while a network failure
            // shows the message it carries and a no-data or error reply shows a fixed login-failed
            // toast, leaving the user on this screen.
            CompanyServiceImpl.rememberLoginDevice(MobileSelectCompanyActivity.this, new DialogLoadingView(this), new ApiCallBack<APIProtocolFrame<String>>() {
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
                    loginSuccess(useRxin);

                }

                @Override
                public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                    ToastUtil.showToast("登录失败");
                }

                @Override
                public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                    ToastUtil.showToast("登录失败");
                }
            }, String.valueOf(useRxin.getUserId()));
        }


    }

    /**
     * The bother-user flag is cleared to 0 before saving; a save error is only logged, so the
     * event and the move to MainActivity still happen.
     */
    private void loginSuccess(UserInfo useRxin) {
        if (unnormal(useRxin)) {
            useRxin.setBotherUser(0);
            try {
                BaseApplication.getSessionUserManager().saveUserInfo(
                        MobileSelectCompanyActivity.this,
                        useRxin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new LoginedEvent(useRxin));
            Intent intent = new Intent(MobileSelectCompanyActivity.this,
                    MainActivity.class);
            startActivity(intent);
            // Finishing removes the picker from the back stack once the main screen has been
            // started.
            finishWithoutAnim();
        }
    }

    /**
     * Despite its name, returns true when the account may log in. Checks run in order and stop at
     * the first hit: clientCanLogin 1 shows the no-money toast, otherwise regesiter 2 shows the
     * put-down toast; for example clientCanLogin 0 with regesiter 2 returns false after one toast.
     */
    private boolean unnormal(UserInfo userXin) {
        boolean isSuccess = true;
        if (userXin.getClientCanLogin() == 1) {
            ToastUtil.showToast(getResources().getString(R.string.zqcy_nomoney));
            isSuccess = false;
        } else if (userXin.getRegesiter() == 2) {
            ToastUtil.showToast(getResources().getString(R.string.zqcy_hasputdown));
            isSuccess = false;
        }
        return isSuccess;
    }



    /**
     * Both branches return true, so every key press, Back included, is consumed here; the return
     * button is the way to leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return true;
    }

    /**
     * Reads userList directly, with row id equal to position.
     */
    class SelectAdapter extends BaseAdapter {
        public SelectAdapter() {
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Recycled rows are reused; a new row is inflated only when none is passed in.
            if (convertView == null) {
                rowView = (View) getLayoutInflater().inflate(
                        R.layout.item_select_company, null, true);
            }
            TextView tv = (TextView) rowView.findViewById(R.id.c_name);
            TextView tv_in = (TextView) rowView.findViewById(R.id.company_in);
            TextView tv_tj = (TextView) rowView.findViewById(R.id.company_tingji);
            // Reset to hidden first so a recycled row does not keep the stopped label from an
            // earlier item.
            tv_tj.setVisibility(View.GONE);
            ImageView iv_company_logo = (ImageView) rowView.findViewById(R.id.iv_company_logo);

            // regesiter 2 is the same state unnormal refuses: the name is drawn grey and the stop
            // label shown; company_in ends up hidden in both branches.
            if (getItem(position).getRegesiter() == 2) {
                tv.setText(Html.fromHtml("<font color=#dadada>" + getItem(position).getCompanyName() + "</font>"));
                tv_tj.setText(getResources().getString(R.string.app_stop_phone));
                tv_tj.setVisibility(View.VISIBLE);
                tv_in.setVisibility(View.GONE);
            } else {
                // Concatenating with "" turns a null company name into the text "null" rather than
                // throwing.
                tv.setText("" + getItem(position).getCompanyName());
                tv_tj.setVisibility(View.GONE);
                tv_in.setVisibility(View.GONE);
            }
            // A non-empty logo path is fetched from the server address registered under
            // "ydzjMobile"/"companyLogoView", with the client type and file path appended as query
            // text; the default company icon serves as the loading and failure image, and also
            // when there is no logo.
            if (getItem(position).getCompanyLogo() != null && !"".equals(getItem(position).getCompanyLogo())){
                String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL("ydzjMobile", "companyLogoView");
                bitmapUtils.configDefaultLoadFailedImage(BitmapFactory.decodeResource(getResources(), R.mipmap.app_ic_qybz));
                bitmapUtils.configDefaultLoadingImage(BitmapFactory.decodeResource(getResources(), R.mipmap.app_ic_qybz));
                bitmapUtils.display(iv_company_logo,addrURL+"_clientType=wap&filePath="+getItem(position).getCompanyLogo());
            } else {
                iv_company_logo.setImageResource(R.mipmap.app_ic_qybz);
            }
            return rowView;
        }
    }


    /**
     * Only the return button is handled; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            default:
                break;
        }
    }

}
