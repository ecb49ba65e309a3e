/*
 * Drives a dial screen that pairs a T9 keypad and digit field with two lists: the call-record list
 * backed by recordInfos and a contact-match list filled from T9 search results. Each text change
 * in et_digits stores the trimmed digits in s, starts a T9 search and switches between the record
 * list and the match list; a T9SearchEvent is applied only when its map holds the current s.
 * Record loads are started by initData, the refresh broadcast and ClearCallrecordEvent, and data
 * comes back through CallreordEvent, readCacheSuccess and progressUpdate. Most handlers read view
 * fields set in bindView and the static slide animations built in initAnim, so they must not run
 * before bindView.
 */
package cn.com.pellaro.callrecord.avc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.adapter.CallLinkAdapter;
import cn.com.pellaro.callrecord.avc.adapter.CallRecordAdapter;
import cn.com.pellaro.callrecord.avc.callback.CallrecordCallback;
import cn.com.pellaro.callrecord.avc.callback.ShowInputCallback;
import cn.com.pellaro.callrecord.avc.event.CallreordEvent;
import cn.com.pellaro.callrecord.avc.event.ClearCallrecordEvent;
import cn.com.pellaro.callrecord.avc.event.T9SearchEvent;
import cn.com.pellaro.callrecord.avc.support.CallrecordSupport;
import cn.com.pellaro.callrecord.avc.support.T9SearchSupport;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.basic.inter.CallBackInterface;
import cn.com.pellaro.callrecord_core.bis.observer.SystemDbObservor;
import cn.com.pellaro.callrecord_core.bis.observer.SystemDbObservor.SystemDbEvents;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.callrecord_core.bis.utils.NumUtil;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拨号(T9)按键界面.
 */
