/*
 * Helper for the call-record screens. It keeps a static in-memory list of call records, reloads it
 * from the call log on a background thread, caches it as JSON in shared preferences and broadcasts
 * it over EventBus. Contact updates are merged into the same list under its lock, and loadCache
 * reads the cached JSON back. Other static helpers build business-card text, highlight T9 matches,
 * add a new contact to the system and local databases, and gather a user's numbers to find the
 * most recent call among them.
 */
package cn.com.pellaro.callrecord.avc.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.CallLog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord.avc.activity.CallRecordsMainActivityNew;
import cn.com.pellaro.callrecord.avc.activity.LinkManActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnknowActivity;
import cn.com.pellaro.callrecord.avc.callback.CallrecordCallback;
import cn.com.pellaro.callrecord.avc.event.CallreordEvent;
import cn.com.pellaro.callrecord.avc.event.UserExsitSuccessEvent;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.basic.inter.CallBackInterface;
import cn.com.pellaro.callrecord_core.bis.observer.CallsLogObserver;
import cn.com.pellaro.callrecord_core.bis.observer.SystemDbObservor;
import cn.com.pellaro.callrecord_core.bis.service.CallRecordService;
import cn.com.pellaro.callrecord_core.bis.utils.ContactsUtil;
import cn.com.pellaro.callrecord_core.bis.utils.StringDealUtils;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.T9Data;
import cn.com.pellaro.cbb.contact.bis.utils.ToPinYin;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CallrecordSupport {
	/**
	 * Records that a reload was requested while CallRecordsMainActivityNew was not active. Nothing
	 * in this class clears it.
	 */
	public static boolean isToReLoadData = false;
	/**
	 * Full record list. Its monitor also guards recordInfos, and addUser matches contacts against
	 * it.
	 */
	private static ArrayList<ContentInfo> recordAlllist = new ArrayList<ContentInfo>();
	/**
	 * Second copy of the loaded records, cleared and refilled together with recordAlllist under
	 * the same lock.
	 */
	private static ArrayList<ContentInfo> recordInfos = new ArrayList<ContentInfo>();
	// 数据库观察者
	private static CallsLogObserver callsLogObserver;
	private boolean isNullData = true;
	
	/**
	 * Clears recordInfos at once. Then, on a new thread, it loads the call log into a local
	 * snapshot, swaps both static lists to that snapshot under the lock, posts a first-load
	 * CallreordEvent with it, and saves it as JSON under CALL_KEY.
	 */
	private void reLoadListView(final Context context){
		synchronized (recordAlllist) {
			recordInfos.clear();
		}
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Loading into a local list means the lock is held only for the swap, not during
				// the call-log query.
				final ArrayList<ContentInfo> snapshot = new ArrayList<ContentInfo>();
				//添加通话记录
				CallRecordService.refreshListByNormal(context, 0, snapshot);
				synchronized (recordAlllist) {
					recordAlllist.clear();
					recordAlllist.addAll(snapshot);
					recordInfos.clear();
					recordInfos.addAll(snapshot);
				}
				CallreordEvent event = new CallreordEvent();
				event.setIsFirst(true);
				// The event carries the snapshot, not a static list, so later clears or refills of
				// the static lists do not change it. The ContentInfo objects themselves are
				// shared, so addUser's edits do show through.
				event.setRecord(snapshot);
				EventBus.getDefault().post(event);
				// A failure while serializing or saving only loses the cache. The loaded lists and
				// the posted event are already in place.
				try {
					//缓存通话记录
					SharedPreferencesUtil.setPreferenceData(context, CALL_KEY, JSON.toJSONString(snapshot));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	
	}
	//key
	private static final String CALL_KEY = "callrecords_key";
	//重新加载记录
	public void reLoadData(final Context context) {
		// Empties the full list immediately. It then reloads at once if the main activity is
		// active, or otherwise only raises isToReLoadData.
		synchronized (recordAlllist) {
			recordAlllist.clear();
		}
		if (CallRecordsMainActivityNew.isActived){
			if (isNullData) {}
			reLoadListView(context);
		}else{
			isToReLoadData = true;
		}
	}
	
	/**
	 * Registers a CallsLogObserver on the call-log URI, including descendant URIs. The observer is
	 * kept in a static field so removeRecordsObserver can unregister it.
	 */
	public static void addRecordsObserver(Context context) {
		Log.i("CallRecordsMainActivity", "add a Records observer. ");
		ContentResolver resolver = context.getContentResolver();
		// 设置观察者
		callsLogObserver = new CallsLogObserver(new Handler(), context);
		// 注册观察者
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true,callsLogObserver);
	}

	/**
	 * Unregisters the observer stored by addRecordsObserver. Any exception is printed and ignored.
	 */
	public static void  removeRecordsObserver(Context context) {
		Log.i("CallRecordsMainActivity", "remove Records observer. ");
		ContentResolver resolver = context.getContentResolver();
		try {
			resolver.unregisterContentObserver(callsLogObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 对接收到的联系人广播对记录进行改造，添加姓名、头像、userType等一些字段
	 * 
	 * @param contactUserList
	 */
	public static void addUser(List<ContactUser> contactUserList,CallBackInterface callBackInterface) {
		// Set when any record matches a contact, so the callback fires only if something changed.
		// The callback runs after the lock is released.
		boolean isChange = false;
		synchronized (recordAlllist) {
		// For each contact, only the first record in list order with the same phone number is
		// updated, because of the break. For example, with two calls from one number, only the
		// earlier list entry gets the name.
		for (ContactUser contactUser : contactUserList) {
			for (ContentInfo ci : recordAlllist) {
				if (ci.getPhone_number().equals(contactUser.getPhoneNum())) {
					//联系人刷新
					isChange = true;
					// A contact with a null name clears the record's display name but keeps its
					// previous contact id and user type.
					if (contactUser.getName() != null) {
						ci.setNumberOrName(contactUser.getName());
						ci.setContact_id(contactUser.getContact_id());
						ci.setUserType(contactUser.getUserType());
					} else {
						ci.setNumberOrName(null);
					}
					break;
				}
			}
		}
		}
		if (isChange) {
			// 通话列表变化回调
			callBackInterface.progressUpdate();
		}
	}
	//读取缓存后的数据回调
	public static void loadCache(Context context,CallrecordCallback callrecordCallback){
		// Reads the JSON saved by reLoadListView. A missing value comes back as the empty-string
		// default, and in that case the callback is not called at all.
		String callRecordsStr = SharedPreferencesUtil.getPreferenceData(context, CALL_KEY, "");
		if (callRecordsStr != null && !callRecordsStr.equals("")) {
			List<ContentInfo> callCacheList = JSON.parseArray(callRecordsStr,ContentInfo.class);
			callrecordCallback.readCacheSuccess(callCacheList);
		}
	}
	
	/**
	 * 初始化名片信息
	 * @param dbUser
	 * @param userInfo
	 * @return
	 */
	public static String initCardInfos(DBUserInfo dbUser, UserInfo userInfo) {
		StringBuffer cardInfos = new StringBuffer();
		// Builds one "label: value" line per non-empty field, each ending in a newline. The name
		// is left out when it equals the phone number.
		if (dbUser.getUserName() != null && !"".equals(dbUser.getUserName())&& !dbUser.getUserName().equals(dbUser.getPhone())) {
			cardInfos.append("姓名：" + dbUser.getUserName() + "\n");
		}
		if (dbUser.getPhone() != null && !"".equals(dbUser.getPhone())) {
			cardInfos.append("电话：" + dbUser.getPhone() + "\n");
		}
		if (dbUser.getTelephone() != null && !"".equals(dbUser.getTelephone())) {
			cardInfos.append("办公电话：" + dbUser.getTelephone() + "\n");
		}
		if (dbUser.getEmail() != null && !"".equals(dbUser.getEmail())) {
			cardInfos.append("邮箱：" + dbUser.getEmail() + "\n");
		}
		if (dbUser != null && dbUser.getGroupName() != null&& !"".equals(dbUser.getGroupName())) {
			cardInfos.append("部门：" + dbUser.getGroupName() + "\n");
		}
		// The company comes from userInfo, not from dbUser.
		if (userInfo.getCompanyName() != null&& !userInfo.getCompanyName().equals("")) {
			cardInfos.append("单位：" + userInfo.getCompanyName() + "\n");
		}
		if (dbUser.getJob() != null && !"".equals(dbUser.getJob())) {
			cardInfos.append("职务：" + dbUser.getJob() + "\n");

		}
		if (dbUser.getVNum() != null && !"".equals(dbUser.getVNum())) {
			cardInfos.append("V网号：" + dbUser.getVNum() + "\n");

		}
		if (dbUser.getUserNum() != null && !"".equals(dbUser.getUserNum())) {
			cardInfos.append("分机号：" + dbUser.getUserNum() + "\n");

		}
		// With no fields, the result is empty. Otherwise the last newline is cut, so a name and a
		// phone give two lines with no trailing break.
		if (cardInfos.length() == 0) {
			return "";
		}
		return cardInfos.toString().substring(0,cardInfos.length() - 1);
	}

	/**
	 * For each digit in filterNum, looks up its letters with StringDealUtils.digit2Char and wraps
	 * every upper- and lower-case occurrence of them in formattedNumber with markers, skipping
	 * non-digit characters. The markers are then turned into coloured font tags and set on the
	 * TextView as HTML. It returns filterNum unchanged, and leaves the TextView untouched when
	 * filterNum is empty.
	 */
	public static String keywordighlight(String filterNum,String formattedNumber,TextView tv_pinyin) {
		if (!TextUtils.isEmpty(filterNum)) {
			for (int i = 0; i < filterNum.length(); i++) {
				char c = filterNum.charAt(i);
				if (TextUtils.isDigitsOnly(String.valueOf(c))) {
					char[] zms = StringDealUtils.digit2Char(Integer.parseInt(""+ c));
					if (zms != null) {
						for (char c1 : zms) {
							// Upper case is wrapped first. The lower-case pass cannot hit those
							// letters again, because the markers contain no letters.
							formattedNumber = formattedNumber.replaceAll(String.valueOf(c1).toUpperCase(),"%%" + String.valueOf(c1).toUpperCase() + "@@");
							formattedNumber = formattedNumber.replaceAll(String.valueOf(c1),"%%" + c1 + "@@");
						}
					}
				}
			}
			// The markers stand in for the tags until this point, so letter replacements cannot
			// alter the letters inside "font" or "color".
			tv_pinyin.setText(Html.fromHtml(formattedNumber.replaceAll("%%","<font color='#66cccc'>").replaceAll("@@", "</font>")));
		}
		return filterNum;
	}

	
	/**
	 * Scans every row of the system phone data for a number exactly equal to phoneNumber. It
	 * copies the first match into the local contact database and adds nothing when no row matches.
	 * A stored number containing spaces does not match, although the saved phone has its spaces
	 * removed.
	 */
	public static void inserDbUser(Context context, String phoneNumber) {
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "contact_id", "display_name", "data1","sort_key" };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null) {
			for (int index = 0; index < cursor.getCount(); index++) {
				cursor.moveToPosition(index);
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				if (!phoneNumber.equals(number)) {
					continue;
				} else {
					String sortKey = cursor.getString(3);
					int contact_id = cursor.getInt(0);
					sortKey = sortKey.toUpperCase();
					DBUserInfo temp = new DBUserInfo();
					temp.setId(0);
					// The local user id is 800000000 plus the system contact id, so contact 42
					// becomes 800000042.
					temp.setUserId(800000000 + contact_id);
					temp.setFlg(0);
					temp.setUserType(2);
					temp.setJob("");
					temp.setPhone(number.replace(" ", ""));
					temp.setUserName(name);
					temp.setUserPY(sortKey);
					temp.setOrderIndex(9999);
					try {
						// 数据库添加联系人
						ContactCbbDBHelper.getSingle().addLoaclUser(context,temp);
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			cursor.close();
		}
	}
	
	/**
	 * 添加到联系人之后拿到分机号和姓名更改当前页面内容
	 * @param context
	 * @param displayName
	 * @param phoneNum
	 * @param map
	 */
	public static void doSave(Context context,String displayName,String phoneNum,Map<String, ArrayList<String[]>> map) {
		// Inserts the contact through ContactsUtil. A RemoteException or
		// OperationApplicationException leaves contact_id null, which takes the failure branch.
		// Both branches cast context to LinkManActivity, so the caller must pass that activity.
		String contact_id = null;
		try {
			contact_id = ContactsUtil.insertContact(context.getContentResolver(), null, null,displayName, map);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (OperationApplicationException e1) {
			e1.printStackTrace();
		}
		// On success, it shows a toast, posts UserExsitSuccessEvent and finishes any live
		// RenyuanUnknowActivity. It then builds a ContactUser with T9 digits and pinyin for the
		// name, copies the number into the local database, and publishes the added user.
		if (contact_id != null && !"".equals(contact_id)) {
			ToastUtil.showToast("添加联系人成功");
			// 关闭联系人已存在的页面
			EventBus.getDefault().post(new UserExsitSuccessEvent());
			if (RenyuanUnknowActivity.getSingleInstance() != null) {
				RenyuanUnknowActivity.getSingleInstance().finish();
			}
			Log.i("slj", "contact_id   " + contact_id);
			try {
				ContactUser contactUser = new ContactUser();
				contactUser.setPhoneNum(phoneNum);
				// A name made only of spaces is stored as empty.
				if (displayName.replace(" ", "").length() > 0) {
					contactUser.setName(displayName);
				} else {
					contactUser.setName("");
				}
				contactUser.setFormattedNumber(T9Data.getNameNum(contactUser.getName()));
				contactUser.setPinyin(ToPinYin.getPinYin(contactUser.getName()));
				// If contact_id is not numeric, NumberFormatException skips the local insert and
				// the publish, but the activity is still finished.
				contactUser.setContact_id(Integer.parseInt(contact_id));
				contactUser.setUserType(2);
				List<ContactUser> list = new ArrayList<ContactUser>();
				list.add(contactUser);
				inserDbUser(context, phoneNum);
				// 通知通讯录页面联系人已添加
				SystemDbObservor.getSingleInstance().publishAddUserEvent(list);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			((LinkManActivity) context).finish();
		} else {
			ToastUtil.showToast("添加联系人失败！");
			((LinkManActivity) context).finish();
		}
	}

	/**
	 * 对本地号码进行相匹配
	 * @param context
	 * @param phones
	 * @param phonenumber
	 * @param dbUser
	 * @return
	 */
	public static String checkRecordPhone(Context context, List<String> phones, String phonenumber, DBUserInfo dbUser) {
		// Refills phones with the called number followed by each non-empty number of dbUser.
		// Anything the list held before is lost.
		phones.clear();
		phones.add(phonenumber);
		if (dbUser.getPhone() != null && !dbUser.getPhone().equals(""))
			phones.add(dbUser.getPhone());
		if (dbUser.getVNum() != null && !dbUser.getVNum().equals(""))
			phones.add(dbUser.getVNum());
		if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals(""))
			phones.add(dbUser.getTelephone());
		if (dbUser.getTelephone() != null && !dbUser.getTelephone().equals(""))
			phones.add(dbUser.getTelephone());
		if (dbUser.getUserNum() != null && !dbUser.getUserNum().equals(""))
			phones.add(dbUser.getUserNum());
		if (dbUser.getTelephone2() != null && !dbUser.getTelephone2().equals(""))
			phones.add(dbUser.getTelephone2());
		if (dbUser.getPhone2() != null && !dbUser.getPhone2().equals(""))
			phones.add(dbUser.getPhone2());
		// A size of 1 means only phonenumber itself is present, so no lookup is made and an empty
		// string is returned.
		if (phones.size() > 1){
			return CallRecordService.getRecentlyPhoneByNumber(context, phones);
		}else{
			return "";
		}
		
	}
	
	/**
	 * Returns the first user found for the id, or a new empty DBUserInfo instead of null when
	 * there is none.
	 */
	public static DBUserInfo getUserInfo(Context context, int id)
			throws DbException {
		List<DBUserInfo> infos = ContactCbbDBHelper.getSingle().getUserInfoById(
				context, "" + id);
		if (infos != null && infos.size() > 0)
			return infos.get(0);
		else
			return new DBUserInfo();
	}
	
	/**
	 * Renders the drawable into a fixed 200x200 bitmap, stretched to those bounds, and leaves the
	 * drawable's own bounds at 200x200. An opaque drawable gets RGB_565; any other opacity gets
	 * ARGB_8888 so transparency is kept.
	 */
	public static Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        200,
                        200,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 200, 200);
        drawable.draw(canvas);
        return bitmap;
    }
}
