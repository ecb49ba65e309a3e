package cn.com.pellaro.cbb.announce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.apapter.NoticeDetailAttenderAdapter;
import cn.com.pellaro.cbb.announce.basic.datatype.MobileReadInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告阅读情况：已读(含阅读时间)与未读人员
 */
public class NoticeDetailRecordActivity extends BaseActivity implements View.OnClickListener {
    private NoticeListInfo notifyInfo;
    private TextView tv_read, tv_unread, tv_no_record;
    private ListView lv_record;
    /** 0:已读 1:未读 */
    private int status = 0;
    private List<MobileReadInfo> readList = new ArrayList<MobileReadInfo>();
    private List<MobileReadInfo> unreadList = new ArrayList<MobileReadInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_ann_ac_notice_detail_record);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        notifyInfo = JSON.parseObject(bundle.getString("noticeListInfo"), NoticeListInfo.class);
    }

    @Override
    public void bindView(View view) {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        lv_record = (ListView) findViewById(R.id.lv_record);
        tv_read.setOnClickListener(this);
        tv_unread.setOnClickListener(this);
    }

    @Override
    public void initData() {
        AnnounceManage manage = new AnnounceManage();
        manage.mobileRead(this, null, new RecordCallBack(readList), notifyInfo.getNotifyId());
        manage.mobileUnread(this, null, new RecordCallBack(unreadList), notifyInfo.getNotifyId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else {
            status = v.getId() == R.id.tv_read ? 0 : 1;
            showList();
        }
    }

    private void showList() {
        tv_read.setText(getResources().getString(R.string.cbb_ann_have_read, readList.size()));
        tv_unread.setText(getResources().getString(R.string.cbb_ann_not_read, unreadList.size()));
        tv_read.setSelected(status == 0);
        tv_unread.setSelected(status == 1);
        List<MobileReadInfo> list = status == 0 ? readList : unreadList;
        lv_record.setAdapter(new NoticeDetailAttenderAdapter(this, status, list));
        tv_no_record.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 已读/未读人员回调：填入对应列表后刷新 */
    private class RecordCallBack implements ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> {
        private List<MobileReadInfo> list;

        RecordCallBack(List<MobileReadInfo> list) {
            this.list = list;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<MobileReadInfo>> data) {
            list.clear();
            if (data.getRetValue() != null) {
                list.addAll(data.getRetValue());
            }
            showList();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<MobileReadInfo>> data) {
            list.clear();
            showList();
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<MobileReadInfo>> data) {
            ToastUtil.showToast(data.getErrMessage());
        }

        @Override
        public void onFailure(HttpException httpException, String errorMsg) {
            ToastUtil.showToast(errorMsg);
        }
    }
}
