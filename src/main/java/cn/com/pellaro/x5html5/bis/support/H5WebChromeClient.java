/*
 * Chrome client for an H5WebView that injects a JavaScript bridge once per page load, answers
 * prompt() calls through that bridge, drives a progress bar, and swaps the page for a full-screen
 * video container. onProgressChanged feeds checkLoadSafeJs, which re-arms the injection flag while
 * progress is 25 or below. Above 25 it injects the bridge once, and at 100 it runs a script that
 * waits for SafeJs and loadSuccess. onShowCustomView and onHideCustomView share the video fields
 * and isVideoFullscreen. A finished VideoView and onBackPressed both leave full screen through
 * onHideCustomView.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.inter.JsCallJava;
import cn.com.pellaro.x5html5.view.H5WebView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * H5WebChromeClient
 * 类描述：CBB
 */
public class H5WebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    private static final String tag = "H5WebChromeClient";

    /**
     * Allows one injection per load. It is reset whenever progress reports 25 or below, as happens
     * when a new page starts.
     */
    private boolean mIsInjectedJS;
    // 注入js函数监听
    private JsCallJava mJsCallJava;
    // Video播放相关的变量
    private FrameLayout videoViewContainer;
    /**
     * Page content made invisible while a video is full screen and shown again when it ends.
     */
    private View activityNonVideoView;
    /**
     * Receives the full-screen video frame. Full screen is only entered when both this and
     * activityNonVideoView are non-null.
     */
    private ViewGroup activityVideoView;
    /**
     * Kept so onHideCustomView can tell the engine that the custom view was dismissed.
     */
    private IX5WebChromeClient.CustomViewCallback videoViewCallback;

    private ToggledFullscreenCallback toggledFullscreenCallback;

    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public interface ToggledFullscreenCallback{
        public void toggledFullscreen(boolean fullscreen);
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback){
        this.toggledFullscreenCallback = callback;
    }

    /**
     * Sets no video views and no h5WebView, so onShowCustomView ignores full-screen requests. The
     * static messages stay as an earlier instance loaded them, or null.
     */
    public H5WebChromeClient(String injectName, Class injectedCls,ProgressBar p) {
        mJsCallJava = new JsCallJava(injectName, injectedCls);
        this.progressBar = p;
    }

    public H5WebChromeClient(String injectName, Class injectedCls,ProgressBar p,View activityNonVideoView,ViewGroup activityVideoView,H5WebView h5WebView) {
        mJsCallJava = new JsCallJava(injectName, injectedCls);
        this.progressBar = p;
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.h5WebView = h5WebView;
        initShowdata(h5WebView);
    }

    private H5WebView h5WebView; // webviews that use this ChromeClient

    private ProgressBar progressBar;
    public H5WebChromeClient(String injectName, Class injectedCls, ProgressBar p, View activityNonVideoView, ViewGroup activityVideoView, View loadingView, H5WebView h5WebView) {
        mJsCallJava = new JsCallJava(injectName, injectedCls);
        this.progressBar = p;
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.h5WebView = h5WebView;
        initShowdata(h5WebView);
    }


    /**
     * Static, so every instance shares the messages loaded by the most recent initShowdata. They
     * are inserted into the load-success script between JavaScript double quotes.
     */
    private  static String  safeJsLoadSuccess        ;
    private  static String  safeJsLoadFail           ;
    private  static String  loadSuccessLoadSuccess   ;
    private  static String  loadSuccessLoadFail      ;
    private  static String  loadSuccessExcuteException;

    private  static String loadSuccessExcuteSuccess  ;



    /**
     * Loads six localized messages from the web view's resources. If one lookup throws, that field
     * and the ones after it keep their previous values.
     */
    private void initShowdata(H5WebView h5WebView){
        try {
            safeJsLoadSuccess = h5WebView.getContext().getResources().getString(R.string.h5_safejs_load_success);
            safeJsLoadFail = h5WebView.getContext().getResources().getString(R.string.h5_safejs_load_fail);
            loadSuccessLoadSuccess = h5WebView.getContext().getResources().getString(R.string.h5_loadSuccessMethod_load_success);
            loadSuccessLoadFail = h5WebView.getContext().getResources().getString(R.string.h5_loadSuccessMethod_load_fail);
            loadSuccessExcuteException = h5WebView.getContext().getResources().getString(R.string.h5_loadSucces_excute_exception);
            loadSuccessExcuteSuccess = h5WebView.getContext().getResources().getString(R.string.h5_loadSucces_excute_success);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the bridge is set; there is no progress bar, no video views and no messages.
     */
    public H5WebChromeClient(JsCallJava jsCallJava) {
        mJsCallJava = jsCallJava;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        TLog.i(tag, "onProgressChanged newProgress:" + newProgress);

        // Injection is only attempted once the page reports an original URL.
        if(webView.getOriginalUrl() != null){
            checkLoadSafeJs(webView, newProgress);
        }

        // 更新进度条
        if(newProgress > 10){
            if(progressBar != null){
                progressBar.setProgress(newProgress);
                if(!progressBar.isShown()){
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(newProgress == 100 && progressBar.isShown()){
                    progressBar.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Example for one load: 10 and 25 clear the flag, 30 injects the preload script and sets the
     * flag, 70 does nothing, and 100 runs doSendLoadSuccess. If the first report above 25 is
     * already 100, the injection and the success script both happen in the same call.
     */
    private void checkLoadSafeJs(WebView webView, int newProgress) {
        // html加载完成之后，添加监听依赖的js接口函数
        if (newProgress <= 25) {
            mIsInjectedJS = false;
        } else {
            TLog.i(tag, "webView.getUrl():" + webView.getUrl());
            TLog.i(tag, "webView.getOriginalUrl():" + webView.getOriginalUrl());

            if(!mIsInjectedJS){
                try {
                    // Set before loadUrl so the catch can reset it and a later progress report can
                    // retry the injection.
                    mIsInjectedJS = true;
                    webView.loadUrl(mJsCallJava.getPreloadInterfaceJS());
                }catch(Exception ex){
                    Log.e("mgk","loadUrl Js出错");
                    mIsInjectedJS = false;

                    ex.printStackTrace();
                }
            }
            // The success script only runs while the flag is set, so after a failed injection
            // loadSuccess is not triggered for that report.
            if (mIsInjectedJS && newProgress == 100) {
                doSendLoadSuccess(webView);
            }
        }
    }

    /**
     * Builds a javascript: URL that re-checks every 10 ms until both window.SafeJs and
     * window.loadSuccess exist, or until mcounter reaches 150 (0 to 149, about 1.5 s or longer).
     * It then calls the page's loadSuccess() and logs each outcome through SafeJs.tLog. If SafeJs
     * never appears it does nothing. If only loadSuccess is missing it logs the failure message.
     */
    private void doSendLoadSuccess(WebView webView) {
        StringBuffer waitScript = new StringBuffer();
        waitScript.append("javascript: var mcounter = 0;  var waiter = function(){");
        waitScript.append(" if((!window.SafeJs || !window.loadSuccess) && mcounter++ < 150){");
        waitScript.append("     setTimeout(waiter, 10);");
        waitScript.append(" }else{");
        waitScript.append(" if(!window.SafeJs){");
        waitScript.append("    try{");
        waitScript.append("    }catch (e){}");
        waitScript.append(" }else{");
        waitScript.append("     SafeJs.tLog(\"H5WebChromeClient\",\"" + safeJsLoadSuccess + "\");");
        waitScript.append("     if(!window.loadSuccess){");
        waitScript.append("        try{");
        waitScript.append("         SafeJs.tLog(\"H5WebChromeClient\",\"" + loadSuccessLoadFail + "\");");
        waitScript.append("        }catch (e){}");
        waitScript.append("     }else{");
        waitScript.append("        try{");
        waitScript.append("        SafeJs.tLog(\"H5WebChromeClient\",\"" + loadSuccessLoadSuccess + "\");");
        waitScript.append("        }catch (e){}");
        waitScript.append("        try{");
        waitScript.append("           loadSuccess();");
        waitScript.append("           SafeJs.tLog(\"H5WebChromeClient\",\"" + loadSuccessExcuteSuccess + "\");");
        waitScript.append("        }catch (e){");
        waitScript.append("        SafeJs.tLog(\"H5WebChromeClient\",\"" + loadSuccessExcuteException + "\"+e.message);");
        waitScript.append("        }");
        waitScript.append("     }");
        waitScript.append(" }");
        waitScript.append(" }");
        waitScript.append(" };");
        waitScript.append(" waiter();");

        TLog.i(tag, waitScript.toString());
        webView.loadUrl(waitScript.toString());
    }

    @Override
    public void onShowCustomView(View view,
                                 IX5WebChromeClient.CustomViewCallback customViewCallback) {

        // Requests that are not a FrameLayout, or that arrive without both activity views, are
        // ignored entirely: no state changes and the callback is not kept.
        if (view instanceof FrameLayout && activityNonVideoView != null && activityVideoView != null){
            FrameLayout frame = (FrameLayout)view;
            // The focused child is read before the frame is moved, to decide below how the end of
            // the video is detected.
            View focusedChild = frame.getFocusedChild();

            this.isVideoFullscreen = true;
            this.videoViewContainer = frame;
            this.videoViewCallback = customViewCallback;
            this.activityNonVideoView.setVisibility(View.INVISIBLE);
            activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityVideoView.setVisibility(View.VISIBLE);

            // A native VideoView reports the end of playback straight to onCompletion, which
            // leaves full screen.
            if (focusedChild instanceof VideoView) {
                // HTML5 VideoView (ie. <video> tag)
                VideoView videoView = (VideoView)focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }
            else {

                // For a SurfaceView player with JavaScript enabled, the script attaches an 'ended'
                // listener to the page's first video element that calls SafeJs.notifyVideoEnd().
                // _ytrp_html5_video_last keeps the same element from receiving a second listener
                // when this runs again.
                if(h5WebView != null && h5WebView.getWebView() != null
                        && h5WebView.getWebView().getSettings().getJavaScriptEnabled()
                        && focusedChild instanceof SurfaceView) {
                    // 视频播放结束时通知 SafeJs
                    String js = "javascript:";
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "SafeJs.notifyVideoEnd();";
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";

                    h5WebView.getWebView().loadUrl(js);
                }

            }

            if(this.toggledFullscreenCallback != null){
                this.toggledFullscreenCallback.toggledFullscreen(true);
            }

        }

    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless onShowCustomView entered full screen, so repeated calls from
        // onCompletion and onBackPressed have no effect.
        if (isVideoFullscreen) {
            activityVideoView.setVisibility(View.INVISIBLE);
            activityVideoView.removeView(videoViewContainer);
            activityNonVideoView.setVisibility(View.VISIBLE);
            // Callbacks whose class name contains ".chromium." are not notified; any other
            // callback is told the view was hidden.
            if (this.videoViewCallback != null && !this.videoViewCallback.getClass().getName().contains(".chromium.")) {
                this.videoViewCallback.onCustomViewHidden();
            }

            // Cleared after the views are restored, so the next onShowCustomView starts from empty
            // state.
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

            if(this.toggledFullscreenCallback != null){
                this.toggledFullscreenCallback.toggledFullscreen(false);
            }
        }

    }

    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Lets the host consume the back key while a video is full screen. It returns true after
     * leaving full screen and false otherwise.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;

    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // prompt弹窗方法中，拦截请求并相应处理
        result.confirm(mJsCallJava.call(view, message));
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        // Forwards the received title to the shared H5ActionManager with code 1.
        H5ActionManager.getInstance().doHanderMessage(webView, 1, s);
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }
}
