/*
 * Shows an organisation as a department tree in a left sliding menu, next to a list of the members
 * of the selected department. onCreate builds the menu, asks the UnitTreeService singleton to
 * build the tree, and registers itself as its callback. The service answers through setData or
 * setAdapter, which post message 0 to mHandler. The handler installs the tree adapter, restores
 * the selected position, discards the shared member adapter held on ContactTopActivity and
 * rebuilds the member list from the intent extras. Tapping a tree node expands or collapses it and
 * swaps in a member adapter for that node's group ids; a ".finish" broadcast rebuilds the tree.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.widget.BaseActivityGroup;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;
import cn.com.pellaro.cbb.contact.bis.service.UnitTreeService;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

import java.util.List;

import slidingmenu.lib.SlidingMenu;

/**
 * 单位-树形结构
 */

public class ContactsUnitActivity extends BaseActivityGroup implements TreeCallback, BaseInterface {

    /**
     * 左侧菜单View
     */
    private View menuView;
    /**
     * 侧边栏
     */
    private SlidingMenu menu;
    /**
     * 树形结构控件
     */
    private ListView ll_connect_department;
    /**
     * Tree adapter written by the service callbacks and read only inside mHandler.
     */
    private ConnectDepartmentAdapter adapter;
    /**
     * 点击树形结构条目的位置
     */
    private int postionItemU = 0;
    /**
     * 下次数据变化回调刷新树形结构
     */
    private boolean isRegist = false;

    private TextView tv_no_record;
    /**
     * 树形结构 点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            ((ConnectDepartmentAdapter) parent.getAdapter()).ExpandOrCollapse(position);
            ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder) view.getTag();
            DepartmentNode n = (DepartmentNode) v.getTv_connect_department_name().getTag();
            // The new member adapter uses the node's group ids and no role ids. It is stored on
            // the shared ContactTopActivity instance, and its count decides whether the empty
            // label shows.
            ContactTopActivity.getInstance().unitAdapter = new ContactsUnitAdapter(ContactsUnitActivity.this,
                    n.getGroupIds(), null);
            int count = ContactTopActivity.getInstance().unitAdapter.getCount();
            if (count > 0) {
                tv_no_record.setVisibility(View.GONE);
            } else {
                tv_no_record.setVisibility(View.VISIBLE);
            }
            lv.setAdapter(ContactTopActivity.getInstance().unitAdapter);
        }
    };
    /**
     * 列表
     */
    private ListView lv;
    /**
     * 刷新数据
     */
    private UpdateReceiver receiver;

