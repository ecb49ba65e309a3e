package cn.com.pellaro.cbb.announce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.apapter.NoticeDetailAreaAdapter;
import cn.com.pellaro.cbb.announce.api.AnnounceApi;
import cn.com.pellaro.cbb.announce.basic.datatype.SendArea;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

/**
 * 公告的发送范围：各部门及人数、人员
 */
public class NoticeDetailAreasActivity extends BaseActivity {
    private String notifyId;
    private ListView lv_area;
    private View tv_no_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_ann_ac_notice_detail_area);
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
        lv_area = (ListView) findViewById(R.id.lv_area);
        tv_no_record = findViewById(R.id.tv_no_record);
    }

    @Override
    public void initData() {
        AnnounceApi.mobileView(this, null, new ApiCallBack<APIProtocolFrame<SendArea>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<SendArea> data) {
                SendArea area = data.getRetValue();
                if (area == null || area.getMapList() == null || area.getMapList().isEmpty()) {
                    onProtocolNoData(data);
                    return;
                }
                lv_area.setAdapter(new NoticeDetailAreaAdapter(NoticeDetailAreasActivity.this, area.getMapList()));
                tv_no_record.setVisibility(View.GONE);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<SendArea> data) {
                tv_no_record.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<SendArea> data) {
                ToastUtil.showToast(data.getErrMessage());
            }

            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        }, notifyId);
    }
}
