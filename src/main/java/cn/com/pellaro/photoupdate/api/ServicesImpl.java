/*
 * Sends multipart upload requests through HttpProtocolManager and turns the raw string replies
 * into typed frames for the caller. Each public method builds an adapter ApiCallBack over
 * APIProtocolFrame<String>. Start, cancel and failure pass straight through, while success,
 * no-data and error frames are rebuilt with the caller's value type. On success the string
 * retValue is parsed with fastjson: into a FileUploadInfo list for generic files, or into one
 * UploadHeadInfo for head pictures. A parse failure is not reported through onFailure. It still
 * reaches onProtocolSuccessData, carrying status "998" and a parse-error message, so callers must
 * check the status.
 */
package cn.com.pellaro.photoupdate.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.photogetcbb.basic.datatype.UploadHeadInfo;
import cn.com.pellaro.photoupdate.basic.datatype.FileUploadInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.net.StringDataHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

/**
 * Holds no state: every method is static and builds its own manager and adapter on each call, so
 * calls share nothing.
 */
public class ServicesImpl
{
    
    /**
     * 文件上传
     * 
     * @param context
     * 上文环境
     * @param requestParams
     * 请求参数
     * @param processingDialog
     * 加载对话框
     * @param apiCallBack
     * 上传回调函数
     */
    public static void fileUploadAction(Context context,RequestParams requestParams,
            Dialog processingDialog,final ApiCallBack<APIProtocolFrame<FileUploadInfo>> apiCallBack)
    {
        // Resolves the endpoint by module and interface key. Unlike the head-picture calls, these
        // keys are literals rather than Const values.
        String url = ServerInterfaceAddrManager.getInstance().getInterfaceURL("FileUpload", "fileUpload");
        HttpProtocolManager<String, StringDataHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, StringDataHttpProtocol>();
        // Adapts the string-valued frame the protocol delivers into the FileUploadInfo frame the
        // caller expects. It captures apiCallBack, so that must be non-null, because every
        // callback dereferences it.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {
            @Override
            public void onStart()
            {
                apiCallBack.onStart();
            }
            
            @Override
            public void onCancelled()
            {
                apiCallBack.onCancelled();
            }
            
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> t)
            {
                // Success is the only path that parses retValue. The converted frame may still
                // carry a failure status if parsing threw.
                apiCallBack.onProtocolSuccessData(getFileUploadInfo(t));
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                apiCallBack.onFailure(error, msg);
            }
            