    /**
     * 更新树形结构
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds the tree with the application context, so the service does not hold onto
            // this activity's context.
            if (".finish".equals(action)) {
                UnitTreeService.getSingleTon().initUnitTree(context.getApplicationContext());
                if (!isRegist) {
                    UnitTreeService.getSingleTon().registCallBack(ContactsUnitActivity.this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_unit_ac);
        // Must run before anything touches menuView or the tree ListView: getSlidingMenu, called
        // inside it, inflates menuView.
        initMenuView();
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        GifView gifView1 = (GifView) findViewById(R.id.view_gif);
        gifView1.setMovieResource(R.raw.core_ic_loading);
        // 初始化树形结构
        UnitTreeService.getSingleTon().initUnitTree(this);
        UnitTreeService.getSingleTon().registCallBack(this);
        isRegist = true;
        // 树形结构变化
        receiver = new UpdateReceiver();
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(".finish");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        ll_connect_department.getSelectedItemPosition();
        // Removes this activity from the service's callbacks, pairing with the registration in
        // onCreate.
        UnitTreeService.getSingleTon().unRegistCallBack(this);
    }

    /**
     * 初始化右侧内容区域
     */
    private void initMainContent() {
        // Builds a member adapter from the intent extras only when the shared one is null. The
        // handler nulls it first, so each tree delivery rebuilds it; the loading view is hidden in
        // both count branches.
        lv = (ListView) findViewById(R.id.lv_contacts);
        // 得到传递过来的 组Id
        String groupIds = getIntent().getStringExtra("groupId");
        String roleGids = getIntent().getStringExtra("roleGids");
        if (ContactTopActivity.getInstance().unitAdapter == null) {
            ContactTopActivity.getInstance().unitAdapter = new ContactsUnitAdapter(this, groupIds, roleGids);
        }
        lv.setAdapter(ContactTopActivity.getInstance().unitAdapter);
        if (ContactTopActivity.getInstance().unitAdapter != null) {
            if (ContactTopActivity.getInstance().unitAdapter.getCount() > 0) {
                tv_no_record.setVisibility(View.GONE);
                findViewById(R.id.ll_loading).setVisibility(View.GONE);
            } else {
                tv_no_record.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_loading).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化侧边树形结构
     */
    private void initMenuView() {
        // Opened at start. The touch mode above changes from the NONE set in getSlidingMenu to
        // full screen.
        menu = getSlidingMenu();
        menu.showMenu();

        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen minus 24dp, e.g. 1080 px at density 3 gives 540 - 72 = 468 px.
        int width = (dm.widthPixels / 2) - Dp2Px(24);

        menu.setBehindWidth(width);
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                // The notice icon is visible only while the menu is closed.
                findViewById(R.id.iv_sliding_notice).setVisibility(View.VISIBLE);
            }
        });
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                findViewById(R.id.iv_sliding_notice).setVisibility(View.GONE);
            }
        });
        ll_connect_department = (ListView) menuView.findViewById(R.id.lv_connect_department_list);
        ll_connect_department.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied to the grandparent activity that hosts this nested activity
        // group. If getParent() returns null, the chained call throws into the fallback below.
        try {
            getParent().getParent().overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        } catch (Exception e) {
            // 无上层Activity时在本Activity设置切换动画
            this.overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        }

    }

    /**
     * 获得侧边栏
     */
    private SlidingMenu getSlidingMenu() {
        // Attaches the menu to this activity's content. As a side effect it assigns the menuView
        // field, which initMenuView then searches for the tree list.
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menuView = LayoutInflater.from(this).inflate(R.layout.cbb_contacts_unit_choices_ac, null);
        menu.setMenu(menuView);
        return menu;

    }

    @Override
    public void requestSuccessCallback(Object o, String method) {

    }

    @Override
    public void requestFailCallback(String s, String method) {
        // Failure messages from requests are shown directly as a toast.
        ToastUtil.showToast(s);

    }

    /**
     * 打开侧边栏
     */
    public void openMenu() {
        menu.toggle();
    }

    @Override
    public void setAdapter(Object obj) {
        // Receives an already built tree adapter and defers the UI work to mHandler.
        adapter = (ConnectDepartmentAdapter) obj;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void setData(Object obj) {
        // Unchecked cast of the service's node list; the private overload builds the adapter
        // before the message is posted.
        List<DepartmentNode> departmentNode = (List<DepartmentNode>) obj;
        setAdapter(departmentNode);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 初始化树形结构adapter
     * 
     * @param departmentNodes
     *            数据
     */
    private void setAdapter(List<DepartmentNode> departmentNodes) {
        // Tree with no checkboxes and expand level 0, opened at the position the service
        // remembers.
        postionItemU = UnitTreeService.getSingleTon().getPosition();
        adapter = new ConnectDepartmentAdapter(this, departmentNodes, postionItemU);
        adapter.setCheckBox(false);
        adapter.setExpandLevel(0);
    }

    /**
     * Created on the thread that constructs the activity, so whatever thread the service calls
     * back from, the view updates run on that thread's looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            try {
                if (what == 0) {
                    if (adapter != null) {
                        ll_connect_department.setAdapter(adapter);
                        if (adapter.getCount() > 0) {
                            tv_no_record.setVisibility(View.GONE);
                            findViewById(R.id.ll_loading).setVisibility(View.GONE);
                        } else {
                            tv_no_record.setVisibility(View.VISIBLE);
                            // Unlike the non-empty case, the loading view is left visible when the
                            // tree is empty.
                            findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                        }
                        ll_connect_department.setSelection(postionItemU);
                        // Cleared so that initMainContent builds a fresh member adapter instead of
                        // reusing the old one.
                        ContactTopActivity.getInstance().unitAdapter = null;
                        initMainContent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to
     * 15.
     */
    public int Dp2Px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
