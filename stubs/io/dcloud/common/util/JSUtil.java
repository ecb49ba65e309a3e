// Stands in for DCloud's io.dcloud.common.util.JSUtil (not served): answers a plug-in call back into its page, as
// plus.bridge.callbackFromNative(callbackId, {status, message, keepCallback}).
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public final class JSUtil {
    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, Object message, int status, boolean keepCallback) {
        String value = message instanceof String ? JSONObject.quote((String) message) : String.valueOf(message);
        webview.evalJS("plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ",{status:" + status
                + ",message:" + value + ",keepCallback:" + keepCallback + "});");
    }

    /** A value returned to the page at once, as a JS string. */
    public static String wrapJsVar(String value) {
        return JSONObject.quote(value == null ? "" : value);
    }
}