            @Override
            public void onProtocolNoData(APIProtocolFrame<String> t)
            {
                // Copies only access result, message and status. retValue is a String here and has
                // no FileUploadInfo form, so the caller's frame leaves it unset.
                APIProtocolFrame<FileUploadInfo> apiProtocolFrame = new APIProtocolFrame<FileUploadInfo>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }
            
            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> t)
            {
                APIProtocolFrame<FileUploadInfo> apiProtocolFrame = new APIProtocolFrame<FileUploadInfo>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);
            }
            
            /**
             * 从返回数据中获取文件上传信息
             * 
             * @param apiProtocolFrame
             * 响应数据
             * @return 获取文件上传信息
             */
            private APIProtocolFrame<FileUploadInfo> getFileUploadInfo(APIProtocolFrame<String> apiProtocolFrame)
            {
                // Copies the three status fields first, so they carry into the result before any
                // parsing is tried.
                APIProtocolFrame<FileUploadInfo> apiProtocolFrameFile = new APIProtocolFrame<FileUploadInfo>();
                try
                {
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage(apiProtocolFrame.getErrMessage());
                    apiProtocolFrameFile.setRetStatus(apiProtocolFrame.getRetStatus());
                    // Expects the reply value to be a JSON array of file records. Any exception
                    // from parsing or from the loop below lands in the catch.
                    List<FileUploadInfo> fileIdList = JSON.parseArray(apiProtocolFrame.getRetValue(),
                            FileUploadInfo.class);
                    // Each pass overwrites retValue, so only the last record survives. For
                    // example, three records leave the third, and an empty array leaves retValue
                    // unset.
                    for (int j = 0; j < fileIdList.size(); j++)
                    {
                        apiProtocolFrameFile.setRetValue(fileIdList.get(j));
                    }
                }
                catch (Exception e)
                {
                    // On any exception the access result is kept, but the message and status are
                    // replaced, so the caller can tell a parse failure from the server's own
                    // status.
                    TLog.e(e.getMessage());
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage("数据解析错误");
                    apiProtocolFrameFile.setRetStatus("998");
                }
                return apiProtocolFrameFile;
            }
        };
        // Posts with the string protocol, so the adapter receives retValue as unparsed text and
        // converts it itself.
        httpProtocolManager.post(context, apiCallBackFrame, url, "",
                requestParams,
                processingDialog, 30000, StringDataHttpProtocol.getInstance());
    }
    /**
     * 上传头像.
     */
    public static void headPictureUploadAction(Context context, 
            Dialog processingDialog, final ApiCallBack<APIProtocolFrame<UploadHeadInfo>> apiCallBack, 
            int apiCompanyId, int apiUserId, File photo)
    {
        // Takes the endpoint from Const, and post below is given the same interface key again.
        String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(Const.ServerModuleName,
                Const.ServerAddr.HeadPictureUpload);
        // Sends identity and file name as query parameters and the file itself as the multipart
        // body field. photo must be non-null because its name is read before any request is made.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("fileName", photo.getName());
        // Turns the ids into strings by concatenation, so companyId 42 is sent as "42".
        params.addQueryStringParameter("companyId", apiCompanyId + "");
        params.addQueryStringParameter("userId", apiUserId + "");
        params.addBodyParameter("fileupload", photo);
        // Uses the JSON protocol rather than the string one used for generic files. Its reply
        // value is still handled here as a string and parsed below.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Has the same adapter shape as fileUploadAction, but success parses a single
        // UploadHeadInfo object instead of an array.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {
            @Override
            public void onStart()
            {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled()
            {
                apiCallBack.onCancelled();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> t)
            {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(t));
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                apiCallBack.onFailure(error, msg);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> t)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrame = new APIProtocolFrame<>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> t)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrame = new APIProtocolFrame<>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);

            }

            private APIProtocolFrame<UploadHeadInfo> getUploadHeadInfo(APIProtocolFrame<String> apiProtocolFrame)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrameFile = new APIProtocolFrame<>();
                try
                {
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage(apiProtocolFrame.getErrMessage());
                    apiProtocolFrameFile.setRetStatus(apiProtocolFrame.getRetStatus());
                    // Parses one object, not an array. A reply that cannot map to UploadHeadInfo
                    // throws into the catch and gets status "998".
                    UploadHeadInfo headInfo = JSON.parseObject(apiProtocolFrame.getRetValue(), UploadHeadInfo.class);
                    apiProtocolFrameFile.setRetValue(headInfo);
                } catch (Exception e)
                {
                    TLog.e(e.getMessage());
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage("数据解析错误");
                    apiProtocolFrameFile.setRetStatus("998");
                }
                return apiProtocolFrameFile;
            }
        };
        // Unlike the other overload, this call passes an extra trailing false argument to post.
        httpProtocolManager.post(context, apiCallBackFrame, updataHead, Const.ServerAddr.HeadPictureUpload,
                params, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance(), false);
    }
    
    
    /**
     * 上传头像.
     *
     * @param context 上文环境
     * @param processingDialog 加载对话框
     * @param uploadUrl 头像上传Url
     * @param requestParams 请求参数
     * @param apiCallBack 上传回调函数
     */
    public static void headPictureUploadAction(Context context,
            Dialog processingDialog, String uploadUrl, RequestParams requestParams, final ApiCallBack<APIProtocolFrame<UploadHeadInfo>> apiCallBack)
    {
        // Adds nothing here because the caller supplies both URL and parameters, so requestParams
        // must already hold every field the endpoint needs.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // This adapter is identical to the one in the other overload, so any change to parsing or
        // status mapping has to be made in both.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>()
        {
            @Override
            public void onStart()
            {
                apiCallBack.onStart();
            }

            @Override
            public void onCancelled()
            {
                apiCallBack.onCancelled();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> t)
            {
                apiCallBack.onProtocolSuccessData(getUploadHeadInfo(t));
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                apiCallBack.onFailure(error, msg);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> t)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrame = new APIProtocolFrame<>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolNoData(apiProtocolFrame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> t)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrame = new APIProtocolFrame<>();
                apiProtocolFrame.setAccessRet(t.getAccessRet());
                apiProtocolFrame.setErrMessage(t.getErrMessage());
                apiProtocolFrame.setRetStatus(t.getRetStatus());
                apiCallBack.onProtocolErrorData(apiProtocolFrame);

            }

            private APIProtocolFrame<UploadHeadInfo> getUploadHeadInfo(APIProtocolFrame<String> apiProtocolFrame)
            {
                APIProtocolFrame<UploadHeadInfo> apiProtocolFrameFile = new APIProtocolFrame<>();
                try
                {
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage(apiProtocolFrame.getErrMessage());
                    apiProtocolFrameFile.setRetStatus(apiProtocolFrame.getRetStatus());
                    UploadHeadInfo headInfo = JSON.parseObject(apiProtocolFrame.getRetValue(), UploadHeadInfo.class);
                    apiProtocolFrameFile.setRetValue(headInfo);
                } catch (Exception e)
                {
                    TLog.e(e.getMessage());
                    apiProtocolFrameFile.setAccessRet(apiProtocolFrame.getAccessRet());
                    apiProtocolFrameFile.setErrMessage("数据解析错误");
                    apiProtocolFrameFile.setRetStatus("998");
                }
                return apiProtocolFrameFile;
            }
        };
        // Posts with the same interface key as the other overload, but without its trailing false
        // argument.
        httpProtocolManager.post(context, apiCallBackFrame, uploadUrl, Const.ServerAddr.HeadPictureUpload,
                requestParams, processingDialog, 30000, QYTXJsonHttpProtocol.getInstance());
    }
}
