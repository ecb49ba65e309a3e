/*
 * A screen that lists message recipients, lets the user tick or untick them, and returns the
 * ticked ones as JSON. parseBundle builds the starting list from one of three sources: an id list
 * looked up in the contact database, a JSON list, or an empty list. initData then reduces each
 * entry's pinyin to one initial letter, sorts the list by it and hands it to SendeeAdapter. A
 * letter index bar jumps the list to a letter and briefly shows that letter in a floating overlay.
 * The add-person button opens SelectPersonActivity, and the SelectResultEvent it posts on EventBus
 * either replaces the list or closes this screen.
 */
package cn.com.pellaro.cbb.xrkjlib;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.xrkjlib.adapter.SendeeAdapter;
import cn.com.pellaro.cbb.xrkjlib.entity.DefaultUserInfo;
import cn.com.pellaro.cbb.xrkjlib.entity.SendeeSelectUserInfo;
import cn.com.pellaro.cbb.xrkjlib.widget.XrkjLetterListView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendeeActicity extends BaseActivity implements View.OnClickListener{
    private XrkjLetterListView lv_my_letter;
    private LinearLayout ll_select_all;
    private LinearLayout ll_confirm;
    private LinearLayout ll_back;
    private LinearLayout ll_add_person;
    private ImageView iv_select;
    private TextView tv_select_all;
    private TextView tv_determine;
    private TextView tv_selectcount;
    private Bundle mBundle;
    private Handler mHandler;
    private OverlayThread overlayThread;
    private ListView lv_contacts;
    /**
     * Starts true; parseBundle can override it, and refreshView then recomputes it from the
     * counts, so the select-all button flips the selection from whatever it last showed.
     */
    private boolean isAll = true;
    private boolean whetherCanAddUser = true;
    private TextView overlay;
    private List<SendeeSelectUserInfo> selectObjectInterList;
    private SendeeAdapter sendeeAdapter;
    private TextView tv_head_name;
    private TextView tv_reciever;
    private boolean isClosed;
    private String tips;
    /**
     * -1 means no limit; parseBundle stores -1 when the bundle has no "choiceNum" key.
     */
    public int choiceNum;           //选择联系人最大数
    public String choiceMaxToast;  //选择联系人最大数  时当前toast

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_xrkj_ac_select_person_again);
        // Registering here is paired with the unregister in onDestroy; while registered,
        // onEventMainThread receives SelectResultEvent.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // With a null bundle nothing is read, so selectObjectInterList stays null.
        if (null != bundle) {
            mBundle = bundle;
            String userListJson = bundle.getString("userlist");
            String userIdlist = bundle.getString("userIdlist");
            isAll = bundle.getBoolean("isAll",true);
            whetherCanAddUser = bundle.getBoolean("whetherCanAddUser", true);
            try {
                // An id list wins over a JSON list when both are given, and the ids are resolved
                // to full user records through the contact database.
                if (!StringUtils.isNullOrEmpty(userIdlist)) {
                    initDBUserInfo(userIdlist);

                } else if (!StringUtils.isNullOrEmpty(userListJson)) {
                    selectObjectInterList = JSON.parseArray(userListJson, SendeeSelectUserInfo.class);

                } else {
                    // 初始化
                    selectObjectInterList = new ArrayList<SendeeSelectUserInfo>();
                }


            } catch (Exception e) {
                // A parse failure is only logged, leaving selectObjectInterList at its previous
                // value, which is null on first load.
                e.printStackTrace();
            }

            choiceNum = mBundle.getInt("choiceNum", -1);
            choiceMaxToast = mBundle.getString("choiceMaxToast");


        }
    }

    @Override
    public void bindView(View view) {
        lv_my_letter = (XrkjLetterListView) findViewById(R.id.lv_my_letter);
        ll_select_all = (LinearLayout)findViewById(R.id.ll_select_all);
        ll_confirm = (LinearLayout)findViewById(R.id.ll_confirm);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_add_person = (LinearLayout)findViewById(R.id.ll_add_person);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        tv_selectcount = (TextView)findViewById(R.id.tv_selectcount);
        tv_determine = (TextView)findViewById(R.id.tv_determine);
        ll_select_all.setOnClickListener(this);
        ll_confirm.setOnClickListener(this);
        tv_determine.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_add_person.setOnClickListener(this);
        tv_head_name = (TextView)findViewById(R.id.tv_head_name);
        tv_reciever = (TextView)findViewById(R.id.tv_reciever);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_select_all.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if(!whetherCanAddUser){
            ll_add_person.setVisibility(View.GONE);
        }
        // When the caller passes isAll=false, selectAll writes false into every entry, so the
        // screen starts with nothing ticked; with true, each entry keeps the selection flag it
        // arrived with.
        if(!isAll){
            selectAll(selectObjectInterList);
        }
        // Sorting must happen before the adapter gets the list, so that each initial forms one
        // contiguous block the letter bar can jump to.
        selectedUserSort(selectObjectInterList);
        overlayThread = new OverlayThread();
        mHandler = new Handler();
        sendeeAdapter = new SendeeAdapter(SendeeActicity.this);
        sendeeAdapter.setData(selectObjectInterList);
        lv_contacts.setAdapter(sendeeAdapter);
        lv_my_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());

        // These values come from the launching Intent's extras, not from the bundle given to
        // parseBundle.
        String title = getIntent().getStringExtra("title");
        String receiver = getIntent().getStringExtra("receiver");
        // Defaults to true, so unless the caller opts out, a result from the person picker closes
        // this screen instead of refreshing it.
        isClosed = getIntent().getBooleanExtra("isClosed",true);
        tips = getIntent().getStringExtra("tips");



        if(title!= null && !"".equals(title)){
            tv_head_name.setText(title);
        }

        if(receiver!= null && !"".equals(receiver)){
            tv_reciever.setText(receiver);
        }


    }

    private void selectedUserSort(List<SendeeSelectUserInfo> selectObjectInterList) {
        if (selectObjectInterList != null) {
            filledData(selectObjectInterList);
            Collections.sort(selectObjectInterList, new PinyinComparator());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is created once and reused across resumes; onDestroy removes it from the
        // window manager.
        if (overlay == null) {
            initOverlay();
        }
        refreshView();
    }

    private void returnSelectData(){
        try{
            List<SendeeSelectUserInfo> userInfos = sendeeAdapter.getSelectUserList();
            // With nothing selected and a non-empty tips message, the user gets the toast and
            // stays on the screen; with no tips, an empty JSON array is returned as the result.
            if(userInfos == null || userInfos.size() == 0){
                if(tips != null && !"".equals(tips)){
                    ToastUtil.showToast(tips);
                    return;
                }
            }
            Intent intent=new Intent();
            String selectUserJSon=JSON.toJSONString(sendeeAdapter.getSelectUserList());
            intent.putExtra("userlist",selectUserJSon);
            setResult(RESULT_OK,intent);
            finish();

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Overwrites userPY in place with a single upper-case initial. For example, "zhang" becomes
     * "Z", while an empty value becomes " " and then "#", and "3abc" becomes "#". A second pass
     * over the same list keeps the stored letters unchanged.
     */
    private void filledData(List<SendeeSelectUserInfo> selectObjectInterList) {
        if (selectObjectInterList != null) {
            for (SendeeSelectUserInfo defSelectUser : selectObjectInterList) {

                if (StringUtils.isNullOrEmpty(defSelectUser.getUserPY())) {
                    defSelectUser.setUserPY(" ");
                }
                String  sortString = defSelectUser.getUserPY().substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    defSelectUser.setUserPY(sortString);
                }else {
                    defSelectUser.setUserPY("#");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select_all) {  //全选
            // The cap is checked against the total number of rows, not the selected count. For
            // example, with choiceNum 5 and 8 rows the toast is shown and nothing changes.
            if (choiceNum != -1 && sendeeAdapter.getCount()  > choiceNum) {
                ToastUtil.showToast(choiceMaxToast);
            }else {
                if(isAll){
                    sendeeAdapter.selectAll(false);
                }else {
                    sendeeAdapter.selectAll(true);
                }
                refreshView();
            }
        } else if (id == R.id.ll_confirm || id == R.id.tv_determine) {
            returnSelectData();
        } else if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.ll_add_person) {
            doSelect();
        }

    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The overlay is inflated without a parent and added straight to the window manager. It is
        // not focusable and not touchable, so touches pass through it to the list below.
        overlay = (TextView) inflater.inflate(R.layout.cbb_xrkj_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) this
                .getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private class LetterListViewListener implements XrkjLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // The adapter maps the letter to the position of the list's first row with that
            // initial, or to -1 when no row has it.
            int position = sendeeAdapter.setSelection(s);
            if (position != -1) {
                lv_contacts.setSelection(position);
            }

            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);

            // Removing the pending hide before posting a new one means the overlay disappears 500
            // ms after the last letter change, not after the first.
            mHandler.removeCallbacks(overlayThread);
            mHandler.postDelayed(overlayThread, 500);
        }
    }

    private class OverlayThread implements Runnable{
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    public void refreshView() {
        int selectCount = sendeeAdapter.getSelectCount();
        // Equal counts set the select-all state, and this includes an empty list, where 0 equals
        // 0.
        if (sendeeAdapter.getCount() == selectCount) {
            isAll = true;
            iv_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
            tv_select_all.setText(getResources().getString(R.string.cbb_contact_quxiao_quan_xuan));

        } else {
            isAll = false;
            iv_select.setImageResource(R.drawable.sdk_base_ic_check_normal);
            tv_select_all.setText(getResources().getString(R.string.cbb_contact_quan_xuan));
        }
        String selectCountString =  "";
        if (selectCount >=0) {
            // For example, 3 selected out of 10 rows gives the label suffix "(3/10)".
            selectCountString  = "(" + selectCount + "/" +sendeeAdapter.getCount() +")";

        }
        tv_determine.setText(context.getResources().getString(R.string.cbb_xrkj_confirm) + selectCountString);
    }

    /**
     * Hands the current selection to the picker so it opens with those users already chosen. When
     * a bundle exists, its "userlist" entry is overwritten with the selection.
     */
    private void doSelect() {
        List<SendeeSelectUserInfo> selected = sendeeAdapter.getSelectUserList();
        Intent it = new Intent();
        it.setClass(SendeeActicity.this, SelectPersonActivity.class);
        if (null != mBundle) {
            mBundle.putString("userlist", JSON.toJSONString(selected));
            it.putExtras(mBundle);
        } else {
            it.putExtra("userlist", JSON.toJSONString(selected));
        }

        startActivity(it);
    }


    /**
     * EventBus calls this on the main thread. The result is parsed as DefaultUserInfo and
     * re-serialised, then parsed again as SendeeSelectUserInfo. It is re-sorted and given to a new
     * adapter, which replaces the old one and its selection state.
     */
    public void onEventMainThread(SelectResultEvent event) {

        if(!isClosed){
            String json = event.getResult();
            List<DefaultUserInfo> userInfoList = JSON.parseArray(json, DefaultUserInfo.class);
            String jsonStr = JSON.toJSONString(userInfoList);
            selectObjectInterList =   JSON.parseArray(jsonStr, SendeeSelectUserInfo.class);
            selectedUserSort(selectObjectInterList);
            sendeeAdapter = new SendeeAdapter(SendeeActicity.this);
            sendeeAdapter.setData(selectObjectInterList);
            lv_contacts.setAdapter(sendeeAdapter);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further events from reaching this activity, and removing the overlay
        // detaches the view that initOverlay added to the window manager.
        EventBus.getDefault().unregister(this);
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();


    }

    private void initDBUserInfo(String userids) {
        try {


            // The id string is passed to the database helper unchanged. On a DbException the list
            // keeps its previous value.
            List<DBUserInfo> lists = ContactCbbDBHelper.getSingle().getUserInfoByIds(this, userids.toString());
            selectObjectInterList = JSON.parseArray(JSON.toJSONString(lists),SendeeSelectUserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current isAll value into every entry's selection flag. lists must not be null,
     * because the loop dereferences it.
     */
    public void selectAll(List<SendeeSelectUserInfo> lists){
        for (SendeeSelectUserInfo defSelectUser: lists) {
            defSelectUser.setIsSelect(isAll);

        }

    }


    /**
     * Orders entries by the single initial that filledData left in userPY.
     */
    class PinyinComparator implements Comparator<SendeeSelectUserInfo> {


        @Override
        public int compare(SendeeSelectUserInfo o1, SendeeSelectUserInfo o2) {
            // Equal initials compare as 0, so their order relative to each other is not set here.
            // Otherwise "@" sorts first, "#" sorts last, and letters compare alphabetically. For
            // example, "B" against "#" returns -1, which places B before #.
            if (o1.getUserPY().equals(o2.getUserPY())) {
                return 0;
            } else if (o1.getUserPY().equals("@")
                    || o2.getUserPY().equals("#")) {
                return -1;
            } else if (o1.getUserPY().equals("#")
                    || o2.getUserPY().equals("@")) {
                return 1;
            } else {
                return o1.getUserPY().compareTo(o2.getUserPY());
            }
        }
    }
}
