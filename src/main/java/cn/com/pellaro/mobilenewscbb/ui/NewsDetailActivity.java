package cn.com.pellaro.mobilenewscbb.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.pellaro.mobilenewscbb.R;
import cn.com.pellaro.mobilenewscbb_core.api.NewsBisServiceImp;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.mobilenewscbb_core.utils.UMUtils;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 手机报详情页：网页显示一期（position 为 -1）或其中一条详情，可分享
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private NotifyContent content;
    private int position;
    private String baseUrl;
    private UMSocialService mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_news_ac_news_detail_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        position = getIntent().getIntExtra("position", -1);
        content = JSON.parseObject(getIntent().getStringExtra("json"), NotifyContent.class);
    }

    @Override
    public void bindView(View view) {
        int materialId = position == -1 ? content.getMaterialID() : content.getDetail().get(position).getVid();
        baseUrl = NewsBisServiceImp.getBaseUrl(content.getVid(), position == -1 ? 0 : 1, materialId);
        ((TextView) findViewById(R.id.tv_head_name)).setText(R.string.cbb_news_look_detail);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        WebView wb_detail_content = (WebView) findViewById(R.id.wb_detail_content);
        wb_detail_content.getSettings().setDefaultTextEncodingName("utf-8");
        wb_detail_content.getSettings().setJavaScriptEnabled(true);
        wb_detail_content.setWebViewClient(new WebViewClient());
        wb_detail_content.loadUrl(baseUrl);
        mController = UMUtils.initShare(baseUrl, this, R.mipmap.cbb_news_umeng_share, content, position);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            mController.openShare(this, false);
        } else if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
