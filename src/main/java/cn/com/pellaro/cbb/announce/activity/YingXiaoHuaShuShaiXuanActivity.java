/*
 * Lets the user narrow announcements through a three-level category tree and then lists the
 * matching notices. Three header rows each open and close one shared drop-down list, which is
 * filled with that level's categories. Picking an entry in gradeListener stores its id in path,
 * clears deeper levels if the pick changed, and closes the drop-down. The filter button sends
 * path, column, notice type and the session user to AnnounceManage, and sclistData fills the
 * result list when the reply arrives. Tapping a result opens AnnouncementLookActivity, and
 * returning from it reruns the same search.
 */
package cn.com.pellaro.cbb.announce.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.apapter.GradeAdapter;
import cn.com.pellaro.cbb.announce.apapter.NoticeListAdapter;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.cbb.announce.support.YingXiaoHuaShuSupport;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * <p>营销话术</p>
 */
public class YingXiaoHuaShuShaiXuanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Both animations are static, so they are shared by all instances and reassigned by each
     * instance's initData; they must exist before the first header click or pick uses them.
     */
    public static Animation myAnimation_Translate_in; // 缩放动画 进入
    public static Animation myAnimation_Translate_out; // 缩放动画 退出
    //分类标识
    private int columnFlag;
    //信息类型
    private int notifyType;
    //当前用户信息
    private UserInfo user;
    /**
     * Container of the drop-down; it becomes VISIBLE when a header opens and GONE when a header
     * closes or a category is picked.
     */
    LinearLayout ll_shaixuan;
    /**
     * One list serves all three levels; its adapter is replaced each time a header opens.
     */
    ListView lv_shaixuan;
    private ListView lv_result;
    private LinearLayout ll_result;
    private ImageView iv_shaixuan1, iv_shaixuan2, iv_shaixuan3;
    private TextView tv_shaixuan1, tv_shaixuan2, tv_shaixuan3;
    // 二、三级分类默认标题
    private CharSequence defaultLabel2, defaultLabel3;
    private TextView tv_shuaixuan;
    private TextView tv_resultcount;
    // 分类id记录
    private int[] path = new int[]{0, 0, 0};
    // 各级分类列表展开状态
    private int[] leavelShow = new int[]{0, 0, 0};

    /**
     * Page length and start offset for every search; iDisplayStart is never changed in this class,
     * so each search asks from offset 0 with a length of 1000.
     */
    private final int iDisplayLength = 1000;
    private int iDisplayStart = 0;

    /**
     * Handles a pick in the drop-down. path holds the chosen category id per level, with 0 meaning
     * none picked, and leavelShow marks the open level; only the open level is updated. Example:
     * path is {3,7,12} and level 2 is open. Picking id 9 clears path[2], resets the third title,
     * and leaves path as {3,9,0} with the second title showing the new name. Picking 7 again keeps
     * {3,7,12}.
     */
    AdapterView.OnItemClickListener gradeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Grade comes from the row's tag stored under the R.id.tv_name key.
            Grade grade = (Grade) view.getTag(R.id.tv_name);
            for (int i = 0; i < leavelShow.length; i++) {
                if (leavelShow[i] == 1) {
                    // A changed parent invalidates its children. Deeper ids go back to 0, so
                    // neither the next search nor the next level's list uses a child of the old
                    // parent.
                    if (path[i] != grade.getDictId()) {
                        for (int j = i + 1; j < path.length; j++) {
                            path[j] = 0;
                        }
                        // Only a level-1 change makes the second title stale; a change at level 1
                        // or level 2 makes the third title stale.
                        if (i == 0) {
                            tv_shaixuan2.setText(defaultLabel2);
                        }
                        if (i < 2) {
                            tv_shaixuan3.setText(defaultLabel3);
                        }
                    }
                    path[i] = grade.getDictId();
                    // The level is marked closed, so the next click on its header opens the list
                    // again instead of treating it as open.
                    leavelShow[i] = 0;
                    if (i == 0) {
                        tv_shaixuan1.setText(grade.getName());
                    } else if (i == 1) {
                        tv_shaixuan2.setText(grade.getName());
                    } else {
                        tv_shaixuan3.setText(grade.getName());
                    }

                }
            }
            // After a pick no level is open, so every arrow and title returns to the closed look.
            iv_shaixuan3.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
            iv_shaixuan1.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
            iv_shaixuan2.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
            tv_shaixuan1.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
            tv_shaixuan2.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
            tv_shaixuan3.setTextColor(getResources().getColor(R.color.sdk_base_text_black));

            // The container is hidden and the list is given the shrink animation.
            ll_shaixuan.setVisibility(View.GONE);
            lv_shaixuan.startAnimation(myAnimation_Translate_out);

            myAnimation_Translate_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs, so the content view already
        // exists during that call.
        setContentView(R.layout.cbb_ann_ac_yingxiaohuashu_shaixuan);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each header click toggles its level. If the level is closed, the drop-down is filled with
     * that level's categories and the header gets the theme color and an up arrow, while the other
     * headers revert. If it is open, it closes. Either branch zeros the other two flags, so at
     * most one level is open at a time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_shaixuan1) {
            if (leavelShow[0] == 0) {
                // Level-1 categories depend on no earlier pick, so they are loaded without path.
                List<Grade> lev1 = YingXiaoHuaShuSupport.getGrade(this);
                GradeAdapter adapter = new GradeAdapter(this, lev1, path[0]);
                lv_shaixuan.setAdapter(adapter);
                ll_shaixuan.setVisibility(View.VISIBLE);
                lv_shaixuan.startAnimation(myAnimation_Translate_in);

                iv_shaixuan1.setImageResource(R.drawable.sdk_base_ic_arrow_up_blue);
                iv_shaixuan2.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                iv_shaixuan3.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan2.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan3.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan1.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
                leavelShow[0] = 1;
            } else {
                ll_shaixuan.setVisibility(View.GONE);
                lv_shaixuan.startAnimation(myAnimation_Translate_out);
                leavelShow[0] = 0;

                iv_shaixuan1.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan1.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
            }
            leavelShow[1] = 0;
            leavelShow[2] = 0;
        } else if (v.getId() == R.id.ll_shaixuan2) {
            if (leavelShow[1] == 0) {
                // The second-level list is fetched from the current path, so it follows the latest
                // level-1 pick; the adapter is rebuilt on every opening.
                List<Grade> lev2 = YingXiaoHuaShuSupport.getSecGrade(this, path);
                GradeAdapter adapter = new GradeAdapter(this, lev2, path[1]);
                lv_shaixuan.setAdapter(adapter);
                ll_shaixuan.setVisibility(View.VISIBLE);
                lv_shaixuan.startAnimation(myAnimation_Translate_in);
                leavelShow[1] = 1;
                iv_shaixuan2.setImageResource(R.drawable.sdk_base_ic_arrow_up_blue);
                iv_shaixuan1.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                iv_shaixuan3.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan1.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan3.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan2.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
            } else {
                ll_shaixuan.setVisibility(View.GONE);
                lv_shaixuan.startAnimation(myAnimation_Translate_out);
                leavelShow[1] = 0;
                iv_shaixuan2.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan2.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
            }
            leavelShow[0] = 0;
            leavelShow[2] = 0;


        } else if (v.getId() == R.id.ll_shaixuan3) {
            if (leavelShow[2] == 0) {
                // The third-level list is fetched the same way, from the first two picks held in
                // path.
                List<Grade> lev3 = YingXiaoHuaShuSupport.getThirdGrade(
                        this, path);
                GradeAdapter adapter = new GradeAdapter(this, lev3, path[2]);
                lv_shaixuan.setAdapter(adapter);
                ll_shaixuan.setVisibility(View.VISIBLE);
                lv_shaixuan.startAnimation(myAnimation_Translate_in);
                leavelShow[2] = 1;
                iv_shaixuan3.setImageResource(R.drawable.sdk_base_ic_arrow_up_blue);
                iv_shaixuan1.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                iv_shaixuan2.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan1.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan2.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
                tv_shaixuan3.setTextColor(getResources().getColor(R.color.sdk_base_bg_theme));
            } else {
                ll_shaixuan.setVisibility(View.GONE);
                lv_shaixuan.startAnimation(myAnimation_Translate_out);
                leavelShow[2] = 0;
                iv_shaixuan3.setImageResource(R.drawable.sdk_base_ic_arrow_down_grey);
                tv_shaixuan3.setTextColor(getResources().getColor(R.color.sdk_base_text_black));
            }
            leavelShow[0] = 0;
            leavelShow[1] = 0;
        } else if (R.id.tv_shuaixuan == v.getId()) {
            filter();
        } else if (R.id.ll_back == v.getId()) {
            finish();
        }
    }

    /**
     * Runs the search with the current picks; levels still at 0 are sent as they are. user is set
     * in parseBundle, which must run before this. A new DialogLoadingView is created for each
     * call, and notifyType is sent as its decimal text, e.g. 2 becomes "2". The reply goes to
     * sclistData.
     */
    private void filter() {
        // The path array is turned into the string form built by YingXiaoHuaShuSupport.
        String pathStr = YingXiaoHuaShuSupport.getPathStr(path);
        new AnnounceManage().getNoticeSearchList(this, new DialogLoadingView(this), sclistData, columnFlag,
                iDisplayLength, iDisplayStart, "" + notifyType, pathStr,
                user.getUserId(), "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The notice is read from the row's tag under the R.id.tv_appointment_time key and passed
        // as a fastjson string, because the Intent extra carries text.
        NoticeListInfo info = (NoticeListInfo) view.getTag(R.id.tv_appointment_time);
        Intent intent = new Intent(this, AnnouncementLookActivity.class);
        intent.putExtra("NoticeListInfo", JSON.toJSONString(info));
        intent.putExtra("title",getResources().getString(R.string.cbb_ann_yx_hs));
        // Request code 0 is the value onActivityResult checks before refreshing the list.
        startActivityForResult(intent,0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search reruns whatever resultCode the viewer returns, including a plain back press,
        // so the list reloads each time the viewer closes.
        if(requestCode == 0){
            filter();
            // 阅读完成
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // columnFlag falls back to -1 and notifyType to 0 when the starting Intent lacks them.
        columnFlag = getIntent().getIntExtra("columnFlag", -1);
        notifyType = getIntent().getIntExtra("notifyType", 0);
        SharedPreferences shared = getSharedPreferences("app", MODE_PRIVATE);
        shared.getString("mobileUser", "");
        // filter() takes its user id from this session user.
        user = BaseApplication.getSessionUserManager().getUserInfo(this);
    }

    @Override
    public void bindView(View view) {
        // Header rows, the filter button and the back button go to onClick; drop-down picks go to
        // gradeListener; result taps go to onItemClick.
        LinearLayout btn_back = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout ll_shaixuan1 = (LinearLayout) findViewById(R.id.ll_shaixuan1);
        LinearLayout ll_shaixuan2 = (LinearLayout) findViewById(R.id.ll_shaixuan2);
        LinearLayout ll_shaixuan3 = (LinearLayout) findViewById(R.id.ll_shaixuan3);
        tv_shuaixuan = (TextView) findViewById(R.id.tv_shuaixuan);
        ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        lv_shaixuan = (ListView) findViewById(R.id.lv_shaixuan);
        lv_result = (ListView) findViewById(R.id.lv_result);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        iv_shaixuan1 = (ImageView) findViewById(R.id.iv_shaixuan1);
        iv_shaixuan2 = (ImageView) findViewById(R.id.iv_shaixuan2);
        iv_shaixuan3 = (ImageView) findViewById(R.id.iv_shaixuan3);
        tv_shaixuan1 = (TextView) findViewById(R.id.tv_shaixuan1);
        tv_shaixuan2 = (TextView) findViewById(R.id.tv_shaixuan2);
        tv_shaixuan3 = (TextView) findViewById(R.id.tv_shaixuan3);
        // The layout's titles are saved before any pick changes them, so gradeListener can restore
        // them when a parent level changes.
        defaultLabel2 = tv_shaixuan2.getText();
        defaultLabel3 = tv_shaixuan3.getText();
        tv_resultcount = (TextView) findViewById(R.id.tv_resultcount);

        ll_shaixuan1.setOnClickListener(this);
        ll_shaixuan2.setOnClickListener(this);
        ll_shaixuan3.setOnClickListener(this);
        tv_shuaixuan.setOnClickListener(this);
        lv_shaixuan.setOnItemClickListener(gradeListener);
        btn_back.setOnClickListener(this);
        lv_result.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Both animations scale only vertically, pivoting on the top edge and lasting 200 ms. The
        // in animation grows the height from 0 to full and the out animation shrinks it from full
        // to 0, so the list unrolls from its top and rolls back up.
        myAnimation_Translate_in = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        myAnimation_Translate_in.setDuration(200);
        myAnimation_Translate_out = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        myAnimation_Translate_out.setDuration(200);
    }

    // 筛选结果回调
    private ApiCallBack<APIProtocolFrame<NoticeListModel>> sclistData = new ApiCallBack<APIProtocolFrame<NoticeListModel>>(
    ) {


        // Start, cancel, failure, no-data and error replies change nothing, so the previous
        // results stay on screen.
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(final HttpException exception,
                              final String error) {

        }

        @Override
        public void onProtocolSuccessData(final APIProtocolFrame<NoticeListModel> data) {
            // The returned notices replace the result list and the result area is shown. The count
            // text is the list size followed by a string resource, e.g. 5 matches give "5" plus
            // that suffix.
            NoticeListModel listModel = data.getRetValue();
            NoticeListAdapter adapter = new NoticeListAdapter(YingXiaoHuaShuShaiXuanActivity.this, listModel.getMapList(), true);
            lv_result.setAdapter(adapter);
            ll_result.setVisibility(View.VISIBLE);
            tv_resultcount.setText(listModel.getMapList().size() + getResources().getString(R.string.cbb_ann_ss_jg));
        }

        @Override
        public void onProtocolNoData(final APIProtocolFrame<NoticeListModel> data) {
        }

        @Override
        public void onProtocolErrorData(final APIProtocolFrame<NoticeListModel> data) {
        }
    };
}
