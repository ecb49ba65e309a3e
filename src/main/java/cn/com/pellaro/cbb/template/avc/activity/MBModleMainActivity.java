/*
 * Shows message templates as tabs: one radio button per GenericTemplate in a horizontally
 * scrolling bar, and one ViewPager page per template listing its contents. Radio ids equal page
 * indices, so onCheckedChanged and onPageSelected keep tab and page in step, while onPageScrolled
 * slides the underline view and onPageSelected and onTouch show or hide the left and right arrow
 * hints. Tapping a list row posts a TemplateSelectEvent with the row's text on EventBus and closes
 * the screen.
 */
package cn.com.pellaro.cbb.template.avc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.template.R;
import cn.com.pellaro.cbb.template.avc.adapter.MBModleMainViewPagerAdapter;
import cn.com.pellaro.cbb.template.avc.adapter.MBSMSTempleAdapterNew;
import cn.com.pellaro.cbb.template_core.basic.datatype.GenericTemplate;
import cn.com.pellaro.cbb.template_core.basic.datatype.TemplateContent;
import cn.com.pellaro.cbb.template_core.basic.event.TemplateSelectEvent;
import cn.com.pellaro.cbb.template_core.bis.access.TempleDBHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能说明 消息模板主界面.
 */
public class MBModleMainActivity extends Activity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {
    private RadioGroup rg_nav;
    private ViewPager v_vp;
    private ImageView iv_left;
    private ImageView iv_right;
    private HorizontalScrollView sc_hsv;

