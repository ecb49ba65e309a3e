/*
 * Static entry points that each take a WebView and a JsCallback and mostly delegate to the hosting
 * H5WebViewActivity's h5WebViewSupport to show user, group, date/time and photo pickers.
 * getUserById is the exception: it queries the contact database and replies through the callback
 * straight away. Every delegating method casts webView.getContext() to H5WebViewActivity, so the
 * WebView must live in that activity or a ClassCastException is thrown.
 */
package cn.com.pellaro.x5html5.bis.support;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;
import cn.com.pellaro.x5html5.view.H5DialogSelectPhoto;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedSafeJs extends SafeJs {

    /***
     * @param defaultUserIds 默认选中的用户
     * @param jsCallback 回调函数
     */
    public static void selectUser(final WebView webView, String defaultUserIds, final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showSelectUsers("selectUser", 0, defaultUserIds, jsCallback,false);
    }

    /***
     * @param defaultUserIds 默认选中的用户
     * @param jsCallback 回调函数
     */
    public static void selectUser(final WebView webView, String method,String defaultUserIds, final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showSelectUsers(method,0,
                defaultUserIds, jsCallback, false);
    }
    /**
     * 选择用户
     *
     * @param webView
     * @param defaultUserIds
     * @param jsCallback
     */
    public static void selectMoreUser(final WebView webView, String defaultUserIds,
                                      final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showSelectUsers("selectUser", 0,
                defaultUserIds, jsCallback, true);
    }

    /**
     * Passes 1 where selectUser and selectMoreUser pass 0, and true as the last argument like
     * selectMoreUser; the picker is told "selectUser" as its method name in each of these.
     */
    public static void selectOneUser(final WebView webView, String defaultUserIds,
                                     final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showSelectUsers("selectUser", 1,
                defaultUserIds, jsCallback, true);
    }

    /**
     * 按用户id查询用户信息，结果通过 jsCallback 返回
     */
    public static void getUserById(final WebView webView, String userIds,
                                   final JsCallback jsCallback) {
        // A null or empty userIds gives an error; otherwise the contact database is queried. A
        // non-empty result is sent at once and the method returns; every other path falls through
        // to the single failure reply below.
        JSONObject object = new JSONObject();
        String errorInfo = "";
        boolean isSuccess = false;
        try {
            object.put("method","getUserById");
            if (userIds == null || "".equals(userIds)) {
                errorInfo = webView.getResources().getString(R.string.cbb_x5_id_not_null);
            } else {
                // userIds goes to ContactCbbDBHelper as a single string; its format is not parsed
                // here.
                List<DBUserInfo> list = ContactCbbDBHelper.getSingle().getUserInfoByUserIds(webView.getContext(), userIds, true);
                if (list != null && list.size() > 0) {
                    isSuccess = true;
                    object.put("isSuccess", isSuccess);
                    // JSON.toJSONString yields a string, so the page receives userInfoList as JSON
                    // text rather than as an array.
                    object.put("userInfoList", JSON.toJSONString(list));
                    jsCallback.apply(object);
                    // The return keeps the failure block below from applying the callback a second
                    // time.
                    return;
                } else {
                    errorInfo = webView.getResources().getString(R.string.cbb_x5_no_select_user_info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception replaces errorInfo, including one thrown by apply on the success path.
            // In that case isSuccess stays true and the callback is tried again below with
            // errorInfo added.
            errorInfo = webView.getResources().getString(R.string.cbb_x5_get_info_exception);
        }
        // Failure reply: isSuccess (normally false) and errorInfo are added to the object that
        // already holds the method name.
        try {
            object.put("isSuccess", isSuccess);
            object.put("errorInfo ", errorInfo);
            jsCallback.apply(object);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /****
     * @param webView
     * @param userIds
     * @param jsCallback
     */
    public static void getUserById(final WebView webView, String method, String userIds,
                                   final JsCallback jsCallback) {
        // Same flow as the overload above, except the caller's method name is echoed back instead
        // of "getUserById".
        JSONObject object = new JSONObject();
        String errorInfo = "";
        boolean isSuccess = false;
        try {
            object.put("method",method);
            if (userIds == null || "".equals(userIds)) {
                errorInfo = webView.getResources().getString(R.string.cbb_x5_id_not_null);
            } else {
                List<DBUserInfo> list = ContactCbbDBHelper.getSingle().getUserInfoByUserIds(webView.getContext(), userIds, true);
                if (list != null && list.size() > 0) {
                    isSuccess = true;
                    object.put("isSuccess", isSuccess);
                    object.put("userInfoList", JSON.toJSONString(list));
                    jsCallback.apply(object);
                    return;
                } else {
                    errorInfo = webView.getResources().getString(R.string.cbb_x5_no_select_user_info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = webView.getResources().getString(R.string.cbb_x5_get_info_exception);
        }
        try {
            object.put("isSuccess", isSuccess);
            object.put("errorInfo ", errorInfo);
            jsCallback.apply(object);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @param webView
     * @param defaultValue
     * @param type         时间格式
     * @param jsCallback
     */
    public static void selectDateTime(final WebView webView, String defaultValue, final String type, final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showDateTime("selectDateTime", type, defaultValue, jsCallback);
    }

    /**
     * @param webView
     * @param defaultValue
     * @param type         时间格式
     * @param jsCallback
     */
    public static void selectDateTime(final WebView webView, String method, String defaultValue, final String type,
                                      final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showDateTime(method, type, defaultValue, jsCallback);

    }

    /**
     * Unlike selectDateTime, no method name or format type is passed on, only the preset value and
     * callback.
     */
    public static void selectDateTimeHalf(final WebView webView, String datatime, final JsCallback jsCallback) {
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showDateTimeHalf(datatime, jsCallback);
    }


    /**
     * If "moduleCode" is missing, getString throws before "uploadPath" is read, so both stay null;
     * if only "uploadPath" is missing, the module code is kept.
     */
    public static void selectPhoto(final WebView webView, JSONObject jsonObject, final JsCallback jsCallback) {
        String moduleCode = null;
        String httpurl = null;
        try {
            moduleCode = jsonObject.getString("moduleCode");
            httpurl = jsonObject.getString("uploadPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final copies are needed because the anonymous listeners below capture them.
        final String finalHttpurl = httpurl;
        final String finalModuleCode = moduleCode;
        // The dialog offers camera or gallery, and both choices forward the same upload path,
        // module code and callback to h5WebViewSupport; the last constructor argument is null.
        new H5DialogSelectPhoto(webView.getContext(), new H5DialogSelectPhoto.OnCameraListenerNew() {
            @Override
            public void OnCamera() {
                ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.openCamera(finalHttpurl, finalModuleCode, jsCallback);
            }
        }, new H5DialogSelectPhoto.OnSelectPhotoListenerNew() {
            @Override
            public void OnSelectPhoto() {
                ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.selectPhoto(finalHttpurl, finalModuleCode, jsCallback);
            }
        }, null).show();
    }

    /**
     * @param webView
     * @param jsonObject {single:true,defaultValue:''}
     * @param jsCallback
     */
    public static void selectGroup(final WebView webView, JSONObject jsonObject, final JsCallback jsCallback) {
        // Defaults are single selection and no preset groups; a missing "single" key throws before
        // "defaultValue" is read, so both defaults stay.
        boolean single = true;
        String gorupIds = "";
        try {
            single = jsonObject.getBoolean("single");
            gorupIds = jsonObject.getString("defaultValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // single true maps to 0 and false to 1; for example, {single:false, defaultValue:"g1"}
        // shows the picker with type 1 and preset "g1".
        int selectType = single ? 0 : 1;
        ((H5WebViewActivity) webView.getContext()).h5WebViewSupport.showSelectGroup(selectType,
                gorupIds, jsCallback);
    }
}
