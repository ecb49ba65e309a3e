/*
 * Builds the "Find" tab: a header with the user's name, company and head picture, a set of entries
 * that open other screens, and red-dot badges. onCreate sets the layout and registers with
 * EventBus, and onDestroy unregisters it. bindView reads the session user, looks up the views,
 * wires every entry to onClick and sets the salary entry's visibility. Each onResume refreshes the
 * zone dot, reloads the user's contact-database record and redraws the header. The
 * onEventMainThread handlers react to posted events by updating the setting dot or re-reading the
 * user and reapplying visibility. The shared state is userInfo (session) and dbUserInfo (contact
 * record).
 */
package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.app.zqcy.app.AppContext;
import cn.com.pellaro.app.zqcy.app.avc.support.CbbName;
import cn.com.pellaro.app.zqcy.app.bis.util.DoubleClickExitHelper;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.PersonalCenterActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.SettingActivity;
import cn.com.pellaro.app.zqcy.personcenter.basic.event.AppcenterChangeEvent;
import cn.com.pellaro.app.zqcy.personcenter.basic.event.PersonalCenterEvent;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.feedback.avc.FeedbackActivity;
import cn.com.pellaro.cbb.feedback.avc.MoreRecommendActivity;
import cn.com.pellaro.cbb.redpacket.activity.WalletActivity;
import cn.com.pellaro.cbb.searchcornet.ui.SearchCornetActivity;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.RedPointRefrashEvent;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.avc.activity.ZoneListActivity;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.alibaba.fastjson.JSONObject;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class FindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 同事圈
     */
    private LinearLayout ll_zone;

    private LinearLayout ll_person_center;

    private LinearLayout ll_recommend;

    private LinearLayout ll_setting;

    private LinearLayout ll_speaking;

    private LinearLayout ll_feedback;

    private LinearLayout ll_search;

    private LinearLayout ll_wallet;

    private LinearLayout ll_gongzi;

    private LinearLayout ll_ydyyt;

    /**
     * All key presses, Back included, are delegated to this helper in onKeyDown.
     */
    private DoubleClickExitHelper doubleClickExitHelper;

    /**
     * Visible only while the setting module's red-count value is exactly -1, both at bind time and
     * on RedPointRefrashEvent.
     */
    private View v_setting_redpoint;

    /**
     * Container for the zone badge; onResume shows it for any nonzero zone unread count.
     */
    private FrameLayout fl_zone_redpoint;

    private View v_zone_redpoint;

    /**
     * 未读消息条数
     */
    private TextView tv_unread;

    private ImageView iv_head_pic;

    private TextView tv_name;

    private TextView tv_comppany;

    private TextView tv_setting, tv_notSet;

    /**
     * Session user, set in bindView and refreshed on AppcenterChangeEvent; a null value means the
     * header is not drawn and doCheckApp reports failure.
     */
    private UserInfo userInfo;

    /**
     * Contact-database row for the session user, loaded in onResume; when present it supplies the
     * displayed name and photo instead of the session data.
     */
    private DBUserInfo dbUserInfo;

    /**
     * Image options rebuilt by configLoadfailImageBySex on every header redraw, with the
     * placeholder chosen by the record's sex.
     */
    private DisplayImageOptions options;

    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find);
        setIsCanPullFinish(false);
        doubleClickExitHelper = new DoubleClickExitHelper(this);
        // From here until onDestroy, the onEventMainThread methods receive matching events on the
        // UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindView(View view) {
        // Fetched before anything else because setVisbility, called at the end, relies on userInfo
        // through doCheckApp.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        String pushTest = getResources().getString(R.string.push_test);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        iv_head_pic = (ImageView) findViewById(R.id.iv_head_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_comppany = (TextView) findViewById(R.id.tv_comppany);
        ll_speaking = (LinearLayout) findViewById(R.id.ll_speaking);
        ll_ydyyt = (LinearLayout) findViewById(R.id.ll_ydyyt);
        ll_zone = (LinearLayout) findViewById(R.id.ll_zone);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_person_center = (LinearLayout) findViewById(R.id.ll_person_center);
        ll_gongzi = (LinearLayout) findViewById(R.id.ll_gongzi);

        tv_notSet = (TextView) findViewById(R.id.tv_notSet);

        // 小红点
        v_setting_redpoint = (View) findViewById(R.id.v_setting_redpoint);
        v_zone_redpoint = (View) findViewById(R.id.v_zone_redpoint);
        fl_zone_redpoint=(FrameLayout)findViewById(R.id.fl_zone_redpoint);
        // The value -1 is the only one that shows the setting dot; 0 or any positive count hides
        // it.
        if (UnreadCountManager.getRelateUnreadCount(this, CbbName.setting.getRedCountKey()) == -1) {
            v_setting_redpoint.setVisibility(View.VISIBLE);
        } else {
            v_setting_redpoint.setVisibility(View.GONE);
        }

        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);

        ll_speaking.setOnClickListener(this);
        ll_ydyyt.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_person_center.setOnClickListener(this);
        ll_gongzi.setOnClickListener(this);
        ll_zone.setOnClickListener(this);

        // The statistics entry is not kept in a field; it only needs a click listener.
        this.findViewById(R.id.ll_tongji).setOnClickListener(this);

        ll_wallet.setOnClickListener(this);

        // Any meta value other than the literal "false", including a missing one, hides the salary
        // entry; setVisbility below applies this same test again together with the module check.
        String SALEVERSION = MetaDataUtil.getApplicationMeta(this, "SALEVERSION");
        if (!"false".equals(SALEVERSION)) {
            ll_gongzi.setVisibility(View.GONE);
        }
        
        setVisbility();
    }

    /**
     * Delegates to initData, which has an empty body in this class.
     */
    public void onEventMainThread(PersonalCenterEvent event) {
        initData();
    }

    /**
     * 设置一些模块能看到
     */
    private void setVisbility()
    {
        // Salary shows only when both conditions hold: the module is open for the user and
        // SALEVERSION is "false".
        if(doCheckApp(CbbName.salary) && "false".equals(MetaDataUtil.getApplicationMeta(this, "SALEVERSION"))){
            ll_gongzi.setVisibility(View.VISIBLE);
        }else{
            ll_gongzi.setVisibility(View.GONE);
        }
    }
    
    /**
     * 检查当前用户是否开通了该模块，未配置的模块默认开通
     */
    private boolean doCheckApp(CbbName app)
    {
        // A module missing from the role map counts as open. A module that is listed counts as
        // open only when its cOpen is 1; for example {"salary":{"cOpen":0}} gives false. If there
        // is no user or no role map, the result is false and a login-error toast is shown.
        boolean result = false;
        if (userInfo != null && userInfo.getUserRoleMap() != null) {
            Map<String, Object> map = userInfo.getUserRoleMap();
            if (map.containsKey(app.name())) {
                JSONObject json = (JSONObject) map.get(app.name());
                if (json.getInteger("cOpen") == 1) {
                    result = true;
                }
            }else{
                result = true;
            }
        }else{
            ToastUtil.showToast(getResources().getString(R.string.get_login_error));
        }
        return result;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any nonzero count, negative ones included, shows the zone dot; 0 hides it.
        int unread = UnreadCountManager.getRelateUnreadCount(this, CbbName.zone.getRedCountKey());
        if (unread != 0) {
            fl_zone_redpoint.setVisibility(View.VISIBLE);

        } else {
            fl_zone_redpoint.setVisibility(View.GONE);
        }
        
        
        // Looks up the contact record by user id as a string. On an exception or an empty result
        // dbUserInfo keeps whatever it held before, and only the first row is used.
        try
        {
            if(userInfo != null)
            {
                List<DBUserInfo> userinfos = ContactCbbDBHelper.getSingle().getUserInfoById(this, userInfo.getUserId() + "");
                if(userinfos != null && userinfos.size() > 0)
                {
                    dbUserInfo = userinfos.get(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs even when the lookup failed, falling back to session data for the name.
        displayViewByUser();
    }

    @Override
    public void onClick(View v) {
        // A single Intent is filled in per case; ids without a case leave it unused and start
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_person_center:
                MobclickAgent.onEvent(FindActivity.this, "personnal_center");
                intent.setClass(AppContext.getInstance(), PersonalCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tongji:
                MobclickAgent.onEvent(FindActivity.this, "tongji");
                intent.setClass(FindActivity.this, H5WebViewActivity.class);
                // Re-reads the session user at click time into a local that shadows the field. The
                // query is appended directly to what getInterfaceURL returns, giving for example
                // "…userId=12&companyId=3&_clientType=wap&r=<current millis>". The changing r
                // value makes each request URL distinct.
                UserInfo  userInfo=BaseApplication.getSessionUserManager().getUserInfo(this);
                String url=ServerInterfaceAddrManager.getInstance().getInterfaceURL("tongji", "tongji")
                        +"userId="+userInfo.getUserId()+"&companyId="+userInfo.getCompanyId()+"&_clientType=wap&r="+System.currentTimeMillis();
                TLog.w("URL"+url);
                intent.putExtra("url",url);
                intent.putExtra("title",getResources().getString(R.string.app_use_statistics));
                startActivity(intent);
                break;
            case R.id.ll_zone:
                MobclickAgent.onEvent(FindActivity.this, "zone");
                // The zone unread count is set to 0 before opening the list, so the next onResume
                // hides the zone dot.
                UnreadCountManager.coverUnreadCountByRedCountKey(this, CbbName.zone.getRedCountKey(), 0);
                intent.setClass(FindActivity.this, ZoneListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_gongzi:
                MobclickAgent.onEvent(FindActivity.this, "gongzitiao");
                intent.setClass(FindActivity.this, H5WebViewActivity.class);
                // Built the same way as the statistics URL, but from the salary interface address
                // and with a different page title.
                UserInfo  userInfo1=BaseApplication.getSessionUserManager().getUserInfo(this);
                String url1=ServerInterfaceAddrManager.getInstance().getInterfaceURL("salary", "salary")
                        +"userId="+userInfo1.getUserId()+"&companyId="+userInfo1.getCompanyId()+"&_clientType=wap&r="+System.currentTimeMillis();
                TLog.w("URL"+url1);
                intent.putExtra("url",url1);
                intent.putExtra("title",getResources().getString(R.string.app_Wage_strip));
                startActivity(intent);
                break;
            case R.id.ll_wallet:
                MobclickAgent.onEvent(FindActivity.this, "qianbao");
                intent.setClass(FindActivity.this, WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_search:
                intent.setClass(FindActivity.this, SearchCornetActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_recommend:
                MobclickAgent.onEvent(this, "recommend");
                intent.setClass(FindActivity.this, MoreRecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_feedback:
                MobclickAgent.onEvent(this, "feedback");
                intent.setClass(FindActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting:
                MobclickAgent.onEvent(this, "moreset");
            /* 点击之后要让红点显示隐藏 */
                UnreadCountManager.updateUnreadStatsByRedCountKey(this, CbbName.setting.getRedCountKey(), true);
                intent.setClass(FindActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helper's return value decides whether the event counts as handled; the base key
        // handling is not called here.
        return doubleClickExitHelper.onKeyDown(keyCode, event);

    }

    /**
     * 根据登录账号显示界面
     */
    private void displayViewByUser() {
        // With no session user the header views are left as the layout set them.
        if (userInfo != null) {
            tv_name.setText(dbUserInfo != null ? dbUserInfo.getUserName() : userInfo.getUserName());
            tv_comppany.setText(userInfo.getCompanyName());
            showHeadPicture();
        }
    }

    private void showHeadPicture()
    {
        try
        {
            // Options are configured first. If dbUserInfo is null nothing else happens, so the
            // picture and the "not set" label keep their previous state.
            configLoadfailImageBySex(dbUserInfo);
            if(dbUserInfo != null)
            {
                // A non-empty photo path is loaded from the session head base URL plus that path,
                // and the "not set" label is hidden. Otherwise a name-based picture is drawn and
                // the label is shown.
                if (dbUserInfo.getPhoto() != null && dbUserInfo.getPhoto().length() > 0) {
                    tv_notSet.setVisibility(View.GONE);
                    String headPictureUrl = SessionUserBis.getSessionUserHeadBaseUrl() + dbUserInfo.getPhoto();
                    PhotoUtil.loadUserPhoto(this, iv_head_pic, dbUserInfo.getUserName(), headPictureUrl);
                }
                else
                {
                    PhotoUtil.loadNamePhoto(this, iv_head_pic, dbUserInfo.getUserName());
                    tv_notSet.setVisibility(View.VISIBLE);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void configLoadfailImageBySex(DBUserInfo userInfo)
    {
        // Sex value 0 selects the woman placeholder. Any other value, or a null record, selects
        // the man placeholder. Both variants use memory and disk caching with RGB_565 bitmaps.
        if(userInfo != null && userInfo.getSex() == 0)
        {
            options =
                    new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.app_ic_find_headpic_back_woman).cacheInMemory(true)
                            .showImageOnFail(R.mipmap.app_ic_find_headpic_back_woman).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new SimpleBitmapDisplayer()).build();
        }
        else
        {
            options =
                    new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.app_ic_find_headpic_back_man).cacheInMemory(true)
                            .showImageOnFail(R.mipmap.app_ic_find_headpic_back_man).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new SimpleBitmapDisplayer()).build();
        }
    }

    /**
     * Only one module is handled per event: the setting key wins, and the zone key is looked at
     * only when the setting key is absent. For the setting key, a value of -1 shows the dot and
     * any other value hides it.
     */
    public void onEventMainThread(RedPointRefrashEvent event) {
        Map<String, Integer> moduleRefrashList = event.getModuleRefrashList();
        if (moduleRefrashList != null) {

            if (moduleRefrashList.containsKey(CbbName.setting.getRedCountKey())) {
                if (moduleRefrashList.get(CbbName.setting.getRedCountKey()) == -1) {
                    v_setting_redpoint.setVisibility(View.VISIBLE);
                } else {
                    v_setting_redpoint.setVisibility(View.GONE);
                }
            } else if (moduleRefrashList.containsKey(CbbName.zone.getRedCountKey())) {
                UnreadCountManager.getRelateUnreadCount(this, CbbName.zone.getRedCountKey());
            }
        }
    }

    /**
     * Re-reads the session user, since the role map may have changed, and then reapplies the
     * salary entry's visibility.
     */
    public void onEventMainThread(AppcenterChangeEvent event) {
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        setVisbility();
    }

}