    private View v_line;//滑动条
    private LinearLayout ll_return;
    /**
     * 横轴像素宽度
     */
    private int width;
    /**
     * 屏幕像素密度
     */
    private float scale;
    /**
     * Layout of the underline, reused and updated with a left margin as pages scroll.
     */
    private RelativeLayout.LayoutParams params;
    private LayoutInflater inflater;
    private TempleDBHelper templeDB;//数据控制层
    /**
     * Pages for the ViewPager, one per template, in the same order as the radio buttons.
     */
    private List<View> views;
    private List<GenericTemplate> genericTemplateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_mb_ac_main);
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Templates are read before any view setup, since tabs and pages are built from this list.
        templeDB = TempleDBHelper.getInstance(this);
        genericTemplateList = templeDB.readGenericTemplate();

        rg_nav = (RadioGroup) findViewById(R.id.rg_main_radio);
        rg_nav.setOnCheckedChangeListener(this);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        TextView tv_head_name = (TextView)findViewById(R.id.tv_head_name);
        // The title comes from the titleName extra set by TemplateApp; a missing extra shows an
        // empty header.
        try{
            String titleName = getIntent().getStringExtra("titleName");
            tv_head_name.setText( titleName==null?"":titleName);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The bar starts at its left edge, so the left arrow starts hidden.
        iv_left.setVisibility(View.GONE);
        sc_hsv = (HorizontalScrollView) findViewById(R.id.sc_hsv);
        sc_hsv.setOnTouchListener(this);
        scale = getResources().getDisplayMetrics().density;
        getWindowManager().getDefaultDisplay();
        // Each tab is 100dp wide in pixels, rounded: with density 2.0, 100 * 2.0 + 0.5 gives
        // 200px. Tab widths, the underline and all scroll offsets use this value.
        width = (int) (100 * scale + 0.5f);

        inflater = LayoutInflater.from(getBaseContext());
        // Must run after width is set, because the underline takes its width from it.
        initLine();
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        views = new ArrayList<View>();
        initViewPageData();
    }

    /**
     * 初始化一页中的数据
     */
    private void initViewPageData() {
        // With no template list, no tabs or pages are made and v_vp is never set.
        if (genericTemplateList != null) {
            int i = 0;
            for (GenericTemplate gt : genericTemplateList) {
/**
 * 初始化每个导航
 */
                initNav(gt, i);
                // The counter becomes the radio button id, so tab n has id n and matches page n.
                i++;

                View view = inflater.inflate(R.layout.cbb_mb_ac_list, null);
                ListView lv_modle = (ListView) view.findViewById(R.id.lv_modle);
//                初始化每个页面的数据
                String title = gt.getTemplateId() + "";
                // Each page lists the contents stored for its template's id.
                List<TemplateContent> tcList = templeDB.readTemplateContentById(Integer.valueOf(title));
                LvBind(tcList, lv_modle);
                views.add(view);
            }
//            初始化滑动界面
            initViewPager(views);
            // Called only after the pager exists, because checking a tab triggers
            // onCheckedChanged, which calls v_vp.setCurrentItem; the first tab has id 0.
            rg_nav.check(0);
        }
    }

    /**
     * 列表数据绑定
     *
     * @param tcList
     * @param listlv
     */
    private void LvBind(List<TemplateContent> tcList, ListView listlv) {
        // Each row is a one-entry map whose content key is bound to the row's text view; a null
        // list gives an empty adapter.
        List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();

        if (tcList != null) {
            for (int i = 0; i < tcList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("content", tcList.get(i).getContent());
                listItem.add(map);
            }
        }
        MBSMSTempleAdapterNew listItemAdapter = new MBSMSTempleAdapterNew(this,
                listItem,// 数据源
                R.layout.cbb_mb_item_sms_temple_list,// 绑定布局
                new String[]{"content"},// 数据字段
                new int[]{R.id.tv_masterplate_content_txt});

        listlv.setAdapter(listItemAdapter);
        listlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View listview, int arg2,
                                    long arg3) {
                try {
                    // The selected text is read back from the row's view rather than from the list
                    // data.
                    TextView txt_content = (TextView) listview.findViewById(R.id.tv_masterplate_content_txt);
                    TemplateSelectEvent templateSelectEvent = new TemplateSelectEvent();
                    templateSelectEvent.setTemplateContent(txt_content.getText().toString());
                    EventBus.getDefault().post(templateSelectEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes even when posting the event threw.
                finish();
            }
        });
    }

    /**
     * 初始化每一个nav
     *
     * @param gt
     */
    private void initNav(GenericTemplate gt, int id) {


        // Buttons are inflated from a layout and added with the fixed tab width and the full bar
        // height.
        RadioButton rb = (RadioButton) inflater.inflate(R.layout.cbb_mb_item_modle_rb, null);
        rb.setText(gt.getTemplateName());
        rb.setId(id);
        rg_nav.addView(rb, width, RadioGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * 初始化滑动条
     */
    private void initLine() {
        v_line = findViewById(R.id.v_line);
        // The underline is 2.5dp high with the same rounding, so density 2.0 gives 5px; it has one
        // tab's width and is pinned to the bottom.
        int height = (int) (2.5 * scale + 0.5f);
        params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v_line.setLayoutParams(params);
    }

    /**
     * 初始化滑动数据
     */
    private void initViewPager(List<View> views) {
        v_vp = (ViewPager) findViewById(R.id.v_vp);
        v_vp.setAdapter(new MBModleMainViewPagerAdapter(views));
        v_vp.setOnPageChangeListener(this);
        v_vp.setCurrentItem(0);
    }

    /**
     * 导航条滑动事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is a page index because tab ids were set to their position.
        v_vp.setCurrentItem(checkedId);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 页面状态改变的时候调用
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 当页面滑动的时候调用
        int left = (int) (width * (arg0 + arg1));
        // The underline's left margin follows the swipe: width 200, page 1, offset 0.5 gives 200 *
        // 1.5 = 300px, halfway between tabs 1 and 2.
        params.setMargins(left, 0, 0, 0);
        sc_hsv.invalidate();
        v_line.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int arg0) {
        // 当页面改变的时候回调
        int move = (arg0 - 1) * width;
        // Scrolls so the selected tab sits one tab from the left edge; for page 0 the target is
        // -width, so move is negative.
        sc_hsv.smoothScrollTo((arg0 - 1) * width, 0);

        Log.i("hdd", sc_hsv.getScrollX() + "");
        // The right arrow hides when the bar's end is within one pixel of the visible area at the
        // target offset; the left arrow hides when the target offset is at most 1px.
        if (rg_nav.getMeasuredWidth() <= sc_hsv.getWidth() + move + 1) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
        if (move <= 1) {
            iv_left.setVisibility(View.GONE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
        }
        // Keeps the tab in step with a swiped page.
        rg_nav.check(arg0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                HorizontalScrollView scrollView = (HorizontalScrollView) v;
                View view = scrollView.getChildAt(0);
                // Same arrow rule as onPageSelected, but from the live scroll position while
                // dragging; the 1px slack absorbs rounding.
                if (view.getMeasuredWidth() <= v.getScrollX() + v.getWidth() + 1) {
                    iv_right.setVisibility(View.GONE);

                } else {
                    iv_right.setVisibility(View.VISIBLE);
                }
                if (v.getScrollX() <= 1) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch to the scroll view, so it still scrolls.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the return area closes the screen.
        if (view.getId() == R.id.ll_return) {
            finish();
        }

    }
}
