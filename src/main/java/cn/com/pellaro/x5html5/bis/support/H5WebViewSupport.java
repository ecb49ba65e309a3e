/*
 * Connects H5 page requests to native pickers and uploads: photo choice or camera capture followed
 * by an upload, user and group selection, and date or date-half pickers. Each public entry method
 * stores the request's state in fields (callback, method, format, upload URL, module code, photo
 * path) and starts an activity or dialog. The result arrives later through onActivityResult,
 * onEventMainThread or a dialog listener, which reads those fields and reports back to the page
 * through SafeJsCallBack. An entry call must come before its result, and a newer request
 * overwrites the state of any pending one.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectgroup.SelectGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectAllView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectDateHalfView;
import cn.com.pellaro.cbb.xrkjlib.SendeeActicity;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.entity.H5UserInfo;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * H5相关的工具类
 */
public class H5WebViewSupport {

    /**
     * Static, so it is shared by every instance; set by showSelectUsers and showDateTime and read
     * when their results come back.
     */
    public static String method="";
	private Activity mcontext;
	private WebView webView;
	private boolean isNewSelectUser;
	/**
	 * Callback of the most recent request; every entry method overwrites it, so a result is
	 * delivered to whichever request was made last.
	 */
	private JsCallback jsCallBack;
	/**
	 * Base upload URL set by selectPhoto or openCamera; uploadFile appends its query parameters to
	 * it.
	 */
	private String upLoadHttp="";
	/**
	 * Path the camera writes to, set by openCamera and read when request 101 returns.
	 */
	private String picFileFullName="";
	private String moduleCode="";
	/**
	 * Pattern used both to parse an incoming datetime in getDate and to format the picked result;
	 * must be set before a date picker is shown.
	 */
	public String format="";
	/**
	 * Matches the string built from picker fields, so it can be parsed back before reformatting to
	 * format.
	 */
	private String defaultFormat="yyyy-MM-dd HH:mm";
	private SafeJsCallBack safeJsCallBack=null;

	public H5WebViewSupport(Activity context, WebView webView){
		this.mcontext=context;
		this.webView=webView;
		safeJsCallBack=new SafeJsCallBack();
	}

	//接收拍照、相册和选择群组回调
	public void onActivityResult(int requestCode, Intent data) {

		// 101 is openCamera's request code; the image is read from picFileFullName because the
		// camera wrote to the EXTRA_OUTPUT file, so data is not used.
		if (requestCode == 101) {
			File file = new File(picFileFullName);
			uploadFile(file);
		}
		else  if(requestCode == 102) {
			// 102 is selectPhoto's request code; a null result (picker cancelled) uploads nothing
			// and sends nothing to the page.
			if(data!=null){
				Uri uri=data.getData();
				String realPath=getRealPathFromURI(uri);
				File file=new File(realPath);
				uploadFile(file);
			}
		}
		else if(requestCode==104){
			// 104 is showSelectGroup's request code; a result without a groupList extra reports
			// failure with no callback, while a null intent sends nothing.
			if(data!=null){
				if(data.getStringExtra("groupList")!=null){
					String strgroupList=data.getStringExtra("groupList");
					safeJsCallBack.onSelectGroup(webView,true,strgroupList,jsCallBack);
				}
				else{
					safeJsCallBack.onSelectGroup(webView,false,null,null);
				}
			}
		}
	}

    /**
     * 发送图片到服务器
     * @param file
     */
	public void uploadFile(final File file) {
		// The session user supplies the user and company ids added to the upload query.
		UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(mcontext);
		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {


			@Override
			public void onStart(){
			}

			@Override
			public void onCancelled(){
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				ToastUtil.showToast(errorMessage);
			}


			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				// The return value is read as a JSON array and the first element's id is passed to
				// the page; an empty array gives neither a callback nor a toast.
				String datastr=data.getRetValue();
				if(datastr!=null&&!datastr.equals("")){
					JSONArray jsonArray= JSON.parseArray(datastr);
					if(jsonArray.size()>0){
						String fileId=((Map)jsonArray.get(0)).get("id").toString();
						safeJsCallBack.selectPhoto(webView,fileId,jsCallBack);
					}
				}
				else{
					ToastUtil.showToast(mcontext.getResources().getString(R.string.cbb_x5_upload_fail_again));
				}

			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				ToastUtil.showToast(mcontext.getResources().getString(R.string.cbb_x5_upload_fail_again));
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				ToastUtil.showToast(mcontext.getResources().getString(R.string.cbb_x5_upload_fail_again));
			}
		};

