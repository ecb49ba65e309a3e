/*
 * Top-level contacts screen: an ActivityGroup that embeds a child activity for units, personal
 * contacts or groups into ll_content through its LocalActivityManager. Tabs change through the
 * radio group or a drop-down popup, and both call showContent, which sets the tab highlight and
 * calls showUnit, showLoacalUser or showGroup. The units and groups pages need a non-zero company
 * id and a registered user; otherwise the personal list is shown with a toast. A static instance
 * exposes this activity so ContactLocalActivity can read and write the shared localUsers cache.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord.avc.activity.CallRecordsMainActivityNew;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

import java.util.List;

/**
 * 类的用途：总activity.
 *
 */
public class ContactTopActivity extends ActivityGroup implements
        View.OnClickListener
{
    /** radiogroup */
    RadioGroup rg_tab;

    /** 显示类型. */
    private int showType;

    /**
     * The signed-in user's group id as a string, passed as the "groupId" extra to
     * ContactsUnitActivity.
     */
    private String groupIds;

    /**
     * Taken from the launching intent, or the default string resource when absent; forwarded to
     * the child pages.
     */
    private String tips;

    /** 跳转activity的 标志 */
    private int tabFlag;

    /** 用户登陆信息. */
    private UserInfo userInfo;

    /** 选择全部单位. */
    private LinearLayout ll_units;

    private LinearLayout ll_search;

    private LinearLayout ll_content;

    /**
     * 选项头.
     */
    private LinearLayout ll_head;

    /**
     * 显示名称.
     */
    private TextView tv_head_name;

    private PopupWindow popupWindow;

    private View popView;

    /**
     * 联系人管理.
     */
    private TextView tv_manager;

    private LinearLayout ll_call;

    private ImageView iv_arrow;

    /**
     * Set in onCreate; getInstance returns the most recently created instance and null before any
     * onCreate.
     */
    private static ContactTopActivity activity;

    /**
     * Set by showContent to the requested tab and passed to SearchActivity, even when the page
     * falls back to personal contacts.
     */
    private int type;// 1：单位 2：个人 3：群组

    // 单位列表
    public ContactsUnitAdapter unitAdapter;

    public ConnectDepartmentAdapter qzAdapter;

    // 群组列表
    public ContactGroupAdapter groupAdapter;

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    protected long touchTime = 0;

    protected long waitTime = 2000;

    /**
     * Shared cache of local users; null means not loaded, ContactLocalActivity fills it and a
     * UserExsitSuccessEvent clears it.
     */
    private List<DBUserInfo> localUsers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_ac_contact_top);
        // Loaded before initView because showUnit and showGroup read the company id and
        // registration flag.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(ContactTopActivity.this);
        groupIds =  userInfo.getGroupId() + "";
        tips = getIntent().getStringExtra("tips");
        if (tips == null)
        {
            tips = getResources().getString(R.string.cbb_contact_max_person);
        }
        // Must be set before initView, because the page started there may be ContactLocalActivity,
        // whose onCreate calls getInstance().
        activity = this;
        initView();
    }

    public static ContactTopActivity getInstance()
    {
        return activity;
    };

    /**
     * 初始化头部.
     */
    private void initHead()
    {
        // Default 111; setShowType only stores the value.
        int showType = getIntent().getIntExtra("showType", 111);
        setShowType(showType);

    }

    /**
     * 初始化视图.
     */
    private void initView()
    {
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_call.setOnClickListener(this);
        tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        initHead();
        ll_units = (LinearLayout) findViewById(R.id.ll_units);
        ll_units.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                openMenu();
            }
        });
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Opens the popup under the header and flips the arrow up; the dismiss listener
                // below flips it back down.
                popupWindow.showAsDropDown(ll_head, 0, 0);
                iv_arrow.setImageResource(R.mipmap.cbb_contact_ic_arrow_up);

            }
        });
        // Creates popupWindow, so it must run before the dismiss listener is attached.
        initpopupwindow();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss()
            {
                iv_arrow.setImageResource(R.mipmap.cbb_contact_ic_arrow_down);
            }
        });
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_manager.setOnClickListener(this);
        // The check call below fires the listener, and so showContent(1) again, only if rb_dan_wei
        // is not already checked.
        showContent(1);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                if (i == R.id.rb_dan_wei)
                {
                    showContent(1);
                }
                else if (i == R.id.rb_ge_ren)
                {
                    showContent(2);
                }
                else if (i == R.id.rb_qun_zu)
                {
                    showContent(3);
                }
            }
        });
        rg_tab.check(R.id.rb_dan_wei);
    }

    private void initpopupwindow()
    {
        popupWindow = new PopupWindow();
        popView = getLayoutInflater().inflate(
                R.layout.cbb_contact_view_contacts_popupwindow, null);
        popupWindow.setContentView(popView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.sdk_base_popupWindowAnim);
        popView.findViewById(R.id.tv_person).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        popupWindow.dismiss();
                        showContent(2);
                    }
                });
        popView.findViewById(R.id.tv_group).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        popupWindow.dismiss();
                        showContent(3);
                    }
                });

        // The group entry and its divider are hidden when this meta-data value is "false", which
        // is also the default when it is missing.
        String isTest = MetaDataUtil.getApplicationMeta(this, "ISTESTVERSION", "false");
        if("false".equals(isTest))
        {
            popView.findViewById(R.id.ll_group).setVisibility(View.GONE);
            popView.findViewById(R.id.v_group_line).setVisibility(View.GONE);
        }

        popView.findViewById(R.id.tv_department).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        popupWindow.dismiss();
                        showContent(1);
                    }
                });
    }

    /**
     * Accepts only 1, 2 or 3; any other value changes nothing.
     */
    private void showContent(int type)
    {
        if (type == 1)
        {
            this.type = 1;
            findViewById(R.id.rb_dan_wei).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_tab_with_blueline);
            findViewById(R.id.rb_ge_ren).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_ke_hu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_qun_zu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            showUnit();
        }
        else if (type == 2)
        {
            findViewById(R.id.rb_dan_wei).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_ge_ren).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_tab_with_blueline);
            findViewById(R.id.rb_ke_hu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_qun_zu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            this.type = 2;
            showLoacalUser();
        }
        else if (type == 3)
        {
            this.type = 3;
            findViewById(R.id.rb_dan_wei).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_ge_ren).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            findViewById(R.id.rb_ke_hu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_tab_with_blueline);
            findViewById(R.id.rb_qun_zu).setBackgroundResource(
                    R.drawable.sdk_base_sel_bg_click_white);
            showGroup();
        }
    }

    /**
     * 显示群组列表.
     */
    private void showGroup()
    {
        tv_head_name.setText(getResources().getString(
                R.string.cbb_contact_qunzu));
        ll_units.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.VISIBLE);
        tv_manager.setVisibility(View.GONE);
        // With no company the toast is the only effect, and the current content stays.
        if(userInfo.getCompanyId() == 0)
        {
            ToastUtil.showToast(getResources().getString(+ R.string.cbb_contact_nocompanyalert));
        }
        else if (userInfo.getRegesiter() == 1)
        {
            tabFlag = 3;
            ll_content.removeAllViews();
            ll_content.addView(getLocalActivityManager()
                    .startActivity(
                            "group",
                            new Intent(ContactTopActivity.this,
                                    NewContactsGroupActivity.class))
                    .getDecorView());
            ll_units.setVisibility(View.VISIBLE);
        }
        else
        {
            // Unregistered users fall back to the personal list, which also sets tabFlag to 2.
            showLoacalUser();
            ToastUtil.showToast(getResources().getString(
                    R.string.cbb_contact_shou_ting_ji));
        }
    }

    private void showLoacalUser()
    {
        tv_head_name.setText(getResources().getString(
                R.string.cbb_contact_ge_ren));
        ll_search.setVisibility(View.VISIBLE);
        tv_manager.setVisibility(View.GONE);
        tabFlag = 2;
        ll_content.removeAllViews();
        // The child is started under the id "phone" and its decor view is added as the only
        // content view.
        ll_content.addView(getLocalActivityManager().startActivity("phone",
                new Intent(ContactTopActivity.this, ContactLocalActivity.class)
                        .putExtra("tips", tips)).getDecorView());
        // Hidden because openMenu does nothing while tabFlag is 2.
        ll_units.setVisibility(View.GONE);
    }

    private void showUnit()
    {
        tv_head_name
                .setText(getResources().getString(R.string.cbb_contact_unit_person));
        ll_units.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.VISIBLE);
        tv_manager.setVisibility(View.GONE);
        if(userInfo.getCompanyId() == 0)
        {
            ToastUtil.showToast(getResources().getString(+ R.string.cbb_contact_nocompanyalert));
        }
        else if (userInfo.getRegesiter() == 1)
        {
            tabFlag = 1;
            // Old content is cleared first, so only one child page is shown at a time.
            ll_content.removeAllViews();
            ll_content.addView(getLocalActivityManager()
                    .startActivity(
                            "unit",
                            new Intent(ContactTopActivity.this,
                                    ContactsUnitActivity.class).putExtra(
                                    "groupId", groupIds).putExtra("tips", tips))
                    .getDecorView());
        }
        else
        {
            showLoacalUser();
            ToastUtil.showToast(getResources().getString(
                    R.string.cbb_contact_shou_ting_ji));
        }
    }

    /**
     * 单位选择.
     */
    private void openMenu()
    {
        // Casts the current child page by tabFlag: 1 for units, 3 for groups; with 2 the call does
        // nothing.
        if (1 == tabFlag)
        {
            ((ContactsUnitActivity) getLocalActivityManager()
                    .getCurrentActivity()).openMenu();
        }
        else if (3 == tabFlag)
        {
            ((ContactGroupActivity) getLocalActivityManager()
                    .getCurrentActivity()).openMenu();
        }
    }

    /**
     * 设置显示类型.
     *
     * @param showType
     */
    public void setShowType(int showType)
    {
        this.showType = showType;
    }

    @Override
    public void onClick(View v)
    {
       if (v.getId() == R.id.ll_search)
        {
           Intent intent = new Intent(this, SearchActivity.class);
           // The search page receives the tab type 1, 2 or 3.
           intent.putExtra("type", type);
           this.startActivity(intent);
        }
        else if (v.getId() == R.id.tv_manager)
        {
            Intent intent = new Intent(this, ContactGroupManagerActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.ll_call)
        {
            Intent intent = new Intent(this, CallRecordsMainActivityNew.class);
            this.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first press shows a toast and records the time, and a second press within 2000 ms
        // exits; presses at 10000 and 11500 exit, but a second press at 12500 shows the toast
        // again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - touchTime) >= waitTime)
        {
            ToastUtil.showToast(getResources().getString(
                    R.string.cbb_contact_back));
            touchTime = currentTime;
        }
        else
        {
            BaseApplication.getVisitPathStackManager().AppExit(ContactTopActivity.this);
        }
    }

    /**
     * Applies the transition on the parent window when this group is hosted; with no parent,
     * getParent() returns null and the caught exception falls back to this activity's own
     * transition.
     */
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        try
        {
            getParent()
                    .overridePendingTransition(
                            R.anim.sdk_base_anim_activity_start_nextactivity,
                            R.anim.sdk_base_anim_activity_start_nowactivity);
        }
        catch (Exception e)
        {
            overridePendingTransition(
                    R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        }
    }

    /**
     * Called with the loaded list by ContactLocalActivity, or with null to force the next load.
     */
    public void setLocalUsers(List<DBUserInfo> list)
    {
        localUsers = list;
    }

    public List<DBUserInfo> getLocalUsers()
    {
        return localUsers;
    }
}
