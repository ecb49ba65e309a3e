/*
 * Searches notices by keyword and shows the results in a paged list inside a dialog. onCreate sets
 * the layout, makes the window undimmed, wires the controls and asks for the soft keyboard. The
 * tv_cancel button starts a search at offset 0, and load-more raises the offset by one page before
 * searching again. searchText sends the request through AnnounceManage with the sclistData
 * callback, which replaces the list for a first page or appends to it for later pages. Tapping a
 * row opens AnnouncementLookActivity and marks that notice read. Dismissing clears the input and
 * hides the list.
 */
package cn.com.pellaro.cbb.announce.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.activity.AnnouncementLookActivity;
import cn.com.pellaro.cbb.announce.apapter.NoticeListAdapter;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchDialog extends Dialog implements
        View.OnClickListener,DialogInterface.OnDismissListener,
        AdapterView.OnItemClickListener {
    private TextView tv_no_record;
    private Context mContext;
    private EditText et;
    private int columnId; // 分区CoumnId
    private int notifyType;// 通知类型

    /**
     * Holds the most recent response page. It is overwritten by each successful reply.
     */
    NoticeListModel listModel;
    /**
     * Passed to the adapter when it is built. The callbacks change this list and then call
     * notifyDataSetChanged.
     */
    private List<NoticeListInfo> noticeList = new ArrayList<NoticeListInfo>();
    private NoticeListAdapter adapter;

    private String searchText;// 要匹配的关键字
    private UserInfo userInfo;

    private XListView lv_notice_bytype;

    DialogLoadingView2 dialogLoadingView2;

    private final int iDisplayLength = 10; // 每页显示的条数
    /**
     * Offset of the first requested item. It goes 0, 10, 20… as pages are loaded and returns to 0
     * for each new search.
     */
    private int iDisplayStart = 0; //第几条开始

    /**
     * columnId and notifyType stay fixed for the dialog's life and are sent with every search.
     */
    public SearchDialog(Context context, int columnId, int notifyType, int theme) {
        super(context, theme);
        mContext = context;
        this.columnId = columnId;
        this.notifyType = notifyType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_ann_ac_search_dialog);
        setOnDismissListener(this);
        // initView only adjusts the window. initControl looks up views, so it needs setContentView
        // to have run first.
        initView();
        initControl();
        showSoftInput();
    }

    private void initControl() {
        // Read once here. Its user id goes into every search request, so searches before onCreate
        // would fail.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(mContext);
        dialogLoadingView2 = new DialogLoadingView2(mContext);
        TextView btn_cancel = (TextView) findViewById(R.id.tv_cancel);
        btn_cancel.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et_trueSearch);
        tv_no_record =(TextView)findViewById(R.id.tv_no_record);
        LinearLayout btn_notice_return = (LinearLayout) findViewById(R.id.ll_notice_return);
        btn_notice_return.setOnClickListener(this);
        lv_notice_bytype = (XListView) findViewById(R.id.lv_notice_bytype);
        // Pull-to-refresh is off, which is why onRefresh below does nothing. Only load-more drives
        // paging.
        lv_notice_bytype.setPullRefreshEnable(false);
        adapter = new NoticeListAdapter(mContext, noticeList, true);
        lv_notice_bytype.setAdapter(adapter);
        lv_notice_bytype.setOnItemClickListener(this);
        lv_notice_bytype.setXListViewListener(new XListView.IXListViewListener(){
            /**
             * @Method Name: onRefresh
             * @Method Description: 刷新
             */
            @Override
            public void onRefresh(){
            }

            /**
             * @Method Name: onLoadMore
             * @Method Description: 加载更多
             */
            @Override
            public void onLoadMore(){
                // Moves to the next page before searching. For example, after the first page
                // (start 0) this requests 10 items starting at item 10.
                iDisplayStart = iDisplayStart + iDisplayLength;
                searchText();
            }
        });
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

