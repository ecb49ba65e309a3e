/*
 * Runs a two-page swipeable welcome screen. Page views are inflated into a ViewPager, while a row
 * of dot indicators and an enter button, both in the host activity's layout, follow the selected
 * page: onPageSelected moves the dots through setCurDot and shows the button only on the last
 * page. Tapping the button saves the welcome version, then opens the main screen for a stored user
 * with a non-empty real password, or else the login screen, finishing the host activity either
 * way. The activity field from onCreateView and the views built in bindView and initData must
 * exist before any page change or click arrives.
 */
package cn.com.pellaro.app.zqcy.app.avc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pellaro.app.zqcy.app.AppContext;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.MainActivity;
import cn.com.pellaro.app.zqcy.app.avc.adapter.ViewPagerAdapter;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.ui.base.BaseFragment;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private List<View> pages;

    private ImageView[] dots;
    /**
     * pageCount must equal the number of views added in initPages, since it sizes the dot row and
     * decides which index is the last page. curPager keeps the previously selected index for
     * onPageSelected.
     */
    private int pageCount=2,curPager=0;
    /**
     * Index of the dot currently enabled. It starts at 0 in initDots and changes only through
     * setCurDot.
     */
    private int currentIndex;

    private View welcome_page_dhhx, welcome_page_didi;
    private Button btn_comein;
    private LinearLayout cousorLayout;
    private float scale;
    private BaseActivity activity;
    private UserInfo user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached as BaseActivity because goLogin needs its finishWithoutAnim and initDots finds
        // the dot row through it.
        activity=(BaseActivity) getActivity();
         return  inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        initPages();
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        initDots();
    }

    private void initPages()
    {
        pages = new ArrayList<View>();

        Activity activity = getActivity();
        LayoutInflater mInflater = LayoutInflater.from(activity);


        // Both pages use the same layout. Only the second page gets its image replaced, so the
        // first keeps what the layout itself shows.
        welcome_page_dhhx = mInflater.inflate(
                R.layout.app_txzl_welcome_pages_contacts, null);

        welcome_page_didi = mInflater.inflate(
                R.layout.app_txzl_welcome_pages_contacts, null);
        ImageView welcome_page_didi_img=(ImageView)welcome_page_didi.findViewById(R.id.iv_img);
        welcome_page_didi_img.setImageResource(R.mipmap.app_txzl_welcome_didi);

        // The enter button belongs to the host activity's layout, not the fragment view, so it is
        // looked up through the activity. It starts hidden and only onPageSelected shows it.
        btn_comein=(Button)activity.findViewById(R.id.btn_comein);
        btn_comein.setVisibility(View.GONE);
        btn_comein.setOnClickListener(this);

        pages.add(welcome_page_dhhx);
        pages.add(welcome_page_didi);
    }

    private void initDots()
    {
        scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding: at density 2.0 this is (int)(16 + 0.5) = 16 px,
        // and at 1.5 it is (int)12.5 = 12 px. The margins below are raw pixels and are not
        // converted.
        int length=(int) (8 * scale + 0.5f);

        cousorLayout = (LinearLayout) activity.findViewById(R.id.cousorLayout);
        int i=0;
        // Adds one dot per page. Existing children are not removed, so running this again would
        // append a second set.
        for (i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(AppContext.getInstance());
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(length, length);
            imageParams.setMargins(8, 0, 8, 0);
            imageView.setLayoutParams(imageParams);
            imageView.setImageResource(R.drawable.app_txzl_welcome_page_dot);
            cousorLayout.addView(imageView);
        }

        dots = new ImageView[pageCount];
        // Reads the dots back as the first pageCount children of the row, so the row must hold no
        // other children ahead of them.
        for (i = 0; i < pageCount; i++) {
            dots[i] = (ImageView) cousorLayout.getChildAt(i);
            dots[i].setEnabled(false); // 都设置为未选中
        }

        // bindView shows page 0 first, so its dot starts enabled.
        currentIndex = 0;
        dots[currentIndex].setEnabled(true); // 设置为选中状态
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pagerIndex) {
        // setCurDot ignores the index that is already current, so reselecting a page leaves the
        // dots as they are.
        setCurDot(pagerIndex);
        // Clearing pending animations stops a slide from the previous selection from running on
        // top of the new state.
        cousorLayout.clearAnimation();
        btn_comein.clearAnimation();

        // On the last page (index 1 with two pages) the button is shown and the dot row hidden; on
        // any other page it is the reverse.
        if (pagerIndex == pageCount - 1) {
            btn_comein.setVisibility(View.VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 6);
            animation.setDuration(150);//设置动画持续时间
            animation.setFillAfter(true);

            cousorLayout.setVisibility(View.GONE);

            // Starts the button twice its own height below its place and slides it up over 150 ms,
            // after a 150 ms delay. setFillAfter keeps it at the end position.
            TranslateAnimation animation2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 2,
                    Animation.RELATIVE_TO_SELF, 0);

            animation2.setDuration(150);
            animation2.setFillAfter(true);
            animation2.setStartOffset(150);

            btn_comein.setAnimation(animation2);

        } else {
            btn_comein.setVisibility(View.GONE);
            cousorLayout.setVisibility(View.VISIBLE);
        }

        // With two pages this branch runs on index 0. pageCount - 3 is then -1, which curPager
        // never holds, so the else part always runs and gives the button a 150 ms slide down by
        // twice its height.
        if (pagerIndex == pageCount - 2) {
            if (curPager == pageCount - 3) {
            } else {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 6,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(150);
                animation.setFillAfter(true);
                animation.setStartOffset(150);
                TranslateAnimation animation2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 2);
                animation2.setDuration(150);
                animation2.setFillAfter(true);

                btn_comein.setAnimation(animation2);
            }
        }

        // Stored last so that the checks above compare against the page selected before this one.
        curPager = pagerIndex;
    }

    private void setCurDot(int positon)
    {
        // Rejects indexes outside 0..pageCount-1 and the current index. With two pages, selecting
        // 1 from 0 enables dot 1 and disables dot 0.
        if (positon < 0 || positon > pageCount - 1
                || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = positon;
    }


    private void goFunctionVeiw() {
        // A user goes to the main screen only when stored session info exists and its real
        // password is non-null and non-empty. Every other case goes to login.
        user = BaseApplication.getSessionUserManager().getUserInfo(
                getActivity().getApplicationContext());
        if (null!=user) {
            if(null != user.getRealPwd() && !user.getRealPwd().equals("")){
                EventBus.getDefault().post(new LoginedEvent(user));
                Intent in = new Intent(activity, MainActivity.class);
                in.putExtra("from", "load");
                activity.startActivity(in);
                // Finishing removes the welcome screen from the back stack, so Back from the main
                // screen does not return here.
                activity.finish();
            }else{
                goLogin();
            }
        } else {
            goLogin();
        }
    }


    private void goLogin() {
        Intent intent = new Intent();

        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);

        activity.finishWithoutAnim();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comein) {

            try {
                // The welcome version is saved before navigating. Any exception from saving or
                // navigating is caught and dropped.
                SharedPreferencesUtil.setPreferenceData(activity, "welcomeVersion", activity.getResources().getString(R.string.app_txzl_welcomeVersion));
                goFunctionVeiw();
            } catch (Exception e) {

            }
        }
    }
}
