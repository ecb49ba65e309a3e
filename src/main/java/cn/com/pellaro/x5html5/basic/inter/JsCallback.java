package cn.com.pellaro.x5html5.basic.inter;

import cn.com.pellaro.x5html5.bis.utils.TaskExecutor;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 页面传入的 JS 函数：apply 时在页面中执行 注入对象.callback(序号, 是否保留, 参数...)；
 * 非永久的回调只能执行一次
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:%s.callback(%d, %b%s);";
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean permanent;
    private boolean called;

    public JsCallback(WebView webView, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (called && !permanent) {
            throw new JsCallbackException("the JsCallback isn't permanent, cannot be called more than once");
        }
        called = true;
        StringBuilder params = new StringBuilder();
        for (Object arg : args) {
            params.append(", ");
            if (arg instanceof String) {
                params.append(JSONObject.quote((String) arg));
            } else if (arg == null || arg instanceof JSONObject || arg instanceof JSONArray
                    || arg instanceof Number || arg instanceof Boolean) {
                params.append(arg);
            } else {
                params.append(JSONObject.quote(String.valueOf(arg)));
            }
        }
        final String js = String.format(CALLBACK_JS_FORMAT, injectedName, index, permanent, params);
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
