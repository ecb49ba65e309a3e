/*
 * Handles page lifecycle, navigation and error callbacks for an X5 WebView.
 * shouldOverrideUrlLoading passes each URL to checkOpenNewActivity, which opens a URL ending in
 * one of two marker suffixes in a new H5WebViewActivity instead of loading it in this view. Page
 * start and page finish are forwarded to the H5ActionManager singleton. Load errors replace the
 * page with a bundled asset page chosen by network state, and SSL errors cancel the load.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * webView的客户端
 */
public class H5WebViewClient extends WebViewClient {
    private final static String tag="H5WebViewClient";
    private Map<String, Long> checkedUrl = new HashMap<String, Long>();
    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }

    @Override
    //SSL 请求错误
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        try {
            Log.i(tag, "onReceivedSslError：" + sslError);
            // Cancelling instead of proceeding stops the load on any certificate error; an
            // exception here is only printed.
            sslErrorHandler.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override // 资源请求拦截
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);
    }

    //  HTTP 身份验证请求
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        TLog.i(tag,"onReceivedHttpAuthRequest,s"+s+"s1:"+s1);
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
    }

    //URL 加载数据
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        TLog.i(tag,"shouldOverrideUrlLoading："+s);
        // Returning true means the URL was handed to a new activity, so this WebView does not load
        // it; false lets it load here as usual.
        return checkOpenNewActivity(webView,s);
    }

    //onPageStarted：开始加载网页
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        TLog.i(tag,"onPageStarted："+s);
        try  {
            // Code 2 is passed on page start; a failure inside the manager is printed and does not
            // interrupt loading.
            H5ActionManager.getInstance().doHanderMessage(webView, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //网页加载结束
     public void onPageFinished(WebView view, String url) {
        TLog.i(tag,"onPageFinished："+url);
         try  {
             // Code 3 and the finished URL are passed on page finish, before the superclass call.
             H5ActionManager.getInstance().doHanderMessage(view, 3,url);
         } catch (Exception e) {
             e.printStackTrace();
         }
         super.onPageFinished(view, url);
     }

     @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        TLog.i(tag,"onReceivedError,errorCode:"+errorCode+",description:"+description+",failingUrl:"+failingUrl);
        // No network gives the offline asset page; every other network state gives the generic
        // request-error page.
        NetState netState= NetUtil.getCurrentNetstate();
        if(netState== NetState.NETWORKTYPE_INVALID){
            webView.loadUrl("file:///android_asset/h5/no_net.html");
        }
        else
            webView.loadUrl("file:///android_asset/h5/request_exception.html");
    }

    /**
     * URL 符合规则时新打开一个H5界面
     * @param webView
     * @param url
     * @return 是否新建界面
     */
    private boolean checkOpenNewActivity(WebView webView,String url){
        // The two suffixes never both match, because a URL ending in &bjqyh5&noTitle does not end
        // in &bjqyh5. Example: page?a=1&bjqyh5 loses its 7 suffix characters, giving page?a=1 with
        // titleStyle 0; page?a=1&bjqyh5&noTitle loses 15, giving the same URL with titleStyle 1.
        boolean isOpenNewActivity=false;
        //如果以&bjqyh5结尾则新打开一个webView
        if(url.endsWith("&bjqyh5")||url.endsWith("&bjqyh5&noTitle")){

            Intent intent=new Intent(webView.getContext(), H5WebViewActivity.class);
            String realUrl="";
            if(url.endsWith("&bjqyh5")){
                realUrl=url.substring(0,url.length()-7);
                intent.putExtra("url", realUrl);
                intent.putExtra("titleStyle",0);
            }
            if(url.endsWith("&bjqyh5&noTitle")){
                realUrl=url.substring(0,url.length()-15);
                intent.putExtra("url", realUrl);
                intent.putExtra("titleStyle",1);
            }

            intent.putExtra("title","");
            ((Activity)webView.getContext()).startActivity(intent);
            isOpenNewActivity=true;
        }
        return isOpenNewActivity;
    }
}
