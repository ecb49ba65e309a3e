/*
 * Reads the Android call log through the content resolver and turns its rows into ContentInfo
 * entries for display. The entries are either merged per phone number (refreshListByNormal
 * followed by refreshAllDataByNormal, or refreshListByNormalV) or listed one per call for one
 * person's numbers (getPhoneRecordPageByNumber). Worker threads started by doSetDate,
 * doSetNameAndGroupName and doSetAddress fill in each entry's date label, contact name and area
 * later. Those threads share the static threadCout counter, and doWait polls it so the caller
 * returns only once they finish or a time cap runs out; the refresh methods therefore block the
 * calling thread and reset the counter on entry. Other helpers count calls, find the latest
 * connected number, delete calls with start and finish broadcasts, check activation with a server
 * request, and copy a system contact into the local contact database.
 */
package cn.com.pellaro.callrecord_core.bis.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord_core.R;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.basic.inter.CallBackInterface;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.PhoneNumberUtil;
import cn.com.pellaro.cbb.contact.bis.utils.ToPinYin;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 
 * 通话记录服务类
 * 
 */
public class CallRecordService {
    /**
     * Number of worker threads started by doSetDate, doSetNameAndGroupName and doSetAddress that
     * have not finished yet. Each launcher increments it under countLock before starting its
     * thread, and the thread decrements it in finally. It is volatile so the unlocked polling
     * loops in doWait and doSetAddress see the latest value. The refresh methods and doWait set it
     * to 0 directly.
     */
    private static volatile int threadCout = 0;// 正在运行的子线程个数
    private static final Object countLock = new Object();
    /**
     * Intent actions broadcast around deleteRecord: the start action goes out before the delete,
     * and the finished action goes out afterwards even when the delete throws, so receivers
     * registered for them see each deletion bracketed.
     */
    public static final String deleteRecordListStart = "com.callrecord.deleteRecordList.start.Action";// 删除通话记录开始广播
    public static final String deleteRecordListFinished = "com.callrecord.deleteRecordList.finished.Action";// 删除通话记录结束广播

    // 更新
    public static boolean isWaitRefrash = false;// 是否等候再次刷新
    /**
     * Set to true only at the end of refreshAllDataByNormal, even after a failed query, and
     * nothing in this class sets it back to false. isWaitRefrash, declared above, is read by
     * doWait: while other code holds it true, doWait keeps the refresh blocked for up to about
     * 5000 one-millisecond sleeps.
     */
    public static boolean isLoadOver = false;// 是否已经刷新完毕

