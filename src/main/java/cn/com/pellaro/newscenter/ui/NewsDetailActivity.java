/*
 * Shows one news item in a WebView and offers sharing through the Umeng social service.
 * parseBundle decodes the NotifyContent JSON and reads the from and position extras. bindView
 * derives the issue id, material id and news type, builds baseUrl and loads it, and sets up the
 * header and share button. A loading dialog shown in bindView is dismissed when the page finishes.
 * mController is created at the end of bindView and is used again by the share click and by
 * onActivityResult.
 */
package cn.com.pellaro.newscenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.newscenter.R;
import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.datatype.NewsDetail;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.newscenter.utils.UMUtils;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 消息详情页
 *
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    public UMSocialService mController;
    private WebView wb_detail_content;
    private int newsType;
    private int materialId;
    private int issueId;
    private int from;
    private int position;
    private NotifyContent content;
    private String baseUrl;
    TextView tv_share;
    private DialogLoadingView dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_news_ac_news_detail_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        String json = getIntent().getStringExtra("json");
        // A missing from defaults to 0, which keeps the share button visible; only 1 hides it.
        from = getIntent().getIntExtra("from", 0);
        // -1, the default, selects the newest-message path in bindView.
        position = getIntent().getIntExtra("position", -1);
        content = JSON.parseObject(json, NotifyContent.class);

    }

    @Override
    public void bindView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog = new DialogLoadingView(this);
        dialog.show();

        issueId = content.getVid();
        // With position 2, materialId is the vid of the third NewsDetail in content.getDetail()
        // and newsType is 1. With -1, materialId is the content's own materialID and newsType is
        // 0.
        if (-1 != position) {
            materialId = ((NewsDetail) content.getDetail().get(position)).getVid();
            newsType = 1;
        } else {
            materialId = content.getMaterialID();
            newsType = 0;  //最新一条消息
        }
        baseUrl = NewsBisServiceImp.getBaseUrl(issueId, newsType, materialId);
        wb_detail_content = (WebView) findViewById(R.id.wb_detail_content);
        wb_detail_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" is consumed without loading, and every other URL is
                // loaded in this same WebView.
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Must run after baseUrl and wb_detail_content are set, because it loads baseUrl into that
        // view.
        initWebView();
        TextView tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        // from == 1 hides sharing and uses the "see" header text. Any other value shows the share
        // button and the detail header text.
        if (1 == from) {
            tv_share.setVisibility(View.GONE);
            tv_head_name.setText(getResources().getString(R.string.cbb_news_see));
        } else {
            tv_share.setVisibility(View.VISIBLE);
            tv_head_name.setText(getResources().getString(R.string.cbb_news_look_detail));
        }
        // The SHAREICON application meta-data may name a drawable to use as the share icon. An
        // empty value falls back to the module's own mipmap.
        String sShareIcon = MetaDataUtil.getApplicationMeta(this, "SHAREICON", "");
        int iShareIcon = 0;
        if(StringUtils.isNullOrEmpty(sShareIcon)){
            iShareIcon = R.mipmap.cbb_news_umeng_share;
        }else {
            try {
                iShareIcon = getResources().getIdentifier(sShareIcon,
                        "drawable", getPackageName());
            }catch (Exception e){
                iShareIcon = R.mipmap.cbb_news_umeng_share;
            }
        }

        // getIdentifier returns 0 for an unknown drawable name, so this check also covers a name
        // that does not resolve.
        if(iShareIcon<=0){
            iShareIcon = R.mipmap.cbb_news_umeng_share;
        }
        //加载umeng分享功能
        mController = UMUtils.initShare(baseUrl, this,iShareIcon,content,position);
    }

    @Override
    public void initData() {

    }

    /**
     * Character encoding and JavaScript are set before loadUrl so that they apply to the first
     * page load.
     */
    private void initWebView() {
        WebSettings mWebSettings = wb_detail_content.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wb_detail_content.loadUrl(baseUrl);
        wb_detail_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the loading dialog that bindView showed before loading started.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        // Only request codes that the Umeng config maps to an SSO handler are forwarded, and
        // mController must already exist from bindView.
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            // Opens the Umeng share panel configured in bindView with baseUrl, the icon and the
            // content.
            mController.openShare(this, false);
        } else if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
