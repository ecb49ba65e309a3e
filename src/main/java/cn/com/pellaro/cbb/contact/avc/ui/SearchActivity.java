/*
 * Searches groups and users in the local contact database while the user types and shows the hits.
 * Each text change strips single quotes and either shows the idle panel for blank input or starts
 * a worker thread. The worker queries groups by name and users by the search type, caches both
 * lists under the query text in synchronized maps, and posts a message to mHandler. The handler
 * redraws only if the maps hold results for the text that is current at that moment, choosing
 * between a group-plus-user view, a flat user list or a no-record message.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 标题：搜索页面
 * </p>
 */
public class SearchActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {

    private EditText et;
    private TextView tv_cancel;


    /**
     * Search type taken from the launching intent, default 1; 1 and 2 run different user queries
     * and any other value finds groups only.
     */
    private int type;

    private LinearLayout ll_info;

    private LinearLayout ll_loading;
    private ContactUserSearchAdapter userSearchAdapter;
    private ContactGroupSrearchAdapter groupSearchAdapter;
    private ListView lv_searchout;
    private String searchText;
    private LinearLayout ll_userCount;
    private ListView nslv_userlist;
    private ListView nslv_grouplist;
    private ScrollView sv_content;
    private LinearLayout ll_userContext;
    private LinearLayout ll_groupContext;
    private TextView tv_userCount;
    private TextView tv_no_record;

    /**
     * Worker threads write and the main thread reads, so both maps are synchronized; keys are
     * query strings, and a value stays null when its query failed.
     */
    private Map<String, List<DBGroupInfo>> unitMap=Collections.synchronizedMap(new HashMap<String, List<DBGroupInfo>>());
    private Map<String, List<DBUserInfo>> userMap=Collections.synchronizedMap(new HashMap<String, List<DBUserInfo>>());
    private final String tag="SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_search_new);
        initView();
        initControl();

