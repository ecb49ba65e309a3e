/*
 * Combines a title bar, a progress bar and a Tencent X5 WebView into one layout and routes page
 * events to them. The views are inflated once in findView. Other components then drive the screen
 * by sending Messages to h5Handler: the what code chooses the action and obj is an Object[] of
 * arguments. Title work goes to H5TitleManager, URL history, progress and back navigation go to
 * UrlBus, and full-screen video goes to the chrome client. A click on the left button finishes the
 * Activity, runs a JavaScript callback registered through action 13, or goes back through UrlBus.
 */
package cn.com.pellaro.x5html5.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.enumtype.LeftButtonHiddenScope;
import cn.com.pellaro.x5html5.basic.enumtype.RightButtonType;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;
import cn.com.pellaro.x5html5.bis.support.H5TitleManager;
import cn.com.pellaro.x5html5.bis.support.H5WebChromeClient;
import cn.com.pellaro.x5html5.bis.support.H5WebViewClient;
import cn.com.pellaro.x5html5.bis.support.UrlBus;
import cn.com.pellaro.x5html5.bis.utils.DpPx;

import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName: H5WebView
 * @功能描述：该类为带标题栏和进度条的web核心view,负责webview的加载控制
 */
public class H5WebView extends RelativeLayout implements View.OnClickListener {
    private WebView webView;
    private LayoutInflater inflater;
    private RelativeLayout mainView;
    private RelativeLayout h5TitleBar;
    private LinearLayout h5LeftButton;
    private H5TitleManager h5TitleManager;
    /**
     * Records the scope passed to the last doHiddenLeftButton call; in this class it is only read
     * back through its getter.
     */
    private LeftButtonHiddenScope leftButtonHiddenScope;
    private TextView h5_title;
    private Button h5RightButton;
    private ProgressBar h5_progressBar;

    private UrlBus urlBus;
    /**
     * When true, the left button finishes the hosting Activity instead of navigating back.
     */
    private boolean isBackToClose = false;

    private H5WebViewClient webViewClient;
    private H5WebChromeClient h5WebChromeClient;
    /**
     * Holds the title bar layout params cached by hideTitle. Action 19 writes stepped heights into
     * this object, so an action 18 has to be handled before any action 19.
     */
    private LayoutParams parm;
    private final String tag = "H5WebView";

