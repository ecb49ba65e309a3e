/*
 * Each static method sends one request to the "friends" service. It builds the query parameters,
 * resolves the endpoint URL through ServerInterfaceAddrManager, and posts through a new
 * HttpProtocolManager using the shared QYTXJsonHttpProtocol instance. Results return through an
 * inner ApiCallBack that forwards failures and protocol outcomes to the caller's callback. Only
 * the list request converts the payload: its wrapper parses the string return value into
 * FriendsInfo objects and re-types the frames for the no-data and error cases. The class keeps no
 * fields, so calls share no state beyond the singletons they use.
 */
package cn.com.pellaro.workmatezone.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class FriendsServicesApi {
	
    /*
    *列表分页数据
    */
	public static void getFriendsListPage(final Context context, final Dialog progressDialog, final ApiCallBack<APIProtocolFrame<List<FriendsInfo>>> apiCallBack, int userId, int companyId,int iDisplayStart,int iDisplayLength)
    {
		// The endpoint key is a literal here. The same string is passed to post as the request
		// name, so the two must be changed together.
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(WMApiConst.workMateZoneName,"list");
		RequestParams params = new RequestParams();
        // The ints become strings by concatenation and are sent without any range check, so
        // negative or zero paging values reach the server unchanged.
        params.addQueryStringParameter("companyId",companyId+"");
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("userId",userId+"");
        params.addQueryStringParameter("iDisplayStart",iDisplayStart+"");
        params.addQueryStringParameter("iDisplayLength",iDisplayLength+"");
        // The HTTP layer reports frames typed on String, so this wrapper adapts them to the
        // caller's List<FriendsInfo> callback.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame= new ApiCallBack<APIProtocolFrame<String>>()
        {
            // onStart and onCancelled are empty, so the caller's callback never receives these two
            // events from this request.
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                    // Transport failures pass straight through with the original exception and
                    // message.
                    apiCallBack.onFailure(e,s);
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                // A parse error does not reach onFailure. getFriendsInfoList catches it, and the
                // caller still gets onProtocolSuccessData with status "998", so callers must check
                // the frame's status and not only which callback fired.
                APIProtocolFrame<List<FriendsInfo>> frame=getFriendsInfoList(stringAPIProtocolFrame);
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                // The no-data frame copies the string frame's fields into a list-typed frame. No
                // parsing is attempted, so the payload is not converted to FriendsInfo objects.
                APIProtocolFrame<List<FriendsInfo>> frame=new APIProtocolFrame<List<FriendsInfo>>();
                frame.copyFrame(stringAPIProtocolFrame);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
                APIProtocolFrame<List<FriendsInfo>> frame=new APIProtocolFrame<List<FriendsInfo>>();
                frame.copyFrame(stringAPIProtocolFrame);
                apiCallBack.onProtocolErrorData(frame);
            }

            // This turns the string frame into a typed frame. Any exception, whether from the copy
            // or the parse, is turned into an error status instead of being thrown.
            private APIProtocolFrame<List<FriendsInfo>> getFriendsInfoList(APIProtocolFrame<String> data)
            {
                APIProtocolFrame<List<FriendsInfo>> frame=new APIProtocolFrame<List<FriendsInfo>>();
                try
                {
                    // The frame is copied before parsing, so the copied fields are already present
                    // if parseArray throws.
                    frame.copyFrame(data);
                    // A JSON array text such as one holding two objects yields a two-element list
                    // of FriendsInfo. setRetValue below runs only if this parse succeeds.
                    List<FriendsInfo> callInfoList= JSON.parseArray(data.getRetValue(),FriendsInfo.class);
                    frame.setRetValue(callInfoList);
                }catch (Exception ex)
                {
                    TLog.e(ex.getMessage());
                    // accessRet is set again explicitly from the source frame, so it is present in
                    // the error frame even if the copy was what failed.
                    frame.setAccessRet(data.getAccessRet());
                    frame.setErrMessage("数据解析错误");
                    // The status and message are overwritten last, so they replace whatever
                    // copyFrame carried over from the server response.
                    frame.setRetStatus("998");
                }
                return frame;
            }
        };
        // A new manager is created for each call, so nothing is reused between requests.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        httpProtocolManager.post(context,apiCallBackFrame,addrURL,"list", params, progressDialog, 30000,QYTXJsonHttpProtocol.getInstance(),false);
    }

    /*
    *删除朋友圈
    */
   public static void delete(final Context context, final Dialog progressDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId,int id)
   {
		// Unlike the list request, delete sends no companyId, only userId and the item id.
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(WMApiConst.workMateZoneName,"delete");
		RequestParams params = new RequestParams();
       params.addQueryStringParameter("_clientType", "wap");
       params.addQueryStringParameter("userId",userId+"");
       params.addQueryStringParameter("id",id+"");
       // The frame types already match the caller's callback, so each outcome is forwarded
       // unchanged. As in the list wrapper, start and cancel events are dropped.
       ApiCallBack<APIProtocolFrame<String>> apiCallBack2= new ApiCallBack<APIProtocolFrame<String>>()
       {
           @Override
           public void onStart() {

           }

           @Override
           public void onCancelled() {

           }

           @Override
           public void onFailure(HttpException e, String s) {
                   apiCallBack.onFailure(e,s);
           }

           @Override
           public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolSuccessData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolNoData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolErrorData(stringAPIProtocolFrame);
           }

       };
       HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
       // The request name must match the endpoint key resolved above.
       httpProtocolManager.post(context,apiCallBack2,addrURL,"delete", params, progressDialog, 30000,QYTXJsonHttpProtocol.getInstance(),false);
   }
    
    /*
    *点赞朋友圈
    */
   public static void support(final Context context, final Dialog progressDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId,int id,int status)
   {
		// The endpoint key "support" is repeated as the request name in the post call below.
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(WMApiConst.workMateZoneName,"support");
		RequestParams params = new RequestParams();
       params.addQueryStringParameter("_clientType", "wap");
       params.addQueryStringParameter("userId",userId+"");
       params.addQueryStringParameter("id",id+"");
       // status is sent as the given integer with no validation, so any value reaches the server.
       params.addQueryStringParameter("status",status+"");
       ApiCallBack<APIProtocolFrame<String>> apiCallBack2= new ApiCallBack<APIProtocolFrame<String>>()
       {
           @Override
           public void onStart() {

           }

           @Override
           public void onCancelled() {

           }

           @Override
           public void onFailure(HttpException e, String s) {
                   apiCallBack.onFailure(e,s);
           }

           @Override
           public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolSuccessData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolNoData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolErrorData(stringAPIProtocolFrame);
           }

       };
       HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
       httpProtocolManager.post(context,apiCallBack2,addrURL,"support", params, progressDialog, 30000,QYTXJsonHttpProtocol.getInstance(),false);
   }
    
    /*
    *评论
    */
   public static void comment(final Context context, final Dialog progressDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId,int id,String content,int underUserId)
   {
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(WMApiConst.workMateZoneName,"comment");
		RequestParams params = new RequestParams();
       params.addQueryStringParameter("_clientType", "wap");
       params.addQueryStringParameter("userId",userId+"");
       params.addQueryStringParameter("id",id+"");
       // Concatenating with "" turns a null content into the literal text "null", which is then
       // sent as the comment body.
       params.addQueryStringParameter("content",content+"");
       // underUserId is sent as given. Callers must supply a value even when there is no target
       // user, because the parameter is an int.
       params.addQueryStringParameter("underUserId",underUserId+"");
       ApiCallBack<APIProtocolFrame<String>> apiCallBack2= new ApiCallBack<APIProtocolFrame<String>>()
       {
           @Override
           public void onStart() {

           }

           @Override
           public void onCancelled() {

           }

           @Override
           public void onFailure(HttpException e, String s) {
                   apiCallBack.onFailure(e,s);
           }

           @Override
           public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolSuccessData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolNoData(stringAPIProtocolFrame);
           }

           @Override
           public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
               apiCallBack.onProtocolErrorData(stringAPIProtocolFrame);
           }

       };
       HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
       httpProtocolManager.post(context,apiCallBack2,addrURL,"comment", params, progressDialog, 30000,QYTXJsonHttpProtocol.getInstance(),false);
   }
   
   /*
   *删除评论
   */
   public static void deleteComment(final Context context, final Dialog progressDialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, int userId,int id)
   {
		// The endpoint key "deleteComment" is repeated as the request name in the post call below.
		String addrURL = ServerInterfaceAddrManager.getInstance().getInterfaceURL(WMApiConst.workMateZoneName,"deleteComment");
		RequestParams params = new RequestParams();
      params.addQueryStringParameter("_clientType", "wap");
      params.addQueryStringParameter("userId",userId+"");
      // The parameter keys are the same as in delete, userId and id. Only the endpoint key
      // distinguishes removing a comment from removing a post.
      params.addQueryStringParameter("id",id+"");
      ApiCallBack<APIProtocolFrame<String>> apiCallBack2= new ApiCallBack<APIProtocolFrame<String>>()
      {
          @Override
          public void onStart() {

          }

          @Override
          public void onCancelled() {

          }

          @Override
          public void onFailure(HttpException e, String s) {
                  apiCallBack.onFailure(e,s);
          }

          @Override
          public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
              apiCallBack.onProtocolSuccessData(stringAPIProtocolFrame);
          }

          @Override
          public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
              apiCallBack.onProtocolNoData(stringAPIProtocolFrame);
          }

          @Override
          public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
              apiCallBack.onProtocolErrorData(stringAPIProtocolFrame);
          }

      };
      HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
      // This wrapper is identical to the other pass-through wrappers, so any change to forwarding
      // must be repeated in each method.
      httpProtocolManager.post(context,apiCallBack2,addrURL,"deleteComment", params, progressDialog, 30000,QYTXJsonHttpProtocol.getInstance(),false);
   }
}
