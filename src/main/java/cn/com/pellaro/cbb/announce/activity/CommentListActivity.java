package cn.com.pellaro.cbb.announce.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.apapter.CommentAdapter;
import cn.com.pellaro.cbb.announce.basic.datatype.Comment;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.cbb.announce.event.AnnounceEvent;
import cn.com.pellaro.cbb.announce.listener.CommenInterface;
import cn.com.pellaro.cbb.announce.support.InfoSession;
import cn.com.pellaro.cbb.announce.vmodel.CommentListVModel;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 公告的全部评论(分页)，可删除自己的评论
 */
public class CommentListActivity extends BaseActivity implements OnCListFragmentInteractionListener<Comment>, CommenInterface {
    private static final int PAGE_SIZE = 20;
    private String notifyId;
    CListFragment<Comment> fragment;
    private CommentAdapter adapter;
    private TextView tv_head_name;
    private View tv_no_record;

    private Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                new AnnounceManage().notifyDel(CommentListActivity.this, null, deleteComment, msg.getData().getString("commentId"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_ann_ac_comment_list);
        CListFragmentConfig config = new CListFragmentConfig();
        config.setPage(new PageInfo(1, PAGE_SIZE));
        config.setPullRefreshEnable(true);
        fragment = new CListFragment<Comment>();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CListFragment.ConfigBundleKeyName, config);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fl_comment, fragment).commit();
    }

    @Override
    public void parseBundle(Bundle bundle) {
        notifyId = bundle.getString("notifyId");
    }

    @Override
    public void bindView(View view) {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        tv_no_record = findViewById(R.id.tv_no_record);
        CommentListVModel.setCommenCount(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public View getView(int pos, Comment data, View convertView, ViewGroup parent) {
        if (adapter == null) {
            adapter = new CommentAdapter(this, fragment.getListData(), hd);
        }
        return adapter.getView(pos, convertView, parent);
    }

    @Override
    public void onRefreshItemClick(AdapterView<?> parent, View view, int position, Comment data, long id) {
    }

    @Override
    public void getRefreshListData(DialogLoadingView dialogLoadingView, ApiCallBack<APIProtocolFrame<List<Comment>>> callBack, PageInfo page) {
        new AnnounceManage().getCommenList(this, dialogLoadingView, CommentListVModel.geCommenModel(callBack), notifyId,
                String.valueOf((page.pageIndex - 1) * page.pageSize), String.valueOf(page.pageSize),
                String.valueOf(InfoSession.getIntanceEntity(this).getUserId()));
    }

    @Override
    public void onGetDataFail(STOPREASON type) {
        tv_no_record.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommenCount(String count) {
        tv_head_name.setText(getResources().getString(R.string.cbb_ann_comment_count, count));
    }

    @Override
    public void viewshowControl() {
        tv_no_record.setVisibility(View.GONE);
    }

    private ApiCallBack<APIProtocolFrame<String>> deleteComment = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            fragment.onRefresh();
            AnnounceEvent event = new AnnounceEvent();
            event.setDeleteCommSuccess(true);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getErrMessage());
        }

        @Override
        public void onFailure(HttpException httpException, String errorMsg) {
            ToastUtil.showToast(errorMsg);
        }
    };
}
