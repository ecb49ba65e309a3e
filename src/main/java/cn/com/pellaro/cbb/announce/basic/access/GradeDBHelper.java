/*
 * Stores Grade records in a local xUtils SQLite database under the app's data directory and
 * queries them by grade level and parent id. Every public data method first calls getDbInstance,
 * which opens the database and stores the handle in the shared db field, then works through that
 * field. Because the constructor is private, the only instance is the one getSingle creates and
 * keeps in Holder, so the field that is set and the field that is read are the same.
 */
package cn.com.pellaro.cbb.announce.basic.access;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.pellaro.cbb.announce.basic.datatype.Grade;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@SuppressLint("SdCardPath")
public class GradeDBHelper {

    /**
     * Set by each getDbInstance call and read by the data methods right after that call, so it is
     * null until the first data method runs.
     */
    private DbUtils db;

    private GradeDBHelper() {
    }

    public static GradeDBHelper getSingle() {
        if (Holder.dbHelper == null)
            Holder.dbHelper = new GradeDBHelper();
        return Holder.dbHelper;
    }

    public DbUtils getDbInstance(Context context) {
        // Opens version 1 of the database at a fixed path under the package's data directory. On a
        // version change the listener drops the user_list and group_list tables, and a failed drop
        // is only printed.
        db = DbUtils.create(context, "/data/data/" + context.getPackageName() + "/databases/grades", 1, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int i, int i1) {
                try {
                    dbUtils.execNonQuery("drop table user_list");
                    dbUtils.execNonQuery("drop table group_list");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return db;
    }

    /**
     * Saves the grades one call per item in list order. A DbException from any item stops the loop
     * and propagates to the caller.
     */
    public void saveGrades(Context context, List<Grade> grades) throws DbException {
        getSingle().getDbInstance(context);
        for (Grade grade : grades) {
            db.save(grade);
        }
    }

    public List<Grade> getGrades(Context context, int grade) throws DbException {
        getSingle().getDbInstance(context);
        List<Grade> list = db.findAll(Selector.from(Grade.class).where("grade", "=", grade));
        return list;
    }

    /**
     * Matches rows on both grade and one exact parent id.
     */
    public List<Grade> getGrades(Context context, int grade, int parentId) throws DbException {
        getSingle().getDbInstance(context);
        Selector selector = Selector.from(Grade.class).where("grade", "=", grade).and("parentId", "=", parentId);
        List<Grade> list = db.findAll(selector);
        return list;
    }

    public List<Grade> getGrades(Context context, int grade, String parentId) throws DbException {
        getSingle().getDbInstance(context);
        // parentId is a comma-separated id list, the form getPatentIds returns, split into an IN
        // clause. For example, "3,7" matches rows whose parent is 3 or 7. A null string throws
        // NullPointerException at split.
        Selector selector = Selector.from(Grade.class).where("grade", "=", grade).and("parentId", "in",parentId.split(","));
        List<Grade> list = db.findAll(selector);
        return list;
    }

    /**
     * Collects the dictId of every grade whose parent is parentId and joins them with commas.
     * Returns an empty string when there is no match or the list is null.
     */
    public String getPatentIds(Context context,int parentId) throws DbException{
        getSingle().getDbInstance(context);
        List<Grade> list = db.findAll(Selector.from(Grade.class).where("parentId", "=", parentId));
        String patentIds = "";
        StringBuilder sb = new StringBuilder();
        if(list != null && list.size() > 0){
            for(Grade grade : list){
                sb.append(grade.getDictId());
                sb.append(",");
            }
            // Drops the trailing comma: dictIds 4 and 9 build "4,9," and become "4,9".
            patentIds = sb.substring(0,sb.length()-1).toString();
        }
        return patentIds;
    }

    /**
     * Deletes every row of the Grade table. The other rows of the database are left alone.
     */
    public void clearGrades(Context context) throws DbException {
        getSingle().getDbInstance(context);
        db.deleteAll(Grade.class);
    }

    /**
     * Holds the single GradeDBHelper reference that getSingle reads and assigns.
     */
    private static class Holder {
        private static GradeDBHelper dbHelper = null;
    }
}