    /**
     * 
     * 查询全部通话记录，以人合并
     * 
     * @param context
     * @param type
     * @param recordAlllist
     */
    public static void refreshListByNormal(Context context, int type,
            ArrayList<ContentInfo> recordAlllist) {

        // Resets the worker counter so that doWait below waits only for threads started by this
        // refresh.
        threadCout = 0;
        // Kept parallel to recordAlllist: a number's index here is the index of its merged entry
        // there, which holds only when recordAlllist is empty on entry.
        ArrayList<String> phoneNumList = new ArrayList<String>();// 号码集合
        String where = null;
        // A type of 0 means all calls; any other value filters on the TYPE column. For example,
        // type 3 gives the clause "type=3", and 3 is CallLog.Calls.MISSED_TYPE.
        if (type != 0) {
            where = "type" + "=" + type;// 筛选条件;
        }
        Cursor cursor = null;
        try {
            // 接通，外呼，未接通筛选
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, new String[] {
                            CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.TYPE, CallLog.Calls.DATE,
                            CallLog.Calls._ID }, where, null,
                    "date DESC limit 0,20");
            // The sort string carries a LIMIT clause. "limit 0,20" means offset 0 and at most 20
            // rows, newest first, so this pass covers only the 20 latest calls and
            // refreshAllDataByNormal handles the older ones.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int curtype = cursor.getInt(2);
                // Normalizes the merge key by removing every "+86" and every space, so "+86 555
                // 0100" and "5550100" fall into the same entry.
                String currentNum = cursor.getString(0).replace("+86", "")
                        .trim().replaceAll(" ", "");
                ContentInfo content = null;
                if (type == 0) {
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    // A number seen before only raises the count of its existing entry. Because
                    // rows arrive newest first, that entry keeps the type and date of the number's
                    // most recent call.
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    phoneNumList.add(currentNum);
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                } else {
                    // Repeats the type filter already in the where clause; a row of another type
                    // is skipped without being counted.
                    if (curtype != type) {
                        continue;
                    }
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    phoneNumList.add(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                }

                // Only the first, newest row of each number gets here, so the date and the
                // call-log _ID stored as thread id come from that call.
                content.setDate(cursor.getLong(3));
                content.setThreadId(cursor.getInt(4));
                content.setFlag(false);
                // Each of the next three calls starts a worker thread that fills the entry later,
                // so its date label, name and area can still be empty until doWait returns.
                // doSetAddress also blocks here while five or more workers are counted.
                doSetDate(content, curtype);// 异步
                doSetNameAndGroupName(content, context);// 异步
                doSetAddress(content, context);// 异步
            }
            // 因为是在子线程中处理，数据可能还是空，需要等待下
            doWait();

        } catch (Exception e) {
            // On any failure the partial list is cleared, but the method still goes on to
            // refreshAllDataByNormal below, which appends the older calls to the same list.
            recordAlllist.clear();
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }
        // count > 20条处理
        refreshAllDataByNormal(context, type, phoneNumList, recordAlllist);
    }

    /**
     * 
     * 查询全部通话记录，20条之后
     * 
     * @param context
     * @param type
     * @param phoneNumList
     * @param recordAlllist
     */
    public static void refreshAllDataByNormal(Context context, int type,
            ArrayList<String> phoneNumList, ArrayList<ContentInfo> recordAlllist) {

        // Counter reset for the second pass; the workers from the first pass were already awaited
        // by that pass's doWait.
        threadCout = 0;
        String where = null;
        if (type != 0) {
            where = "type" + "=" + type;// 筛选条件;
        }
        Cursor cursor = null;
        try {
            // 接通，外呼，未接通筛选
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, new String[] {
                            CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.TYPE, CallLog.Calls.DATE,
                            CallLog.Calls._ID }, where, null,
                    "date DESC limit 20,400");
            // "limit 20,400" skips the 20 rows read by refreshListByNormal and reads up to 400
            // more. phoneNumList from that pass is reused, so a number seen in the first 20 rows
            // only raises its existing count here. For example, a number with 2 calls in the first
            // 20 rows and 3 among the next 400 ends with count 5.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int curtype = cursor.getInt(2);
                String currentNum = cursor.getString(0).replace("+86", "")
                        .trim().replaceAll(" ", "");
                ContentInfo content = null;
                if (type == 0) {
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    phoneNumList.add(currentNum);
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                } else {
                    if (curtype != type) {
                        continue;
                    }
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    phoneNumList.add(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                }
                content.setDate(cursor.getLong(3));
                content.setThreadId(cursor.getInt(4));
                content.setFlag(false);
                doSetDate(content, curtype);// 异步
                doSetNameAndGroupName(content, context);// 异步
                doSetAddress(content, context);// 异步
            }
            // 因为是在子线程中处理，数据可能还是空，需要等待下
            doWait();
        } catch (Exception e) {
            // recordAlllist is shared by both passes, so a failure here clears the entries from
            // the first pass as well.
            recordAlllist.clear();
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }
        // Marks the two-pass load as finished whether or not the queries succeeded.
        isLoadOver = true;
    }

    /**
     * 
     * @description 设置加载时间
     * @return void
     * @param content
     * @param curtype
     */
    public static void doSetDate(final ContentInfo content, final int curtype) {
        // The count is raised before the thread starts, so doWait cannot see zero between the
        // launch and the moment the thread begins running.
        synchronized (countLock) {
            threadCout++;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both patterns start with "yyyy-MM/dd". In the longer one, characters 5 to 9
                    // are "MM/dd" and characters 11 onward are "HH:mm", which the substrings below
                    // cut out. Comparing the day-only strings of now and of the call decides
                    // between 今天 (today) and the month/day.
                    SimpleDateFormat sFormat = new SimpleDateFormat(
                            "yyyy-MM/dd");
                    SimpleDateFormat sfd = new SimpleDateFormat(
                            "yyyy-MM/dd HH:mm");
                    String currentTime = sFormat.format(new Date(System
                            .currentTimeMillis()));
                    Date date = new Date(content.getDate());
                    String callDate = sfd.format(date);
                    // format is given the Long millis directly; DateFormat accepts a Number as a
                    // time value, so this gives the same day string as formatting date would.
                    String callTime = sFormat.format(content.getDate());
                    // 3 and 2 match CallLog.Calls.MISSED_TYPE and OUTGOING_TYPE; every other type,
                    // incoming included, gets the third icon. The three branches differ only in
                    // the icon.
                    if (curtype == 3) {
                        content.setCall_img(R.mipmap.cbb_callrecord_jtzt3); // 未接通
                        if (currentTime.trim().equals(callTime.trim())) {
                            content.setDateStr("今天");
                        } else {
                            content.setDateStr(callDate.substring(5, 10).trim());
                        }
                        content.setTimeStr(callDate.substring(11).trim());
                    } else if (curtype == 2) {
                        content.setCall_img(R.mipmap.cbb_callrecord_jtzt1); // 外呼
                        if (currentTime.trim().equals(callTime.trim())) {
                            content.setDateStr("今天");
                        } else {
                            content.setDateStr(callDate.substring(5, 10).trim());
                        }
                        content.setTimeStr(callDate.substring(11).trim());
                    } else {
                        content.setCall_img(R.mipmap.cbb_callrecord_jtzt2); // 来电
                        if (currentTime.trim().equals(callTime.trim())) {
                            content.setDateStr("今天");
                        } else {
                            content.setDateStr(callDate.substring(5, 10).trim());
                        }
                        content.setTimeStr(callDate.substring(11).trim());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The decrement sits in finally so a worker that throws still releases its
                    // count and does not hold up doWait.
                    synchronized (countLock) {
                        threadCout--;
                    }
                }
            }

        }.start();
    }

    /**
     * 
     * 设置名称或者号码
     * 
     * @param content
     * @param context
     */
    private static void doSetNameAndGroupName(final ContentInfo content,
            final Context context) {
        synchronized (countLock) {
            threadCout++;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // A number beginning with "-" gets the fixed label 私人电话 (private number)
                    // without any contact lookup.
                    if (content.getPhone_number() != null
                            && content.getPhone_number().startsWith("-")) {
                        content.setNumberOrName("私人电话");
                    } else {
                        // Looks the number up in the local contact database. When no user or an
                        // empty user name comes back, numberOrName, group name and user type are
                        // left unset on the entry.
                        DBUserInfo dbUser = ContactCbbDBHelper.getSingle()
                                .getUserInfoByuserPhone(context,
                                        content.getPhone_number());
                        if (null != dbUser && null != dbUser.getUserName()
                                && !"".equals(dbUser.getUserName())) {
                            content.setNumberOrName(dbUser.getUserName() == null ? content
                                    .getPhone_number() : dbUser.getUserName());
                            content.setGroupName(dbUser.getGroupName() == null ? ""
                                    : dbUser.getGroupName());
                            content.setUserType(dbUser.getUserType());
                            // A user id of 0 leaves the entry's contact id unchanged.
                            if (dbUser.getUserId() != 0) {
                                content.setContact_id(dbUser.getUserId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    synchronized (countLock) {
                        threadCout--;
                    }
                }
            }
        }.start();
    }

    /**
     * 
     * 设置归属地
     * 
     * @param content
     * @param context
     */
    private static synchronized void doSetAddress(final ContentInfo content,
            final Context context) {
        // The method is static synchronized, so only one caller at a time runs the wait loop
        // below. Its own increment happens first and counts toward the limit.
        synchronized (countLock) {
            threadCout++;
        }
        // Spins in 10 ms sleeps while five or more workers are counted. This call has already
        // counted itself, so it goes on once at most three other workers remain. For example, with
        // 6 counted (this one plus 5 others) it waits until two of the others finish.
        while (threadCout >= 5) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the area lookup throws, an empty string is stored rather than leaving the
                    // earlier value.
                    content.setAddress(TelDBHelper.getInstance(context)
                            .getAreaString(content.getPhone_number()));
                } catch (Exception e) {
                    content.setAddress("");
                    e.printStackTrace();
                } finally {
                    synchronized (countLock) {
                        threadCout--;
                    }
                }
            }

        }.start();
    }

    /**
     * 
     * 等待子线程处理
     * 
     */
    private static void doWait() {
        // First phase: polls every millisecond until all counted workers finish. After more than
        // 1000 polls it forces the counter to 0 and stops, so a stuck worker delays the caller by
        // roughly a second and the entries may still be incomplete.
        int maxWait = 0;
        while (threadCout > 0) {
            try {
                Thread.sleep(1); // 等待一毫秒
                maxWait++;
                if (maxWait > 1000) {
                    threadCout = 0;
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 限制循环等待5秒
        if (!isWaitRefrash) {
            return;
        }
        int maxWaitRefrash = 0;
        while (isWaitRefrash) {
            try {
                Thread.sleep(1);
                maxWaitRefrash++;
                if (maxWaitRefrash > 5000) {
                    isWaitRefrash = false;
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 
     * 发送开始删除广播
     * 
     * @param context
     */
    private static void sendStarDeleteBroadCast(Context context) {
        // An implicit broadcast with only the action set, so every receiver registered for
        // deleteRecordListStart gets it.
        Intent intent = new Intent();
        intent.setAction(deleteRecordListStart);
        context.sendBroadcast(intent);
    }

    /**
     * 
     * 发送结束删除广播
     * 
     * @param context
     */
    private static void sendFinishedDeleteBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(deleteRecordListFinished);
        context.sendBroadcast(intent);
    }

    /**
     * 获取某个人的通话总记录
     * 
     * @param context
     * @param phones
     * @return int
     */
    public static int getPhoneRecordCountByNumber(Context context,
            List<String> phones) {
        // Returns 0 at once for a null or empty list. Otherwise it counts every call-log row whose
        // NUMBER equals one of the values joined by PhoneNumberUtil.getPhonesStr into the IN
        // clause.
        int count = 0;
        if (null == phones || phones.size() == 0) {
            return count;
        }

        String where = "number in ("
                + PhoneNumberUtil.getPhonesStr(phones) + ")";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls._ID,
                            CallLog.Calls.DURATION }, where, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null != cursor) {
                // A query error leaves the count at 0.
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }
        return count;
    }

    /**
     * 
     * @description 分页获取某个人的通话记录
     * @return ArrayList<ContentInfo>
     * @param context
     * @param type
     * @param phones
     * @param page
     * @param pageNum
     */
    public static ArrayList<ContentInfo> getPhoneRecordPageByNumber(Context context,
            int type, List<String> phones, int page, int pageNum) {
          ArrayList<ContentInfo> record_list = new ArrayList<>();
        // A null or empty phone list gives an empty list without querying.
        if (null == phones || phones.size() == 0) {
            return record_list;
        }
        String where = "number in ("
                + PhoneNumberUtil.getPhonesStr(phones) + ")";
        Cursor cursor = null;
        try {
            // Paging sits in the sort string. Page 2 with pageNum 10 gives "limit 20,10", rows 21
            // to 30 of the person's calls in DEFAULT_SORT_ORDER, which is date descending.
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls._ID,
                            CallLog.Calls.DURATION }, where, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER + " limit " + page
                            * pageNum + "," + pageNum);

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MM月dd日 HH:mm");
            // Formatting the duration as a time in GMT splits the seconds into hours, minutes and
            // seconds without any local offset being added.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            for (int i = 0; i < cursor.getCount(); i++) {
                ContentInfo content = new ContentInfo();
                cursor.moveToPosition(i);
                int curtype = cursor.getInt(2);
                // With a non-zero type, rows of other types are dropped after paging, so a page
                // can hold fewer than pageNum entries.
                if (type == 0) {
                    content.setCount(1);
                    record_list.add(content);
                } else {
                    if (curtype != type) {
                        continue;
                    }
                    content.setCount(1);
                    record_list.add(content);
                }

                content.setType(cursor.getInt(2));
                content.setThreadId(cursor.getInt(4));
                // The number is kept as stored, without the "+86" and space stripping used by the
                // merged lists.
                content.setPhone_number(cursor.getString(0));
                content.setDate(cursor.getLong(3));
                // These workers fill in the name, group and area; the doWait after the cursor
                // cleanup waits for them before the list is returned. The date label here is set
                // in this thread rather than by doSetDate.
                doSetNameAndGroupName(content, context);// 异步
                doSetAddress(content, context);// 异步
                content.setFlag(false);

                int dration = cursor.getInt(5);// 时长
                StringBuffer timeStr = new StringBuffer();
                if (dration >= 0) {
                    // Worked example: 3725 seconds formats as "01:02:05" and gives 1时2分5秒, and 90
                    // seconds gives "00:01:30" and 1分30秒. Zero parts are left out, and a total of
                    // 0 falls back to 0秒.
                    String deraStr = formatter.format(dration * 1000);
                    String[] my = deraStr.split(":");
                    int hour = Integer.parseInt(my[0]);
                    int min = Integer.parseInt(my[1]);
                    int sec = Integer.parseInt(my[2]);

                    if (hour != 0) {
                        timeStr.append(hour + "时");
                    }
                    if (min != 0) {
                        timeStr.append(min + "分");
                    }
                    if (sec != 0) {
                        timeStr.append(sec + "秒");
                    }
                    if (timeStr.length() == 0) {
                        timeStr.append("0秒");
                    }
                } else {
                    timeStr.append("0秒");
                }
                // Missed calls show 未接通 (not connected) instead of a duration; outgoing calls and
                // every other type show the duration text.
                if (curtype == 3) {
                    content.setCall_img(R.mipmap.cbb_callrecord_jtzt3); // 未接通
                    content.setTimeStr("未接通");
                } else if (curtype == 2) {
                    content.setCall_img(R.mipmap.cbb_callrecord_jtzt1); // 外呼
                    
                    content.setTimeStr(timeStr.toString());
                } else {
                    content.setCall_img(R.mipmap.cbb_callrecord_jtzt2); // 来电
                    content.setTimeStr(timeStr.toString());
                }
                // Every entry gets a month月day日 hour:minute label formatted in the device's
                // default time zone.
                content.setDateStr(dateFormat.format(new Date(content.getDate())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }
        // 因为是在子线程中处理，数据可能还是空，需要等待下
        doWait();
        return record_list;
    }

    /**
     * 获取某个人最近的联系号码
     * 
     * @param context
     * @param phones
     * @return String
     */
    public static String getRecentlyPhoneByNumber(Context context,
            List<String> phones) {
        // Returns "" when there are no numbers, no matching rows or any query error.
        String result = "";
        if (null == phones || phones.size() == 0) {
            return result;
        }
        // Only calls with a duration above zero qualify. The first row of the date-descending
        // order gives the stored number of the latest connected call.
        String where = "number in ("
                + PhoneNumberUtil.getPhonesStr(phones) + ")" + " and "
                + CallLog.Calls.DURATION + " > 0";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls._ID,
                            CallLog.Calls.DURATION }, where, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                result = cursor.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * @description:获取某人通话记录条数
     * @param context
     * @param phones
     * @return int
     */
    public static int getRecordCount(Context context, List<String> phones) {
        // Runs the same count query as getPhoneRecordCountByNumber. It returns 0 on empty input or
        // when the query fails.
        int count = 0;
        if (null == phones || phones.size() == 0) {
            return count;
        }

        String where = "number in ("
                + PhoneNumberUtil.getPhonesStr(phones) + ")";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls._ID,
                            CallLog.Calls.DURATION }, where, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }
        return count;
    }

    /**
     * 
     * 删除某些通话号码
     * 
     * @param context
     * @param phones
     * @return boolean
     */
    public static boolean deleteRecord(Context context, List<String> phones) {
        // Sends the start broadcast, deletes every call-log row whose NUMBER is in the list, then
        // sends the finished broadcast from finally so it goes out even when the delete throws.
        // Returns true only when at least one row was removed, and false on failure.
        int count = 0;
        try {
            sendStarDeleteBroadCast(context);
            count = context
                    .getContentResolver()
                    .delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls.NUMBER + " in ("
                                    + PhoneNumberUtil.getPhonesStr(phones)
                                    + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sendFinishedDeleteBroadCast(context);
        }
        return count > 0;
    }

    /**
     * 更新通话列表
     * 
     * @param context
     * @param type
     * @param recordAlllist
     * @param callbackInterface
     */
    public static void refreshListByNormalV(final Context context, int type,
            ArrayList<ContentInfo> recordAlllist,
            final CallBackInterface callbackInterface) {
        // Single pass over the newest 100 calls ("limit 0,100"), with the same per-number merging
        // and worker threads as refreshListByNormal.
        threadCout = 0;
        ArrayList<String> phoneNumList = new ArrayList<String>();// 号码集合
        String where = null;
        if (type != 0) {
            where = "type" + "=" + type;// 筛选条件;
        }
        Cursor cursor = null;
        try {
            // 接通，外呼，未接通筛选
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, new String[] {
                            CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.TYPE, CallLog.Calls.DATE,
                            CallLog.Calls._ID }, where, null,
                    "date DESC limit 0,100");
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int curtype = cursor.getInt(2);
                String currentNum = cursor.getString(0).replace("+86", "")
                        .trim().replaceAll(" ", "");
                ContentInfo content = null;
                if (type == 0) {
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    phoneNumList.add(currentNum);
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                } else {
                    if (curtype != type) {
                        continue;
                    }
                    // 判断号码是否存在
                    int index = phoneNumList.indexOf(currentNum);
                    if (index >= 0) {
                        ContentInfo content1 = recordAlllist.get(index);
                        content1.setCount(content1.getCount() + 1);
                        continue;
                    }
                    content = new ContentInfo();
                    content.setType(curtype);
                    content.setPhone_number(currentNum);
                    phoneNumList.add(currentNum);
                    content.setCount(1);
                    recordAlllist.add(content);
                }

                content.setDate(cursor.getLong(3));
                content.setThreadId(cursor.getInt(4));
                content.setFlag(false);
                doSetDate(content, curtype);// 异步
                doSetNameAndGroupName(content, context);// 异步
                doSetAddress(content, context);// 异步
            }
            // 因为是在子线程中处理，数据可能还是空，需要等待下
            doWait();
        } catch (Exception e) {
            // Unlike refreshListByNormal, a failure here leaves already added entries in the list,
            // and isLoadOver is not touched.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }
        }

    }

    /**
     * 从后台判断是否 已经激活
     * 
     * @param context
     * @param processingDialog
     * @param apiCallBack
     * @param companyId
     * @param userId
     * @param phone
     * @return void
     */
    public static void isLoginedNew(final Context context,
            DialogLoadingView processingDialog,
            final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
            String companyId, String userId, String phone) {
        // The URL comes from the address manager, keyed by module and method name. The query
        // carries companyId, phone and a fixed _clientType of wap.
        String addrURL = ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("ydzjMobile", "isLoginedNew");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("companyId", companyId);
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("_clientType", "wap");
        // Wraps the caller's callback. onStart and onCancelled do nothing here, so the caller
        // never receives those two events.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                // On success only the return value is copied into a fresh frame. Both branches do
                // the same thing, so "1" and any other value reach the caller alike, and the
                // caller has to test getRetValue itself.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                if ("1".equals(data.getRetValue())) {
                    // 激活成功
                    frame.setRetValue(data.getRetValue());
                } else {
                    frame.setRetValue(data.getRetValue());
                }
                apiCallBack.onProtocolSuccessData(frame);
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> data) {
                // No-data and error responses are copied whole through copyFrame before being
                // handed on.
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolNoData(frame);
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> data) {
                APIProtocolFrame<String> frame = new APIProtocolFrame<String>();
                frame.copyFrame(data);
                apiCallBack.onProtocolErrorData(frame);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                apiCallBack.onFailure(exception, strMsg);
            }
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
        // Posts the request with the given loading dialog, a timeout argument of 30000 and the
        // shared JSON protocol instance; all results come back through apiCallBackFrame.
        manager.post(context, apiCallBackFrame, addrURL, "isLoginedNew",
                params, processingDialog, 30000,
                QYTXJsonHttpProtocol.getInstance());
    }

    /**
     * 
     * 插入电话联系人
     * 
     * @param context
     * @param phoneNumber
     */
    public static void inserDbUser(Context context, String phoneNumber) {
        // Reads every phone row of the system contacts provider (contact id, display name, number
        // in data1, sort key) and scans the rows in order.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        String[] projection = new String[] { "contact_id", "display_name",
                "data1", "sort_key" };
        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        if (null != cursor) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // The raw stored number, spaces included, must equal phoneNumber exactly; only the
                // phone saved below has its spaces removed.
                if (phoneNumber.equals(number)) {
                    int contact_id = cursor.getInt(0);
                    String sortKey = "";
                    try {
                        // The pinyin of the name, with spaces removed, becomes the sort key. If
                        // the conversion throws, the key stays empty.
                        sortKey = ToPinYin.getPinYin(name).replace(" ", "");
                    } catch (BadHanyuPinyinOutputFormatCombination e2) {
                        e2.printStackTrace();
                    }
                    DBUserInfo temp = new DBUserInfo();
                    temp.setId(0);
                    // The local user id is the contact id offset by 800000000; for example,
                    // contact 12 becomes 800000012.
                    temp.setUserId(800000000 + contact_id);
                    temp.setFlg(0);
                    temp.setUserType(2);
                    temp.setJob("");
                    temp.setPhone(number.replace(" ", ""));
                    temp.setUserName(name);
                    temp.setUserPY(sortKey);
                    temp.setOrderIndex(9999);
                    // A database error is only printed; the method still closes the cursor and
                    // returns.
                    try {
                        ContactCbbDBHelper.getSingle().addLoaclUser(context,
                                temp);
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                    // Only the first matching row is inserted, and the cursor is closed before the
                    // early return.
                    cursor.close();
                    return;
                }
            }
            // When no row matches, nothing is inserted.
            cursor.close();
        }
    }
}
