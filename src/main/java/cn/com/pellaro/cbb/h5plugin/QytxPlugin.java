/*
 * Bridges JavaScript calls from an embedded H5 webview to native screens and services: person and
 * group pickers, date pickers, photo capture and upload, login and title events, waiting dialogs,
 * and stored URLs. Most entry methods take the webview and a JSONArray whose first element is the
 * JavaScript callback ID, store both in fields, then open a native screen or dialog. Results come
 * back later through an EventBus event (person picker), onActivityResult (group picker and photo),
 * a dialog listener (date pickers) or the upload callback. Each of these then answers the stored
 * callback ID through JSUtil.execCallback. A few methods return a wrapped JS value at once
 * instead.
 */
package cn.com.pellaro.cbb.h5plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectgroup.SelectGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.acv.activity.NewDidiActivitty;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectAllView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectDateHalfView;
import cn.com.pellaro.photogetcbb.avc.support.PhotoGetHelper;
import cn.com.pellaro.photogetcbb.avc.support.ResultInfo;
import cn.com.pellaro.photoupdate.basic.datatype.FileUploadInfo;
import cn.com.pellaro.photoupdate.bis.FileUploadManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.HBuilder.integrate.event.RigstEvent;
import com.HBuilder.integrate.event.SetTitleEvent;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QytxPlugin extends StandardFeature implements ISysEventListener{
    private final String tag = "QytxPlugin";

    /**
     * pWebView, activity, _app and callBackID are overwritten by every entry method that sets
     * them, so any result arriving later answers the webview and callback ID of the most recent
     * such call.
     */
    private IWebview pWebView;
    private Activity activity;

    private IApp _app;

    private String callBackID;

    /**
     * Request code that onActivityResult uses to recognise a result from the group picker.
     */
    private static final int SELECT_GROUP_ACTION = 101;
    private static final int TAKE_PHOTO = 102;

    /**
     * Static so onActivityResult can reach the helper created by the latest takePhoto call; it
     * stays null until takePhoto has run once.
     */
    private static PhotoGetHelper helper;

    /**
     * 人员选择器
     *
     * @param pWebView
     * @param array
     */
    public void selectUsers(IWebview pWebView,JSONArray array){

        try
        {
            // The current webview and app are stored so the picker result, which arrives later
            // through onEventMainThread, can reach the right callback.
            this.pWebView = pWebView;
            activity = pWebView.getActivity();
            _app = pWebView.obtainFrameView().obtainApp();
            checkEventRegster();

            // Argument layout: [callbackId, comma-separated user IDs to preselect, single/multi
            // selection flag, optional showGroup flag].
            callBackID =  array.optString(0);
            String userIds = array.optString(1);
            int simpleCheck = array.optInt(2);
            boolean showGroup = true;
            // showGroup defaults to true when the caller passes only three arguments.
            if (array.length() > 3) {
                showGroup = array.optBoolean(3);
            }

            // A trailing comma is dropped before the lookup, so "u1,u2," becomes "u1,u2".
            if (userIds != null && !"".equals(userIds)) {
                if (userIds.endsWith(",")) {
                    userIds = userIds.substring(0, userIds.length() - 1);
                }
            }

            List<DBUserInfo> dbusers;
            // A database error or a null result both fall back to an empty list, so the picker
            // still opens, just with nothing preselected.
            try {
                dbusers = ContactCbbDBHelper.getSingle().getUserInfoByUserIds(activity,userIds, true);
            } catch (DbException e) {
                dbusers = new ArrayList<>();
                e.printStackTrace();
            }
            if (dbusers == null) {
                dbusers = new ArrayList<>();
            }
            Intent it = new Intent();
            it.setClass(activity, SelectPersonActivity.class);
            // The preselected users travel to the picker as a fastjson string; the chosen users
            // come back as a SelectResultEvent.
            it.putExtra("userlist", JSON.toJSONString(dbusers));
            it.putExtra("simpleCheck", simpleCheck);
            it.putExtra("showGroup", showGroup);
            it.putExtra("showType", 101);
            activity.startActivity(it);


        }
        catch (Exception e)
        {
            // Any failure here is only logged, and the JavaScript callback is never invoked.
            TLog.e(tag,e.getMessage());
        }

    }

    public void goLogin(IWebview pWebView,JSONArray array){

        try
        {
            this.pWebView = pWebView;
            activity = pWebView.getActivity();
            // Passes the admin name and password to EventBus subscribers of RigstEvent and then
            // closes the hosting activity.
            RigstEvent event = new RigstEvent();
            callBackID =  array.optString(0);
            String adminName = array.optString(1);
            String loginPwd = array.optString(2);
            event.setAdminName(adminName);
            event.setLoginPwd(loginPwd);
            EventBus.getDefault().post(event);
            activity.finish();

        }
        catch (Exception e)
        {
            TLog.e(tag,e.getMessage());
        }

    }

    /**
     * 人员选择结果回调，收到后注销eventBus
     * @param event
     */
    public void onEventMainThread(SelectResultEvent event ) {
        // Unregistering first means each checkEventRegster call yields at most one delivered
        // selection, even if the event is null or handling fails.
        EventBus.getDefault().unregister(this);
        if (event != null) {
            try {
                String sSelectData = event.getResult();
                // selectUserCallBack turns the picker's JSON list into the array sent to
                // JavaScript.
                selectUserCallBack(sSelectData);
            } catch (Exception e) {
                e.printStackTrace();
                TLog.e(tag,"onEventMainThread sSelectData error !");
            }

        } else {
            TLog.e(tag,"onEventMainThread sSelectData is null!");
        }
    }

    /**
     * 注册eventBus
     */
    private void checkEventRegster(){
        try {
            // Unregistering before registering keeps this object registered only once, because
            // EventBus rejects a subscriber that is already registered; the error when it was not
            // registered is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void selectDateTime(IWebview pWebView,JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        callBackID =  array.optString(0);
        String  datetime;
        String  format = null;
        DialogSelectAllView dsa;

        try{
            // The second argument may be a JSON array string [datetime, format]; if it does not
            // parse, datetime and format are read as the second and third plain arguments instead.
            JSONArray jsonArray = new JSONArray(array.optString(1));
            datetime = jsonArray.optString(0);
            format= jsonArray.optString(1);
        }catch(JSONException e){
            datetime = array.optString(1);
            format = array.optString(2);
            e.printStackTrace();
        }

        TLog.i("LXJ", "datetime" + datetime);
        // TARGET_FORMATE is a shared static, so the format chosen here is also the one the dialog
        // callbacks read later; an empty or "undefined" format falls back to "yyyy-MM-dd HH:mm".
        H5PluginConst.TARGET_FORMATE  = (StringUtils.isNullOrEmpty(format) || "undefined".equals(format)) ?
                "yyyy-MM-dd HH:mm":format;
        if(!StringUtils.isNullOrEmpty(datetime))
        {

            try {

                // The input must match the target format; a mismatch throws ParseException and
                // falls through to the current-time dialog below.
                Date dt = getDate(datetime, H5PluginConst.TARGET_FORMATE);

                // Calendar months are zero-based, hence the +1 before handing month to the dialog.
                Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
                c.setTime(dt);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                dsa = new DialogSelectAllView(activity, activity.getResources().getString(R.string.cbb_h5_select_time)
                        , year, month, day, hour, minutes, new DialogSelectAllView.Onselect() {
                    @Override
                    public void onselect(int year, int month, int day, int hour, int minute) {
                        // The dialog's fields are first joined in the default layout; for example
                        // month 3, day 9, hour 8 and minute 5 give "...-03-09 08:05".
                        String datestr =  year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(minute);

                        TLog.e("QytxPlugin", "H5PluginConst.TARGET_FORMATE:" + H5PluginConst.TARGET_FORMATE);

                        SimpleDateFormat targetSdf = null;
                        try
                        {
                            // An invalid pattern throws here; the shared format is then reset to
                            // the default, so the unchanged default-layout string is reported with
                            // the default format name.
                            targetSdf = new SimpleDateFormat(H5PluginConst.TARGET_FORMATE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            H5PluginConst.TARGET_FORMATE = "yyyy-MM-dd HH:mm";
                        }

                        if (targetSdf != null)
                        {
                            SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try
                            {
                                // Reparses the default-layout string and rewrites it in the target
                                // pattern; if parsing fails, datestr keeps the default layout.
                                datestr = targetSdf.format(defaultSdf.parse(datestr));
                            }
                            catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        selectDateTimeCallBack(datestr, H5PluginConst.TARGET_FORMATE);
                    }
                });
            } catch (Exception e1) {

                // 发生异常 使用默认值
                Date dt = new Date();
                // Fallback when the given datetime cannot be parsed: the dialog starts at the
                // current time and always answers in the default layout.
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                dsa = new DialogSelectAllView(activity, activity.getResources().getString(R.string.cbb_h5_select_time)
                        , year, month, day, hour, minutes, new DialogSelectAllView.Onselect() {
                    @Override
                    public void onselect(int year, int month, int day, int hour, int minute) {
                        String datestr =  year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(minute);
                        selectDateTimeCallBack(datestr, "yyyy-MM-dd HH:mm");
                    }
                });
            }

        }
        else
        {

            // No initial value was given, so the dialog is built without a starting date.
            dsa = new DialogSelectAllView(activity, activity.getResources().getString(R.string.cbb_h5_select_time),
                    new DialogSelectAllView.Onselect() {
                        @Override
                        public void onselect(int year, int month, int day, int hour, int minute) {
                            String datestr =  year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(minute);
                            try {
								SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								// A bad target pattern (IllegalArgumentException) or a parse
								// failure is caught, leaving datestr in the default layout.
								SimpleDateFormat targetSdf = new SimpleDateFormat(H5PluginConst.TARGET_FORMATE);
								datestr = targetSdf.format(defaultSdf.parse(datestr));
							} catch (ParseException | IllegalArgumentException e) {
								e.printStackTrace();
							}
                            selectDateTimeCallBack(datestr, H5PluginConst.TARGET_FORMATE);
                        }
                    });
        }
        // The dialog is told the shared format in all three branches, including the fallback one.
        dsa.setFormat(H5PluginConst.TARGET_FORMATE);
        dsa.show();

    }

    public void showDateTimeHalf(IWebview pWebView,JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        callBackID =  array.optString(0);
        String  datetime;
        DialogSelectDateHalfView dsa;

        try{
            // Same argument handling as selectDateTime, but only a datetime is read; the format is
            // fixed.
            JSONArray jsonArray = new JSONArray(array.optString(1));
            datetime = jsonArray.optString(0);
        }catch(JSONException e){
            datetime = array.optString(1);
            e.printStackTrace();
        }
        TLog.i("LXJ", "datetime:" + datetime);
        if(datetime != null && !"".equals(datetime))
        {
            try {
                String s1 = datetime.split(" ")[0];
                // DateFormat.parse(String) stops after the pattern and ignores trailing text, so
                // an input such as "yyyy-MM-dd HH:mm" still yields its date part.
                Date dt = getDate(datetime, "yyyy-MM-dd");
                Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
                c.setTime(dt);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                dsa = new DialogSelectDateHalfView(activity, activity.getResources().getString(R.string.cbb_h5_select_time)
                        , year, month, day,new DialogSelectDateHalfView.OnSelectDate() {
                    @Override
                    public void onSelectDate(int year, int month, int day, String amOrPm) {
                        // The result is the padded date followed by the dialog's half-day label,
                        // reported with format "yyyy-MM-dd".
                        String datestr =  year + "-" + pad(month) + "-" + pad(day)
                                + " " + amOrPm;
                        selectDateTimeCallBack(datestr, "yyyy-MM-dd");
                    }
                });
            } catch (Exception e1) {

                // 发生异常 使用默认值
                Date dt = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);

                dsa = new DialogSelectDateHalfView(activity, activity.getResources().getString(R.string.cbb_h5_select_time)
                        , year, month, day,new DialogSelectDateHalfView.OnSelectDate() {
                    @Override
                    public void onSelectDate(int year, int month, int day, String amOrPm) {
                        String datestr =  year + "-" + pad(month) + "-" + pad(day)
                                + " " + amOrPm;
                        selectDateTimeCallBack(datestr, "yyyy-MM-dd");
                    }
                });
            }
        }else{

            dsa = new DialogSelectDateHalfView(activity, activity.getResources().getString(R.string.cbb_h5_select_time),
                    new DialogSelectDateHalfView.OnSelectDate() {
                        @Override
                        public void onSelectDate(int year, int month, int day, String amOrPm) {
                            String datestr =  year + "-" + pad(month) + "-" + pad(day)
                                    + " " + amOrPm;
                            selectDateTimeCallBack(datestr, "yyyy-MM-dd");
                        }
                    });
        }
        dsa.show();

    }

    public void selectGroup(IWebview pWebView, JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        _app = pWebView.obtainFrameView().obtainApp();
        // Registers for onActivityResult so the group picker's result reaches this plugin.
        checkRegister();
        callBackID =  array.optString(0);

        String groupIds  = array.optString(1);
        int simpleCheck = array.optInt(2);
        // A trailing comma is stripped from the preselected group IDs, as in selectUsers.
        if (groupIds != null && !"".equals(groupIds)) {
            if (groupIds.endsWith(",")) {
                groupIds = groupIds.substring(0, groupIds.length() - 1);
            }
        }
        Intent it = new Intent();
        it.setClass(activity, SelectGroupActivity.class);
        it.putExtra("groupIds", groupIds);
        it.putExtra("selectType", simpleCheck);
        // The result is handled in onActivityResult under SELECT_GROUP_ACTION.
        activity.startActivityForResult(it, SELECT_GROUP_ACTION);
    }

    /**
     * 获取登录用户信息
     * @param pWebView
     * @param array
     * @return
     */
    public String getLoginUserInfo(IWebview pWebView,JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        _app = pWebView.obtainFrameView().obtainApp();
        checkRegister();

        // Returned synchronously: the session user is serialized with fastjson and wrapped as a JS
        // value.
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(activity);
        return JSUtil.wrapJsVar(JSON.toJSONString(userInfo));
    }

    public String getBaseUrlPath(IWebview pWebView,JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        _app = pWebView.obtainFrameView().obtainApp();
        checkRegister();

        String moduleName = array.optString(0);
        String methodName = array.optString(1);
        // Looks up the server interface URL by module name and method name and returns it
        // synchronously.
        String urlPath = ServerInterfaceAddrManager.getInstance().getInterfaceURL(moduleName, methodName);
        return JSUtil.wrapJsVar(urlPath);
    }

    public void log(IWebview pWebView,JSONArray array){

        // Logs only the first argument; a null or empty array logs nothing.
        if(array != null && array.length() > 0){
           TLog.i(tag,array.optString(0));
        }

    }

    /**
     * js 通知app已经准备ok
     * @param pWebView
     * @param array
     */
    public void appReady(IWebview pWebView,JSONArray array){

        TLog.i(tag,"appReady...");
    }

    public void sendDidi(IWebview pWebView, JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        _app = pWebView.obtainFrameView().obtainApp();
        callBackID =  array.optString(0);
        // Success is reported as 1.0 only after the screen is started with a non-empty parameter
        // string; otherwise 0.0 is sent on the same callback.
        if(array != null && array.length() > 0){
            String didiEnterParaStr = array.optString(1);
            if(!StringUtils.isNullOrEmpty(didiEnterParaStr))
            {
                Intent intent = new Intent();
                intent.setClass(activity, NewDidiActivitty.class);
                intent.putExtra("DidiEnterPara",didiEnterParaStr);
                activity.startActivity(intent);
                JSUtil.execCallback(pWebView, callBackID, 1.0, JSUtil.OK, false);
                return;
            }

        }
        JSUtil.execCallback(pWebView, callBackID, 0.0, JSUtil.OK, false);

    }

    public void takePhoto(IWebview pWebView,JSONArray array){

        this.pWebView = pWebView;
        activity = pWebView.getActivity();
        _app = pWebView.obtainFrameView().obtainApp();
        callBackID =  array.optString(0);
        checkRegister();
        // A new helper replaces any earlier one; its result arrives through onActivityResult and
        // is then uploaded.
        helper = new PhotoGetHelper(activity);
        helper.showDialog();
    }

    public String initH5Url(IWebview pWebView, JSONArray array){

        TLog.e("slj","initH5Url");
        String isSuccess = "false";
        String url = array.optString(0);
        String moduleName = array.optString(1);
        try {
            // Stores the URL under the key moduleName + "_URL", for example "mail_URL" for module
            // "mail"; JavaScript receives the string "true" or "false".
            SharedPreferencesUtil.setPreferenceData(BaseApplication.context(), moduleName + "_URL", url);
            isSuccess = "true";
        }catch (Exception e){
            e.printStackTrace();
        }

        return JSUtil.wrapJsVar(isSuccess);
    }

    /**
     * 显示等待动画
     * @param pWebView
     */
    public void showWaiting(IWebview pWebView){
        WaittingViewManage.getInstance().showWaiting(pWebView.getContext(), null);
    }

    /**
     *
     * @param pWebView
     * @param array 0 提示语
     */
    public void showWaiting(IWebview pWebView, JSONArray array){

        String text = null;
        // Empty or missing text is passed as null, so the dialog keeps its own default text.
        if(array.length() > 0){
             text = array.optString(0);
        }
        if(StringUtils.isNullOrEmpty(text)){
            WaittingViewManage.getInstance().showWaiting(pWebView.getContext(), null);
        }else{
            WaittingViewManage.getInstance().showWaiting(pWebView.getContext(), text);
        }

    }

    /**
     * 关闭等待动画
     * @param pWebView
     */
    public void closeWaiting(IWebview pWebView){
        WaittingViewManage.getInstance().closeWaiting();
    }

    /**
     * 设置页面的title
     * @param pWebView
     * @param array
     */
    public void setPageTitle(IWebview pWebView, JSONArray array){
        TLog.e("slj","title:"+array.optString(0));
        SetTitleEvent setTitleEvent = new SetTitleEvent();
        setTitleEvent.setTitle(array.optString(0));
        // The title is posted on EventBus for whatever screen subscribes to SetTitleEvent.
        EventBus.getDefault().post(setTitleEvent);
    }

    private Date getDate(String datetime,String format) throws ParseException
    {
            // Parsing uses Locale.CHINA, the same locale the calendars above use.
            SimpleDateFormat sdf = new SimpleDateFormat(format,
                     Locale.CHINA);
            return sdf.parse(datetime);
    }

    private static String pad(int c) {
        // Pads to two digits: 7 becomes "07", 12 stays "12".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){

        // A group result is handled only when the result is OK; the listener is then unregistered
        // until the next checkRegister.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == SELECT_GROUP_ACTION){
                String datastr = data.getStringExtra("groupList");
                selectGroupCallBack(datastr);
                _app.unregisterSysEventListener(this, SysEventType.onActivityResult);
            }
        }
        // Every result, of any request code, is offered to the photo helper, which decides whether
        // it belongs to the capture; a finished capture's file is uploaded.
        ResultInfo resultInfo = helper == null ? null : helper.operationResult(requestCode, resultCode, data, null);
        if(resultInfo != null && resultInfo.isDealFainished()){
            upload(new File(resultInfo.getFilePath()));
        }

        // Passed on to the base feature after local handling.
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Shared upload listener; only a successful response answers JavaScript, while every other
     * outcome just shows a toast.
     */
    ApiCallBack<APIProtocolFrame<FileUploadInfo>> fileUploadCallBack = new ApiCallBack<APIProtocolFrame<FileUploadInfo>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(HttpException httpExp, String err) {
            ToastUtil.showToast(err);
        }


        @Override
        public void onProtocolSuccessData(
                APIProtocolFrame<FileUploadInfo> object) {

            // The upload's return value goes to the stored callback ID as a JSON string.
            JSUtil.execCallback(pWebView, callBackID, JSON.toJSONString(object.getRetValue()), JSUtil.OK, false);
            ToastUtil.showToast(activity.getResources().getString(R.string.cbb_h5_upload_success));
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<FileUploadInfo> object) {
            ToastUtil.showToast("onProtocolNoData");
        }

        @Override
        public void onProtocolErrorData(
                APIProtocolFrame<FileUploadInfo> object) {
            ToastUtil.showToast(activity.getResources().getString(R.string.cbb_h5_upload_fail));
        }

        @Override
        public void onCancelled() {

        }

    };

    public void upload(File file){
        // Uploads on behalf of the current session user, showing a progress dialog during the
        // transfer.
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(activity);
        FileUploadManager photoUploadManager = new FileUploadManager();
        Dialog dialog = photoUploadManager
                .getDefaultProgressDialog(activity, activity.getResources()
                        .getString(R.string.cbb_h5_photo_uploading));
        photoUploadManager.fileUploadAction(activity,dialog,fileUploadCallBack,
                userInfo,file);
    }

    private void selectDateTimeCallBack(String date, String format){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("format",format);
            jsonObject.put("date",date);
            // JavaScript receives an object {format, date}, so it can read the pattern the date
            // was written in.
            JSUtil.execCallback(pWebView, callBackID, jsonObject, JSUtil.OK, false);
        }catch (JSONException e1){
            e1.printStackTrace();
        }

    }

    private void selectUserCallBack(String datastr){

        JSONArray requstList = new JSONArray();
        try
        {
            // The picker's result is a fastjson list of DBUserInfo; an empty or unparseable list
            // sends no callback at all.
            List<DBUserInfo> list = JSON.parseArray(datastr, DBUserInfo.class);

            if(list != null && list.size() > 0)
            {
                for (DBUserInfo dbUserInfo : list)
                {
                    JSONObject userMap=new JSONObject();
                    userMap.put("userId", dbUserInfo.getUserId());
                    userMap.put("userName", dbUserInfo.getUserName());
                    // A non-blank photo becomes a full URL on the session head-image base with
                    // picType "string"; otherwise picType "image" and an empty userPhoto are sent.
                    if (dbUserInfo.getPhoto() != null
                            && !dbUserInfo.getPhoto().trim().equals("")) {
                        String photoUrl = SessionUserBis.getSessionUserHeadBaseUrl()
                                + dbUserInfo.getPhoto();
                        userMap.put("picType", "string");
                        userMap.put("userPhoto", photoUrl);
                    } else {
                        userMap.put("picType", "image");
                        userMap.put("userPhoto", "");
                    }
                    requstList.put(userMap);
                }

                JSUtil.execCallback(pWebView, callBackID,requstList, JSUtil.OK, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void selectGroupCallBack(String datastr){
        try {
            // The group picker's result is forwarded as a JSON array; if it does not parse, no
            // callback is sent.
            JSONArray requstList = new JSONArray(datastr);
            JSUtil.execCallback(pWebView, callBackID, requstList, JSUtil.OK, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkRegister() {

        try {
            // Unregister-then-register keeps the onActivityResult listener registered only once;
            // failures from either call are ignored.
            _app.unregisterSysEventListener(this, SysEventType.onActivityResult);
        } catch (Exception e) {
        }
        try {
            _app.registerSysEventListener(this, SysEventType.onActivityResult);
        } catch (Exception e) {
        }
    }

}