@SuppressLint("HandlerLeak")
public class CallRecordsMainActivityNew extends BaseActivity implements
        OnClickListener, OnLongClickListener, CallBackInterface,
        OnScrollListener, SystemDbEvents,ShowInputCallback,CallrecordCallback {
    /**
     * T9键盘的view.
     */
    private LinearLayout ll_dialpad;

    /**
     * Looked up in bindView and set visible on every switch between the record list and the match
     * list; no path here hides it.
     */
    private RelativeLayout rl_onclick_tonghuajilv;
    /**
     * 编辑框的父view.
     */
    public static LinearLayout ll_inputline;
    /**
     * 历史通话记录的list.
     */
    private ArrayList<ContentInfo> recordAlllist = new ArrayList<ContentInfo>();

    /**
     * 历史通话记录,列表数据源.
     */
    private ArrayList<ContentInfo> recordInfos = new ArrayList<ContentInfo>();
    /**
     * 是否还没有数据.
     */
    private boolean isNullData = true;
    /**
     * 0，1，2，3...数字.
     */
    private ImageView iv_zero, iv_one, iv_two, iv_three, iv_four, iv_five,
            iv_six, iv_seven, iv_eight, iv_nine, iv_star, iv_pound;

    /**
     * 隐藏/显示T9键盘的view.
     */
    private TextView tv_switch_dialpad;
    /**
     * 拨号按钮.
     */
    private ImageView iv_call;
    /**
     * 删除按钮.
     */
    private ImageView iv_deleteButton;

    /**
     * 隐藏/显示 键盘的 图标.
     */
    private ImageView iv_switch_dialpad;

    /**
     * T9键盘的父view.
     */
    private FrameLayout fl_content, fl_record;
    /**
     * 拨号键盘左下角点击区域.
     */
    private LinearLayout ll_left_bottom;
    /**
     * 拨号键盘右下角点击区域.
     */
    private LinearLayout ll_right_bottom;
    /**
     * 输入框.
     */
    private EditText et_digits;
    /**
     * Match list for T9 results; its adapter is created on the first T9SearchEvent whose map holds
     * s, so linkAdapter is null until then.
     */
    private ListView lv_link;
    private ListView lv_thjv;
    private CallLinkAdapter linkAdapter;
    /**
     * Adapter over the recordInfos list object itself, so loaders clear and refill recordInfos in
     * place rather than assigning a new list.
     */
    private CallRecordAdapter thjl;
    /**
     * Created in initData and used by fristRefresh, which calls support.reLoadData.
     */
    private CallrecordSupport support;
    private LinearLayout ll_loading;
    /**
     * 输入行的view
     */
    private View v_inputline;
    /**
     * 无数据的提示view.
     */
    private TextView tv_null_acllrecord;
    private LinearLayout ll_back;
    /**
     * 界面是否已激活
     */
    public static boolean isActived = false;
    /**
     * 键盘出现的动画
     */
    public static Animation myAnimation_Translate_in, myAnimation_Translate_out;

    /**
     * Message codes for myHandler: 0 notifies the record adapter, 1 the match adapter.
     */
    private int thjlNotify = 0;
    private int linkNotify = 1;

    /**
     * Registered in initData for the .callrecord.refreash action and unregistered in onDestroy;
     * each broadcast it receives runs fristRefresh.
     */
    RefreashReceiver refreashReceiver = new RefreashReceiver();
    /**
     * Guards the one-time delayed setInputline in onResume, so later resumes leave the keypad as
     * it is.
     */
    private boolean isFirstIn = true;

    /**
     * Built without an explicit Looper, so it is bound to the looper of the thread that constructs
     * the activity; notifyDataSetChanged calls are routed through it. Any exception thrown while
     * notifying is swallowed.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                if (what == thjlNotify) {
                    thjl.notifyDataSetChanged();
                } else if (what == linkNotify) {
                    linkAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Latest trimmed content of et_digits, written by the text watcher before each search;
     * T9SearchEvent uses it as the key to pick the results for the current input.
     */
    private String s = "";

    /**
     * Set to the current instance in initData.
     */
    private static CallRecordsMainActivityNew activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this); // 先订阅，再开始加载（加载结果以事件送达）
        setContentView(R.layout.cbb_call_ac_bh_new);
        super.onCreate(savedInstanceState);
        // Subscribes to contact database changes, delivered to onAddUser, onDeleteUser and the
        // other SystemDbEvents methods; undone in onDestroy.
        SystemDbObservor.registerObserver(this);
    }

    /**
     * 禁止EditText弹出软件盘
     */
    private void inVisibleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the input method onto et_digits and then at once hides it and sets the window's
        // soft-input state to hidden, so the digit field keeps focus while digits come from the
        // on-screen T9 keys instead of the system keyboard.
        imm.showSoftInput(et_digits, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(et_digits.getWindowToken(), 0);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        // Must run first: it looks up iv_call and the keypad views, and iv_call gets its listener
        // a few lines below.
        initT9View();
        lv_link = (ListView) findViewById(R.id.lv_link);
        lv_link.setOnScrollListener(onScrollListener);
        rl_onclick_tonghuajilv = (RelativeLayout) findViewById(R.id.rl_onclick_tonghuajilv);
        thjl = new CallRecordAdapter(this, recordInfos);
        lv_thjv = (ListView) findViewById(R.id.lv_callRecords);
        lv_thjv.setAdapter(thjl);
        // The activity itself handles scrolling of the record list, while lv_link uses the
        // onScrollListener field; both slide the keypad away on a drag or fling.
        lv_thjv.setOnScrollListener(this);
        tv_null_acllrecord = (TextView) findViewById(R.id.tv_null_acllrecord);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        GifView gifView = (GifView) findViewById(R.id.view_gif);
        gifView.setMovieResource(R.raw.core_ic_loading);
        ll_dialpad = (LinearLayout) findViewById(R.id.ll_dialpad);
        ll_inputline = (LinearLayout) findViewById(R.id.ll_inputline);
        et_digits = (EditText) findViewById(R.id.et_digits);
        et_digits.addTextChangedListener(textWatcher);

        et_digits.requestFocus();

        // Touches place the cursor without raising the system keyboard; see onTouchListener.
        et_digits.setOnTouchListener(onTouchListener);
        iv_call.setOnClickListener(callListener);
        // Creates the static slide animations that setInputline, onBackShown and both scroll
        // handlers start, so those must not run before this.
        initAnim();

        // 禁止弹出软件盘
        inVisibleInput();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step sits in its own try so one failing unregister does not skip the steps
        // after it; unregisterReceiver throws if the receiver was never registered.
        try {
            CallrecordSupport.removeRecordsObserver(this);
            SystemDbObservor.unRegisterObserver(this);
        } catch (Exception e) {
            TLog.e(e.getMessage());
        }
        try {
            this.unregisterReceiver(refreashReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggles the keypad once, 200 ms after the first resume, through a Handler on the main
        // looper; since setInputline toggles, the outcome depends on whether the keypad is showing
        // at that moment.
        if (isFirstIn) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setInputline();
                }
            }, 200);
            isFirstIn = false;
        }
    }

    /**
     * 监听加载完成
     *
     * @param callreordEvent
     */
    public void onEventMainThread(CallreordEvent callreordEvent) {
        // Only an event flagged as first replaces the data; other events are ignored here.
        if (callreordEvent.isFirst()) {
            recordInfos.clear();
            recordInfos.addAll(callreordEvent.getRecord());
            updateList();
        }
    }

    /**
     * 监听T9查找某人成功
     *
     * @param event
     */
    public void onEventMainThread(T9SearchEvent event) {
        Map<String, List<ContactUser>> map = event.getMap();
        // Maps without the current s, such as results for digits already replaced, are ignored.
        if (map.containsKey(s)) {
            // First match: create the adapter, attach it and notify directly; later matches reuse
            // the adapter and notify through myHandler.
            if (linkAdapter == null) {
                linkAdapter = new CallLinkAdapter(this, et_digits, this);

                linkAdapter.assignment(map.get(s));
                lv_link.setAdapter(linkAdapter);
                linkAdapter.notifyDataSetChanged();

            } else {
                linkAdapter.assignment(map.get(s));
                myHandler.sendEmptyMessage(linkNotify);
            }
            // An empty match list shows the no-person hint; a non-empty one hides the hint.
            if (map.get(s).size() > 0) {
                if (tv_null_acllrecord.isShown()) {
                    tv_null_acllrecord.setVisibility(View.GONE);
                }
            } else {
                tv_null_acllrecord.setText(getResources().getString(R.string.cbb_call_no_person));
                tv_null_acllrecord.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(ClearCallrecordEvent event) {
        // Reloads through a fresh CallrecordSupport rather than the support field.
        CallrecordSupport support = new CallrecordSupport();
        support.reLoadData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ArrayList<Long> ids = new ArrayList<Long>();
        if (id == R.id.iv_switch_dialpad) {
            setInputline();
        } else if (id == R.id.iv_one) {
            insertNum("1");
        } else if (id == R.id.iv_two) {
            insertNum("2");
        } else if (id == R.id.iv_three) {
            insertNum("3");
        } else if (id == R.id.iv_four) {
            insertNum("4");
        } else if (id == R.id.iv_five) {
            insertNum("5");
        } else if (id == R.id.iv_six) {
            insertNum("6");
        } else if (id == R.id.iv_seven) {
            insertNum("7");
        } else if (id == R.id.iv_eight) {
            insertNum("8");
        } else if (id == R.id.iv_nine) {
            insertNum("9");
        } else if (id == R.id.iv_zero) {
            insertNum("0");
        } else if (id == R.id.iv_star) {
            insertNum("*");
        } else if (id == R.id.iv_pound) {
            insertNum("#");
        } else if (id == R.id.iv_deleteButton) {
            // 光标放在首位时不能删除
            int index = et_digits.getSelectionStart();
            if (index != 0) {
                Editable editable = et_digits.getText();
                // Deleting fires afterTextChanged, which moves the cursor to the end; the next
                // line puts it back one place left of where it was. Example: "123" with the cursor
                // at 2 becomes "13" with the cursor at 1.
                editable.delete(index - 1, index);
                et_digits.setSelection(index - 1);
            }
        } else if (id == R.id.ll_left_bottom) {
            // The bottom-left area toggles the keypad; the bottom-right area and back leave the
            // screen.
            setInputline();
        } else if (id == R.id.ll_right_bottom || id == R.id.ll_back) {
            finish();
        }
    }

    /**
     * 插入字符.
     *
     * @param num
     */
    private void insertNum(String num) {
        // Inserts at the cursor instead of appending. The insert fires afterTextChanged, which
        // sends the cursor to the end, so the cursor is then set just past the new character: "13"
        // with the cursor at 1 plus "2" gives "123" with the cursor at 2.
        int index = et_digits.getSelectionStart();
        Editable editable = et_digits.getText();
        editable.insert(index, num);
        et_digits.setSelection(index + 1);
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Clears all digits. Returning false lets the click also run when the finger lifts, and
        // with the cursor now at 0 that delete does nothing.
        if (id == R.id.iv_deleteButton) {
            // 删除号码
            et_digits.setText("");
        }
        return false;
    }

    /**
     * All detection of return key
     */
    @Override
    public void onBackPressed() {
        // onBackShown handles the keypad and search states; the activity finishes only when
        // neither applies.
        boolean isback = onBackShown();
        if (!isback) {
            finish();
        }
    }

    /**
     * Returns true when back was consumed. With the keypad showing it hides the keypad and clears
     * the digits; with only the match list showing it clears the digits and slides the keypad back
     * in over the record list. Clearing fires the text watcher, which also switches to the record
     * view and searches with an empty string.
     */
    private boolean onBackShown() {
        boolean result = true;
        if (ll_dialpad.isShown()) {
            setInputline();
            et_digits.setText("");
        } else if (fl_content.isShown()) {
            et_digits.setText("");
            ll_dialpad.startAnimation(myAnimation_Translate_in);
            ll_dialpad.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.GONE);
            fl_record.setVisibility(View.VISIBLE);
            rl_onclick_tonghuajilv.setVisibility(View.VISIBLE);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Toggles the keypad by its current visibility, starting the slide before changing visibility,
     * and keeps the toggle icon and label in step with the new state. Opening also returns focus
     * to et_digits.
     */
    public void setInputline() {
        if (ll_dialpad.isShown()) {
            ll_dialpad.startAnimation(myAnimation_Translate_out);
            iv_switch_dialpad
                    .setImageResource(R.drawable.cbb_call_dial_recive_bg_seletor_show);
            tv_switch_dialpad.setText("打开键盘");
            ll_dialpad.setVisibility(View.GONE);
        } else {
            ll_dialpad.startAnimation(myAnimation_Translate_in);
            ll_dialpad.setVisibility(View.VISIBLE);
            iv_switch_dialpad
                    .setImageResource(R.drawable.cbb_call_dial_recive_bg_seletor);
            tv_switch_dialpad.setText("收起键盘");
            et_digits.requestFocus();
        }
    }

    /**
     * Looks up the keypad views and makes this activity the click handler for all twelve keys,
     * delete, the toggle, both bottom areas and back; delete also gets the long-press handler.
     * iv_call gets its own listener in bindView.
     */
    private void initT9View() {
        // 所有的数字键
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        iv_six = (ImageView) findViewById(R.id.iv_six);
        iv_seven = (ImageView) findViewById(R.id.iv_seven);
        iv_eight = (ImageView) findViewById(R.id.iv_eight);
        iv_nine = (ImageView) findViewById(R.id.iv_nine);
        iv_star = (ImageView) findViewById(R.id.iv_star);
        iv_zero = (ImageView) findViewById(R.id.iv_zero);
        iv_pound = (ImageView) findViewById(R.id.iv_pound);

        // 删除
        iv_deleteButton = (ImageView) findViewById(R.id.iv_deleteButton);

        iv_call = (ImageView) findViewById(R.id.iv_call);
        // 收起键盘
        iv_switch_dialpad = (ImageView) findViewById(R.id.iv_switch_dialpad);
        tv_switch_dialpad = (TextView) findViewById(R.id.tv_switch_dialpad);
        iv_switch_dialpad.setOnClickListener(this);
        // 搜索框
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        fl_record = (FrameLayout) findViewById(R.id.fl_record);

        v_inputline = findViewById(R.id.v_inputline);

        // 拨号键盘左下角点击区域
        ll_left_bottom = (LinearLayout) findViewById(R.id.ll_left_bottom);
        // 拨号键盘右下角点击区域
        ll_right_bottom = (LinearLayout) findViewById(R.id.ll_right_bottom);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        // 设置长按事件监听器
        iv_deleteButton.setOnClickListener(this);
        iv_deleteButton.setOnLongClickListener(this);
        iv_switch_dialpad.setOnClickListener(this);
        ll_left_bottom.setOnClickListener(this);
        ll_right_bottom.setOnClickListener(this);

        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_four.setOnClickListener(this);
        iv_five.setOnClickListener(this);
        iv_six.setOnClickListener(this);
        iv_seven.setOnClickListener(this);
        iv_eight.setOnClickListener(this);
        iv_nine.setOnClickListener(this);
        iv_star.setOnClickListener(this);
        iv_zero.setOnClickListener(this);
        iv_pound.setOnClickListener(this);

    }

    private void initAnim() {
        // Slides up from one own height below into place (y from 1 to 0) over 200 ms. Both
        // animations live in static fields, so each new instance replaces the earlier ones.
        myAnimation_Translate_in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0f);
        myAnimation_Translate_in.setDuration(200);

        // The reverse: from its place down by one own height (y from 0 to 1) over 200 ms.
        myAnimation_Translate_out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f);
        myAnimation_Translate_out.setDuration(200);

    }

    @Override
    public void initData() {

        // Registers for record updates; undone by removeRecordsObserver in onDestroy.
        CallrecordSupport.addRecordsObserver(this);

        IntentFilter filter = new IntentFilter(".callrecord.refreash");
        registerReceiver(refreashReceiver, filter);
        // Publishes this instance and marks the screen active through static fields.
        activity = this;
        isActived = true;
        isToReLoadData = true;
        // support must be set before fristRefresh, which calls support.reLoadData.
        support = new CallrecordSupport();
        fristRefresh();
    }

    /**
     * 是否需要重新加载数据
     */
    private static boolean isToReLoadData = false;

    private void fristRefresh() {
        // The flag is set true just before the test, so each call, from initData or from the
        // refresh broadcast, reloads and then clears the flag.
        isToReLoadData = true;
        if (isToReLoadData) {
            support.reLoadData(this);
            isToReLoadData = false;
        }
    }

    @Override
    public void hasT9Result() {
    }

    @Override
    public void noT9Result() {
        // Reuses the no-callrecord hint view to show the no-person text.
        tv_null_acllrecord.setText(getResources().getString(R.string.cbb_call_no_person));
        tv_null_acllrecord.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces recordInfos with the cache contents in place and notifies directly, so callers need
     * the main thread. If thjl is not built yet the list is only cleared. Either way
     * CallRecordService.isWaitRefrash is reset.
     */
    public void updateList(List<ContentInfo> callCacheList) {
        recordInfos.clear();
        if (thjl != null) {
            recordInfos.addAll(callCacheList);
            thjl.notifyDataSetChanged();
        }
        CallRecordService.isWaitRefrash = false;
    }

    /**
     * Notifies the record adapter through myHandler, shows the no-callrecord hint when recordInfos
     * is empty and hides the loading view. Before thjl exists, only the isWaitRefrash flag
     * changes.
     */
    public void updateList() {
        if (thjl != null) {
            myHandler.sendEmptyMessage(thjlNotify);
            if (recordInfos != null && recordInfos.size() > 0) {
                tv_null_acllrecord.setVisibility(View.GONE);
            } else {
                tv_null_acllrecord.setText(getResources().getString(R.string.cbb_call_no_callrecord));
                tv_null_acllrecord.setVisibility(View.VISIBLE);
            }
            ll_loading.setVisibility(View.GONE);
        }
        CallRecordService.isWaitRefrash = false;

    }

    private void reLoadListView() {
        // Runs refreshListByNormal with recordAlllist on a new background thread.
        new Thread() {
            @Override
            public void run() {
                CallRecordService.refreshListByNormal(
                        CallRecordsMainActivityNew.this, 0, recordAlllist);
            }
        }.start();

    }

    @Override
    public void progressUpdate() {
        // Only redraws recordInfos; its contents are not changed here.
        updateList();
    }

    /**
     * Returns the field itself, so callers see and change the same list that onDeleteUserName
     * scans.
     */
    public ArrayList<ContentInfo> getRecordAlllist() {
        return recordAlllist;
    }

    private class RefreashReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as receivers registered without a handler do.
            fristRefresh();
        }
    }

    /**
     * For each deleted contact, finds the first record in recordAlllist with the same phone number
     * and drops the contact link: the name becomes the number, contact id and user type become 0.
     * The break stops after that first match, so other records with the same number keep the old
     * values. The display refreshes only if some record changed.
     */
    private void onDeleteUserName(List<ContactUser> contactUserList) {
        boolean isChange = false;
        for (ContactUser contactUser : contactUserList) {
            for (ContentInfo ci : recordAlllist) {
                if (ci.getPhone_number().equals(contactUser.getPhoneNum())) {
                    isChange = true;
                    ci.setNumberOrName(contactUser.getPhoneNum());
                    ci.setContact_id(0);
                    ci.setUserType(0);
                    break;
                }
            }
        }
        if (isChange) {
            updateList();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateData() {
        reLoadListView();
    }

    @Override
    public void onMessageDelete(List<?> deleteList) {

    }

    @Override
    public void onMessageThreadDelete(List<?> deleteList) {

    }

    @Override
    public void onAddUser(List<?> addList) {
        // Hands added contacts to CallrecordSupport.addUser; the unchecked cast takes the items to
        // be ContactUser.
        CallrecordSupport.addUser((List<ContactUser>) addList,
                CallRecordsMainActivityNew.this);
    }

    @Override
    public void onUpdateUser(List<?> updateList) {

    }

    @Override
    public void onDeleteUser(List<?> deleteList) {
        // Same unchecked cast as onAddUser, for deleted contacts.
        onDeleteUserName((List<ContactUser>) deleteList);

    }

    @Override
    public void onChange(List<?> changeList) {

    }

    @Override
    public void onMessageChange() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Dragging or flinging the record list slides the keypad out and resets the toggle to its
        // open-keypad look; lv_link shows its scroll bar only while a scroll is under way.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (ll_dialpad.isShown()) {
                    ll_dialpad.startAnimation(myAnimation_Translate_out);
                    ll_dialpad.setVisibility(View.GONE);
                    iv_switch_dialpad
                            .setImageResource(R.drawable.cbb_call_dial_recive_bg_seletor_show);
                    tv_switch_dialpad.setText("打开键盘");
                }
                lv_link.setVerticalScrollBarEnabled(true);
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
            default:
                lv_link.setVerticalScrollBarEnabled(false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void readCacheSuccess(List<ContentInfo> callCacheList) {
        // An empty cache leaves the loading view up and isNullData unchanged until a real load
        // arrives.
        if (callCacheList.size() > 0) {
            ll_loading.setVisibility(View.GONE);
            updateList(callCacheList);

            isNullData = false;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty input switches to the match list with the active call icon; empty input
            // returns to the record list with the inactive icon.
            if (et_digits.length() > 0) {
                iv_call.setImageResource(R.drawable.cbb_call_dial_call_bg_seletor);
                showT9View();
            } else {
                iv_call.setImageResource(R.mipmap.cbb_call_dial_ic_call_no_click);
                invisibleT9View();
            }

            // Keeps the cursor at the end after each change; insertNum and the delete key restore
            // their own cursor afterwards.
            et_digits.setSelection(et_digits.length());

            // Stored before the search starts so the resulting T9SearchEvent can be matched
            // against it.
            CallRecordsMainActivityNew.this.s = et_digits.getText().toString()
                    .trim();

            // Searches on every change, including the empty string left after clearing.
            T9SearchSupport.getT9Data(
                    CallRecordsMainActivityNew.this, CallRecordsMainActivityNew.this.s);
        }

        // Shows the match list in large centred digits and hides the record list and its hint.
        private void showT9View() {
            fl_content.setVisibility(View.VISIBLE);
            fl_record.setVisibility(View.GONE);
            tv_null_acllrecord.setVisibility(View.GONE);
            rl_onclick_tonghuajilv.setVisibility(View.VISIBLE);
            et_digits
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            et_digits.setGravity(Gravity.CENTER);
        }

        // Shows the record list in smaller left-aligned digits with the same empty-list hint rule
        // as updateList.
        private void invisibleT9View() {
            fl_content.setVisibility(View.GONE);
            fl_record.setVisibility(View.VISIBLE);
            if (recordInfos != null && recordInfos.size() > 0) {
                tv_null_acllrecord.setVisibility(View.GONE);
            } else {
                tv_null_acllrecord.setText(getResources().getString(R.string.cbb_call_no_callrecord));
                tv_null_acllrecord.setVisibility(View.VISIBLE);
            }

            rl_onclick_tonghuajilv.setVisibility(View.VISIBLE);
            // 清除自动加粗的默认设置
            et_digits.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            et_digits.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            et_digits.setTypeface(Typeface.DEFAULT);

        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Input type is TYPE_NULL only while this touch is handled, so the field places the
            // cursor without opening a keyboard, then the saved type returns. Returning true ends
            // touch handling here.
            int inType = et_digits.getInputType(); // backup the input type
            et_digits.setInputType(InputType.TYPE_NULL); // disable soft input
            et_digits.onTouchEvent(event); // call native handler
            et_digits.setInputType(inType); // restore input type
            return true; // consume touch even
        }
    };

    OnScrollListener onScrollListener = new OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Same handling as the activity's own scroll handler, applied to scrolling of the
            // match list.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (ll_dialpad.isShown()) {
                        ll_dialpad.startAnimation(myAnimation_Translate_out);
                        ll_dialpad.setVisibility(View.GONE);
                        iv_switch_dialpad
                                .setImageResource(R.drawable.cbb_call_dial_recive_bg_seletor_show);
                        tv_switch_dialpad.setText("打开键盘");
                    }
                    lv_link.setVerticalScrollBarEnabled(true);
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE:
                default:
                    lv_link.setVerticalScrollBarEnabled(false);
                    break;
            }
        }
    };

    // 拨打电话
    View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty or blank input does nothing.
            if (et_digits.getText() == null
                    || StringUtils.isNullOrEmpty(et_digits.getText().toString().trim())) {

            } else if (et_digits.getText() != null
                    && (et_digits.getText() == null || et_digits.getText()
                    .toString().trim().length() < 3)) {
                // Fewer than three characters after trimming, for example "12", shows the
                // invalid-number toast.
                ToastUtil.showToast(getResources().getString(
                        R.string.cbb_call_wuxiao_phone));
            } else if (!NumUtil.isNumLegal(et_digits.getText().toString()
                    .trim())) {
                // Longer input must also pass NumUtil.isNumLegal, or the same toast shows.
                ToastUtil.showToast(getResources().getString(
                        R.string.cbb_call_wuxiao_phone));
            } else {
                try {
                    // Dials the trimmed number; any exception is only printed.
                    DialUtil.Call(CallRecordsMainActivityNew.this, et_digits
                            .getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