		RequestParams params = new RequestParams();
		// Adds moduleCode, userId, companyId and origin=app as query parameters to the URL set by
		// selectPhoto or openCamera.
		upLoadHttp+="?moduleCode="+moduleCode+"&userId="+user.getUserId()+"&companyId="+user.getCompanyId()+"&origin=app";
		// The file is sent as the body field fileupload.
		params.addBodyParameter("fileupload", file);
		DialogLoadingView2 dialog=new DialogLoadingView2(mcontext);
		dialog.settext(mcontext.getResources().getString(R.string.cbb_x5_uploading));
		H5HttpManager.httpRequet(webView.getContext(), dialog,
				apiCallBackFrame, upLoadHttp, params);
	}

	 //显示选择用户
	public  void showSelectUsers(final String method, final int simpleCheck, String userIds, JsCallback jsCallback,boolean isNewSelectUser){
        // Stores the method, callback and result style that onEventMainThread uses when the
        // selection comes back.
        this.method=method;
        this.jsCallBack=jsCallback;
		this.isNewSelectUser=isNewSelectUser;
		// Any failure, including a DbException from the contact lookup, is swallowed, so the page
		// gets no reply.
		try {
			showSelectUsers(method, simpleCheck, userIds);
		} catch (Exception e) {

		}
	}

	public  void showSelectGroup(final int selectType, String groupIdsStr,JsCallback jsCallback){
		this.jsCallBack=jsCallback;
		try {
			//防止最后输入逗号
			if(groupIdsStr!=null && !"".equals(groupIdsStr) && groupIdsStr.endsWith(",")){
				groupIdsStr=groupIdsStr.substring(0,groupIdsStr.length()-1);
			}
			Intent it = new Intent();
			it.setClass(mcontext, SelectGroupActivity.class);
			it.putExtra("groupIds", groupIdsStr);
			it.putExtra("selectType", selectType);
			// The result returns through onActivityResult with request code 104.
			mcontext.startActivityForResult(it, 104);

		} catch (Exception e) {

		}
	}

	public  void showSelectUsers(final String method, final int simpleCheck,String userIds) throws DbException {
		// Trims one trailing comma from the id list before the local contact lookup.
		if(userIds!=null&&"".equals(userIds)==false){
			if(userIds.endsWith(",")==true){
				userIds=userIds.substring(0,userIds.length()-1);
			}
		}
		List<DBUserInfo> dbusers= ContactCbbDBHelper.getSingle().getUserInfoByUserIds(mcontext,userIds,true);
		if(dbusers==null){
			dbusers=new ArrayList<DBUserInfo>();
		}
		Intent it = new Intent();
		// If any ids match stored users, SendeeActicity gets them as the preselected list;
		// otherwise SelectPersonActivity opens with an empty JSON list. Both get showType 101.
		if(dbusers.size()>0){
			it.setClass(mcontext, SendeeActicity.class);
			String str=JSON.toJSONString(dbusers);
			// The DB records go through a JSON round trip to become H5UserInfo objects, which are
			// then put as a JSON string extra.
			it.putExtra("userlist",JSON.toJSONString(JSON.parseArray(str, H5UserInfo.class)));
			it.putExtra("simpleCheck", simpleCheck);
			it.putExtra("showType", 101);
		}
		else{
			it.setClass(mcontext, SelectPersonActivity.class);
			it.putExtra("userlist", JSON.toJSONString(dbusers));
			it.putExtra("simpleCheck", simpleCheck);
			it.putExtra("showType", 101);
		}
		// Started without a request code, so onActivityResult never sees this result;
		// onEventMainThread handles the SelectResultEvent instead.
		mcontext.startActivity(it);
	}

	public  void showDateTime(String method,String format,String datetime,JsCallback jsCallback){
        this.method=method;
        this.jsCallBack=jsCallback;
		this.format=format;
		showDateTime(method,datetime);
	}

	public  void showDateTimeHalf(String datetime,JsCallback jsCallback){
		this.jsCallBack=jsCallback;
		// The half-day picker always uses yyyy-MM-dd, overwriting any earlier format.
		this.format="yyyy-MM-dd";
		showDateTimeHalf(datetime);
	}

	public  void showDateTimeHalf(String datetime){
		DialogSelectDateHalfView dsa=null;
		// With no initial value the dialog opens on its own default date.
		if(datetime==null||"".equals(datetime)){
			datetime="";
			dsa=new DialogSelectDateHalfView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time),
					new DialogSelectDateHalfView.OnSelectDate() {
						@Override
						public void onSelectDate(int year, int month, int day,String amOrPm) {
							// The result is the date plus the picker's half-day value, sent as is
							// with no reformatting.
							String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+amOrPm;
							safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
						}
					});
		}
		else{
			Date dt=null;
			try {
				// Only the text before the first space is parsed, so an input such as a date
				// followed by a half-day marker still matches yyyy-MM-dd.
				String time=datetime.split(" ")[0];
				Date dt2=getDate(time);
				Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
				c.setTime(dt2);
				int year= c.get(Calendar.YEAR);
				int month=c.get(Calendar.MONTH)+1;
				int day=c.get(Calendar.DAY_OF_MONTH);
				int hour=c.get(Calendar.HOUR_OF_DAY);
				int minutes=c.get(Calendar.MINUTE);
				dsa=new DialogSelectDateHalfView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time), year, month, day,
						new DialogSelectDateHalfView.OnSelectDate() {
							@Override
							public void onSelectDate(int year, int month, int day,String amOrPm) {
								String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+amOrPm;
								safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
							}
						});
			}
			catch (Exception e){
				// An unparsable initial value falls back to the current date instead of failing.
				dt=new Date();
				Calendar c = Calendar.getInstance();
				c.setTime(dt);
				int year= c.get(Calendar.YEAR);
				int month=c.get(Calendar.MONTH)+1;
				int day=c.get(Calendar.DAY_OF_MONTH);
				int hour=c.get(Calendar.HOUR_OF_DAY);
				int minutes=c.get(Calendar.MINUTE);
				dsa=new DialogSelectDateHalfView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time), year, month, day,
						new DialogSelectDateHalfView.OnSelectDate() {
							@Override
							public void onSelectDate(int year, int month, int day,String amOrPm) {
								String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+amOrPm;
								safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
							}
						});
			}
		}
		// One of the three branches above always assigns dsa before it is shown.
		dsa.show();
	}
	private Date getDate(String datetime) throws ParseException{
		// Uses the current format field, so the caller must set it first; a mismatching input
		// throws ParseException, which callers catch.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.CHINA);
		return sdf.parse(datetime);
	}

	/**
	 * The picker returns numbers, which are assembled in defaultFormat, parsed back and
	 * reformatted with format. Example: with format yyyy-MM, year 2020, month 3 and day 7 at 9:05
	 * produce 2020-03-07 09:05, then 2020-03. If the parse fails the defaultFormat string is sent
	 * unchanged.
	 */
	public  void showDateTime(final String method,String datetime){
		DialogSelectAllView dsa=null;
		if(datetime==null||"".equals(datetime)){
			datetime="";
			dsa=new DialogSelectAllView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time), new DialogSelectAllView.Onselect() {
				@Override
				public void onselect(int year, int month, int day, int hour, int minute) {
					String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+pad(hour)+":"+pad(minute);
					try {
						SimpleDateFormat defaultSdf = new SimpleDateFormat(defaultFormat);
						SimpleDateFormat targetSdf = new SimpleDateFormat(format);
						Date dt=defaultSdf.parse(datestr);
						datestr = targetSdf.format(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
				}
			});
		}
		else{
			Date dt=null;
			try {
				// Unlike the half-day picker, the whole input is parsed with format, so it must
				// match that pattern exactly.
				Date dt2=getDate(datetime);
				Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
				c.setTime(dt2);
				int year= c.get(Calendar.YEAR);
				int month=c.get(Calendar.MONTH)+1;
				int day=c.get(Calendar.DAY_OF_MONTH);
				int hour=c.get(Calendar.HOUR_OF_DAY);
				int minutes=c.get(Calendar.MINUTE);
				dsa=new DialogSelectAllView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time), year, month, day, hour, minutes, new DialogSelectAllView.Onselect() {
					@Override
					public void onselect(int year, int month, int day, int hour, int minute) {
						String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+pad(hour)+":"+pad(minute);
						try {
							SimpleDateFormat defaultSdf = new SimpleDateFormat(defaultFormat);
							SimpleDateFormat targetSdf = new SimpleDateFormat(format);
							Date dt=defaultSdf.parse(datestr);
							datestr = targetSdf.format(dt);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
					}
				});
			}
			catch (Exception e){
				// Any parse error or exception opens the picker on the current date and time
				// instead.
				dt=new Date();
				Calendar c = Calendar.getInstance();
				c.setTime(dt);
				int year= c.get(Calendar.YEAR);
				int month=c.get(Calendar.MONTH)+1;
				int day=c.get(Calendar.DAY_OF_MONTH);
				int hour=c.get(Calendar.HOUR_OF_DAY);
				int minutes=c.get(Calendar.MINUTE);
				dsa=new DialogSelectAllView(mcontext, mcontext.getResources().getString(R.string.cbb_x5_select_time), year, month, day, hour, minutes, new DialogSelectAllView.Onselect() {
					@Override
					public void onselect(int year, int month, int day, int hour, int minute) {
						String datestr=year+"-"+ pad(month)+"-"+pad(day)+" "+pad(hour)+":"+pad(minute);
						try {
							SimpleDateFormat defaultSdf = new SimpleDateFormat(defaultFormat);
							SimpleDateFormat targetSdf = new SimpleDateFormat(format);
							Date dt=defaultSdf.parse(datestr);
							datestr = targetSdf.format(dt);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						safeJsCallBack.onSelectDateTime(webView, true,method, format, datestr,jsCallBack);
					}
				});
			}
		}
		// A year-month format switches the dialog to year-month mode.
		if(format.equals("yyyy-MM")==true){
			dsa.setIsYearMonth(true);
		}
		dsa.show();
	}

	/**
	 * Zero-pads to two digits: pad(5) gives 05 and pad(12) gives 12.
	 */
	private static String pad(int n) {
		return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
	}



	//选择相册
	public  void selectPhoto(String httpurl,String moduleCode, JsCallback jsCallBack){
        // Stores the upload URL and module code for uploadFile, then opens any image picker; the
        // result returns as request 102.
        this.jsCallBack=jsCallBack;
		upLoadHttp=httpurl;
		this.moduleCode=moduleCode;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		mcontext.startActivityForResult(intent, 102);
	}

	//打开照相机
	public  void openCamera(String httpurl,String moduleCode, JsCallback jsCallBack){
        this.jsCallBack=jsCallBack;
		upLoadHttp=httpurl;
		this.moduleCode=moduleCode;
		// The output file is always Pictures/temp.jpg, so each capture overwrites the previous
		// one; its path is kept for request 101.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "temp.jpg");
		picFileFullName = file.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mcontext.startActivityForResult(intent, 101);

	}

    /** 取得保存图片路径 */
    private String getRoute() {
        // Uses external storage when it is mounted and the system root directory otherwise, and
        // creates the h5_pic folder if needed.
        String path;

        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            path = sdDir.getPath() + "/h5_pic";
        } else {

            File sd = Environment.getRootDirectory();
            path = sd.getPath() + "/h5_pic";

        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

	private Bitmap getBitmpByUrl(String realPath){
		Bitmap bmp=BitmapFactory.decodeFile(realPath);
		// Decodes the file and rotates it by its EXIF angle; for example a file tagged 90 degrees
		// becomes a new bitmap turned 90 degrees, and 0 returns the decoded bitmap unchanged.
		int degree= H5WebViewSupport.readPictureDegree(realPath);
		if(degree>0){
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap resizedBitmap = Bitmap.createBitmap(
					bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
					matrix, true);
			bmp=resizedBitmap;
		}
		return bmp;
	}


	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270; a missing tag (default 1), any other
		// value or an IOException gives 0.
		int degree=0;
		try {
			ExifInterface exifInterface = new ExifInterface(
					path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public String getRealPathFromURI(Uri contentUri) {
		try {
			// Reads the file path from the media DATA column of the URI; if the query or cursor
			// fails, the URI's own path is returned instead.
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = mcontext.managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return contentUri.getPath();
		}
	}


	public Uri getImageContentUri(File imageFile) {
		// Looks up the image's _ID by its file path and builds a content URI from it; if no row
		// exists, an existing file is inserted into the media store and the new URI is returned,
		// otherwise null.
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = mcontext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return mcontext.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}


	public void onEventMainThread(SelectResultEvent event) {
		// A null result reports failure with no callback; isNewSelectUser, set by showSelectUsers,
		// picks whether onSelectUser or onSelectUserStr carries the reply.
		String userlist=event.getResult();
		if(userlist!=null){
			if(isNewSelectUser==true){
                safeJsCallBack.onSelectUser(webView,true,method,userlist,jsCallBack);
			}
			else{
                safeJsCallBack.onSelectUserStr(webView,true,method,userlist,jsCallBack);
			}
		}
		else{
			if(isNewSelectUser==true){
                safeJsCallBack.onSelectUser(webView,false,method,null,null);
			}
			else{
                safeJsCallBack.onSelectUserStr(webView,false,method,null,null);
			}
		}
	}

}