// 不变暗
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // Despite its id, tv_cancel runs the search. Resetting the offset to 0 makes the reply
        // replace the old results.
        if (v.getId() == R.id.tv_cancel) { // 取消，搜索
            iDisplayStart = 0;
            searchText();
        } else if (v.getId() == R.id.ll_notice_return) { //返回
            dismiss();
        }
    }


    /**
     * @Method Name: searchText
     * @Method Description: 搜索
     */
    private void searchText() {
        // The keyword is trimmed, so empty or whitespace-only input sends no request and leaves
        // the list unchanged.
        searchText = et.getText().toString().trim();
        if(!"".equals(searchText)){
            AnnounceManage manage = new AnnounceManage();
            // The page size and offset control paging. notifyType is sent as a string, and one
            // filter argument is always empty.
            manage.getNoticeSearchList(mContext,dialogLoadingView2, sclistData, columnId,
                    iDisplayLength, iDisplayStart, ""+notifyType,"",userInfo.getUserId(),searchText);
        }
    }

    ApiCallBack<APIProtocolFrame<NoticeListModel>> sclistData = new ApiCallBack<APIProtocolFrame<NoticeListModel>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException exception, String errorMessage) {
            // Ends the list's loading state, shows the "no record" view and toasts the server's
            // error message.
            lvFinish();
            doNoData();
            ToastUtil.showToast(errorMessage);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<NoticeListModel> data) {
            lvFinish();
            listModel = data.getRetValue();
            try{
                // A null model, a null list or an empty list all lead to the "no record" view.
                if (listModel == null
                        || listModel.getMapList() == null
                        || listModel.getMapList().size() == 0) {
                    doNoData();
                } else {
                    tv_no_record.setVisibility(View.GONE);
                    lv_notice_bytype.setVisibility(View.VISIBLE);
                    // A short page means there is no next page. For example, 7 results turn
                    // load-more off. Exactly 10 results keep it on, even if the next page turns
                    // out empty.
                    if(listModel.getMapList().size() < iDisplayLength){//数量少于10，没有下一页了
                        lv_notice_bytype.setPullLoadEnable(false);
                    }else{
                        lv_notice_bytype.setPullLoadEnable(true);
                    }
                    // Offset 0 means a fresh search, so old results are cleared. Later pages are
                    // appended.
                    if (iDisplayStart == 0) {
                        noticeList.clear();
                    }
                    noticeList.addAll(listModel.getMapList()); //添加
                    adapter.notifyDataSetChanged(); //刷新
                }
            }catch(Exception e){
                // Any exception while applying the reply only shows a generic toast; the list
                // keeps its previous state.
                String ex = mContext.getResources().getString(R.string.cbb_ann_handler_data_ex);
                ToastUtil.showToast(ex);
            }
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<NoticeListModel> data) {
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<NoticeListModel> data) {
            lvFinish();
            doNoData();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the input text and the list's visibility are reset. noticeList and iDisplayStart
        // keep their values until the next search.
        et.setText("");
        lv_notice_bytype.setVisibility(View.GONE);
    }


    /**
     * on点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The row position is shifted by one to index noticeList, so position 1 maps to the first
        // notice.
        NoticeListInfo temp = noticeList.get(position-1);
        Intent intent = new Intent(mContext,AnnouncementLookActivity.class);
        intent.putExtra("title", mContext.getResources().getString(R.string.cbb_ann_yx_hs));
        // The notice is serialized with fastjson and passed as a string extra under the key
        // "NoticeListInfo".
        intent.putExtra("NoticeListInfo", JSON.toJSONString(temp));
        mContext.startActivity(intent);
        // The notice is marked read ("1") only in the local list, and the adapter is redrawn so
        // the row updates at once.
        temp.setIsSignCheck("1");//已阅
        adapter.notifyDataSetChanged();
    }


    public void showSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    public void dismissSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 结束列表的刷新和加载更多状态
     */
    private void lvFinish(){
        // Stops both the refresh and the load-more indicators and stamps the current time as the
        // refresh time.
        lv_notice_bytype.stopRefresh();
        lv_notice_bytype.stopLoadMore();
        lv_notice_bytype.setRefreshTime(DateUtil.getQyFormateDate(new Date()));
    }

    private void doNoData(){
        lv_notice_bytype.setVisibility(View.GONE);
        tv_no_record.setVisibility(View.VISIBLE);
    }

}
