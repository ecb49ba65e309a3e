/*
 * Formats the results of native pickers (users, groups, date/time, photo) into JSON objects and
 * hands them to a page's JsCallback. Each method first decides success from its input, then puts
 * "isSuccess" and, for most methods, the "method" name the page asked with. It then adds either
 * the result fields or a localized "errorInfo" string from the WebView's resources and calls
 * apply. Parsing and delivery exceptions are printed rather than thrown, and a null callback means
 * nothing is sent.
 */
package cn.com.pellaro.x5html5.bis.support;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsCallBack {

    /**
     * 选择用户
     *
     * @param webView
     * @param isSuccess 是否选择成功
     * @param selectData
     * @param jsCallback
     */
    public void onSelectUser(WebView webView, boolean isSuccess, String method, String selectData, JsCallback jsCallback) {
        // Holds one JSON object per chosen user; it is filled only when selectData parses.
        JSONArray requstList = new JSONArray();
        if (isSuccess) {
            try {

                // selectData must be a JSON array of DBUserInfo parsed with fastjson; a malformed
                // string throws and turns the result into a failure.
                List<DBUserInfo> list = JSON.parseArray(selectData, DBUserInfo.class);
                // An empty selection counts as a failure, so the page receives errorInfo rather
                // than an empty userList.
                if (list.size() > 0) {
                    for (DBUserInfo dbUserInfo : list) {
                        JSONObject userMap = new JSONObject();
                        String careName = "";
                        if (dbUserInfo.getUserName() != null && dbUserInfo.getUserName().length() > 0) {
                            careName = dbUserInfo.getUserName();
                        } else {
                            careName = dbUserInfo.getPhone();
                        }
                        userMap.put("userId", dbUserInfo.getUserId());
                        userMap.put("userName", dbUserInfo.getUserName());
                        // A null or blank photo gives picType "image" with an empty userPhoto.
                        // Otherwise picType is "string" and userPhoto is the session head base URL
                        // with the stored photo path appended, for example base + "a.jpg".
                        if (dbUserInfo.getPhoto() == null || dbUserInfo.getPhoto().trim().equals("")) {
                            userMap.put("picType", "image");// 没有头像
                            userMap.put("userPhoto", "");
                        } else {// 返回头像地址
                            String urlTemp = SessionUserBis.getSessionUserHeadBaseUrl() + dbUserInfo.getPhoto();
                            userMap.put("picType", "string");
                            userMap.put("userPhoto", urlTemp);
                        }
                        requstList.put(userMap);
                    }
                } else {
                    isSuccess = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }

        if (jsCallback != null) {
            try {

                JSONObject object = new JSONObject();
                object.put("isSuccess", isSuccess);
                object.put("method", method);

                if (isSuccess) {
                    object.put("userList", requstList);
                } else {
                    // Sent both when nothing was chosen and when parsing failed; the page cannot
                    // tell these apart.
                    object.put("errorInfo", webView.getResources().getString(R.string.cbb_x5_no_select_person));
                }
                jsCallback.apply(object);
            } catch (Exception j_e) {
                j_e.printStackTrace();
            }
        }
    }

    /**
     * Same contract as onSelectUser, but ids and names are returned as comma-joined strings: users
     * 1/Ann and 2/Bo give userIds "1,2" and userNames "Ann,Bo". Unlike onSelectUser, an empty list
     * still succeeds, with two empty strings.
     */
    public void onSelectUserStr(WebView webView, boolean isSuccess, String method, String selectData, JsCallback jsCallback) {
        StringBuffer userIds = new StringBuffer();
        StringBuffer userNames = new StringBuffer();
        if (isSuccess) {
            try {
                List<DBUserInfo> list = JSON.parseArray(selectData, DBUserInfo.class);
                for (DBUserInfo dbUserInfo : list) {
                    userIds.append(dbUserInfo.getUserId()).append(",");
                    userNames.append(dbUserInfo.getUserName()).append(",");
                }

                // Drops the trailing comma the loop leaves behind; the length check leaves an
                // empty buffer untouched.
                if (userIds.length() > 0) {
                    userIds = userIds.deleteCharAt(userIds.length() - 1);
                }
                if (userNames.length() > 0) {
                    userNames = userNames.deleteCharAt(userNames.length() - 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }

        if (jsCallback != null) {
            try {

                JSONObject object = new JSONObject();
                object.put("isSuccess", isSuccess);
                object.put("method", method);

                if (isSuccess) {
                    object.put("userIds", userIds.toString());
                    object.put("userNames", userNames.toString());
                } else {
                    object.put("errorInfo", webView.getResources().getString(R.string.cbb_x5_no_select_person));
                }
                jsCallback.apply(object);
            } catch (Exception j_e) {
                j_e.printStackTrace();
            }
        }
    }


    /**
     * The caller's isSuccess is overwritten: success is true only when groupList parses as a
     * non-empty JSON array. No "method" key is sent by this method.
     */
    public void onSelectGroup(WebView webView, boolean isSuccess, String groupList, JsCallback jsCallback) {

        try {
            if (jsCallback != null) {

                JSONObject object = new JSONObject();

                JSONArray jsonArray = null;
                if (groupList != null) {
                    try {
                        jsonArray = new JSONArray(groupList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                object.put("isSuccess", isSuccess);

                if (isSuccess) {
                    object.put("groupList", jsonArray);
                } else {
                    object.put("errorInfo", webView.getResources().getString(R.string.cbb_x5_no_select_group));
                }
                jsCallback.apply(object);
            }
        } catch (Exception j_e) {
            j_e.printStackTrace();
        }
    }

    /**
     * selectTime is passed to the page unchanged; on failure the localized date-selection error is
     * sent instead.
     */
    public void onSelectDateTime(WebView webView, boolean isSuccess, String method, String format, String selectTime, JsCallback jsCallback) {
        try {
            if (jsCallback != null) {
                JSONObject object = new JSONObject();
                object.put("isSuccess", isSuccess);
                object.put("method", method);
                if (isSuccess) {
                    object.put("selectTime", selectTime);
                } else {
                    object.put("errorInfo", webView.getResources().getString(R.string.cbb_x5_no_select_date_fail));

                }
                jsCallback.apply(object);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always reports success with fileString under "id". setPermanent(true) is called on the
     * callback before apply, which none of the other methods here do.
     */
    public void selectPhoto(WebView webView, String fileString, JsCallback jsCallback) {
        try {
            if (jsCallback != null) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("isSuccess", true);
                    jsonObject.put("id", fileString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.setPermanent(true);
                jsCallback.apply(jsonObject);
            }
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

}