    public H5WebView(Context context) {
        super(context);
        // Each constructor runs findView before initListener because the listeners are set on
        // buttons that findView looks up. findView catches its own exceptions, so a failed
        // inflation surfaces as a NullPointerException in initListener.
        findView(context);
        initListener(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView(context);
        initListener(context);
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findView(context);
        initListener(context);
    }

    private void findView(Context context) {
        try {
            h5TitleManager = new H5TitleManager(this);
            inflater = LayoutInflater.from(context);
            mainView = (RelativeLayout) inflater.inflate(R.layout.h5webview, null);
            addView(mainView);
            mainView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h5TitleBar = (RelativeLayout) mainView.findViewById(R.id.h5_titlebar);
            h5LeftButton = (LinearLayout) h5TitleBar.findViewById(R.id.h5_leftButton);
            h5_title = (TextView) h5TitleBar.findViewById(R.id.h5_title);
            h5RightButton = (Button) h5TitleBar.findViewById(R.id.h5_rightButton);
            h5_progressBar = (ProgressBar) mainView.findViewById(R.id.h5_progressBar);
            webView = (WebView) mainView.findViewById(R.id.h5_webview);
            // Tagging the WebView with this view lets code that holds only the WebView get back to
            // its H5WebView.
            webView.setTag(this);
            urlBus = new UrlBus(webView);
            // The in animation slides the title bar from one bar height above its place down to
            // its resting position over 200 ms; the out animation below does the reverse.
            myAnimation_Translate_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1f,Animation.RELATIVE_TO_SELF, 0);
            myAnimation_Translate_in.setDuration(200);
            myAnimation_Translate_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -1f);
            myAnimation_Translate_out.setDuration(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener(Context context) {
        h5LeftButton.setOnClickListener(this);
        h5RightButton.setOnClickListener(this);
    }

    public WebView getWebView() {
        return this.webView;
    }

    public ProgressBar getH5_progressBar() {
        return this.h5_progressBar;
    }

    /**
     * These fields are static, so each new H5WebView replaces the animations that all instances
     * share.
     */
    public static Animation myAnimation_Translate_in;
    public static Animation myAnimation_Translate_out;

    private void hideTitle(boolean isHide) {
        parm = (LayoutParams) h5TitleBar.getLayoutParams();
        if (isHide) {
            // The visibility change happens as soon as the animation starts and does not wait for
            // the slide to end.
            h5TitleBar.startAnimation(myAnimation_Translate_out);
            this.setTitleBarVisibility(View.GONE);
        } else {
            h5TitleBar.startAnimation(myAnimation_Translate_in);
            this.setTitleBarVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the title bar height in 2 dp steps, sleeping about 3 ms between steps and sending
     * an action 19 message with the new height in arg1. Hiding only starts if the bar currently
     * has a height: from 48 it sends 46, 44 and so on down to 0, which is 24 messages. Showing
     * only starts when the height is 0. From 0 it sends 2 up to 50, because the loop checks height
     * <= 48 before adding 2.
     */
    private class TitleThread extends Thread {
        private int height = 48;
        private boolean isHide = false;

        public TitleThread(int sourceHeight, boolean isHide) {
            this.height = sourceHeight;
            this.isHide = isHide;
        }

        @Override
        public void run() {
            if (isHide) {
                if (h5TitleBar.getHeight() > 0) {
                    while (height > 0) {
                        try {
                            Thread.sleep(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        height = height - 2;
                        Message msg = new Message();
                        msg.what = 19;
                        msg.arg1 = height;
                        h5Handler.sendMessage(msg);
                    }
                }
            } else {
                if (h5TitleBar.getHeight() == 0) {
                    while (height <= 48) {
                        try {
                            Thread.sleep(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        height = height + 2;
                        Message msg = new Message();
                        msg.what = 19;
                        msg.arg1 = height;
                        h5Handler.sendMessage(msg);
                    }
                }
            }

        }
    }

    public Handler getH5Handler() {
        return h5Handler;
    }

    // 根据消息类型更新标题栏、进度条及页面状态
    private Handler h5Handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int action = msg.what;
                Object[] obj;
                // A non-null obj has to be an Object[]. Anything else fails the cast and, like
                // every error in this handler, is caught and printed.
                if (msg.obj == null) {
                    obj = null;
                } else {
                    obj = (Object[]) msg.obj;
                }
                // Codes 1 and 9 both set the title from obj[0].
                if (action == 1) {
                    doSetTitle(obj);
                }else if(action == 9){
                    doSetTitle(obj);
                }else if(action == 16){
                    TLog.i(tag, "checkUrlLoading_ACTION");

                    urlBus.checkUrlLoading(h5_progressBar, obj);
                }else if(action == 17){
                    TLog.i(tag, "checkUrlFinised_ACTION");
                    urlBus.checkUrlFinished(h5_progressBar, obj);
                } else if (action == 2) {
                    doPageStart(obj);
                } else if (action == 3) {
                    doPageFinished(obj);
                } else if (action == 14) {
                    urlBus.doCheckBack();
                } else if (action == 15) {
                    // Action 15 posts the work to the main looper rather than calling it directly,
                    // and it does nothing when no chrome client has been set.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(h5WebChromeClient!=null) {
                                h5WebChromeClient.onHideCustomView();
                            }
                        }
                    });
                } else if (action == 13) {
                    // Expects obj[0] to be the JsCallback that the left button will run instead of
                    // going back.
                    h5TitleManager.setLeftButtonCallBack((JsCallback) obj[0]);
                } else if (action == 5) {
                    // Codes 5 to 8 rebuild the right button as one picture, one text, several
                    // pictures or several texts, and pass obj through unchanged.
                    h5TitleManager.reInitRightButton(RightButtonType.PIC_ONE, obj);
                } else if (action == 6) {
                    h5TitleManager.reInitRightButton(RightButtonType.TEXT_ONE, obj);
                } else if (action == 7) {
                    h5TitleManager.reInitRightButton(RightButtonType.PIC_MORE, obj);
                } else if (action == 8) {
                    h5TitleManager.reInitRightButton(RightButtonType.TEXT_MORE, obj);
                } else if (action == 18) {
                    boolean isHide = (Boolean) obj[0];
                    hideTitle(isHide);
                } else if (action == 12) {
                    // With no arguments the flag defaults to true. Either way the left button is
                    // hidden with the onePage scope.
                    boolean allall = true;
                    if (obj != null && obj.length > 0) {
                        allall = (Boolean) obj[0];
                    }
                    doHiddenLeftButton(LeftButtonHiddenScope.onePage, allall);
                }else if (action == 19) {
                    // 逐步调整标题栏高度
                    parm.height = DpPx.Dp2Px(getContext(),msg.arg1);

                    // Setting the params again makes the new height, converted from dp to pixels
                    // by DpPx, take effect in layout.
                    h5TitleBar.setLayoutParams(parm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * @方法名称: getH5TitleBar
     * @功能描述：该方法用于获取当前web界面的标题栏
     * @参数类型：@return
     */
    public RelativeLayout getH5TitleBar() {
        return this.h5TitleBar;
    }

    /**
     * @方法名称: setH5Title
     * @功能描述：该方法用于设置web界面title
     * @参数类型：@param title
     */
    public void setH5Title(String title) {
        this.h5_title.setText(title);
    }

    /**
     * @方法名称: getH5RightButton
     * @功能描述：该方法用于获取web界面右侧按钮
     * @参数类型：@return
     */
    public Button getH5RightButton() {
        return this.h5RightButton;
    }

    /**
     * @方法名称: setTitleBarVisibility
     * @功能描述：该方法用于设置web界面标题栏的显隐
     * @参数类型：@param visibility
     */
    public void setTitleBarVisibility(int visibility) {
        h5TitleBar.setVisibility(visibility);
    }

    /**
     * @方法名称: getLeftButtonHiddenScope
     * @功能描述：该方法用于获取web界面左侧按钮的隐藏范围
     * @参数类型：@return
     */
    public LeftButtonHiddenScope getLeftButtonHiddenScope() {
        return leftButtonHiddenScope;
    }

    /**
     * @方法名称: getLeftButton
     * @功能描述：该方法用于获取web界面的左侧可操作按钮
     * @参数类型：@return
     */
    public LinearLayout getLeftButton() {
        return h5LeftButton;
    }

    /**
     * @方法名称: setH5WebChromeClient
     * @功能描述：该方法用于设置当前H5WebView的H5WebChromeClient
     * @参数类型：@param h5WebChromeClient
     */
    public void setH5WebChromeClient(H5WebChromeClient h5WebChromeClient){
        this.h5WebChromeClient = h5WebChromeClient;
    }


    /**
     * @方法名称: isVideoFullscreen
     * @功能描述：该方法用于获取当前视频播放是否是全屏状态
     * @参数类型：@return
     */
    public boolean isVideoFullscreen() {
       return h5WebChromeClient!=null && h5WebChromeClient.isVideoFullscreen();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on every measure pass, then measures normally.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void doSetTitle(Object[] obj) {
        try {
            // A null first argument or the literal text "null" gives an empty title. The text is
            // parsed as HTML, so "<b>Home</b>" shows a bold Home.
            String title = obj[0] == null ? "" : obj[0].toString();
            title = "null".equals(title) ? "" : title;
            h5_title.setText(Html.fromHtml(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button is acted on. The right button also has this listener, but its
        // clicks fall through without any action here.
        if (v.getId() == R.id.h5_leftButton) {
            doOnLeflButtonClick();
        }
    }

    /**
     * Makes the left button invisible, so it keeps its space in the title bar, and stores the
     * scope for getLeftButtonHiddenScope.
     */
    public void doHiddenLeftButton(LeftButtonHiddenScope hiddenScope, boolean homeBackEnable) {
        try {
            this.leftButtonHiddenScope = hiddenScope;
            h5LeftButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPageStart(Object[] obj) {
        try {
            doLogFromWhere(obj);
            // Progress is reset to 10 only when the bar is not already showing, so a second start
            // during a load keeps the current progress.
            if (h5_progressBar != null && !h5_progressBar.isShown()) {
                h5_progressBar.setProgress(10);
                h5_progressBar.setVisibility(View.VISIBLE);
            }
            h5TitleManager.onPageStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPageFinished(Object[] obj) {
        try {
            // obj[0] is the finished page's URL and is passed to UrlBus.doCheckAddUrlStack. A
            // missing argument is caught and printed.
            String url = obj[0].toString();
            urlBus.doCheckAddUrlStack(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLogFromWhere(Object[] obj) {
        try {
            String url = "";
            if (obj != null && obj.length > 1 && obj != null) {
                url = obj[1].toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOnErrorPageStart() {
        h5TitleManager.onPageStart();
    }

    public void doOnLeflButtonClick() {
        // Order matters here. A close-on-back page finishes the Activity outright, which requires
        // the WebView's context to be an Activity. Otherwise a registered JavaScript callback
        // takes priority over UrlBus back navigation.
        if (isBackToClose) {
            ((Activity) webView.getContext()).finish();
        } else {
            TLog.i(tag, "webView progress:" + webView.getProgress());
            try {
                JsCallback leftButtonCallBack = h5TitleManager.getLeftButtonCallBack();
                if (leftButtonCallBack != null) {
                    leftButtonCallBack.setPermanent(true);
                    try {
                        leftButtonCallBack.apply();
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                } else {
                    urlBus.doCheckBack();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure in the back path is caught and shown as a long toast with the
                // back-failed message.
                Toast.makeText(webView.getContext(), webView.getContext().getResources().getString(R.string.cbb_x5_back_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
    }

    /**
     * @方法名称: setWebViewClient
     * @功能描述：该方法用于初始化当前H5WebView中的H5WebViewClient
     * @参数类型：@param h5WebViewClient
     */
    public void setWebViewClient(H5WebViewClient h5WebViewClient) {
        try {
            // The client is kept in a field as well as installed on the WebView, so the same
            // object stays reachable from this view.
            this.webViewClient = h5WebViewClient;
            webView.setWebViewClient(h5WebViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @方法名称: setIsBackToClose
     * @功能描述：该方法用于设置当前标题栏的"返回按钮"的触发行为是否需要关闭本页
     * @参数类型：@param isBackToClose
     */
    public void setIsBackToClose(boolean isBackToClose) {
        this.isBackToClose = isBackToClose;
    }
}
