/*
 * Wraps a set of server endpoints as static calls that report back through an ApiCallBack. Each
 * request method looks up its URL from the module name and an endpoint key, and builds query
 * parameters that always include _clientType=wap. It posts them through a new HttpProtocolManager
 * with the QYTXJsonHttpProtocol singleton and a fixed 30000 argument. The response arrives as a
 * frame holding raw JSON text. An anonymous adapter forwards start, cancel and failure unchanged
 * and, where the caller asks for a typed value, parses the text with fastjson into a new frame. No
 * state is kept between calls.
 */
package cn.com.pellaro.api.company.bis.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * @类描述：Company服务接口实现
 */
public class CompanyServiceImpl {

    /**
	 * 根据文件路径获取企业Logo全路径
	 * @param filePath
	 * @return Logo的全路径
	 */
	public static String findCompanyLogoURL(String filePath)
    {
        String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName, CompanyBISConst.ServerAddr.CompanyLogo);
        // Only builds a string; no request is made. Parameters are appended as raw text after the
        // looked-up URL, without encoding: if the lookup returns U and filePath is a/b.png, the
        // result is U followed by _clientType=wap&filePath=a/b.png.
        addrURL+= "_clientType="+"wap";
        addrURL+="&filePath="+filePath;
        return addrURL;
    }
	/**
	 * @方法说明：查找企业列表,包含分页信息
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack 回调函数
	 * @param pageInfo 分页信息
	 */
	public static void findCompanyList(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<CompanyInfo>>> apiCallBack,
			PageInfo pageInfo,String searchName) {
		// The FindCompanyList key is used twice: here to find the URL, and again as the method key
		// passed to post.
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,CompanyBISConst.ServerAddr.FindCompanyList);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("_clientType", "wap");
		// pageInfo is dereferenced here, so a null pageInfo throws NullPointerException before any
		// request is sent. Numbers become text by concatenation, e.g. pageIndex 2 and pageSize 20
		// give "2" and "20".
		params.addQueryStringParameter("pageIndex", pageInfo.pageIndex+"");
		params.addQueryStringParameter("pageSize", pageInfo.pageSize+"");
		params.addQueryStringParameter("searchName", searchName);
		// Adapter between the transport and the caller. The transport delivers frames that hold
		// the raw JSON string, while the caller expects a frame that holds List<CompanyInfo>. It
		// captures the final apiCallBack and makes one call to it for each transport callback.
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<String> data) {
				// A payload that fails to parse is still delivered through onProtocolSuccessData,
				// carrying status "998". Callers that need to detect it must check the frame
				// status rather than rely on which callback fired.
				APIProtocolFrame<List<CompanyInfo>> userFrame = getCompanyList(data);
				apiCallBack.onProtocolSuccessData(userFrame);
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				apiCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// No-data results carry no list: the new frame takes only what copyFrame copies
				// from the raw frame, and its value is not set here.
				APIProtocolFrame<List<CompanyInfo>> result = new APIProtocolFrame<List<CompanyInfo>>();
				result.copyFrame(data);
				apiCallBack.onProtocolNoData(result);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				// Error results are converted the same way as no-data ones and reach the caller's
				// onProtocolErrorData with no list value.
				APIProtocolFrame<List<CompanyInfo>> result = new APIProtocolFrame<List<CompanyInfo>>();
				result.copyFrame(data);
				apiCallBack.onProtocolErrorData(result);
			}

            // Turns the raw frame into a typed one: fields are copied first, then the JSON text is
            // parsed as an array of CompanyInfo. For example, a payload that is a JSON array of
            // three objects yields a three-element list.
            private APIProtocolFrame<List<CompanyInfo>> getCompanyList(APIProtocolFrame<String> data)
            {
                APIProtocolFrame<List<CompanyInfo>> frame = new APIProtocolFrame<List<CompanyInfo>>();
                try {
                    // Copying before parsing means the copied fields are already in place if
                    // parseArray throws; the catch then overwrites only the message and status.
                    frame.copyFrame(data);
                    List<CompanyInfo> tempList = JSON.parseArray(data.getRetValue(), CompanyInfo.class);
                    frame.setRetValue(tempList);
                }catch (Exception ex){
                    TLog.e(ex.getMessage());
                    // On any exception the frame keeps accessRet from the raw frame, gets the
                    // fixed message 数据解析错误 ("data parsing error") and status "998", and has no
                    // list set.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };

        // A fresh manager is created for each call, so requests made through these methods share
        // no manager instance.
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
		manager.post(context, apiCallBackFrame, addrURL,
                CompanyBISConst.ServerAddr.FindCompanyList, params,processingDialog,
                30000, QYTXJsonHttpProtocol.getInstance());
	}

    /**
     * @方法说明：登录/自动登录 登录接口
     * @param context
     * @param processingDialog
     * @param apiCallBack 回调函数
     * @param userName 帐号
     * @param password 密码
     */
    public static void doLogin(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<List<UserInfo>>> apiCallBack,
                               String userName,String password) {
        // Both the login URL and the method key passed to post come from
        // CompanyBISConst.LOGIN_METHOD.
        String loginUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,CompanyBISConst.LOGIN_METHOD);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userName", userName);
        // The password is sent under the key passWord; doOaLogin sends it under userPass instead.
        params.addQueryStringParameter("passWord", password);
        params.addQueryStringParameter("_clientType", "wap");
        // getVerName returns an empty string when the package cannot be found, and in that case
        // verName is sent empty.
        params.addQueryStringParameter("verName", getVerName(context));
        // Same adapter pattern as findCompanyList, except that no-data and error frames are
        // rebuilt by setting accessRet, errMessage and retStatus one by one instead of calling
        // copyFrame.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // The local helper parses the payload as a JSON array of UserInfo. A parse failure
                // also arrives through this callback, carrying status "998".
                APIProtocolFrame<List<UserInfo>> userFrame = getCompanyList(data);
                apiCallBack.onProtocolSuccessData(userFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // Only access result, message and status are carried over; the value and extraData
                // of the raw frame are dropped.
                APIProtocolFrame<List<UserInfo>> result = new APIProtocolFrame<List<UserInfo>>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<List<UserInfo>> result = new APIProtocolFrame<List<UserInfo>>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }

            private APIProtocolFrame<List<UserInfo>> getCompanyList(APIProtocolFrame<String> data)
            {
                // The three status fields are set before parsing, so they survive a parse
                // exception. A JSON array holding one object yields a one-element UserInfo list.
                APIProtocolFrame<List<UserInfo>> frame = new APIProtocolFrame<List<UserInfo>>();
                try {
                        frame.setAccessRet(data.getAccessRet());
                        frame.setErrMessage(data.getErrMessage());
                        frame.setRetStatus(data.getRetStatus());
                        List<UserInfo> userInfoList = JSON.parseArray(data.getRetValue(), UserInfo.class);
                        frame.setRetValue(userInfoList);
                    }catch (Exception ex){
                        // After an exception, errMessage and retStatus are replaced with the fixed
                        // parse-error text and "998", and accessRet is set again from the raw
                        // frame.
                        TLog.e(ex.getMessage());
                        frame.setAccessRet(data.getAccessRet());
                        frame.setErrMessage("数据解析错误");
                        frame.setRetStatus("998");
                    }

                return frame;
            }
        };
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        manager.post(context, apiCallBackFrame, loginUrl, CompanyBISConst.LOGIN_METHOD, params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * Follows doLogin but calls the oaLogin endpoint and sends the password as userPass, with no
     * verName. It parses the payload as one JSON object rather than an array, so the caller
     * receives a single UserInfo.
     */
    public static void doOaLogin(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<UserInfo>> apiCallBack,
                               String userName,String password) {
        // The endpoint name here is a literal rather than a CompanyBISConst entry.
        String loginUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,"oaLogin");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("userPass", password);
        params.addQueryStringParameter("_clientType", "wap");
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // The local helper here produces a frame holding one UserInfo instead of a list.
                APIProtocolFrame<UserInfo> userFrame = getCompanyList(data);
                apiCallBack.onProtocolSuccessData(userFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<UserInfo> result = new APIProtocolFrame<UserInfo>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<UserInfo> result = new APIProtocolFrame<UserInfo>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }

            private APIProtocolFrame<UserInfo> getCompanyList(APIProtocolFrame<String> data)
            {
                APIProtocolFrame<UserInfo> frame = new APIProtocolFrame<UserInfo>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // Parses one JSON object into a UserInfo; any exception thrown while parsing
                    // is turned into status "998" by the catch.
                    UserInfo userInfo = JSON.parseObject(data.getRetValue(), UserInfo.class);
                    frame.setRetValue(userInfo);
                }catch (Exception ex){
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        // The method key passed here is CompanyBISConst.LOGIN_METHOD, the same key doLogin passes,
        // while the URL was looked up with "oaLogin".
        manager.post(context, apiCallBackFrame, loginUrl, CompanyBISConst.LOGIN_METHOD, params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }


    //记住登录设备
    public static void rememberLoginDevice(Context context, final Dialog processingDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String userId){
        // The endpoint name is a literal, and post receives it again as the method key.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,"rememberLoginDevice");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("_clientType", "wap");
        // The caller also expects a String frame, so success frames are forwarded as received,
        // with no parsing and no "998" path.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                apiCallBack.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // No-data and error frames are rebuilt with access result, message and status
                // only, so any value or extraData in the raw frame is not passed on.
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }
            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }
        };

        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        manager.post(context, apiCallBackFrame, url, "rememberLoginDevice", params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     *返回当前程序版本名
     */

    public static String getVerName(Context context) {
        // Starts as an empty string, so a failed package lookup returns "" rather than null.
        String verName = "";
        try {
            String packageName = context.getPackageName();
            // Flags of 0 ask PackageManager for the basic PackageInfo of this app's own package,
            // which is enough to read versionName.
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * @方法说明：获取应用中心模块
     * @param context
     * @param processingDialog
     * @param apiCallBack 回调函数
     */
    public static void getAppModule(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<Map<String,Object>>> apiCallBack,
                               int companyId,int userId) {
        // The appcenterModule key is a literal used for both the URL lookup and the method key
        // passed to post.
        String loginUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,"appcenterModule");
        RequestParams params = new RequestParams();
        // Both ids are ints turned into text by concatenation, e.g. companyId 15 and userId 7
        // become "15" and "7".
        params.addQueryStringParameter("companyId", companyId+"");
        params.addQueryStringParameter("userId", userId+"");
        params.addQueryStringParameter("_clientType", "wap");
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // getModuleList parses success payloads into a map. Parse failures arrive through
                // this callback too, carrying status "998".
                APIProtocolFrame<Map<String,Object>> userFrame = getModuleList(data);
                apiCallBack.onProtocolSuccessData(userFrame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<Map<String,Object>> result = new APIProtocolFrame<Map<String,Object>>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<Map<String,Object>> result = new APIProtocolFrame<Map<String,Object>>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }

            private APIProtocolFrame<Map<String,Object>> getModuleList(APIProtocolFrame<String> data)
            {
                // Status fields are copied before parsing so they stay set if parsing or the cast
                // below throws.
                APIProtocolFrame<Map<String,Object>> frame = new APIProtocolFrame<Map<String,Object>>();
                try {
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage(data.getErrMessage());
                    frame.setRetStatus(data.getRetStatus());
                    // JSON.parse returns an Object. A JSON object payload becomes a fastjson
                    // JSONObject, which is a Map. A JSON array payload makes this cast throw
                    // ClassCastException, and the catch below turns that into status "998".
                    Map<String,Object> map = (Map<String,Object>) JSON.parse(data.getRetValue());
                    frame.setRetValue(map);
                }catch (Exception ex){
                    TLog.e(ex.getMessage());
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    frame.setRetStatus("998");
                }

                return frame;
            }
        };
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        manager.post(context, apiCallBackFrame, loginUrl, "appcenterModule", params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }


    /**
     * 获取注册验证码
     * @param context
     * @param processingDialog
     * @param apiCallBack
     */
    public static void getNoticeCode(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String phone) {
        // Calls the getNoticeCode endpoint with the phone number sent as given.
        String loginUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,"getNoticeCode");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("_clientType", "wap");
        // This moduleName value, regExperUser, is the same one addExperUser sends.
        params.addQueryStringParameter("moduleName", "regExperUser");
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // The caller's type is also a String frame, so success data is forwarded
                // unchanged.
                apiCallBack.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // As in rememberLoginDevice, the rebuilt frame keeps only access result, message
                // and status.
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }

        };
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        manager.post(context, apiCallBackFrame, loginUrl, "getNoticeCode", params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 注册提交申请注册
     * @param context
     * @param processingDialog
     * @param apiCallBack
     */
    public static void addExperUser(Context context, final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String phone,String userName,int isShow,String code) {
        String loginUrl = ServerInterfaceAddrManager.getInstance().getInterfaceURL(CompanyBISConst.ServerModuleName,"addExperUser");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("userName", userName);
        // isShow is an int turned into text, e.g. 1 becomes "1"; phone, userName and code are sent
        // as given.
        params.addQueryStringParameter("isShow", isShow+"");
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("moduleName", "regExperUser");
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame=new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled() {
                apiCallBack.onCancelled();
            }

            @Override
            public void onFailure(HttpException exception, String errorMessage) {
                apiCallBack.onFailure(exception, errorMessage);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // Forwarded unchanged, as with the other endpoints whose callers expect a String
                // frame.
                apiCallBack.onProtocolSuccessData(data);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                // Unlike the other methods, the rebuilt no-data and error frames here also carry
                // extraData from the raw frame, so callers of this method can read it on those
                // paths.
                result.setExtraData(data.getExtraData());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolNoData(result);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> result = new APIProtocolFrame<String>();
                result.setAccessRet(data.getAccessRet());
                result.setErrMessage(data.getErrMessage());
                result.setExtraData(data.getExtraData());
                result.setRetStatus(data.getRetStatus());
                apiCallBack.onProtocolErrorData(result);
            }
        };
        HttpProtocolManager<String,QYTXJsonHttpProtocol> manager = new HttpProtocolManager<>();
        // Posts with "addExperUser" as the method key, matching the key used for the URL lookup.
        manager.post(context, apiCallBackFrame, loginUrl, "addExperUser", params,processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }

}
