/*
 * Builds the request for a generic file upload from a user's company and user ids and hands it to
 * ServicesImpl.fileUploadAction. Each callback is relayed to the caller unchanged. It also creates
 * a loading dialog with given text for use while an upload runs.
 */
package cn.com.pellaro.photoupdate.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.photoupdate.api.ServicesImpl;
import cn.com.pellaro.photoupdate.basic.datatype.FileUploadInfo;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class FileUploadManager
{
    /**
     * 文件上传.
     * 
     * @param context
     * 上文环境
     * @param apiCallBack
     * 上传回调函数
     * @param userInfo
     * 请求时用户信息
     * @param photo
     * 上传文件
     */
    public void fileUploadAction(Context context, Dialog dialog,
            final ApiCallBack<APIProtocolFrame<FileUploadInfo>> apiCallBack, UserInfo userInfo, File photo)
    {
        // Forwards every method to apiCallBack with the same arguments, so the caller sees exactly
        // what ServicesImpl reports, including "998" frames on a parse failure.
        ApiCallBack<APIProtocolFrame<FileUploadInfo>> fileUpLoadCallBack = new ApiCallBack<APIProtocolFrame<FileUploadInfo>>()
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
            public void onFailure(HttpException error, String msg)
            {
                apiCallBack.onFailure(error, msg);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<FileUploadInfo> t)
            {
                apiCallBack.onProtocolSuccessData(t);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<FileUploadInfo> t)
            {
                apiCallBack.onProtocolNoData(t);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<FileUploadInfo> t)
            {
                apiCallBack.onProtocolErrorData(t);
            }
        };
        // Sends origin, company, user and a fixed module code as query parameters, and photo as
        // the multipart field fileupload. userInfo must be non-null since both ids are read from
        // it.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("origin", "wap");
        params.addQueryStringParameter("companyId", userInfo.getCompanyId() + "");
        params.addQueryStringParameter("userId", userInfo.getUserId()+"");
        params.addQueryStringParameter("moduleCode", "crm");
        params.addBodyParameter("fileupload", photo);
        // Passes dialog through as given. This class neither shows nor dismisses it.
        ServicesImpl.fileUploadAction(context, params, dialog,fileUpLoadCallBack);
    }
    /**
     * Creates the dialog and sets the given text as its message, but does not show it.
     */
    public DialogLoadingView2 getDefaultProgressDialog(Context context, String test)
    {
        DialogLoadingView2 dialog= new DialogLoadingView2(context);
        dialog.settext(test);
        return dialog;
    }
}
