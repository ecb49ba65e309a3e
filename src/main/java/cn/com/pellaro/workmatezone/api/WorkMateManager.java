/*
 * Publishes a post and uploads an image on the "friends" service. Each method resolves its URL
 * from the WMApiConst keys and posts through a new HttpProtocolManager with the shared
 * QYTXJsonHttpProtocol instance. Unlike FriendsServicesApi, the caller's callback goes straight to
 * the manager with no wrapper, so every event, including start and cancel, reaches it as the
 * manager reports it.
 */
package cn.com.pellaro.workmatezone.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class WorkMateManager {


    /**
     * 发表说说
     * @param apiCallBack
     * @param companyId
     * @param content		内容
     * @param location		位置
     * @param longitude		经度
     * @param latitude		纬度
     */
	public static void save(Context context, final Dialog processingDialog,
                            final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId,
                            int companyId,
                            String content,
                            String imageIds,
                            String location,
                            double longitude,
                            double latitude) {




        // The nested WMApiConst key is used both for the URL lookup and as the request name in
        // post, so renaming it updates both places.
        String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                WMApiConst.workMateZoneName,
				WMApiConst.workMateZoneAddr.save);

        RequestParams params = new RequestParams();
        // Integer.toString gives the same text as the concatenation used elsewhere, for example 42
        // becomes "42".
        params.addQueryStringParameter("userId",Integer.toString(userId));
        params.addQueryStringParameter("companyId", Integer.toString(companyId));
        // content, imageIds and location are added as given, without the +"" conversion used in
        // FriendsServicesApi, so a null is not turned into the text "null" here.
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("imageIds", imageIds);
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("location",location);
        // Coordinates are sent in Double.toString form, for example 116.4 becomes "116.4" and 0.0
        // becomes "0.0".
        params.addQueryStringParameter("longitude", Double.toString(longitude));
        params.addQueryStringParameter("latitude", Double.toString(latitude));

        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        httpProtocolManager.post(context, apiCallBack, addrURL,WMApiConst.workMateZoneAddr.save, params, processingDialog, 30000,
                QYTXJsonHttpProtocol.getInstance(), false);
    }


    /**
     * 上传文件
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param file
	 */
    public static void mediaUpload(Context context,final Dialog processingDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
            File file, int userId) {

        String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(
                WMApiConst.workMateZoneName,
                WMApiConst.workMateZoneAddr.uploadImage);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId",Integer.toString(userId));
        // file.getName() returns only the last path segment, for example "b.jpg" for a file at
        // /sdcard/a/b.jpg. A null file throws NullPointerException here, before any request is
        // sent.
        params.addQueryStringParameter("imageFileName",file.getName());
        // The file content is the only body parameter, under the key "image". All other values,
        // including its name, go in the query string.
        params.addBodyParameter("image", file);
        params.addQueryStringParameter("_clientType", "wap");

        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        httpProtocolManager.post(context, apiCallBack, addrURL,WMApiConst.workMateZoneAddr.uploadImage, params, processingDialog, 30000,
                QYTXJsonHttpProtocol.getInstance(), false);
    }

}
