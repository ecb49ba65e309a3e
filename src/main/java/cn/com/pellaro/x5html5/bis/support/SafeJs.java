/*
 * Provides static bridge methods for pages running in an X5 WebView (com.tencent.smtt) to reach
 * native features: dialogs, toasts, logging, closing or reloading the page, title-bar buttons,
 * cache clearing, the session user, HTTP requests and login. Each method takes the injected
 * WebView first and uses its Context for dialogs, toasts, the cache database and HTTP calls.
 * Results go back to the page through JsCallback.apply, mostly as a JSONObject. Title-bar and
 * navigation actions are not performed here; they are forwarded to the H5ActionManager singleton
 * as a numeric code plus arguments. Login is requested by posting an OpenLoginEvent on the default
 * EventBus.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.com.pellaro.cbb.widget.dialog.DialogCancleView;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.x5html5.basic.dbtype.H5CacheInfo;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;
import cn.com.pellaro.x5html5.bis.access.H5CacheDBHelper;
import cn.com.pellaro.x5html5.bis.event.OpenLoginEvent;
import cn.com.pellaro.x5html5.bis.utils.HttpStringUtil;
import cn.com.pellaro.x5html5.bis.utils.TaskExecutor;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the only field is the log tag, so the class holds no state between
 * calls. Overloads of one name differ only in the Java type of the value the page passes, which is
 * turned into text with String.valueOf or toString.
 */
public class SafeJs {

    /**
     * Log tag for the entries this class writes. tLog and tLogE declare a parameter with the same
     * name, which shadows this field inside them.
     */
    private static final String tag = "SafeJs";

