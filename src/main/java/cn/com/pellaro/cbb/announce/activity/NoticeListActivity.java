/*
 * Shows a paged, pull-to-refresh list of announcements for one column and notify type, hosted in a
 * CListFragment that calls back into this activity for rows, data loads and item clicks. The
 * column, title and read-status filter come from the session entity and the launching intent. Each
 * page request goes through AnnounceManage, and its NoticeListModel reply is unwrapped into the
 * list form the fragment expects. EventBus events mark items read or force a reload, and a failed
 * or empty load swaps the list for a no-network or empty view.
 */
package cn.com.pellaro.cbb.announce.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.cbb.announce.event.HaveReadEvent;
import cn.com.pellaro.cbb.announce.event.RefreshListEvent;
import cn.com.pellaro.cbb.announce.support.InfoSession;
import cn.com.pellaro.cbb.announce.widget.SearchDialog;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 公告通知
 */
public class NoticeListActivity extends BaseActivity implements
        View.OnClickListener, OnCListFragmentInteractionListener<NoticeListInfo> {

    private TextView tv_head_name;
    private String title;
    /**
     * Type of notice to list, taken from the "notifyType" intent extra (default 0) and sent with
     * every page request and to the search dialog.
     */
    private int notifyType;
    private SearchDialog dialog;
    /**
     * Package-private so the anonymous listeners and event handlers below can reach it; it is set
     * in onCreate, either freshly built or restored.
     */
    CListFragment<NoticeListInfo> fragment;
    /**
     * 搜索按钮
     */
    private LinearLayout ll_search;
    /**
     * back
     */
    private LinearLayout ll_back;
    private NoInternetView v_no_internet;
    private LinearLayout ic_data_null_read;
    private FrameLayout fl_notice_bytype;
    private CBBAnnounceEntity entity;
    private UserInfo userInfo;
    /**
     * Column id from the session entity; it is passed to the search dialog and to every page
     * request.
     */
    private int columnFlag;
    /**
     * Rows per page for the fragment's PageInfo; the request in getRefreshListData passes the same
     * count as a literal 20.
     */
    private final int pageSize = 20;
    /**
     * "first" intent extra; a value of 1 together with readStatus "2" lets an empty result call
     * checkRead on MainListActivityGroup.
     */
    private int first;
    /**
     * Fully qualified class name of an activity to open when leaving; it is read only when the
     * bundle carries "notifyName".
     */
    private String backgoToClass;
    /**
     * Read filter sent with each page request; "1" and "2" also change the status label, and it is
     * overwritten by the "readStatus" intent extra, which is null when that extra is absent.
     */
    private String readStatus = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_ann_ac_notice_list);
        super.onCreate(savedInstanceState);

        // On a fresh start the list fragment is built with a config for page 1 of 20 rows with
        // pull refresh. After recreation the fragment manager has already restored it, so it is
        // looked up instead, which avoids stacking a second copy in the container.
        if (savedInstanceState==null){
            CListFragmentConfig config=new CListFragmentConfig();
            config.setPage(new PageInfo(1,pageSize));
            config.setPullRefreshEnable(true);

            fragment=new CListFragment<NoticeListInfo>();
            Bundle bundle=new Bundle();
            bundle.putSerializable("CListFragmentConfig",config);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.fl_notice_bytype,fragment).commit();
        }else{
            fragment=(CListFragment<NoticeListInfo>)getFragmentManager().findFragmentById(R.id.fl_notice_bytype);
        }
        setIsCanPullFinish(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            back();
        } else if (id == R.id.v_no_internet) {
            fragment.onRefresh();
        } else if (id == R.id.ll_search) {
            dialog.show();
        }

    }

    @Override
    public void parseBundle(Bundle bundle) {
        // columnFlag and notifyType must be set here before bindView, because the search dialog is
        // built from them.
        entity = InfoSession.getEntityInfo(this);
        notifyType = getIntent().getIntExtra("notifyType", 0);
        first = getIntent().getIntExtra("first", 0);
        columnFlag = entity.getColumnFlag();
        title = entity.getTitle();
        // backgoToClass is read under the "notifyName" check, so a bundle without that key leaves
        // it null and back() only finishes.
        if(bundle!=null&&bundle.containsKey("notifyName")){
            backgoToClass = bundle.getString("backgoToClass");
        }
        if(bundle!=null&&bundle.containsKey("notifyName")){
            title = bundle.getString("notifyName");
        }else{
            title = entity.getTitle();
        }
        try{
            readStatus = getIntent().getStringExtra("readStatus");
        }catch(Exception e){

        }
        // Only "2" and "1" change the status label; any other value, including null, leaves the
        // layout's default text.
        if("2".equals(readStatus))
        {
            ((TextView)findViewById(R.id.tv_message_status)).setText(getResources().getString(R.string.cbb_ann_lookAll));
        }
        else if("1".equals(readStatus))
        {
            ((TextView)findViewById(R.id.tv_message_status)).setText(getResources().getString(R.string.cbb_ann_hasNo));

        }

    }

    @Override
    public void bindView(View view) {
        // Registers this activity for the onEventMainThread handlers; the matching unregister is
        // in onDestroy.
        dialog = initSearchDialog();
        initView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // userInfo supplies the user id for every page request, so it must be set before the
        // fragment first asks for data.
        userInfo = InfoSession.getIntanceEntity(this);
    }

    private void initView(View view) {
        tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ic_data_null_read = (LinearLayout) findViewById(R.id.ic_data_null_read);
        // ll_back is looked up a second time; this lookup is the one the click listener is
        // attached to.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        v_no_internet = (NoInternetView)findViewById(R.id.v_no_internet);
        // Tapping the no-network view asks the fragment to reload from its current state.
        v_no_internet.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.onRefresh();
            }
        });
        fl_notice_bytype = (FrameLayout) findViewById(R.id.fl_notice_bytype);
        tv_head_name.setText(title);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
    }

    private SearchDialog initSearchDialog()
    {
        SearchDialog dialog = new SearchDialog(this, columnFlag, notifyType,
                R.style.cbb_ann_dialog_fullscreen);
        return dialog;
    }
    private void back(){
        // When a return class name was passed in, it is resolved by name and started before
        // finishing. If the class cannot be found the error is only printed and the activity still
        // finishes.
        if(backgoToClass!=null && !"".equals(backgoToClass)){
            Class cls;
            try {
                cls = Class.forName(backgoToClass);
                Intent temp = new Intent(this, cls);
                startActivity(temp);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public View getView(int position, NoticeListInfo model, View convertView, ViewGroup parent) {
        // Any row being drawn means data arrived, so the no-network view is hidden here as well as
        // after a successful load.
        v_no_internet.setVisibility(View.GONE);
        Viewholder viewholder = null;
        if(convertView==null){
            convertView  = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.cbb_ann_item_notice_list,null);
            viewholder = new Viewholder();
            viewholder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewholder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewholder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            viewholder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            viewholder.iv_unread = (ImageView)convertView.findViewById(R.id.iv_unread);
            viewholder.iv_attachment = (ImageView)convertView.findViewById(R.id.iv_attachment);
            viewholder.iv_top = (ImageView)convertView.findViewById(R.id.iv_top);

            // The holder is stored under a resource id used as a tag key, so recycled rows fetch
            // it with the same key.
            convertView.setTag(R.string.cbb_ann_app_name,viewholder);
        }else{
            viewholder = (Viewholder)convertView.getTag(R.string.cbb_ann_app_name);
        }
        NoticeListInfo NoticeInfo = model;
        if("1".equals(NoticeInfo.getIsTop())){
            viewholder.iv_top.setVisibility(View.VISIBLE);
        }else{
            viewholder.iv_top.setVisibility(View.GONE);
        }

        // A title gets the attachment icon only when the attachment ids are non-null, non-empty
        // and not a lone ",". The HTML img src is a drawable resource id that
        // getImageGetterInstance turns back into an icon.
        if( NoticeInfo.getAttmentIds() !=null&& !NoticeInfo.getAttmentIds().equals("")&& !NoticeInfo.getAttmentIds().equals(",")){
            String strTemp = NoticeInfo.getSubject() == null?"":NoticeInfo.getSubject().trim();
            viewholder.tv_title.setText(Html.fromHtml(descString(strTemp),getImageGetterInstance(), null));
        }else {
            String strTemp = NoticeInfo.getSubject() == null?"":NoticeInfo.getSubject().trim();
            viewholder.tv_title.setText(strTemp);
        }
        // The unread marker is hidden on every row, whatever the item's read state.
        viewholder.iv_unread.setVisibility(View.GONE);
        viewholder.tv_name.setText(NoticeInfo.getCreateUserName());
        // An empty content string shows a placeholder text instead of rendering the content as
        // HTML.
        if("".equals(NoticeInfo.getContent())){
            viewholder.tv_content.setText(getResources().getString(R.string.cbb_ann_imgview));
        }else{
            viewholder.tv_content.setText(Html.fromHtml(NoticeInfo.getContent()));
        }
        viewholder.tv_time.setText(FormatTime.getIntance().calTime(NoticeInfo.getApproveTime()));
        return convertView;
    }

    @Override
    public void getRefreshListData(final DialogLoadingView mLoadingView, final ApiCallBack<APIProtocolFrame<List<NoticeListInfo>>> mApiCallback, PageInfo mPage) {
        // Adapts the NoticeListModel reply to the List callback the fragment gave us. Start,
        // cancel and failure pass straight through, while data replies are copied into a new frame
        // that carries the same status fields.
        ApiCallBack<APIProtocolFrame<NoticeListModel>> noticeModel = new ApiCallBack<APIProtocolFrame<NoticeListModel>>() {
            @Override
            public void onStart() {
                mApiCallback.onStart();
            }

            @Override
            public void onCancelled() {
                mApiCallback.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                mApiCallback.onFailure(exception,strMsg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<NoticeListModel> noticeModel) {
                // A null result means noticeModelTolist already reported an empty list as no data,
                // so success is not signalled a second time.
                APIProtocolFrame<List<NoticeListInfo>> listFrame = noticeModelTolist(noticeModel);
                if (listFrame != null) {
                    mApiCallback.onProtocolSuccessData(listFrame);
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<NoticeListModel> noticeModel) {
                APIProtocolFrame<List<NoticeListInfo>> frame=new APIProtocolFrame<>();
                frame.setAccessRet(noticeModel.getAccessRet());
                frame.setErrMessage(noticeModel.getErrMessage());
                frame.setRetStatus(noticeModel.getRetStatus());

                mApiCallback.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<NoticeListModel> noticeModelAPIProtocolFrame) {
                APIProtocolFrame<List<NoticeListInfo>> frame=new APIProtocolFrame<>();
                frame.setAccessRet(noticeModelAPIProtocolFrame.getAccessRet());
                frame.setErrMessage(noticeModelAPIProtocolFrame.getErrMessage());
                frame.setRetStatus(noticeModelAPIProtocolFrame.getRetStatus());

                mApiCallback.onProtocolErrorData(frame);
            }

            private APIProtocolFrame<List<NoticeListInfo>> noticeModelTolist(APIProtocolFrame<NoticeListModel> noticeModelAPIProtocolFrame){
                APIProtocolFrame<List<NoticeListInfo>> frame = new APIProtocolFrame<List<NoticeListInfo>>();
                try{
                    frame.setAccessRet(noticeModelAPIProtocolFrame.getAccessRet());
                    frame.setErrMessage(noticeModelAPIProtocolFrame.getErrMessage());
                    frame.setRetStatus(noticeModelAPIProtocolFrame.getRetStatus());

                    // An empty or null map list is sent to the fragment as no data, and null is
                    // returned. The fragment then calls onGetDataFail, which shows the empty view.
                    List<NoticeListInfo> listData = noticeModelAPIProtocolFrame.getRetValue().getMapList();
                    if (listData == null || listData.size() == 0)
                    {
                        APIProtocolFrame<List<NoticeListInfo>> framenodata=new APIProtocolFrame<>();
                        framenodata.setAccessRet(noticeModelAPIProtocolFrame.getAccessRet());
                        framenodata.setErrMessage(noticeModelAPIProtocolFrame.getErrMessage());
                        framenodata.setRetStatus(noticeModelAPIProtocolFrame.getRetStatus());

                        mApiCallback.onProtocolNoData(framenodata);
                        return null;
                    }
                    v_no_internet.setVisibility(View.GONE);
                    fl_notice_bytype.setVisibility(View.VISIBLE);

                    frame.setRetValue(listData);
                }catch(Exception ex){
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(noticeModelAPIProtocolFrame.getAccessRet());
                    frame.setErrMessage(context.getResources().getString(R.string.cbb_ann_wrong_sj));
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        AnnounceManage announceManage = new AnnounceManage();
        // The start index is 1-based and counts in rows: page 1 starts at 1, and page 3 starts at
        // (3 - 1) * 20 + 1 = 41.
        announceManage.getNoticeListByType(this, mLoadingView,noticeModel, "" + userInfo.getUserId(), columnFlag, notifyType, 20, (mPage.pageIndex - 1) * 20 + 1, readStatus);
    }

    @Override
    public void onRefreshItemClick(AdapterView<?> parent, View view, int position, NoticeListInfo model, long id) {
        Intent intent = new Intent(this,AnnouncementLookActivity.class);
        // The whole item is passed to the detail screen as a JSON string under "NoticeListInfo".
        intent.putExtra("NoticeListInfo", JSON.toJSONString(model));
        intent.putExtra("title", getResources().getString(R.string.cbb_ann_gg_detail));
        startActivity(intent);
    }

    @Override
    public void onGetDataFail(STOPREASON stopreason) {
        // The list container is hidden for every stop reason. A FAIL reason shows the no-network
        // view; any other reason shows the empty-data view.
        fl_notice_bytype.setVisibility(View.GONE);
        if(stopreason==STOPREASON.FAIL){
            v_no_internet.setVisibility(View.VISIBLE);
            ic_data_null_read.setVisibility(View.GONE);
        }else{
            v_no_internet.setVisibility(View.GONE);
            // With the "2" filter an empty list on the entry flagged first == 1 calls checkRead(1)
            // on the activity group.
            if("2".equals(readStatus))
            {
                if(1==first)
                {
                    MainListActivityGroup.getInstance().checkRead(1);
                }
            }
            ic_data_null_read.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls;
     * iv_attachment is looked up but not otherwise used.
     */
    private class Viewholder{
        TextView tv_title;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_unread;
        ImageView iv_attachment;
        ImageView iv_top;
    }

    /**
     * Fired when a notice is read elsewhere: each loaded item whose notify id matches the event id
     * gets isSignCheck "1", and the adapter is refreshed after each match. Nothing happens if the
     * id is empty or no list is loaded yet.
     */
    public void onEventMainThread(HaveReadEvent event){
        if(!StringUtils.isNullOrEmpty(event.getId())&&fragment.getListData()!=null){
            for(NoticeListInfo noticeListInfo : fragment.getListData()){
                if(event.getId().equals(noticeListInfo.getNotifyId())){
                    noticeListInfo.setIsSignCheck("1");
                    fragment.notifyAdapterChange();
                }
            }
        }
    }



    /**
     * Any RefreshListEvent reloads the list through the fragment.
     */
    public void onEventMainThread(RefreshListEvent event){
        fragment.onRefresh();
    }

    private String descString(String str) {
        // The img src is the drawable's numeric resource id, which the image getter parses back
        // with Integer.parseInt.
        return str + " <img src='" + R.drawable.cbb_ann_icon_notice_attachment_normal + "'/>";
    }
    private String isTopString(String str) {
        // Same scheme as descString, but the pin icon is put in front of the text.
        return "<img src='" + R.drawable.cbb_ann_ic_main_top + "'/> " + str;
    }

    private String isTopAndDescString(String str) {
        // Puts the pin icon before the text and the attachment icon after it, both as resource-id
        // img tags.
        return "<img src='" + R.drawable.cbb_ann_ic_main_top + "'/> " + str
                + " <img src='" + R.drawable.cbb_ann_icon_notice_attachment_normal + "'/>";
    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int fontH = Dp2Px(20);
                int id = Integer.parseInt(source);
                drawable = getResources().getDrawable(id);

                int height = fontH;
                int width = (int) ((float) drawable.getIntrinsicWidth()
                        / (float) drawable.getIntrinsicHeight()
                        * fontH);
                // When the scaled width truncates to 0, the drawable's own intrinsic width is used
                // instead.
                if (width == 0)
                    width = drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        };
        return imgGetter;
    }
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20dp at density 1.5 is 30.5,
        // which becomes 30.
        return (int) (dp * scale + 0.5f);
    }
}
