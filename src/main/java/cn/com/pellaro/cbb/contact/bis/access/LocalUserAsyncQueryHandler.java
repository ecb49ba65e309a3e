/*
 * Turns a device contacts query result into local DBUserInfo rows once the asynchronous query
 * finishes. Each cursor row with a non-blank name becomes a user with a normalized phone number,
 * pinyin sort keys and a T9 digit string. All rows are saved in a single database transaction.
 * Afterwards user pinyin is refreshed and a broadcast signals completion. The cursor is closed in
 * every case.
 */
package cn.com.pellaro.cbb.contact.bis.access;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.utils.T9Data;
import cn.com.pellaro.cbb.contact.bis.utils.ToPinYin;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 获取手机联系人
 */
public class LocalUserAsyncQueryHandler extends AsyncQueryHandler {
	/**
	 * Added to each contact id to form the stored user id; contact id 15 becomes user id
	 * 800000015.
	 */
	public final int skipCount = 800000000;
	private Context context;
    public LocalUserAsyncQueryHandler(ContentResolver cr, Context context) {
        super(cr);
        this.context = context;
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri,
                           String[] projection, String selection, String[] selectionArgs,	String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs,
                orderBy);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            if(cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                DbUtils db=ContactCbbDBHelper.getSingle().getDB();
                // A closed database is reopened through the helper and the reference is fetched
                // again before the transaction starts.
                if(!db.getDatabase().isOpen()){
                    ContactCbbDBHelper.getSingle().getDbInstance(context);
                    db=ContactCbbDBHelper.getSingle().getDB();
                }
                // Wrapping every save in one transaction means endTransaction in the finally block
                // rolls back all rows if any save throws before setTransactionSuccessful.
                db.getDatabase().beginTransaction();
                try {
                Log.e("WYK", cursor.getCount() + "...本地通讯录条数");
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    //如果姓名是空则跳过循环
                    if (StringUtils.isNullOrEmpty(name)) {
                        continue;
                    }
                    name=name.trim();
                    // Dashes are removed here and spaces later: "+86 138-0000-0000" becomes "+86
                    // 13800000000", loses "+86" to give " 13800000000", and is stored as
                    // "13800000000".
                    String number = cursor.getString(2).replace("-", "").trim();
                    // The sort key has its spaces removed and is uppercased below, while fullPY
                    // keeps the pinyin exactly as returned.
                    String sortKey = ToPinYin.getPinYin(name).replace(" ", "");
                    int contact_id = cursor.getInt(0);
                    if(number.startsWith("+86")){
                        number=number.substring(3);
                    }
                    DBUserInfo temp = new DBUserInfo();
                    temp.setFlg(0);//本地分组为0
                    temp.setUserType(2);//本地联系人为2
                    temp.setJob("");
                    temp.setPhone(number.replace(" ", ""));
                    temp.setUserId(skipCount + contact_id);
                    temp.setUserName(name);
                    temp.setUserPY(sortKey.toUpperCase());
                    temp.setOrderIndex(9999);
                    //加入全拼及号码
                    String formatNum = T9Data.getNameNum(name);
                    String fullPY = ToPinYin.getPinYin(name);
                    temp.setFormattedNumber(formatNum);
                    temp.setFullPy(fullPY);
                    db.save(temp);
                }
                db.getDatabase().setTransactionSuccessful();
                } finally {
                    db.getDatabase().endTransaction();
                }
                try {
                    // Runs only after the transaction has ended; if it fails, the error is logged
                    // and the broadcast is still sent.
                    ContactCbbDBHelper.getSingle().updateUserPY(context);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent=new Intent(".finish");
                context.sendBroadcast(intent);
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }finally{
            // The cursor is closed here whether or not processing succeeded, and a failure while
            // closing is only logged.
            try {
                if(cursor!=null&&!cursor.isClosed()){
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
