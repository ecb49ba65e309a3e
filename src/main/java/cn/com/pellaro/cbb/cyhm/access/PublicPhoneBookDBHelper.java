/*
 * Copies a bundled SQLite database of public phone numbers from the app's assets into its
 * databases directory, then opens it through xUtils DbUtils as a process-wide singleton. The copy
 * happens only when a stored version marker differs from a built-in version or the file is
 * missing. Every instance method uses the static db handle, which exists only after getInstance
 * succeeds. Query methods log a DbException and return null; deletePhoneBookData empties both
 * tables.
 */
package cn.com.pellaro.cbb.cyhm.access;

import android.content.Context;

import cn.com.pellaro.cbb.cyhm.core.R;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBook;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBookCategory;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

public class PublicPhoneBookDBHelper {
    /**
     * Stays null when the copy fails, so getInstance returns null and retries the copy on its next
     * call.
     */
    public static PublicPhoneBookDBHelper dbHelper = null;

    private static DbUtils db;
    /**
     * Compared with the stored preference in isneedCopyFile; changing it makes the next
     * getInstance call overwrite the existing database file with the asset.
     */
    private static final String dbVersion = "2";

    private PublicPhoneBookDBHelper(Context paramContext) {
        this.context = paramContext;
    }

    public static boolean initPhoneBookDB(Context paramContext) {

        boolean result = true;
        try {
            String assetFile = "publicphone.db";
            String newPath = "/data/data/"+paramContext.getPackageName()+"/databases/";
            if (isneedCopyFile(paramContext, newPath, assetFile, dbVersion)) {
                // The target directory and file name must match the ones passed to DbUtils.create
                // in getInstance, or the opened database would not be the copied one.
                boolean bRet = FileHelp.copyFile(paramContext.getAssets().open(assetFile),"/data/data/"+paramContext.getPackageName()+"/databases/", "publicphone.db", true);
                String publicPhoneBookVersion  = paramContext.getString(R.string.cbb_public_phone_version);

                if(bRet){
                    try{
                         // 拷贝成功，存入版本
                        SharedPreferencesUtil.setPreferenceData(paramContext, "cbb_public_phone_version", publicPhoneBookVersion);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Replaces the resource version written just above; isneedCopyFile compares
                    // this key with dbVersion, so this write is what stops the copy from
                    // repeating.
                    SharedPreferencesUtil.setPreferenceData(paramContext, "cbb_public_phone_version", dbVersion );
                }else{
                    TLog.i("mgk","复制数据库失败");
                    // A false result makes getInstance skip opening the database and leave
                    // dbHelper null.
                    result = false;
                }

            }
            return result;
        } catch (Exception ex) {
        	// Any failure, including a missing asset, is reported as false instead of being
        	// thrown.
        	result = false;
            TLog.e(ex.getMessage());
        }
        return result;
    }

    public static synchronized PublicPhoneBookDBHelper getInstance(Context paramContext) {
        // Synchronized so two threads cannot both copy and open the file; the short-circuit runs
        // initPhoneBookDB only while no instance exists.
        if ((dbHelper == null) && (initPhoneBookDB(paramContext))) {
            // When DbUtils reports a version change, the listener drops both entity tables; each
            // drop has its own try so one failure does not stop the other.
            db = DbUtils.create(paramContext,"/data/data/"+paramContext.getPackageName()+"/databases/",  "publicphone.db", 1, new DbUtils.DbUpgradeListener() {
                 @Override
                 public void onUpgrade(DbUtils db, int oldVersion,
                         int newVersion) {
                    try {
                        if(db.tableIsExist(PublicPhoneBookCategory.class)){
                            db.dropTable(PublicPhoneBookCategory.class);
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    try {
                        if(db.tableIsExist(PublicPhoneBook.class)){
                            db.dropTable(PublicPhoneBook.class);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                 }
            });
            dbHelper = new PublicPhoneBookDBHelper(paramContext);
        }
        return dbHelper;
    }

    private static boolean isneedCopyFile(Context context, String path, String fileName, String constString) {
        final String PUBLICPHONEBOOK_VERSION  = "cbb_public_phone_version";

        String oldDbVersion = SharedPreferencesUtil.getPreferenceData(context,PUBLICPHONEBOOK_VERSION, "0");
        // Example: on first run the preference is missing, so the default "0" differs from "2" and
        // the file is copied; later, with "2" stored and the file present, nothing is copied; if
        // the file is deleted it is copied again.
        boolean isNeed = oldDbVersion == null  || !oldDbVersion.equals(constString) ||  !(new File(path + fileName)).exists();
        return isNeed;
    }

    private Context context;

    /**
    * 读取公共号码大类信息
    * @return
    */
    public List<PublicPhoneBookCategory> readPhoneBookCategory(){
        List<PublicPhoneBookCategory> list = null;
        try {
            list = db.findAll(PublicPhoneBookCategory.class);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookCategory ex="+ex.getMessage());
        }
        return list;
    }

    /**
    * 读取所有公共号码信息
    * @return
    */
    public List<PublicPhoneBook> readPhoneBookInfo(){
        List<PublicPhoneBook> list = null;
        try {
            list = db.findAll(PublicPhoneBook.class);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookInfo ex="+ex.getMessage());
        }
        return list;
    }

    /**
     * 通过大类Id，读取公共号码信息
     * @param categoryId 大类Id
     * @return
     */

    public List<PublicPhoneBook> readPhoneBookInfoByCategoryId(int categoryId){

        List<PublicPhoneBook> list = null;
        try {
            Selector selector = Selector.from(PublicPhoneBook.class).where("categoryId","=",categoryId);
            list = db.findAll(selector);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookInfo ex="+ex.getMessage());
        }

        return list;
    }

    /**
     * 通过关键词、大类Id，读取公共号码信息
     * @param categoryId 大类Id
     * @param keyStr 关键词
     * @return
     */

    public List<PublicPhoneBook> readPhoneBookInfoByKeyWord(String keyStr,int categoryId){
        List<PublicPhoneBook> list = null;
        try {
            // Wrapping the keyword in % gives a substring match; a null keyword becomes the
            // literal text "null".
            String key = "%"+keyStr+"%";
            // WhereBuilder groups the two LIKE tests, giving categoryId = ? AND (phone LIKE ? OR
            // name LIKE ?), so the category limit applies to both.
            Selector selector = Selector.from(PublicPhoneBook.class).where("categoryId", "=", categoryId).and(WhereBuilder.b("phone", "like", key).or("name","like",key));
            list = db.findAll(selector);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookInfo ex="+ex.getMessage());
        }
        return list;
    }


    /**
     * 通过关键词，读取公共号码信息
     * @param key 关键词
     * @return
     */

    public List<PublicPhoneBook> readPhoneBookInfoByKeyWord(String key){
        List<PublicPhoneBook> list = null;
        try {
            String keyStr = "%"+key+"%";
            // No category here, so a plain phone OR name condition is enough.
            Selector selector = Selector.from(PublicPhoneBook.class).where("phone", "like", keyStr).or("name","like",keyStr);
            list = db.findAll(selector);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookInfo ex="+ex.getMessage());
        }

        return list;
    }


    /**
     * 通过号码，读取公共号码信息
     * @param phoneNum 号码
     * @return
     */

    public PublicPhoneBook readPhoneBookByPhoneNum(String phoneNum){
        PublicPhoneBook book = null;
        try {
            // Returns the first row with an exact phone match, or null when none matches or the
            // query fails.
            book = db.findFirst(Selector.from(PublicPhoneBook.class).where("phone", "=", phoneNum));
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookByPhoneNum ex="+ex.getMessage());
        }
        return book;
    }

    /**
     * 删除所有公共号码信息
     */
    public void deletePhoneBookData(){
        try {
            // Removes rows but keeps the tables; both deletes share one try, so if the first
            // throws, the category rows are not deleted.
            db.deleteAll(PublicPhoneBook.class);
            db.deleteAll(PublicPhoneBookCategory.class);
        } catch (DbException ex) {
            TLog.e("PublicPhoneBookDBHelper readPhoneBookByPhoneNum ex="+ex.getMessage());
        }
    }

}
