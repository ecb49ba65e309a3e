/*
 * Shows an organisation directory as a sliding left menu of departments beside a list of the
 * chosen department's members. onCreate builds the menu, registers this activity as a
 * GroupTreeService callback and asks the service to build the tree. The service answers through
 * setData or setAdapter, which post message 0 to mHandler, so the lists are filled on the main
 * thread. The member list adapter is kept in ContactTopActivity's shared groupAdapter field, and
 * is replaced on every department click. A ".finish" broadcast makes the service rebuild the tree.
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

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.avc.widget.BaseActivityGroup;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.GroupTreeService;
import cn.com.pellaro.cbb.contact.bis.service.UnitTreeService;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import slidingmenu.lib.SlidingMenu;

/**
 * <p>
 * 标题：新版通讯录
 * </p>
 */
public class NewContactsGroupActivity extends BaseActivityGroup implements TreeCallback,BaseInterface {

    private ListView lv;
    private TextView tv_no_record;
    /**
     * Member ids of the current group as returned by its DBGroupInfo; ContactGroupAdapter takes
     * this string to load the members.
     */
    private String userIds;
    /**
     * Index of the department that is selected and loaded after each tree load; nothing shown
     * changes it from 0.
     */
    private int postionItemU =0;
    private View menuView;
    /**
     * Set once the service callback is registered, so UpdateReceiver does not register this
     * activity a second time.
     */
    private boolean isRegist=false;
    private UpdateReceiver receiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_unit_ac);
        initMenuView();
        tv_no_record=(TextView)findViewById(R.id.tv_no_record);
        ((GifView) findViewById(R.id.view_gif))
                .setMovieResource(R.raw.core_ic_loading);
        // The callback is registered before initUnitTree so that a result delivered during or
        // right after the build reaches this activity.
        GroupTreeService.getSingleTon().registCallBack(this);
        isRegist = true;
        GroupTreeService.getSingleTon().initUnitTree(this);

        receiver = new UpdateReceiver();
        // The receiver only matches the bare ".finish" action, and onReceive checks the same
        // string.
        IntentFilter filter = new IntentFilter(".finish");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        ll_connect_department.getSelectedItemPosition();
        // Drops this activity from the service so later tree results are not delivered to a
        // destroyed activity.
        GroupTreeService.getSingleTon().unRegistCallBack(this);
    }

    private SlidingMenu menu;

    private ConnectDepartmentAdapter adapter;
    private ListView ll_connect_department;


    /**
     * 右侧部门列表的点击：展开/收起节点并显示该部门的成员
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ((ConnectDepartmentAdapter) parent.getAdapter())
                    .ExpandOrCollapse(position);
            // Each row's tag is its ViewHolder, and the department-name TextView's tag carries the
            // DepartmentNode bound to that row.
            ConnectDepartmentAdapter.ViewHolder v = (ConnectDepartmentAdapter.ViewHolder) view.getTag();

            DepartmentNode n = (DepartmentNode) v.getTv_connect_department_name().getTag();

            // Loads the clicked department's members whether the click expanded or collapsed the
            // node.
            initContent(n);
        }
    };



    /**
     * 初始化主界面
     */
    private void initMainContent() {

        lv = (ListView) findViewById(R.id.lv_contacts);
        // The adapter lives on ContactTopActivity, so an existing member list is reused; otherwise
        // an empty one is made from an empty id string.
        if(ContactTopActivity.getInstance().groupAdapter ==null) {
            ContactTopActivity.getInstance().groupAdapter = new ContactGroupAdapter(NewContactsGroupActivity.this, "");
        }
        lv.setAdapter(ContactTopActivity.getInstance().groupAdapter);

        if( ContactTopActivity.getInstance().groupAdapter!=null){
            if( ContactTopActivity.getInstance().groupAdapter.getCount()>0){
                tv_no_record.setVisibility(View.GONE);
                findViewById(R.id.ll_loading).setVisibility(View.GONE);
            }else{
                tv_no_record.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_loading).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 初始化菜单部分
     */
    private void initMenuView() {
        //滑动菜单
        menu = getSlidingMenu();
        menu.showMenu();
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 全屏滑动均有效

        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Menu width is half the screen minus 24dp; for example a 1080px screen at density 3 gives
        // 540 - 72 = 468px.
        menu.setBehindWidth(dm.widthPixels / 2 - Dp2Px(24));
        // The notice icon shows only while the menu is closed and hides while it is open.
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                findViewById(R.id.iv_sliding_notice).setVisibility(View.VISIBLE);
            }
        });
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                findViewById(R.id.iv_sliding_notice)
                        .setVisibility(View.GONE);
            }
        });
        //初始化右侧的部门列表
        ll_connect_department = (ListView) menuView
                .findViewById(R.id.lv_connect_department_list);
        // menuView has to be inflated by getSlidingMenu before this lookup, which is why that call
        // comes first.
        ll_connect_department.setOnItemClickListener(itemClickListener);

    }

    /**
     * 初始化当前的组织结构
     */
    private void initContent(DepartmentNode departmentNode) {


        DBGroupInfo dbgroup=null;
        try {
            // The node's value must be a numeric group id; a non-numeric value throws
            // NumberFormatException out of this method.
            dbgroup= ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, Integer.parseInt(departmentNode.getValue()));
        } catch (DbException e) {
            e.printStackTrace();
            // On a database error the old member list stays on screen.
            return;
        }
        userIds=dbgroup.getUserIdstr();
        // A fresh adapter replaces the shared one, so ContactTopActivity sees the newly chosen
        // department too.
        ContactTopActivity.getInstance().groupAdapter = new ContactGroupAdapter(NewContactsGroupActivity.this,userIds);
        lv.setAdapter(ContactTopActivity.getInstance().groupAdapter);
        int count = ContactTopActivity.getInstance().groupAdapter.getCount();
        if (count > 0) {
            tv_no_record.setVisibility(View.GONE);
        } else {
            tv_no_record.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is applied to the grandparent first, since this activity is hosted inside
        // activity groups; with no parent the NullPointerException falls through to this
        // activity's own transition.
        super.startActivity(intent);
        try {
            getParent().getParent().overridePendingTransition(
                    R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        } catch (Exception e) {
            overridePendingTransition(
                    R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        }

    }

    // 配置slidemenu
    private SlidingMenu getSlidingMenu() {
        // configure the SlidingMenu
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // 设置滑动菜单视图的偏移量
        menu.setBehindOffsetRes(R.dimen.sdk_base_slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT wraps only the content area, so the window's title region does not
        // slide.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // 设置滑动菜单的视图
        menuView = LayoutInflater.from(this).inflate(
                R.layout.cbb_contacts_unit_choices_ac, null);

        menu.setMenu(menuView);

        return menu;
    }

    @Override
    public void requestSuccessCallback(Object data, String methodTag) {

    }

    @Override
    public void requestFailCallback(String error, String methodTag) {
        // Request failures are only shown as a toast; successes are ignored.
        ToastUtil.showToast(error);
    }

    public void openMenu() {
        // Opens the menu if closed, closes it if open.
        menu.toggle();
    }

    /**
     * Created on the main thread, so messages posted from service callbacks are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            try {
                // Runs only after setAdapter or setData has stored a department adapter; any
                // exception during the rebuild is printed and swallowed.
                if (what == 0 && adapter != null) {
                    ll_connect_department.setAdapter(adapter);
                    if (adapter.getCount() > 0) {
                        tv_no_record.setVisibility(View.GONE);
                        findViewById(R.id.ll_loading).setVisibility(View.GONE);
                    } else {
                        tv_no_record.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_loading).setVisibility(View.GONE);
                    }
                    ll_connect_department.setSelection(postionItemU);
                    // Clearing the shared adapter makes initMainContent build an empty one and
                    // assign lv; initContent needs lv and then loads the selected department.
                    ContactTopActivity.getInstance().groupAdapter=null;
                    Object item=adapter.getItem(postionItemU);
                    initMainContent();
                    initContent((DepartmentNode)item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setAdapter(Object adapterObject) {
        // Takes an adapter the service has already built, then schedules the UI refresh.
        adapter = (ConnectDepartmentAdapter) adapterObject;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void setData(Object data) {
        // The service passes the department list as an untyped Object, which is cast back to a
        // list here.
        List<DepartmentNode> departmentNode = (List<DepartmentNode>) data;
        setAdapter(departmentNode);
        mHandler.sendEmptyMessage(0);

    }

    private void setAdapter(List<DepartmentNode> departmentNodes){
        userIds=GroupTreeService.getSingleTon().getUserIds();
        // Builds the department adapter without checkboxes, with expand level 0, pre-selecting
        // postionItemU.
        adapter = new ConnectDepartmentAdapter(this,departmentNodes, postionItemU);
        adapter.setCheckBox(false);
        adapter.setExpandLevel(0);
    }
    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 24dp at density 1.5 gives
        // 36.5, which becomes 36.
        return (int) (dp * scale + 0.5f);
    }


    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (".finish".equals(intent.getAction())) {
                // The tree is rebuilt with the application context, as the broadcast may arrive
                // while this activity is being torn down.
                GroupTreeService.getSingleTon().initUnitTree(context.getApplicationContext());
                if (!isRegist) {
                   GroupTreeService.getSingleTon().registCallBack(NewContactsGroupActivity.this);
                }
            }
        }
    }
}
