package cn.com.pellaro.cbb.announce.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.api.AnnounceApi;
import cn.com.pellaro.cbb.announce.basic.datatype.ProcessInfo;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

/**
 * 公告的审批流程：发起人、审批人及结果
 */
public class NoticeDetailProcessActivity extends BaseActivity {
    private String notifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_ann_ac_notice_detail_process);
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
    }

    @Override
    public void initData() {
        AnnounceApi.mobileFlow(this, null, new ApiCallBack<APIProtocolFrame<ProcessInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<ProcessInfo> data) {
                ProcessInfo info = data.getRetValue();
                if (info == null) {
                    return;
                }
                setText(R.id.tv_create_user, info.getCreateUserName());
                setText(R.id.tv_create_time, FormatTime.getIntance().calTime(info.getCreateTime()));
                setText(R.id.tv_approve_user, info.getApproveUserName());
                setText(R.id.tv_approve_time, FormatTime.getIntance().calTime(info.getApproveTime()));
                setText(R.id.tv_approve_result, info.getApproveResult());
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<ProcessInfo> data) {
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<ProcessInfo> data) {
                ToastUtil.showToast(data.getErrMessage());
            }

            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        }, notifyId);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
