/*
 * Wraps each call into AnnounceApi for the announcement module. Every instance method builds an
 * ApiCallBack that forwards all six events (start, cancel, HTTP failure, success data, no data and
 * error data) unchanged to the caller's callback, then starts the request with the same context,
 * dialog and arguments. Results reach the caller only through that callback, in whatever order and
 * on whatever thread AnnounceApi calls it. The static mobileUnread overload is the exception: it
 * passes no dialog, ignores every event but success, and on success replaces the locally stored
 * Grade dictionary through GradeDBHelper.
 */
package cn.com.pellaro.cbb.announce.bis.manage;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.announce.api.AnnounceApi;
import cn.com.pellaro.cbb.announce.basic.access.GradeDBHelper;
import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;
import cn.com.pellaro.cbb.announce.basic.datatype.BranchListInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.CommentList;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;
import cn.com.pellaro.cbb.announce.basic.datatype.MobileReadInfo;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListModel;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * Has no fields. Each request's forwarding callback captures only the apiCallBack passed to that
 * call, so calls made on one instance share no state.
 */
public class AnnounceManage {
	/**
	 * Requests the branch list for userId and columnId; the caller receives a frame holding a
	 * List<BranchListInfo>. apiCallBack must be non-null, because each forwarded event
	 * dereferences it.
	 */
	public  void  getAllBranchList(final  Context  context , final Dialog processingDialog,
			final ApiCallBack<APIProtocolFrame<List<BranchListInfo>>> apiCallBack , String   userId ,String  columnId){
		// Forwarding wrapper: each override passes its arguments straight to apiCallBack. The
		// caller therefore sees exactly the events AnnounceApi raises, with the same frame
		// references.
		ApiCallBack<APIProtocolFrame<List<BranchListInfo>>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<List<BranchListInfo>>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// The HttpException and message string are forwarded as received. No retry or
				// local handling happens at this layer.
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<BranchListInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			// No-data and error-data frames go through separate callbacks, so the caller can tell
			// an empty result from a protocol error.
			@Override
			public void onProtocolNoData(APIProtocolFrame<List<BranchListInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<BranchListInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// The wrapper, not apiCallBack itself, is what AnnounceApi receives. processingDialog is
		// passed through unchanged.
		AnnounceApi.getAllBranchList(context,processingDialog,setviceTimeCallback,userId,columnId);
	}
	/**
	 * Unlike getNoticeSearchList, userId here is a String, columnId and notifyType are ints, and
	 * readStatus is an extra String. All of them reach AnnounceApi unchanged.
	 */
	public  void  getNoticeListByType(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<NoticeListModel>> apiCallBack ,String userId,int columnId,
			int notifyType,int iDisplayLength,int iDisplayStart,String readStatus){
		ApiCallBack<APIProtocolFrame<NoticeListModel>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<NoticeListModel>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Arguments follow this method's own parameter order: userId, columnId, notifyType,
		// iDisplayLength, iDisplayStart, readStatus. Several are ints, so a swapped pair would
		// still compile.
		AnnounceApi.getNoticeListByType(context,processingDialog,setviceTimeCallback,userId,columnId,
				notifyType,iDisplayLength,iDisplayStart,readStatus);
	} 
	
	/**
	 * Search variant: columnId comes first, userId is an int, and notifyType is a String alongside
	 * notifyTypePath and subject. It returns the same NoticeListModel frame type as
	 * getNoticeListByType, so one result handler can serve both.
	 */
	public  void  getNoticeSearchList(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<NoticeListModel>> apiCallBack ,int columnId,int iDisplayLength,
			int iDisplayStart,String notifyType,String notifyTypePath,int userId,String subject){
		ApiCallBack<APIProtocolFrame<NoticeListModel>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<NoticeListModel>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<NoticeListModel> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// The parameter order differs from getNoticeListByType. columnId, iDisplayLength,
		// iDisplayStart and userId are all ints, so the compiler would not catch a mix-up among
		// them.
		AnnounceApi.getNoticeSearchList(context,processingDialog,setviceTimeCallback,columnId,iDisplayLength,
				iDisplayStart,notifyType,notifyTypePath,userId,subject);
	}
	
	
	/**
	 * Fetches comments for notifyId. Unlike the notice list calls, the paging values and userId
	 * arrive as Strings, and iDisplayStart comes before iDisplayLength.
	 */
	public  void  getCommenList(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<CommentList>> apiCallBack ,String   notifyId,String iDisplayStart,String iDisplayLength,String userId){
		ApiCallBack<APIProtocolFrame<CommentList>> comenCallback = new ApiCallBack<APIProtocolFrame<CommentList>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<CommentList> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<CommentList> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<CommentList> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Passes iDisplayStart before iDisplayLength, as received. Both are Strings, so a swapped
		// pair would still compile.
		AnnounceApi.getCommenList(context,processingDialog,comenCallback,notifyId,
				iDisplayStart,iDisplayLength,userId);


	}
	/**
	 * Sends attmentIds and the int userId to AnnounceApi.signRead. The reply frame carries a
	 * String.
	 */
	public  void signRead(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack ,String attmentIds,int userId){
		
		ApiCallBack<APIProtocolFrame<String>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Only the wrapper reaches AnnounceApi. apiCallBack hears about the request solely through
		// the forwarded events.
		AnnounceApi.signRead(context,processingDialog,setviceTimeCallback,attmentIds, userId);
	}
	/**
	 * 添加回复
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 */
	public  void  AddCommentWap(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String notifyId,String comment,String userId){
		// notifyId, comment and userId are all Strings and reach AnnounceApi.AddCommentWap in that
		// order, so the compiler cannot catch a swap among them.
		ApiCallBack<APIProtocolFrame<String>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// The dialog and the wrapper go to AnnounceApi exactly as for the other requests.
		AnnounceApi.AddCommentWap(context,processingDialog,setviceTimeCallback,
				notifyId,comment,userId);


	}
	/**
	 * 获取附件列表
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 */
	public  void  getWapAttachList(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<List<Attachments>>> apiCallBack,String attmentIds){
		// The result frame holds a List<Attachments>. attmentIds is passed on unchanged as a
		// single String.
		ApiCallBack<APIProtocolFrame<List<Attachments>>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<List<Attachments>>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<Attachments>> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<List<Attachments>> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<Attachments>> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Unlike signRead, no user id accompanies attmentIds here.
		AnnounceApi.getWapAttachList(context,processingDialog,setviceTimeCallback,attmentIds);


	}
	/**
	 * 消息删除
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 */
	public  void  notifyDel(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<String>> apiCallBack ,String id){
		// The one String id goes to AnnounceApi.notifyDel, and the reply frame carries a String.
		ApiCallBack<APIProtocolFrame<String>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// The wrapper forwards every outcome, including no-data and error frames, so the caller
		// decides how a failed deletion is shown.
		AnnounceApi.notifyDel(context,processingDialog,setviceTimeCallback,id);

	}

	/**
	 * 已读人员统计
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param notifyId
	 */
	public  void  mobileRead(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> apiCallBack,String notifyId){
		// Uses the same forwarding shape and List<MobileReadInfo> result type as the instance
		// mobileUnread; only the AnnounceApi method differs. The two replies are therefore told
		// apart only by which callback the caller supplied.
		ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Calls AnnounceApi.mobileRead with notifyId as the only request argument.
		AnnounceApi.mobileRead(context,processingDialog,setviceTimeCallback,notifyId);
	}

	/**
	 * 未读人员统计
	 * @param context
	 * @param processingDialog
	 * @param apiCallBack
	 * @param notifyId
	 */
	public  void  mobileUnread(final Context context,final Dialog processingDialog , 
			final ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> apiCallBack,String notifyId){
		// This overload takes a callback and a dialog. The static overload below, with the same
		// name, does different work.
		ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<List<MobileReadInfo>>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}


			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e,s);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolSuccessData(firstApiProtocolFrame);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolNoData(firstApiProtocolFrame);
			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<MobileReadInfo>> firstApiProtocolFrame) {
				apiCallBack.onProtocolErrorData(firstApiProtocolFrame);
			}
		};
		// Calls AnnounceApi.mobileUnread with notifyId as the only request argument.
		AnnounceApi.mobileUnread(context,processingDialog,setviceTimeCallback,notifyId);
	}

	/**
	 * 获取分类字典并替换本地数据库中的数据
	 * @param context
	 * @param notifyType
	 * @param userId
	 */
	public static void mobileUnread(final Context context,String notifyType,String userId){
		// No caller callback is accepted, so the start, cancel, failure, no-data and error events
		// are dropped here. The caller learns nothing about the outcome, and only a successful
		// reply touches the database.
		ApiCallBack<APIProtocolFrame<List<Grade>>> setviceTimeCallback = new ApiCallBack<APIProtocolFrame<List<Grade>>>() {

			@Override
			public void onStart() {

			}


			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException e, String s) {

			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {
				// The returned list is read before the clear, and the clear below runs even when
				// it is null.
				List<Grade> list = listAPIProtocolFrame.getRetValue();
				// Old rows are deleted before saving, so after success the table holds only this
				// reply's grades. A failed clear is printed and the save still runs.
				try {
					GradeDBHelper.getSingle().clearGrades(context);
				} catch (DbException e) {
					e.printStackTrace();
				}
                // A null list leaves the Grade table empty after the clear above.
                if(list != null){
                    try {
                        // saveGrades reopens the database through getDbInstance. Its DbException
                        // is only printed and reaches no caller.
                        GradeDBHelper.getSingle().saveGrades(context,list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
		}



			// No-data and error replies leave the stored grades untouched, while a successful
			// reply carrying a null list empties them.
			@Override
			public void onProtocolNoData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {

			}


			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<Grade>> listAPIProtocolFrame) {

			}
		};
		// Requests the dictionary through AnnounceApi.getMoblieDicts, not AnnounceApi.mobileUnread
		// as the instance overload does. It passes a null dialog, with notifyType and userId as
		// Strings.
		AnnounceApi.getMoblieDicts(context, null, setviceTimeCallback, notifyType,userId);
    }
}
