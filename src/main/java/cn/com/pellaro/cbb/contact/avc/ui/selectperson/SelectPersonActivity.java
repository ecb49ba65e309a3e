/*
 * Lets the user pick people for another part of the app: chips along the bottom show the current
 * picks, lists offer usual contacts and usual groups, a search box queries two sources, and three
 * entries open SelectContactsTopActivity to browse unit, personal or group contacts. The picked
 * set lives in ContactCbbDBHelper as a per-user flag. setCheckedUsers writes 1 for incoming users,
 * a tapped chip writes 0, and excluded users get 3. getUserInfoCheck is what the code reads back
 * as the picked list, so onResume rebuilds the chips from the database after a child screen
 * returns. Searches run on a background HandlerThread, store results in maps keyed by query text,
 * and signal uiHandler, which renders only the results for the current text. Confirming posts a
 * SelectResultEvent with the JSON list and appName on EventBus; resumeSelect is called on entry,
 * on give-up, after returning data and in onDestroy.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ContactApp;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.datatype.UsualGroup;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactsTopActivity;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPersonActivity extends BaseActivity implements View.OnClickListener,SelectCallback {

    /**
     * Despite its name, this one list shows the search results, with both sources merged into a
     * single SearchAdapter by showUnitPerson or showLocalPerson.
     */
    private ListView lv_unit;
    private NoScrollListView lv_group;
    private NoScrollListView lv_person;
    private NoScrollListView lv_private;
    private LinearLayout ll_unit,ll_person,ll_group,ll_back,ll_bottom,ll_confirm,ll_result;
    private ImageView iv_delete;
    private HorizontalScrollView hsv_bottom;
    private LinearLayout ll_add;
    private TextView tv_number;
    /**
     * Private and set only here, so addPerson always refreshes the usual list after an add.
     */
    private boolean isChecked = true;
    private TextView tv_usual_group;
    private TextView tv_usual_person;
    private EditText et_search;
    /**
     * Ids are kept as Strings, so removals must pass String.valueOf(id); passing the int id would
     * call List.remove(int) and remove by index instead.
     */
    private List<String> selectUserIds = new ArrayList<String>();//存放当前选中的人员id
    /**
     * Keyed by the Integer user id and holding the inflated chip, so a chip can be found and
     * removed without scanning ll_add.
     */
    private Map<Integer, View> selectUserView = new HashMap<Integer, View>();//正常显示的人员
    private int personSelectable;//0不可以选择个人，1可以选择个人
    /**
     * Keyed by the trimmed search text. It is written on the search thread and read on the UI
     * thread in showUnitPerson and showLocalPerson.
     */
    private Map<String, List<DBUserInfo>> unitUserMap = new HashMap<String, List<DBUserInfo>>();//单位通讯录
    /**
     * Same keying as unitUserMap, for the type-2 (personal) search that runs only when
     * personSelectable is 1.
     */
    private Map<String, List<DBUserInfo>> localUerMap = new HashMap<String, List<DBUserInfo>>();//本地通讯录
    private int groupSelectable;//0可以选择群组，1不可以选择群组
    private int simpleCheck;//1单选，0多选
    private boolean showSearch = false;
    private Button btn_root;
    private SearchAdapter unitSearchAdapter;//单位通讯录搜索结果
    private SearchAdapter localSearchAdapter;//本地通讯录搜索结果
    /**
     * Reset to false when a unit query starts on the background thread, and set to true by
     * uiHandler when its message arrives; showLocalPerson reads it to decide whether an empty
     * result means "nothing found".
     */
    private boolean searchUnitFinish;//是否完成单位搜索
    private boolean searchLocalFinish;//是否完成本地搜索
    private boolean showGroup;//是否显示常用组
    private int choiceSelf;//好友选择界面，是不是显示自己，0显示自己  1不显示自己
    private String notChoiceIds;//好友界面不可选择人的ids
    private int choiceNum;//多选好友界面是否有限制最多选择人位，-1：无限制  >0 限制数目
    private String appName;//应用名称
    private String searchText;
    private List<DBUserInfo> searchUnitInfos;
    private List<DBUserInfo> localSearchInfos;
    private TextView tv_search_unit_count,tv_search_person_count,tv_no_search; // 搜索单位通讯录数目
    private DialogConfirmView dialogConfirmView;//弹出确认框
    /**
     * Static and shared, so setVisibile replaces the listener on each show; both slide over 200
     * ms, measured relative to the view's own height.
     */
    public static Animation myAnimation_Translate_in;// 从底部滑入
    public static Animation myAnimation_Translate_out; // 滑出到底部
    private int limitNum;
    private final String tag = "SelectPersonActivity";
    private  String tips=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides from one full view height below (y delta 1.0) up to its resting place.
        myAnimation_Translate_in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        myAnimation_Translate_in.setDuration(200);
        // Slides from the resting place down by one full height, the reverse of the slide-in.
        myAnimation_Translate_out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        myAnimation_Translate_out.setDuration(200);
        // Called before setContentView so the search handler exists before any text change can
        // post to it.
        checkHandler();
        setContentView(R.layout.cbb_contact_ac_select_person);
        // Registration is what lets onEventMainThread receive CloseEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance still gets its search thread and handler, because checkHandler only
        // creates whichever of the two is missing.
        checkHandler();
        super.onNewIntent(intent);

    }

    /**
     * Lazily starts one HandlerThread and binds handler to its looper; searchUnit and searchLocal
     * post to it, so queries run one after another off the UI thread.
     */
    private void checkHandler(){
        try {
            if(handlerThread==null){
                handlerThread = new HandlerThread("SearchHanderThread");
                handlerThread.start();
            }
            if(handler==null){
                handler = new Handler(handlerThread.getLooper());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    /**
     * Builds one chip for a picked user, tags the avatar with the DBUserInfo so clickButtom can
     * read it back, and records the view in selectUserView. In single-select mode (simpleCheck 1)
     * the bottom bar stays hidden; otherwise it is revealed if currently GONE.
     */
    private void addView(final DBUserInfo info) {
        View v = LayoutInflater.from(SelectPersonActivity.this).inflate(R.layout.cbb_contact_item_select_add_person, null);
        CircularImage civ = (CircularImage)v.findViewById(R.id.iv_pic);
        TextView tv_name = (TextView)v.findViewById(R.id.tv_name);
        showHeadImg(civ,info);
        tv_name.setText(info.getUserName());
        ll_add.addView(v);
        civ.setTag(info);
        selectUserView.put(info.getUserId(),v);
        civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtom(v);
            }
        });
        if (simpleCheck == 1) {
            setVisibile(false);
        }else{
            if(ll_bottom.getVisibility() == View.GONE){
                setVisibile(true);
            }
        }
        // Posted so the scroll runs after the new child has been laid out; scrolling right away
        // would stop short of the chip just added.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hsv_bottom.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Deselects via a tapped chip. It writes flag 0 to the database, clears the check in whichever
     * search adapter matches the user type (1 = unit, anything else = local), and rebuilds the
     * usual-person list so its checkboxes match. It then removes the chip and id, hides the bar
     * when no ids remain, and shows the database's count.
     */
    private void clickButtom(View v){
        final DBUserInfo info = (DBUserInfo)v.getTag();
        info.setFlg(0);
        try {
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(SelectPersonActivity.this, info);
            if(showSearch){
                if(info.getUserType() == 1){
                    if(unitSearchAdapter!=null){
                        unitSearchAdapter.setUnCheck(info.getUserId());
                    }
                }else{
                    if(localSearchAdapter!=null){
                        localSearchAdapter.setUnCheck(info.getUserId());
                    }
                }
            }
            // Same source choice as onResume and setUsualList: personSelectable 1 uses the
            // two-argument query, otherwise the overload with the extra 1 argument.
            if(1 == personSelectable){
                lv_person.setAdapter(new SelectLinkmanItemAdapter(SelectPersonActivity.this, ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this, limitNum), SelectPersonActivity.this, simpleCheck, choiceNum,tips));
            }else{
                lv_person.setAdapter(new SelectLinkmanItemAdapter(SelectPersonActivity.this, ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this,1, limitNum), SelectPersonActivity.this, simpleCheck, choiceNum,tips));
            }
            ll_add.removeView(selectUserView.get(info.getUserId()));
            selectUserIds.remove(String.valueOf(info.getUserId()));
            selectUserView.remove(info.getUserId());
            if (selectUserIds.size() == 0) {
                setVisibile(false);
            }
            setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectPersonActivity.this));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on first show and after each child screen returns, because those screens change the
     * flags in the database. The chips and id lists are cleared before setCheckedUsers re-adds
     * them from getUserInfoCheck; without that, each return would duplicate every chip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            List<DBUserInfo> usualList=null;
            if(personSelectable == 1) {
                usualList = ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this, limitNum);
            }else{
                usualList = ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this,1,limitNum);
            }
            if(usualList != null && usualList.size() > 0) {
                lv_person.setAdapter(new SelectLinkmanItemAdapter(SelectPersonActivity.this, usualList, SelectPersonActivity.this, simpleCheck, choiceNum,tips));
                lv_person.setVisibility(View.VISIBLE);
                tv_usual_person.setVisibility(View.VISIBLE);
            }else{
                lv_person.setVisibility(View.GONE);
                tv_usual_person.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A positive value from getSelectCountMun switches the header to the often-contacted text;
        // zero or less uses the maybe-contacted text.
        int count = ContactCbbDBHelper.getSingle().getSelectCountMun(SelectPersonActivity.this);
        if(count>0){
            tv_usual_person.setText(getResources().getString(R.string.cbb_contact_often_people));
        }else{
            tv_usual_person.setText(getResources().getString(R.string.cbb_contact_maybe_people));
        }

        try {
            List<DBUserInfo> userInfos = ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this);
            ll_add.removeAllViews();
            selectUserIds.clear();
            selectUserView.clear();
            // Serialises to JSON only so the same parser as the launch extra can be reused;
            // setCheckedUsers also sets flag 1 and re-marks these users as checked.
            setCheckedUsers(JSON.toJSONString(userInfos));
            setSelectNum(userInfos.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares the give-up dialog that onBackClick shows while picks exist. Confirming calls
     * resumeSelect and finishes; the null second listener leaves cancel with no extra action.
     */
    private void initDialog(){
        dialogConfirmView = new DialogConfirmView(this,"",getResources().getString(R.string.cbb_contact_sure_give_up),getResources().getString(R.string.cbb_contact_give_up),getResources().getString(R.string.cbb_contact_vpop_cancle),0,0,0,true, new DialogConfirmView.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                try {
                    ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                finish();
            }
        },null);
    }

    @Override
    public void initData() {
        // ll_add must already be bound here, since bottomGone reads its child count.
        bottomGone();
    }

    /**
     * Example: a count of 3 shows "(3)"; 0 or a negative count hides the label.
     */
    public void setSelectNum(int count) {
        if (count > 0) {
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText("(" + count + ")");
        } else {
            tv_number.setVisibility(View.GONE);
        }
    }

    /**
     * Any CloseEvent posted on EventBus finishes this screen, delivered on the main thread as the
     * method name requests.
     */
    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    @Override
    public void bindView(View view) {
        // Extra defaults: personSelectable 0 hides the personal entry, groupSelectable 0 shows the
        // group entry, simpleCheck 0 means multi-select, showGroup is true, choiceSelf 0,
        // choiceNum -1 means no limit, and limitNum 10 caps the usual-person query.
        String userlist = getIntent().getStringExtra("userlist");
        personSelectable = getIntent().getIntExtra("personSelectable", 0);
        groupSelectable = getIntent().getIntExtra("groupSelectable", 0);
        simpleCheck = getIntent().getIntExtra("simpleCheck", 0);
        appName = getIntent().getStringExtra("appName");
        showGroup = getIntent().getBooleanExtra("showGroup",true);
        choiceSelf = getIntent().getIntExtra("choiceSelf",0);
        notChoiceIds = getIntent().getStringExtra("notChoiceIds");
        choiceNum = getIntent().getIntExtra("choiceNum",-1);
        limitNum = getIntent().getIntExtra("limitNum",10);
        tips = getIntent().getStringExtra("tips");
        if (tips==null){
            tips = getResources().getString(R.string.cbb_contact_max_person);
        }
        try {
            // Calls resumeSelect before the excluded and preselected users are applied below, so
            // those writes land on the state resumeSelect leaves.
            ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_unit = (LinearLayout)findViewById(R.id.ll_unit);
        ll_unit.setOnClickListener(this);
        ll_person = (LinearLayout)findViewById(R.id.ll_person);
        LinearLayout ll_person_divider = (LinearLayout)findViewById(R.id.ll_person_divider);
        ll_person.setOnClickListener(this);
        ll_group = (LinearLayout)findViewById(R.id.ll_group);
        ll_group.setOnClickListener(this);
        if(personSelectable == 0){
            ll_person.setVisibility(View.GONE);
            ll_person_divider.setVisibility(View.GONE);
        }else{
            ll_person.setVisibility(View.VISIBLE);
            ll_person_divider.setVisibility(View.VISIBLE);
        }
        if(1 == groupSelectable){
            ll_group.setVisibility(View.GONE);
        }else{
            ll_group.setVisibility(View.VISIBLE);
        }
        hsv_bottom = (HorizontalScrollView)findViewById(R.id.hsv_bottom);
        tv_usual_person = (TextView)findViewById(R.id.tv_usual_person);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
        ll_confirm = (LinearLayout)findViewById(R.id.ll_confirm);
        ll_confirm.setOnClickListener(this);
        btn_root  = (Button)findViewById(R.id.btn_root);
        btn_root.setOnClickListener(this);
        ll_result = (LinearLayout)findViewById(R.id.ll_result);
        et_search = (EditText)findViewById(R.id.et_search);
        // Focus changes clear the search text on focus loss and set showSearch, which makes back
        // leave search mode before it leaves the screen.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    btn_root.setVisibility(View.GONE);
                }else{
                    btn_root.setVisibility(View.GONE);
                    et_search.setText("");
                }
                showSearch = true;
            }
        });
        et_search.addTextChangedListener(watcher);
        iv_delete = (ImageView)findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        ll_add = (LinearLayout)findViewById(R.id.ll_add);
        tv_number = (TextView)findViewById(R.id.tv_number);
        lv_group = (NoScrollListView)findViewById(R.id.lv_group);
        lv_person = (NoScrollListView)findViewById(R.id.lv_person);
        lv_unit = (ListView)findViewById(R.id.lv_unit);
        lv_person.setOnScrollListener(new PauseOnScrollListener(ImageLoadUtil.getSingleTon().getImageLoader(),true,true));
        lv_private = (NoScrollListView)findViewById(R.id.lv_private);
        tv_usual_group = (TextView)findViewById(R.id.tv_usual_group);
        tv_search_unit_count = (TextView)findViewById(R.id.tv_search_unit_count);
        tv_search_person_count = (TextView)findViewById(R.id.tv_search_person_count);
        tv_no_search = (TextView)findViewById(R.id.tv_no_search);
        // Must run after every view lookup above, because setCheckedUsers builds chips into ll_add
        // and toggles ll_bottom.
        if(notChoiceIds!=null){
        	setNotChoiceUser(notChoiceIds);
        }
        setCheckedUsers(userlist);
        setUsualList();
        // The header and group list appear only when a group callback is registered on ContactApp,
        // it returns at least one group, and showGroup is true.
        if(ContactApp.getGroupCallback()!=null){
        List<UsualGroup> groupList = ContactApp.getGroupCallback().getUsualGroup();
        if(groupList==null ||groupList.size()==0 || !showGroup){
        	tv_usual_group.setVisibility(View.GONE);
        }else {
        	tv_usual_group.setVisibility(View.VISIBLE);
			lv_group.setAdapter(new SelectOftenGroupItemAdapter(SelectPersonActivity.this, SelectPersonActivity.this));
		}
        }else{
        	tv_usual_group.setVisibility(View.GONE);
        }
        
        // With choiceSelf 1 the signed-in user's own row gets flag 3, the same value
        // setNotChoiceUser writes for ids in notChoiceIds.
        if(1 == choiceSelf){
        	dealChoiceSelf();
        }
        // Built last; onBackClick calls show on it and depends on this having run.
        initDialog();
    }
    
    /**
     * 设置不可选用户
     */
    private void setNotChoiceUser(String ids){
    	// Null or empty ids skip the database call entirely; otherwise the whole id string goes to
    	// updateCheckStateByUserIds with state 3.
    	if(ids != null && !"".equals(ids)){
            try {
				ContactCbbDBHelper.getSingle().updateCheckStateByUserIds(this, ids, 3, true);
			} catch (DbException e) {
				e.printStackTrace();
			}

    	}
    }
    
    /**
     * 处理自己不可选
     */
    private void dealChoiceSelf(){
    	try {
    		// Looks up the session user's id as a String, then writes flag 3 onto that stored row
    		// with updateUserInfo.
    		DBUserInfo userInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(SelectPersonActivity.this, String.valueOf(BaseApplication.getSessionUserManager().getUserInfo(SelectPersonActivity.this).getUserId()));
    		userInfo.setFlg(3);
    		ContactCbbDBHelper.getSingle().updateUserInfo(SelectPersonActivity.this, userInfo, userInfo.getUserId());
    	} catch (DbException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Fills the usual-person list. With personSelectable 0, a failed query falls back to an empty
     * list and the header is hidden when nothing is returned. With personSelectable 1, any
     * non-null list is shown, and the header is left as onResume set it.
     */
    private void setUsualList(){
        try {
            if (personSelectable == 0) {
                List<DBUserInfo> userInfoList = null;
                try {
                    userInfoList = ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this, 1, limitNum);
                } catch (Exception e) {
                    userInfoList = new ArrayList<DBUserInfo>();
                }
                if (userInfoList != null && userInfoList.size() > 0) {
                    lv_person.setAdapter(new SelectLinkmanItemAdapter(SelectPersonActivity.this, userInfoList, SelectPersonActivity.this, simpleCheck, choiceNum,tips));
                    tv_usual_person.setVisibility(View.VISIBLE);
                }else{
                    tv_usual_person.setVisibility(View.GONE);
                }
            } else {
                List<DBUserInfo> userInfoList = ContactCbbDBHelper.getSingle().getUsualUser(SelectPersonActivity.this, limitNum);
                if (userInfoList != null) {
                    lv_person.setAdapter(new SelectLinkmanItemAdapter(SelectPersonActivity.this, userInfoList, SelectPersonActivity.this, simpleCheck, choiceNum,tips));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the bar hidden in single-select mode; otherwise it shows only when at least one chip
     * exists.
     */
    private void bottomGone(){
        if (simpleCheck == 1) {
            setVisibile(false);
        } else if (ll_add.getChildCount() > 0) {
            setVisibile(true);
        } else {
            setVisibile(false);
        }
    }

    /**
     * Animates only on a real change: showing starts from GONE and sets VISIBLE when the slide-in
     * ends, while hiding sets GONE at once and then plays the slide-out.
     */
    public void setVisibile(boolean iscansee) {
        if (iscansee && ll_bottom.getVisibility() == View.GONE) {
            myAnimation_Translate_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_bottom.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ll_bottom.startAnimation(myAnimation_Translate_in);
        } else if (!iscansee && ll_bottom.getVisibility() == View.VISIBLE) {
            ll_bottom.setVisibility(View.GONE);
            ll_bottom.startAnimation(myAnimation_Translate_out);
        }
    }

    @Override
    public void addPerson(DBUserInfo userInfo) {
        // In single-select mode a pick ends the screen at once; returnSelectData reads the picked
        // list from the database rather than using userInfo.
        if (simpleCheck == 1) {
            returnSelectData();
        }else{
            addView(userInfo);
            selectUserIds.add(String.valueOf(userInfo.getUserId()));
            // The count comes from the database rather than selectUserIds.size(), so it also
            // counts users marked in child screens.
            setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectPersonActivity.this));
            if(isChecked){
                setUsualList();
            }
        }
    }

    @Override
    public void removePerson(DBUserInfo userInfo) {
        // Unlike clickButtom, this does not touch the database flag or the adapters; it only drops
        // the chip and id for a user the caller has already unchecked.
        int userId = userInfo.getUserId();
        View v = selectUserView.get(userId);
        ll_add.removeView(v);
        selectUserView.remove(userId);
        if(selectUserView.keySet().size()==0){
            setVisibile(false);
        }
        selectUserIds.remove(String.valueOf(userInfo.getUserId()));
        setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(SelectPersonActivity.this));
    }

    @Override
    public void choiceGroup(UsualGroup group) {
        try {
            String ids = group.getUserIds();
            List<DBUserInfo> infos = ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this);
            List<DBUserInfo> groupUser = ContactCbbDBHelper.getSingle().getUserInfoByIds(SelectPersonActivity.this, ids);
            if(infos!=null) {
                for (DBUserInfo info : groupUser) {
                    if (!selectUserIds.contains(String.valueOf(info.getUserId()))) {
                        infos.add(info);
                    }
                }
            }else{
                // When getUserInfoCheck returns null, the group's members alone become the result.
                infos = groupUser;
            }
            String userlist = JSON.toJSONString(infos);
            SelectResultEvent event = new SelectResultEvent();
            event.setResult(userlist);
            event.setAppName(appName);
            EventBus.getDefault().post(event);
            ContactCbbDBHelper.getSingle().updateSelectCount(SelectPersonActivity.this,infos);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The three browse entries pass the current picks as JSON together with the mode and limit
        // extras. selectType 3 means group, 1 means unit and 2 means personal; group and unit use
        // request code 1, and personal uses 2. Only the personal entry omits notChoiceIds and sets
        // showSelectAll to false.
        int id = v.getId();
        if (id == R.id.ll_group) {
                try {
                    Intent intent = new Intent(this,SelectContactsTopActivity.class);
                    intent.putExtra("name",getResources().getString(R.string.cbb_contact_group));
                    intent.putExtra("simpleCheck", simpleCheck);
                    intent.putExtra("selectType", 3);
                    intent.putExtra("userlist",JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this)));
                    intent.putExtra("choiceSelf", choiceSelf);
                    intent.putExtra("notChoiceIds", notChoiceIds);
                    intent.putExtra("choiceNum", choiceNum);
                    intent.putExtra("appName",appName);
                    intent.putExtra("tips",tips);
                    startActivityForResult(intent,1);
                } catch (DbException e) {
                    e.printStackTrace();
                }
        } else if (id == R.id.ll_unit) {
                try {
                    Intent u_intent = new Intent(this,SelectContactsTopActivity.class);
                    u_intent.putExtra("name",getResources().getString(R.string.cbb_contact_unit_danwei));
                    u_intent.putExtra("simpleCheck",simpleCheck);
                    u_intent.putExtra("selectType",1);
                    u_intent.putExtra("userlist",JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this)));
                    u_intent.putExtra("choiceSelf", choiceSelf);
                    u_intent.putExtra("notChoiceIds", notChoiceIds);
                    u_intent.putExtra("choiceNum", choiceNum);
                    u_intent.putExtra("appName",appName);
                    u_intent.putExtra("tips",tips);
                    startActivityForResult(u_intent,1);
                } catch (DbException e) {
                    e.printStackTrace();
                }
        } else if (id == R.id.ll_person) {
                try {
                    Intent p_intent = new Intent(this,SelectContactsTopActivity.class);
                    p_intent.putExtra("selectType",2);
                    p_intent.putExtra("userlist",JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this)));
                    p_intent.putExtra("simpleCheck",simpleCheck);
                    p_intent.putExtra("showSelectAll",false);
                    p_intent.putExtra("choiceSelf", choiceSelf);
                    p_intent.putExtra("choiceNum", choiceNum);
                    p_intent.putExtra("name",getResources().getString(R.string.cbb_contact_geren));
                    p_intent.putExtra("appName",appName);
                    p_intent.putExtra("tips",tips);
                    startActivityForResult(p_intent,2);
                } catch (DbException e) {
                    e.printStackTrace();
                }
        } else if (id == R.id.ll_back) {
                // Cleared first so onBackClick takes its leave-screen path rather than the
                // exit-search path.
                showSearch = false;
                onBackClick();
        } else if (id == R.id.iv_delete) {
                et_search.setText("");
                tv_no_search.setVisibility(View.GONE);
        } else if (id == R.id.ll_confirm) {
                returnSelectData();
        } else if (id == R.id.btn_root) {
                // Dropping focus makes the focus listener clear the search text, which in turn
                // hides the results through the watcher.
                et_search.clearFocus();
                btn_root.setVisibility(View.GONE);
                tv_no_search.setVisibility(View.GONE);
                KeyBordUtil.hideKeyBord(SelectPersonActivity.this, et_search);
        }
    }
    /**
     * In search mode, back only resets the search views and keyboard. Otherwise it asks for
     * confirmation when any user is checked, or calls resumeSelect and finishes when none is.
     */
    private void onBackClick(){
        if(!showSearch){
            try {
                List<DBUserInfo> userInfos = ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this);
                if(userInfos!=null && userInfos.size()>0){
                    dialogConfirmView.show();
                }else{
                    try {
                        ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            iv_delete.setVisibility(View.GONE);
            et_search.setText("");
            et_search.clearFocus();
            btn_root.setVisibility(View.GONE);
            KeyBordUtil.hideKeyBord(SelectPersonActivity.this, et_search);
            ll_result.setVisibility(View.GONE);
            showSearch = false;
            tv_no_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Reads the final picks from the database, posts them as JSON with appName, and passes them to
     * updateSelectCount before resumeSelect. A DbException from getUserInfoCheck or
     * updateSelectCount skips the post and the finish, leaving the screen open.
     */
    private void returnSelectData(){
        try {
            List<DBUserInfo> infos = ContactCbbDBHelper.getSingle().getUserInfoCheck(SelectPersonActivity.this);
            String userlist = JSON.toJSONString(infos);
            SelectResultEvent event = new SelectResultEvent();
            event.setResult(userlist);
            event.setAppName(appName);
            EventBus.getDefault().post(event);
            ContactCbbDBHelper.getSingle().updateSelectCount(SelectPersonActivity.this,infos);
            try {
                ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
            } catch (DbException e) {
                e.printStackTrace();
            }
            finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child returning close=1 ends this screen too. Any other result leaves it open, and
        // onResume then rebuilds the chips from the database.
        if(data!=null) {
            int close = data.getIntExtra("close", 0);
            if(1 == close){//需要退出
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs whichever way the screen ends, including after choiceGroup, which does not call
            // resumeSelect itself.
            ContactCbbDBHelper.getSingle().resumeSelect(SelectPersonActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    // 0：单位搜索完成，1：本地搜索完成
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (0 == what) {
                searchUnitFinish = true;
                showUnitPerson();
            } else if (1 == what) {
                searchLocalFinish = true;
                showLocalPerson();
            }
        }
    };

    /**
     * Created by checkHandler, not here, because onNewIntent may also need to create them.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text starts a unit search, and a personal search only when
            // personSelectable is 1. The query is trimmed, so "  li " searches "li" and both maps
            // are keyed by "li". Clearing the box hides the results and the no-result label.
            if(et_search.getText().length()>0){
                iv_delete.setVisibility(View.VISIBLE);
                btn_root.setVisibility(View.GONE);
                showSearch = true;
                searchText = s.toString().trim().toString();
                searchUnit(searchText);
                if(personSelectable==1) {
                    searchLocal(searchText);
                }
            }else{
                iv_delete.setVisibility(View.GONE);
                btn_root.setVisibility(View.GONE);
                ll_result.setVisibility(View.GONE);
                tv_no_search.setVisibility(View.GONE);
            }
        }
    };
    private void showHeadImg(final ImageView iv_pic, DBUserInfo info){
        // A non-blank photo path is appended to the session's head-image base URL; otherwise an
        // image is drawn from the user name, with 12 passed through to SettingHeadPicWithWord.
        if(info.getPhoto()!=null && info.getPhoto().trim().length()>0){
            PhotoUtil.loadUserPhoto(SelectPersonActivity.this,iv_pic, info.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl()+info.getPhoto());

        }else{
            SettingHeadPicWithWord.loadNamePhoto(SelectPersonActivity.this,iv_pic, info.getUserName(),12);
        }
    }

    /**
     * Parses a JSON array of DBUserInfo, sets flag 1 on each user, adds a chip and id for each,
     * then sends all ids to setUsersChecked in one call. A null parse result shows an error toast
     * and leaves the bar unchanged. An empty string, or an empty array in multi-select mode, hides
     * the bar.
     */
    private void setCheckedUsers(String userlist){
        if (!StringUtils.isNullOrEmpty(userlist)) {
            List<Integer> list = new ArrayList<Integer>();

                List<DBUserInfo> listUsers = JSONObject.parseArray(userlist,  DBUserInfo.class);
                if (listUsers == null)
                    ToastUtil.showToast(getResources().getString(R.string.cbb_contact_chuan_shu_wrong));
                else {
                    for (DBUserInfo object : listUsers) {
                        object.setFlg(1);
                        list.add(object.getUserId());
                        addView(object);
                        selectUserIds.add(String.valueOf(object.getUserId()));
                    }
                    try {
                        ContactCbbDBHelper.getSingle().setUsersChecked(SelectPersonActivity.this, list, false);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (listUsers.size() > 0 && simpleCheck != 1) {
						setVisibile(true);
                    }else{
						setVisibile(false);
                    }
                }
        }else{
            setVisibile(false);
        }
    }

    private void searchUnit(final String searchUserName){
        // Runs on the search thread; results are stored under the query text before the message is
        // sent, so showUnitPerson can find them by key.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    searchUnitFinish= false;
                    // Type 1 is the unit source here and in clickButtom; searchLocal uses 2.
                    List<DBUserInfo> user_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(SelectPersonActivity.this, 1, searchUserName, true);
                    unitUserMap.put(searchUserName, user_Data);
                    uiHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void searchLocal(final String searchUserName){

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    searchLocalFinish=false;
                    List<DBUserInfo> user_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(SelectPersonActivity.this, 2, searchUserName, true);
                    localUerMap.put(searchUserName,user_Data);
                    uiHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up results by the current searchText, not by the query that just finished. Example: if
     * "li" completes after the user has typed "lin", the lookup for "lin" finds nothing yet and
     * the view is left alone until the "lin" message arrives. Unit and local lists are merged
     * under keys 1 and 2 into one adapter on lv_unit.
     */
    private void showUnitPerson(){
        if(unitUserMap.containsKey(searchText)){
            searchUnitInfos = unitUserMap.get(searchText);
            localSearchInfos = localUerMap.get(searchText);
            HashMap<Integer,List<DBUserInfo>> userMap = new HashMap<Integer,List<DBUserInfo>> ();
            userMap.put(1,searchUnitInfos);
            userMap.put(2,localSearchInfos);
            if((searchUnitInfos!=null && searchUnitInfos.size()>0) || (localSearchInfos!=null && localSearchInfos.size()>0)){
                unitSearchAdapter = new SearchAdapter(SelectPersonActivity.this,userMap,SelectPersonActivity.this,simpleCheck,choiceNum,searchText);
                lv_unit.setAdapter(unitSearchAdapter);
                tv_search_unit_count.setText(getResources().getString(R.string.cbb_contact_unit_danwei)+"("+searchUnitInfos.size()+")");
                lv_unit.setVisibility(View.VISIBLE);
                tv_search_unit_count.setVisibility(View.VISIBLE);
                tv_no_search.setVisibility(View.GONE);
                btn_root.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }else{
                // When a personal search is also running, "no result" appears only once it has
                // finished empty; otherwise the view waits for showLocalPerson to decide.
                if(personSelectable == 1){
                    if(searchLocalFinish && (localSearchInfos==null || localSearchInfos.size()==0)){
                        tv_no_search.setVisibility(View.VISIBLE);
                        btn_root.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_search.setVisibility(View.GONE);
                        btn_root.setVisibility(View.GONE);
                    }
                }else{
                    tv_no_search.setVisibility(View.VISIBLE);
                    btn_root.setVisibility(View.VISIBLE);
                }
                lv_unit.setVisibility(View.GONE);
                tv_search_unit_count.setVisibility(View.GONE);
                ll_result.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors showUnitPerson for the personal source. Whichever source finishes last replaces the
     * lv_unit adapter, and both builds contain both lists.
     */
    private void showLocalPerson(){
        if(localUerMap.containsKey(searchText)){
            localSearchInfos = localUerMap.get(searchText);
            searchUnitInfos = unitUserMap.get(searchText);
            HashMap<Integer,List<DBUserInfo>> userMap = new HashMap<Integer,List<DBUserInfo>> ();
            userMap.put(1,searchUnitInfos);
            userMap.put(2,localSearchInfos);
            if((localSearchInfos!=null && localSearchInfos.size()>0) || (searchUnitInfos!=null && searchUnitInfos.size()>0)){
                localSearchAdapter = new SearchAdapter(SelectPersonActivity.this,userMap,SelectPersonActivity.this,simpleCheck,choiceNum,searchText);
                lv_unit.setAdapter(localSearchAdapter);
                tv_search_person_count.setText(getResources().getString(R.string.cbb_contact_geren)+"("+localSearchInfos.size()+")");
                lv_unit.setVisibility(View.VISIBLE);
                tv_search_person_count.setVisibility(View.VISIBLE);
                tv_no_search.setVisibility(View.GONE);
                btn_root.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
            }else{
                // The no-result label and button appear only when the unit search has also
                // finished with nothing; the result views are hidden either way.
                if(searchUnitFinish && (searchUnitInfos==null || searchUnitInfos.size()==0)){
                    tv_no_search.setVisibility(View.VISIBLE);
                    btn_root.setVisibility(View.VISIBLE);
                }
                lv_unit.setVisibility(View.GONE);
                tv_search_person_count.setVisibility(View.GONE);
                ll_result.setVisibility(View.GONE);
            }
        }
    }
}