    /**
     * 输出错误
     *
     * @param webView
     *            被注入的webview
     * @param Error
     *            错误信息
     */
    public static void alert(WebView webView, String title, String Error) {
        // A null message becomes an empty string before it reaches DialogCancleView, so the dialog
        // is never given null text. The third argument is true in every alert overload.
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(),
                Error == null ? "" : Error, true).show();
    }

    /**
     * A JSONObject message is shown as its compact toString text, for example {"code":1}. A null
     * object gives a dialog with empty text.
     */
    public static void alert(WebView webView, String title, JSONObject Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(),
                Error == null ? "" : Error.toString(), true).show();
    }

    /**
     * Same behaviour as the String overload that also takes a title, for pages that pass only the
     * message.
     */
    public static void alert(WebView webView, String Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(),
                Error == null ? "" : Error, true).show();
    }

    public static void alert(WebView webView, JSONObject Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(),
                Error == null ? "" : Error.toString(), true).show();
    }

    /**
     * Primitive overloads turn the value into text with String.valueOf, so true shows as "true".
     * These types cannot be null, so no empty-string guard is needed.
     */
    public static void alert(WebView webView, boolean Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(), String.valueOf(Error), true)
                .show();
    }

    /**
     * The number is shown as its decimal text, for example 404 as "404".
     */
    public static void alert(WebView webView, int Error) {
        new DialogCancleView(webView.getContext(), String.valueOf(Error), true)
                .show();
    }

    /**
     * A double such as 2.5 is shown as "2.5".
     */
    public static void alert(WebView webView, double Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(), String.valueOf(Error), true)
                .show();
    }

    /**
     * A float goes through String.valueOf(float), so 0.1f shows as "0.1", its own shortest text,
     * not the longer double expansion.
     */
    public static void alert(WebView webView, float Error) {
        TLog.i(tag, "alert");
        new DialogCancleView(webView.getContext(), String.valueOf(Error), true)
                .show();
    }

    /**
     * TLog日志
     *
     * @param webView
     *            被注入的webview
     * @param tag
     *            TLog的tag
     * @param tMessage
     *            msg
     */
    public static void tLog(WebView webView, String tag, String tMessage) {
        // Nothing is logged when the message is null or empty, whatever the tag is.
        if (!StringUtils.isNullOrEmpty(tMessage)){
            // With a usable tag the two-argument TLog.i is used. A null or empty tag falls back to
            // TLog's one-argument form.
            if (!StringUtils.isNullOrEmpty(tag)) {
                TLog.i(tag, tMessage);
            } else {
                TLog.i(tMessage);
            }
        }
    }

    /**
     * Error-level version of tLog with the same rules for null and empty values, routed to TLog.e.
     */
    public static void tLogE(WebView webView, String tag, String tMessage) {
        if (!StringUtils.isNullOrEmpty(tMessage)){
            if (!StringUtils.isNullOrEmpty(tag)) {
                TLog.e(tag, tMessage);
            } else {
                TLog.e(tMessage);
            }
        }
    }

    /**
     * JS确认对话框
     *
     * @param webView
     *            被注入的webview
     * @param title
     *            标题（未使用，对话框标题为空）
     * @param confirm
     *            对话框描述
     * @param jsCallback
     */
    public static void confirm(WebView webView, String title, String confirm,
                               final JsCallback jsCallback) {
        // The dialog title is always passed as an empty string, with false as the fourth argument.
        // Both buttons answer the page with one JSON shape,
        // {"isSuccess":true,"method":"confirm","result":...}. Only result tells confirm (true)
        // from cancel (false); isSuccess is true in both cases.
        TLog.i(tag, "confirm");
        new DialogConfirmView(webView.getContext(), "", confirm == null ? ""
                : confirm, false, new DialogConfirmView.OnConfirmListener() {

            @Override
            public void OnConfirm() {
                // The confirm answer is applied directly inside the listener, while the cancel
                // path below is posted. A null callback means no answer is sent. Any exception
                // from put or apply is only printed.
                try {
                    if (jsCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isSuccess", true);
                        jsonObject.put("method", "confirm");
                        jsonObject.put("result", true);
                        // The page receives {"isSuccess":true,"method":"confirm","result":true}
                        // here.
                        jsCallback.apply(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DialogConfirmView.OnCancleListenerNew() {

            @Override
            public void OnCancle() {
                // The cancel answer is handed to TaskExecutor.scheduleTaskOnUiThread with a delay
                // of 0 instead of being applied inline in the listener.
                TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", false);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * The boolean overload shows "true" or "false" as the message. Unlike the String overload,
     * both the confirm and cancel answers go through TaskExecutor with a delay of 0, so neither is
     * applied inside the dialog listener itself.
     */
    public static void confirm(WebView webView, String title, boolean confirm,
                               final JsCallback jsCallback) {
        TLog.i(tag, "confirm");
        new DialogConfirmView(webView.getContext(), "",
                String.valueOf(confirm), false,
                new DialogConfirmView.OnConfirmListener() {

                    @Override
                    public void OnConfirm() {
                        // The confirm answer is scheduled on the UI thread here, matching the
                        // cancel path of this overload.
                        TaskExecutor.scheduleTaskOnUiThread(0,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            if (jsCallback != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("isSuccess", true);
                                                jsonObject
                                                        .put("method", "confirm");
                                                jsonObject.put("result", true);
                                                jsCallback.apply(jsonObject);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }, new DialogConfirmView.OnCancleListenerNew() {

            @Override
            public void OnCancle() {
                TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", false);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * The number is shown as its decimal text, for example 3 as "3". As in the String overload,
     * confirm answers inline and cancel is scheduled.
     */
    public static void confirm(WebView webView, String title, int confirm,
                               final JsCallback jsCallback) {
        TLog.i(tag, "confirm");
        new DialogConfirmView(webView.getContext(), "",
                String.valueOf(confirm), false,
                new DialogConfirmView.OnConfirmListener() {

                    @Override
                    public void OnConfirm() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", true);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogConfirmView.OnCancleListenerNew() {

            @Override
            public void OnCancle() {
                TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", false);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Shows the object's toString text, or an empty message for null. The answer JSON and the
     * threading match the String overload.
     */
    public static void confirm(WebView webView, String title,
                               JSONObject confirm, final JsCallback jsCallback) {
        TLog.i(tag, "confirm");
        new DialogConfirmView(webView.getContext(), "",
                confirm == null ? "" : confirm.toString(), false,
                new DialogConfirmView.OnConfirmListener() {

                    @Override
                    public void OnConfirm() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", true);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new DialogConfirmView.OnCancleListenerNew() {

            @Override
            public void OnCancle() {
                TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", false);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Overload without a title. It builds the same dialog and sends the same answers as the titled
     * String overload.
     */
    public static void confirm(WebView webView, String confirm,
                               final JsCallback jsCallback) {
        TLog.i(tag, "confirm");
        new DialogConfirmView(webView.getContext(), "", confirm == null ? ""
                : confirm, false, new DialogConfirmView.OnConfirmListener() {

            @Override
            public void OnConfirm() {
                try {
                    if (jsCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isSuccess", true);
                        jsonObject.put("method", "confirm");
                        jsonObject.put("result", true);
                        jsCallback.apply(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DialogConfirmView.OnCancleListenerNew() {

            @Override
            public void OnCancle() {
                TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (jsCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("isSuccess", true);
                                jsonObject.put("method", "confirm");
                                jsonObject.put("result", false);
                                jsCallback.apply(jsonObject);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Toast
     *
     * @param tMessage
     */
    public static void tips(WebView webView, String tMessage, int time) {
        // Negative durations are raised to 0 before reaching Toast.makeText, where 0 is
        // Toast.LENGTH_SHORT. For example, time = -3 becomes 0 and shows a short toast.
        // Non-negative values, such as 1 for LENGTH_LONG, pass through unchanged.
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        // Any exception from creating or showing the toast is caught and printed rather than
        // passed back to the caller. A null message is replaced by an empty string first.
        try {
            Toast.makeText(webView.getContext(), tMessage == null ? "" : tMessage,
                    time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The numeric and boolean tips overloads repeat the same clamp and catch and show the value
     * through String.valueOf, for example 42 as "42".
     */
    public static void tips(WebView webView, int tMessage, int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    String.valueOf(tMessage), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tips(WebView webView, boolean tMessage, int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    String.valueOf(tMessage), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A long prints in full decimal, for example 1234567890123 as "1234567890123".
     */
    public static void tips(WebView webView, long tMessage, int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    String.valueOf(tMessage), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A double such as 3.75 shows as "3.75".
     */
    public static void tips(WebView webView, double tMessage, int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    String.valueOf(tMessage), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tips(WebView webView, float tMessage, int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    String.valueOf(tMessage), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null JSONObject gives a toast with empty text; otherwise its toString text is shown.
     */
    public static void tips(WebView webView, JSONObject tMessage,
                            int time) {
        TLog.i(tag, "tips");
        if (time < 0)
            time = 0;
        try {
            Toast.makeText(webView.getContext(),
                    tMessage == null ? "" : tMessage.toString(), time).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭webview
     *
     * @param webView
     *            被注入的webview
     */
    public static void finishWebView(WebView webView) {
        // Only a Context that is an Activity can be finished. When the WebView was created with
        // any other Context, such as the application context or a wrapper, nothing happens and
        // this log line is the only trace.
        TLog.i(tag, "finishWebView");
        try {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 物理返回键
     *
     * @param webView
     *            被注入的webview
     */
    public static void doBack(WebView webView) {
        TLog.i(tag, "doBack");
        // Back handling is not done here. It is forwarded to the H5ActionManager singleton under
        // code 14, with no extra arguments.
        H5ActionManager.getInstance().doHanderMessage(webView, 14);
    }

    /**
     * 加载webview
     *
     * @param webView
     *            被注入的webview
     */
    public static void loadUrl(WebView webView, String url) {
        TLog.i(tag, "loadUrl");
        try {
            // The URL goes to the WebView exactly as the page sent it. Any exception thrown by
            // loadUrl is caught and printed.
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重载页面
     *
     * @param webView
     *            被注入的webview
     */
    public static void reLoad(WebView webView) {
        TLog.i(tag, "reLoad");
        try {
            // Reloads the current page of this WebView. Exceptions are printed, not rethrown.
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 右侧一个图片按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param picItem
     */
    public static void addOneRightPicButton(WebView webView, String picItem,
                                            JsCallback jsCallback) {
        TLog.i(tag, "addOneRightPicButton");
        // Forwarded to H5ActionManager under code 5, with the picture item and the callback to run
        // for that button.
        H5ActionManager.getInstance().doHanderMessage(webView, 5, picItem,
                jsCallback);
    }

    /**
     * 右侧一个文字按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param ButtonName
     */
    public static void addOneRightTextButton(WebView webView, String ButtonName,
                                             JsCallback jsCallback) {
        TLog.i(tag, "addOneRightTextButton");
        // Code 6 carries the button text and its callback.
        H5ActionManager.getInstance().doHanderMessage(webView, 6, ButtonName,
                jsCallback);
    }

    /**
     * 右侧两个图片按钮，添加监听时调用公共JS接口
     *
     * @param webView
     */
    public static void addMoreRightPicButton(WebView webView, String picItem1,
                                             String picItem2, JsCallback jsCallback1, String picItem3,
                                             JsCallback jsCallback2) {
        TLog.i(tag, "addMoreRightPicButton");
        // Every picture-button overload uses code 7, so the number of buttons is carried only by
        // how many arguments follow. picItem1 is sent without its own callback, then each later
        // item is followed by its callback. This form therefore sends picItem1, picItem2,
        // jsCallback1, picItem3, jsCallback2.
        H5ActionManager.getInstance().doHanderMessage(webView, 7, picItem1,
                picItem2, jsCallback1, picItem3, jsCallback2);
    }

    /**
     * 右侧三个图片按钮，添加监听时调用公共JS接口
     *
     * @param webView
     */
    public static void addMoreRightPicButton(WebView webView, String picItem1,
                                             String picItem2, JsCallback jsCallback1, String picItem3,
                                             JsCallback jsCallback2, String picItem4, JsCallback jsCallback3) {
        TLog.i(tag, "addMoreRightPicButton");
        // Same code 7 with the leading picItem1 and then three item-callback pairs, seven
        // arguments after the code.
        H5ActionManager.getInstance().doHanderMessage(webView, 7, picItem1,
                picItem2, jsCallback1, picItem3, jsCallback2, picItem4,
                jsCallback3);
    }

    /**
     * 右侧四个图片按钮，添加监听时调用公共JS接口
     *
     * @param webView
     */
    public static void addMoreRightPicButton(WebView webView, String picItem1,
                                             String picItem2, JsCallback jsCallback1, String picItem3,
                                             JsCallback jsCallback2, String picItem4, JsCallback jsCallback3,
                                             String picItem5, JsCallback jsCallback4) {
        TLog.i(tag, "addMoreRightPicButton");
        // Four item-callback pairs after picItem1, nine arguments after the code. The order must
        // stay item then callback for each pair.
        H5ActionManager.getInstance().doHanderMessage(webView, 7, picItem1,
                picItem2, jsCallback1, picItem3, jsCallback2, picItem4,
                jsCallback3, picItem5, jsCallback4);
    }

    /**
     * 右侧五个图片按钮，添加监听时调用公共JS接口
     *
     * @param webView
     */
    public static void addMoreRightPicButton(WebView webView, String picItem1,
                                             String picItem2, JsCallback jsCallback1, String picItem3,
                                             JsCallback jsCallback2, String picItem4, JsCallback jsCallback3,
                                             String picItem5, JsCallback jsCallback4, String picItem6,
                                             JsCallback jsCallback5) {
        TLog.i(tag, "addMoreRightPicButton");
        // Five item-callback pairs after picItem1, eleven arguments after the code.
        H5ActionManager.getInstance().doHanderMessage(webView, 7, picItem1,
                picItem2, jsCallback1, picItem3, jsCallback2, picItem4,
                jsCallback3, picItem5, jsCallback4, picItem6, jsCallback5);
    }

    /**
     * 右侧两个文字按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param ButtonName1
     * @param ButtonName2
     */
    public static void addMoreRightTextButton(WebView webView,
                                              String ButtonName1, String ButtonName2, JsCallback jsCallback1,
                                              String ButtonName3, JsCallback jsCallback2) {
        TLog.i(tag, "addMoreRightTextButton");
        // Text-button counterpart of the picture overloads. It uses code 8 with a leading
        // ButtonName1 that has no callback, then name-callback pairs in order: ButtonName2 with
        // jsCallback1, ButtonName3 with jsCallback2.
        H5ActionManager.getInstance().doHanderMessage(webView, 8, ButtonName1,
                ButtonName2, jsCallback1, ButtonName3, jsCallback2);
    }

    /**
     * 右侧三个文字按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param ButtonName1
     * @param ButtonName2
     */
    public static void addMoreRightTextButton(WebView webView,
                                              String ButtonName1, String ButtonName2, JsCallback jsCallback1,
                                              String ButtonName3, JsCallback jsCallback2, String ButtonName4,
                                              JsCallback jsCallback3) {
        TLog.i(tag, "addMoreRightTextButton");
        // Code 8 again, with three name-callback pairs after ButtonName1.
        H5ActionManager.getInstance().doHanderMessage(webView, 8, ButtonName1,
                ButtonName2, jsCallback1, ButtonName3, jsCallback2, ButtonName4,
                jsCallback3);
    }

    /**
     * 右侧四个文字按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param ButtonName1
     * @param ButtonName2
     * @param ButtonName3
     */
    public static void addMoreRightTextButton(WebView webView,
                                              String ButtonName1, String ButtonName2, JsCallback jsCallback1,
                                              String ButtonName3, JsCallback jsCallback2, String ButtonName4,
                                              JsCallback jsCallback3, String ButtonName5, JsCallback jsCallback4) {
        TLog.i(tag, "addMoreRightTextButton");
        // Four name-callback pairs after ButtonName1, nine arguments after the code.
        H5ActionManager.getInstance().doHanderMessage(webView, 8, ButtonName1,
                ButtonName2, jsCallback1, ButtonName3, jsCallback2, ButtonName4,
                jsCallback3, ButtonName5, jsCallback4);
    }

    /**
     * 右侧五个文字按钮，添加监听时调用公共JS接口
     *
     * @param webView
     * @param ButtonName1
     * @param ButtonName2
     * @param ButtonName3
     */
    public static void addMoreRightTextButton(WebView webView,
                                              String ButtonName1, String ButtonName2, JsCallback jsCallback1,
                                              String ButtonName3, JsCallback jsCallback2, String ButtonName4,
                                              JsCallback jsCallback3, String ButtonName5, JsCallback jsCallback4,
                                              String ButtonName6, JsCallback jsCallback5) {
        TLog.i(tag, "addMoreRightTextButton");
        // Five name-callback pairs after ButtonName1, eleven arguments after the code.
        H5ActionManager.getInstance().doHanderMessage(webView, 8, ButtonName1,
                ButtonName2, jsCallback1, ButtonName3, jsCallback2, ButtonName4,
                jsCallback3, ButtonName5, jsCallback4, ButtonName6, jsCallback5);
    }

    /**
     * Activity中设置标题
     *
     * @param webView
     * @param Title
     */
    public static void setTitle(WebView webView, String Title) {
        TLog.i(tag, "setTitle:" + Title);
        // A null title is sent under code 9 as an empty string. The log line still uses the raw
        // value, so a null title logs as "setTitle:null".
        H5ActionManager.getInstance().doHanderMessage(webView, 9,
                Title == null ? "" : Title);
    }

    /**
     * 设置标题是否隐藏
     *
     * @param webView
     * @param isHide
     */
    public static void setTitleIsHide(WebView webView, boolean isHide) {
        // Sends code 18 with isHide as given; both true and false go through this same call.
        H5ActionManager.getInstance().doHanderMessage(webView, 18, isHide);
    }

    /**
     * 设置左侧按钮的回调
     *
     * @param webView
     */
    public static void setLeftButtonCallBack(WebView webView,
                                             JsCallback jsCallback) {
        TLog.i(tag, "setLeftButtonCallBack");
        // Code 13 with the callback for the left button. A null callback is forwarded unchanged.
        H5ActionManager.getInstance().doHanderMessage(webView, 13, jsCallback);
    }

    /**
     * 设置左侧按钮的隐藏
     *
     * @param webView
     */
    public static void hiddenLeftButton(WebView webView, boolean bool) {
        TLog.i(tag, "hiddenLeftButton");
        // Code 12 with the flag exactly as the page passed it.
        H5ActionManager.getInstance().doHanderMessage(webView, 12, bool);
    }

    /**
     * 通知视频播放结束
     *
     * @param webView
     */
    public static void notifyVideoEnd(WebView webView) {
        TLog.i(tag, "notifyVideoEnd");
        // Code 15 with no arguments.
        H5ActionManager.getInstance().doHanderMessage(webView, 15);
    }

    /**
     * 清除webview缓存
     *
     * @param webView
     */
    public static void clearWebViewCache(WebView webView) {
        TLog.i(tag, "clearWebViewCache");
        // Clears this WebView's own cache through the WebView API, where true is the
        // include-disk-files flag. Entries that sendRequest stored through H5CacheDBHelper are not
        // touched by this call.
        webView.clearCache(true);
    }

    /**
     * 清除H5缓存
     *
     * @param webView
     */
    public static void clearH5Cache(WebView webView) {
        TLog.i(tag, "clearH5Cache");
        // Delegates to the H5CacheManager singleton with the WebView's Context.
        H5CacheManager.getInstance().clearWebViewH5Cache(
                webView.getContext());
    }

    /**
     * 获取用户信息
     *
     * @param webView
     */
    public static void getLoginUserInfo(WebView webView, JsCallback jsCallback) {
        // Reads the session user through BaseApplication's session manager, using the WebView's
        // Context.
        UserInfo userInfo = BaseApplication.getSessionUserManager()
                .getUserInfo(webView.getContext());
        try {
            // The callback is marked permanent before apply, as in the request and login methods.
            jsCallback.setPermanent(true);
            JSONObject jsonObject = new JSONObject();
            // fastjson turns the UserInfo into JSON text, which is then stored as a string value.
            // The page therefore receives {"userInfo":"{...}"} and must parse the inner text a
            // second time.
            jsonObject.put("userInfo", JSON.toJSONString(userInfo));
            jsCallback.apply(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按url发送http请求，可选先回调缓存数据
     *
     * @param webView
     * @param requestInfo
     *            请求信息
     * @param cacheSuccess
     *            缓存成功回调函数
     * @param responseSuccess
     *            服务器访问成功回调函数
     * @param fail
     *            服务器访问失败回调函数
     */
    public static void sendRequest(WebView webView, JSONObject requestInfo,
                                   final JsCallback cacheSuccess, final JsCallback responseSuccess,
                                   final JsCallback fail) {
        TLog.i(tag, "sendRequest");
        // Defaults used when a field is missing: empty strings and caching off.
        String parameterType = "";
        String parameter = "";
        String httpurl = "";
        boolean cache = false;
        String cacheKey = "";

        // All fields are read in one try block, so the first missing required key stops the
        // reading. getString and getBoolean throw on a missing key, while optString returns an
        // empty string. For example, with no "url" key, httpurl, cache and cacheKey all keep their
        // defaults, the cache step is skipped, and httpRequet is still called with an empty URL.
        try {
            parameterType = requestInfo.getString("parameterType");
            parameter = requestInfo.optString("parameter");
            httpurl = requestInfo.getString("url");
            cache = requestInfo.getBoolean("cache");
            cacheKey = requestInfo.getString("cacheKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cache) {
            // 先读取缓存，然后再访问服务器，成功之后先回调缓存，再回调服务器信息
            H5CacheInfo h5CacheInfo = H5CacheDBHelper.getInstance(
                    webView.getContext()).getCacheInfoByKey(cacheKey);
            // A hit needs both a row for the key and a non-null value. Only then is cacheSuccess
            // answered with {"responseData": cached value}, and this happens before the request
            // below is issued. A miss sends nothing, and the request runs either way.
            if (h5CacheInfo != null && h5CacheInfo.getCacheVlaue() != null) {
                try {
                    cacheSuccess.setPermanent(true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseData",
                                h5CacheInfo.getCacheVlaue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cacheSuccess.apply(jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        }

        // These final copies exist because cache and cacheKey are reassigned inside the try block
        // above. They are therefore not effectively final, and the anonymous callback could not
        // read them directly.
        final boolean finalCache = cache;
        final String finalCacheKey = cacheKey;
        // Routes each outcome to the page. Protocol success stores the value when caching is on
        // and answers responseSuccess. No-data also answers responseSuccess, with an empty string.
        // Protocol error and transport failure answer fail. onStart and onCancelled send nothing.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception,
                                  String errorMessage) {
                // 回调服务器访问失败接口
                try {
                    // A transport failure sends the error message text under responseData.
                    fail.setPermanent(true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseData", errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TLog.i(jsonObject.toString());
                    fail.apply(jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // 缓存数据并且回调服务器访问成功接口
                if (finalCache) {
                    // The cache row is written before the page is answered, keyed by cacheKey and
                    // stamped with the current time. A later call with the same cacheKey and cache
                    // true gets this value through getCacheInfoByKey before its own request.
                    H5CacheInfo h5CacheInfo = new H5CacheInfo();
                    h5CacheInfo.setCacheKey(finalCacheKey);
                    h5CacheInfo.setCacheVlaue(data.getRetValue());
                    h5CacheInfo.setDatetime(DateUtil.getCurrentTime());
                    H5CacheDBHelper.getInstance(webView.getContext())
                            .saveCache(h5CacheInfo);
                }

                try {
                    // Uses the same {"responseData": ...} shape as the cached answer, so
                    // cacheSuccess and responseSuccess receive one format.
                    responseSuccess.setPermanent(true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseData", data.getRetValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TLog.i(jsonObject.toString());
                    responseSuccess.apply(jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // 回调服务器访问成功接口
                try {
                    // In this overload no-data still counts as success, with responseData set to
                    // an empty string. Nothing is cached in this case.
                    responseSuccess.setPermanent(true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("responseData", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TLog.i(jsonObject.toString());
                    responseSuccess.apply(jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                // 回调服务器访问失败接口
                try {
                    // A protocol error answers fail with the frame's return value rather than an
                    // error message, and the cache is left as it was.
                    fail.setPermanent(true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject
                                .put("responseData", data.getRetValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TLog.i(jsonObject.toString());
                    fail.apply(jsonObject);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }

            }
        };

        // parameterType is matched case-sensitively against "json" and "querystring". Any other
        // value, including the empty default, sends an empty RequestParams and ignores parameter.
        // The request is then passed to H5HttpManager.httpRequet with null as the second argument
        // and the page's URL unchanged.
        RequestParams params = new RequestParams();
        // 按参数类型把参数转换为RequestParams，其他类型不带参数
        if (parameterType.equals("json")) {
            // 将json转化为RequestParams
            params = HttpStringUtil.jsonToRequestParams(parameter);
        } else if (parameterType.equals("querystring")) {
            // 将string转化为RequestParams
            params = HttpStringUtil.stringToRequestParams(parameter);
        }
        // 调用http请求接口，将相关参数传进去
        H5HttpManager.httpRequet(webView.getContext(), null, apiCallBackFrame, httpurl, params);
    }

    /**
     * 统一的http请求接口，封装了服务器地址，只需要传入要请求的接口名和参数即可
     *
     * @param webView
     * @param requestInfo
     *            请求信息
     * @param successCallBack
     *            成功回调函数
     * @param errorCallBack
     *            失败回调函数
     */
    public static void sendRequest(WebView webView, JSONObject requestInfo,
                                   final JsCallback successCallBack, final JsCallback errorCallBack) {
        // Unlike the five-argument overload, this one has no cache step, answers with raw strings
        // instead of JSONObjects, and names the target through server and moduleName rather than a
        // full URL.
        TLog.i(tag, "sendRequest");
        // Only protocol success reaches successCallBack. No-data, protocol error and transport
        // failure all go to errorCallBack. onStart and onCancelled are empty.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void onFailure(HttpException exception,
                                  String errorMessage) {
                try {
                    errorCallBack.setPermanent(true);
                    // The transport error message string is passed to the page as is.
                    errorCallBack.apply(errorMessage);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                try {
                    successCallBack.setPermanent(true);
                    // The page receives the frame's return value directly, not wrapped in
                    // responseData.
                    successCallBack.apply( data.getRetValue());
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // No-data is treated as an error here and passes the frame's return value. The
                // five-argument overload treats the same case as success.
                try {
                    errorCallBack.setPermanent(true);
                    errorCallBack.apply( data.getRetValue());
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                try {
                    errorCallBack.setPermanent(true);
                    errorCallBack.apply(data.getRetValue());
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        };
        // Uses the same defaults and single-block reading as the other overload. Keys are read in
        // the order parameterType, parameter, server, moduleName, so a missing server also leaves
        // moduleName empty.
        String parameterType = "";
        String parameter = "";
        String server = "";
        String moduleName = "";
        try {
            parameterType = requestInfo.getString("parameterType");
            parameter = requestInfo.optString("parameter");
            server = requestInfo.getString("server");
            moduleName = requestInfo.getString("moduleName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parameter conversion matches the other overload, and unknown types send no parameters.
        RequestParams params = new RequestParams();
        if (parameterType.equals("json")) {
            // 将json转化为RequestParams
            params = HttpStringUtil.jsonToRequestParams(parameter);
        } else if (parameterType.equals("querystring")) {
            // 将string转化为RequestParams
            params = HttpStringUtil.stringToRequestParams(parameter);
        }

        // moduleName comes before server in this call, followed by the converted parameters. The
        // outcome arrives later through apiCallBackFrame.
        H5HttpManager.httpRequet(webView.getContext(), null, apiCallBackFrame, moduleName, server,
                params);
    }

    /**
     * js触发重启登录
     */
    public static void goLogin(WebView webView, String loginName,
                               String loginPwd, final JsCallback jsCallback) {
        TLog.i(tag, "goLogin！");
        // The callback may be null. When present, it is marked permanent before it is placed in
        // the event.
        if (jsCallback != null) {
            jsCallback.setPermanent(true);
        }
        // The login name, password and callback travel together in the OpenLoginEvent. The
        // subscriber on the default EventBus performs the login, and this method returns as soon
        // as the event is posted.
        OpenLoginEvent openLoginEvent = new OpenLoginEvent();
        openLoginEvent.setLoginName(loginName);
        openLoginEvent.setPassword(loginPwd);
        openLoginEvent.setJsCallback(jsCallback);
        EventBus.getDefault().post(openLoginEvent);
    }
}