        showSoftInput();
    }

    private void initControl() {

        type = getIntent().getIntExtra("type", 1);
        lv_searchout = (ListView) findViewById(R.id.lv_searchout);
        ll_userCount=(LinearLayout)findViewById(R.id.ll_userCount);
        sv_content=(ScrollView)findViewById(R.id.sv_content);
        nslv_userlist=(ListView)findViewById(R.id.nslv_userlist);
        nslv_grouplist=(ListView)findViewById(R.id.nslv_grouplist);
        ll_userContext=(LinearLayout)findViewById(R.id.ll_userContext);
        ll_groupContext=(LinearLayout)findViewById(R.id.ll_groupContext);
        tv_userCount=(TextView)findViewById(R.id.tv_userCount);
        tv_cancel=(TextView) findViewById(R.id.tv_cancel);
        userSearchAdapter = new ContactUserSearchAdapter(this);

        groupSearchAdapter = new ContactGroupSrearchAdapter(this);

        // userSearchAdapter is set on both the flat result list and the user list inside the
        // scroll view, so both show the same data.
        nslv_grouplist.setAdapter(groupSearchAdapter);

        lv_searchout.setAdapter(userSearchAdapter);
        nslv_userlist.setAdapter(userSearchAdapter);
        et = (EditText) findViewById(R.id.et_trueSearch);
        et.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);

        tv_no_record = (TextView) findViewById(R.id.tv_no_record);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Loading stays hidden until the first non-blank query.
        ll_loading.setVisibility(View.GONE);

        ((GifView) findViewById(R.id.view_gif))
                .setMovieResource(R.raw.core_ic_loading);


    }

    public void setType(int type) {
        // onCreate later overwrites this from the intent extra, so only calls made after creation
        // take effect.
        this.type = type;
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindView(View arg0) {

    }

    @Override
    public void parseBundle(Bundle arg0) {

    }

    private void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount with FLAG_DIM_BEHIND set leaves the content behind this window
        // undimmed.
        params.dimAmount=0.0f;
        window.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TLog.i(tag,"searchUnit handleMessage start:"+ DateUtil.getCurrentTimeAndTimeDifference());
            // Reads the current searchText, not the text the finished thread searched; if typing
            // moved on, this message does nothing and loading stays visible until the newer query
            // lands.
            if(unitMap.containsKey(searchText)){
                ll_loading.setVisibility(View.GONE);
                // With group hits, groups and any user hits share the scroll view, and the user
                // count header is hidden.
                if(unitMap.get(searchText)!=null&&unitMap.get(searchText).size()>0){
                    ll_info.setVisibility(View.GONE);
                    groupSearchAdapter.setData(unitMap.get(searchText));
                    ll_userCount.setVisibility(View.GONE);
                    sv_content.setVisibility(View.VISIBLE);
                    if(userMap.get(searchText)!=null&&userMap.get(searchText).size()>0){
                        userSearchAdapter.setData(userMap.get(searchText),searchText);
                        ll_userContext.setVisibility(View.VISIBLE);
                    }else{
                        ll_userContext.setVisibility(View.GONE);
                    }
                    ll_groupContext.setVisibility(View.VISIBLE);
                }else{
                    ll_info.setVisibility(View.GONE);
                    if(userMap.get(searchText)!=null&&userMap.get(searchText).size()>0){
                        userSearchAdapter.setData(userMap.get(searchText), searchText);
                        // The count comes from the adapter after setData, so at most one page of
                        // 10 users is counted.
                        int count=userSearchAdapter.getCount();
                        tv_userCount.setText(count+getResources().getString(R.string.cbb_contact_sou_suo));
                        tv_no_record.setVisibility(View.GONE);
                        ll_userCount.setVisibility(View.VISIBLE);
                        lv_searchout.setVisibility(View.VISIBLE);
                        sv_content.setVisibility(View.GONE);
                    }else{
                        // Neither groups nor users matched, so every result area is hidden and
                        // only the no-record text is shown.
                        tv_userCount.setText(getResources().getString(R.string.cbb_contact_nuul_sou_suo));
                        tv_no_record.setVisibility(View.VISIBLE);
                        ll_userCount.setVisibility(View.GONE);
                        lv_searchout.setVisibility(View.GONE);
                        sv_content.setVisibility(View.GONE);
                        ll_userContext.setVisibility(View.GONE);
                        ll_groupContext.setVisibility(View.GONE);
                    }
                }
            }
            TLog.i(tag,"searchUnit handleMessage end:"+ DateUtil.getCurrentTimeAndTimeDifference());
        }
    };
    @Override
    public void afterTextChanged(Editable s) {
        TLog.i(tag, DateUtil.getCurrentTimeAndTimeDifference());
        searchText = s.toString();
        // Single quotes are removed before querying and before the text is used as a map key.
        searchText = searchText.replaceAll("\'", "");
        // Whitespace-only input counts as blank and shows the idle info panel; the untrimmed text
        // is what gets searched otherwise.
        if ("".equals(searchText.trim())) {
            ll_userCount.setVisibility(View.GONE);
            sv_content.setVisibility(View.GONE);
            ll_info.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
        } else {
            // Each non-blank change starts a new thread, even for text already in the maps.
            ll_loading.setVisibility(View.VISIBLE);
            searchUnit(searchText,type);
        }
    }


    /**
     * 模糊匹配用户和群组
     *
     * @param searchText 模糊搜索关键字--用户名
     * @param type 搜索类型，决定用户的查询方式
     */
    private void searchUnit(final String searchText,final int type) {

        // Parameters shadow the fields, so the thread keeps the text and type it was started with
        // even if they change later.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                TLog.i(tag,"searchUnit start:"+ DateUtil.getCurrentTimeAndTimeDifference());
                List<DBGroupInfo> list_Data = null;
                try {
                    list_Data = ContactCbbDBHelper.getSingle().getGroupInfoListByName(SearchActivity.this,searchText);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The result is stored even when null, so containsKey still lets the handler show
                // the empty case after a failed query.
                unitMap.put(searchText,list_Data);
                List<DBUserInfo> user_Data= null;
                if (type == 1) {
                    try {
                        // Type 1 passes true and type 2 passes false; both ask for page 1 with 10
                        // rows.
                        user_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(SearchActivity.this, type, searchText, true, 1, 10);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    try {
                        user_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(SearchActivity.this, type, searchText, false, 1, 10);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                userMap.put(searchText,user_Data);
                TLog.i(tag,"searchUnit end:"+ DateUtil.getCurrentTimeAndTimeDifference());
                // Message content is not used; the handler relies on the maps and on searchText.
                mHandler.sendEmptyMessage(0);
                TLog.i(tag,"searchUnit sendEmptyMessage:"+ DateUtil.getCurrentTimeAndTimeDifference());
            }
        });
        t.start();

    }

    /**
     * tv_cancel is the only view given this listener, so this just closes the search.
     */
    @Override
    public void onClick(View arg0) {
        finish();
    }

    /**
     * 显示系统软键盘
     */
    public void showSoftInput() {
        // Asks the window to keep the soft keyboard shown when this activity's input gets focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * 隐藏系统软键盘
     */
    public void hiddenSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // toggleSoftInput flips the keyboard state, and only runs when the input method
            // manager reports an active input.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
