/*
 * Keeps one xUtils DbUtils handle to the app's contact database and runs all reads and writes for
 * users, groups, the sync timestamp and frequently chosen contacts through it. Most methods start
 * by calling getDbInstance on the singleton, which reopens the database when the handle is null or
 * closed, and then store the result in the shared db field. Sync code passes server batches to
 * saveMobileUserNew and saveMobileGroupNew, where action 1 inserts or updates and action 3
 * deletes, and records progress with updateDbTime. Selection screens set the flg column through
 * selectAll, setUsersChecked or updateCheckStateByUserIds, then read it back with getUserInfoCheck
 * and getSelectCount.
 */
package cn.com.pellaro.cbb.contact.bis.access;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUpdateTime;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.contact.basic.datatype.UsualPerson;
import cn.com.pellaro.cbb.contact.bis.utils.PhoneNumberUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通讯录SQLite框架
 *
 */
@SuppressLint("SdCardPath")
public class ContactCbbDBHelper {
    private static final String tag = "ContactCbbDBHelper";
    /**
     * Shared handle that every data method overwrites with the result of getDbInstance before
     * using it; initDB closes it and sets it to null so the next access opens a fresh one.
     */
    private DbUtils db;
    public Handler hd;

    /**
     * Private so instances come only from getSingle.
     */
    private ContactCbbDBHelper() {
    }


    /**
     * Holds the lazily created instance; the field starts null and is filled on the first
     * getSingle call.
     */
    private static class Holder {
        private static ContactCbbDBHelper dbHelper;
    }

    /**
     * 获得唯一实例
     *
     * @return
     */
    public static ContactCbbDBHelper getSingle() {
        // Creates the instance on the first call; later calls return the same object, so all
        // callers share the db field and its open connection.
        if (Holder.dbHelper == null) {
            Holder.dbHelper = new ContactCbbDBHelper();
        }
        return Holder.dbHelper;
    }

    /**
     * Returns the handle as it stands, without reopening; it is null before the first
     * getDbInstance call and after initDB.
     */
    public DbUtils getDB() {
        return db;
    }


    /**
     * 初始化数据库
     */
    public void initDB() {
        // Closes the current handle and ignores any close error, so a half-closed handle cannot
        // block the reset.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when close failed, so isDbOk reports false and the next getDbInstance call
        // builds a new handle.
        db = null;
    }

    /**
     * 获取数据库实例
     *
     * @param context
     * @return DbUtils
     */
    public DbUtils getDbInstance(final Context context) {
        // Reuses the existing handle while it is open; a new one is created only when isDbOk
        // fails.
        if (!isDbOk()) {
            Log.e("WYK", "==========");
            // Opens the database named "data" in the app's own databases directory at schema
            // version 15; the listener below runs when xUtils detects a version change.
            db = DbUtils.create(context, "/data/data/" + context.getPackageName() + "/databases/", "data", 15,
                    new DbUtils.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbUtils db, int version, int newVersion) {
                            try {
                                TLog.i(tag, "onUpgrade...");
                                // Drops the user, group and timestamp tables rather than migrating
                                // them, so the contact data has to be loaded again after an
                                // upgrade.
                                db.execNonQuery("drop table if exists user_list");
                                db.execNonQuery("drop table if exists group_list");
                                db.execNonQuery("drop table if exists db_update_time");
                                TLog.i(tag, "drop end.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Separate try block so the preference reset still runs when a drop
                            // statement fails.
                            try {
                                // Empties the "udate" preference alongside the dropped tables.
                                SharedPreferencesUtil.setPreferenceData(context, "udate", "");
                            } catch (Exception e) {
                                Log.i("mgk", "初始化失败");
                            }
                        }

                    });
        }
        return db;
    }

    /**
     * 判断数据库是否开启
     *
     * @return
     */
    private boolean isDbOk() {
        // Returns true only when the handle exists and its SQLiteDatabase is non-null and open;
        // any exception while checking also yields false, which makes getDbInstance recreate the
        // handle.
        boolean b = false;
        try {
            if (db != null) {
                SQLiteDatabase sqldb = db.getDatabase();
                if (null != sqldb && sqldb.isOpen()) {
                    b = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Deletes every user row whose userType is 2, leaving type 1 rows untouched.
     */
    public void clearPhoneContacts(Context c) throws DbException {
        db = getSingle().getDbInstance(c);
        // When the returned database reports closed, the handle is requested again before the same
        // delete runs.
        if (db.getDatabase().isOpen()) {
            db.delete(DBUserInfo.class, WhereBuilder.b("userType", "=", "2"));
        } else {
            db = getSingle().getDbInstance(c);
            db.delete(DBUserInfo.class, WhereBuilder.b("userType", "=", "2"));
        }
    }

    /**
     * 更新时间
     *
     * @param c
     * @param updateTime
     * @throws DbException
     */
    public void updateDbTime(Context c, String updateTime) throws DbException {
        // Keeps the sync time in a single row: the first existing row is updated, otherwise a new
        // row is inserted.
        TLog.i(tag, "updateDbTime updateTime:" + updateTime);
        db = getSingle().getDbInstance(c);
        // Creating the table first lets the lookup below run on a freshly created or upgraded
        // database.
        db.createTableIfNotExist(DBUpdateTime.class);
        List<DBUpdateTime> times = null;
        try {
            // A failed read is treated like an empty table, so a new timestamp row is saved.
            times = db.findAll(DBUpdateTime.class);
        } catch (Exception e) {
            TLog.i(tag, " db.findAll(DBUpdateTime.class) Exception!");
        }
        if (times != null && times.size() > 0) {
            TLog.i(tag, "is DBUpdateTime ixit?-->" + times.get(0).getLastUpdateTime());
            DBUpdateTime dbUpdateTime = times.get(0);
            dbUpdateTime.setLastUpdateTime(updateTime);
            db.update(dbUpdateTime);
        } else {
            TLog.i(tag, "is DBUpdateTime ixit?-->not exit!");
            DBUpdateTime time = new DBUpdateTime();
            time.setLastUpdateTime(updateTime);
            db.save(time);
        }
    }

    /**
     * Returns the first row's lastUpdateTime, or an empty string when the table has no rows or the
     * read throws; after initData the stored value is also an empty string.
     */
    public String getUpdateTime(Context c) {
        db = getSingle().getDbInstance(c);
        List<DBUpdateTime> times = null;
        String lastUpdateTime = "";
        try {
            times = db.findAll(DBUpdateTime.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (times != null && times.size() > 0) {
            DBUpdateTime dbUpdateTime = times.get(0);
            lastUpdateTime = dbUpdateTime.getLastUpdateTime();
        }
        return lastUpdateTime;
    }

    /**
     * 保存手机用户信息
     *
     * @param c
     * @param depUserList
     */
    public void saveMobileUserNew(Context c, List<DBUserInfo> depUserList, boolean bNewData, boolean isFirstInsert) {
        // Applies a batch of user changes in one transaction: action 3 deletes by userId, action 1
        // inserts or updates, and any other action value is ignored.
        db = getSingle().getDbInstance(c);
        try {
            // One transaction for the whole list, so either every change in the batch lands or
            // none does.
            db.getDatabase().beginTransaction();
            for (int i = 0; i < depUserList.size(); i++) {
                DBUserInfo user = depUserList.get(i);
                // Action 3 removes every row carrying this userId, whatever its other columns
                // hold.
                if (user.getAction() == 3) {
                    WhereBuilder where = WhereBuilder.b("userId", "=", user.getUserId());
                    db.delete(DBUserInfo.class, where);
                } else if (user.getAction() == 1) {
                    // On a first load the lookup is skipped and rows are inserted directly, so the
                    // caller must ensure no row with the same userId already exists or duplicates
                    // will be stored.
                    if (isFirstInsert) {
                        db.save(user);
                    } else {
                        WhereBuilder where_Clause = WhereBuilder.b("userId", "=", user.getUserId());
                        List<DBUserInfo> userInfo = null;
                        try {
                            // A failed lookup leaves userInfo null, which sends the record down
                            // the insert path.
                            userInfo = db.findAll(Selector.from(DBUserInfo.class).where(where_Clause));
                        } catch (Exception e) {

                        }
                        if (null == userInfo || userInfo.size() == 0) {
                            db.save(user);
                        } else {
                            // Existing rows are overwritten through a userId condition rather than
                            // by the entity's own id, so all rows with that userId receive the new
                            // values.
                            db.update(user, where_Clause);
                        }
                    }
                }
            }
            // Reached only when every record in the loop succeeded; an exception skips it, is
            // printed and not rethrown, and the endTransaction below then rolls back the whole
            // batch.
            db.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Ends the transaction in both cases; without the success mark above, the batch is
        // discarded.
        db.getDatabase().endTransaction();
    }

    /**
     * 保存手机组信息
     *
     * @param c
     * @param depList
     * @throws DbException
     */
    public void saveMobileGroupNew(Context c, List<DBGroupInfo> depList) throws DbException {
        // Applies a batch of group changes in one transaction; unlike the user batch, exceptions
        // propagate to the caller after the finally block rolls back.
        db = getSingle().getDbInstance(c);
        db.getDatabase().beginTransaction();
        try {
        // A null list commits an empty transaction and changes nothing.
        if (depList != null) {
            for (int i = 0; i < depList.size(); i++) {
                DBGroupInfo group = depList.get(i);
                String idstr = "";
                // Serialises the member ids into userIdstr: ids [3, 7, 9] give "(3,7,9)", an empty
                // list gives "" and a null list gives "()".
                if (group.getUserIds() != null) {
                    if (group.getUserIds().size() > 0) {
                        for (int j = 0; j < group.getUserIds().size(); j++) {
                            int id = group.getUserIds().get(j);
                            idstr += id;
                            if (j != group.getUserIds().size() - 1) {
                                idstr += ",";
                            }
                        }
                        group.setUserIdstr("(" + idstr + ")");
                    } else {
                        group.setUserIdstr(idstr);
                    }
                } else {
                    group.setUserIdstr("()");
                }
                // Action 1 inserts the group when no row with its groupId exists, otherwise
                // updates the existing row by groupId.
                if (group.getAction() == 1) {
                    WhereBuilder whereClause = WhereBuilder.b("groupId", "=", group.getGroupId());
                    List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where(whereClause));
                    // A null result from findAll is treated like no match and the group is
                    // inserted.
                    if (null != list) {
                        if (list.size() == 0) {
                            db.save(group);
                        } else {
                            db.update((Object) group, whereClause);
                        }

                    } else {
                        db.save(group);
                    }
                } else if (group.getAction() == 3) {
                    WhereBuilder strWhere = WhereBuilder.b("groupId", "=", group.getGroupId());
                    List<DBGroupInfo> temp = db.findAll(Selector.from(DBGroupInfo.class).where(strWhere));
                    if (null != temp) {
                        if (temp.size() > 0) {

                            // SQLite column names are case-insensitive, so "groupid" matches the
                            // groupId column of the user table.
                            WhereBuilder str_Where = WhereBuilder.b("groupid", "=", temp.get(0).getGroupId());
                            db.delete(DBUserInfo.class, str_Where);
                        }
                        // Runs only when the lookup returned a list, even if it was empty.
                        WhereBuilder where = WhereBuilder.b("groupId", "=", group.getGroupId());
                        db.delete(DBGroupInfo.class, where);
                    }
                }

            }
        }
        // Marked successful only after the whole list is processed; the finally block ends the
        // transaction so a thrown exception rolls everything back.
        db.getDatabase().setTransactionSuccessful();
        } finally {
        db.getDatabase().endTransaction();
        }

    }


    /**
     * 根据groupId获取DBGroupInfo对象信息
     *
     * @param c
     * @param groupId
     * @return
     * @throws DbException
     */
    public DBGroupInfo getGroupInfoByGroupId(Context c, int groupId) throws DbException {
        // Returns the first group with the given id, or null when none is stored.
        db = getSingle().getDbInstance(c);
        DBGroupInfo dbgroupinfo = null;
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("groupId", "=", groupId));
        if (list != null && list.size() > 0) {
            dbgroupinfo = list.get(0);
        }
        return dbgroupinfo;
    }

    /**
     * 根据groupIds获取顶级部门
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getParentGroupInfo(Context c, String groupIds) throws DbException {
        // Returns top-level groups (unitType 1, parentId 0) whose ids appear in the
        // comma-separated groupIds, ordered by orderIndex; for "4,9" the condition is groupId in
        // ("4","9"). The parts are not trimmed.
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("parentId", "=", "0").and("groupId", "in", groupIds.split(",")).orderBy("orderIndex"));

        // Replaces a null result with an empty list, so callers of this overload never receive
        // null.
        if (list == null) {
            list = new ArrayList<DBGroupInfo>();

        }
        return list;
    }

    /**
     * 获取所有顶级部门
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getParentGroupInfo(Context c) throws DbException {

        // Lists every top-level group of unitType 1 by orderIndex; a null result from findAll is
        // passed through unchanged.
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("parentId", "=", "0").orderBy("orderIndex"));
        return list;
    }

    /**
     * 根据部门路径获取子部门集合
     *
     * @param c
     * @param path
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getChildGroupInfoByPath(Context c, String path) throws DbException {
        // Finds non-top-level groups whose comma-separated path contains the given value as a
        // whole element.
        db = getSingle().getDbInstance(c);
        // Wrapping the stored path in commas makes the match element-exact: for path "5", the
        // pattern "%,5,%" matches "1,5,20" but not "1,15,20" or "1,50".
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("parentId", "!=", "0").and("','||[path]||','", "like", "%," + path + ",%")
                .orderBy("orderIndex"));
        return list;
    }

    /**
     * 获取子部门下虚拟用户的数量
     *
     * @param c
     * @param groupId
     * @return
     * @throws DbException
     */
    public int getVirtualNum(Context c, int groupId) throws DbException {

        // Counts virtual users (isVirtual 1) in the groups directly below groupId; deeper
        // descendants and the group itself are not included.
        db = getSingle().getDbInstance(c);
        // Only direct children are collected, since the lookup matches parentId exactly.
        List<DBGroupInfo> childList = getChilrenDBGroupByGroupId(c, groupId);
        List<Integer> groupIds = new ArrayList<Integer>();
        for (DBGroupInfo info : childList) {
            groupIds.add(info.getGroupId());
        }

        WhereBuilder where = WhereBuilder.b("groupId", "in", groupIds);
        where.and("isVirtual", "=", "1");

        List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where));

        return null != list ? list.size() : 0;
    }

    /**
     * Returns unitType 1 groups whose parentId equals groupId, ordered by orderIndex, one level
     * deep only.
     */
    public List<DBGroupInfo> getChilrenDBGroupByGroupId(Context c, int groupId) throws DbException {
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("parentId", "=", groupId).orderBy("orderIndex"));
        return list;
    }

    /**
     * 根据部门ID获子用户成员集合
     *
     * @param c
     * @param
     * @param page
     * @param pageSize
     * @return
     */
    public List<DBUserInfo> getUserInfoPageByGroupIds(Context c, String groupIds, String roleGids,
                                                      boolean isNotShowHidden, boolean isManager, int page, int pageSize, boolean isShowChoiceUser, String choiceUserId) {
        // Builds a raw join so the group's path column can select users in a group and its
        // descendants; user values are bound as ? arguments in the same order the SQL text is
        // appended.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        List<String> args = new ArrayList<String>();
        StringBuffer sqlText = new StringBuffer();
        // Joining each user to its own group exposes that group's path, grade and orderIndex for
        // filtering and sorting.
        sqlText.append("select u.* from user_list u, group_list g");
        sqlText.append(" WHERE");
        sqlText.append(" u.groupId=g.groupId and ");
        // Matches users whose group path contains groupIds as a comma-delimited run; for groupIds
        // "7", groups with paths "1,7" and "7,15" both qualify.
        sqlText.append("','||[path]||',' like ?");
        args.add("%," + groupIds + ",%");
        // Optional restriction to specific group ids: roleGids "4, 8" becomes the trimmed values
        // "4" and "8" bound to " and u.groupId in (?,?)".
        if (roleGids != null && !roleGids.equals("")) {
            String[] roleIds = splitList(roleGids);
            sqlText.append(" and u.groupId in (");
            sqlText.append(placeholders(roleIds.length));
            sqlText.append(")");
            args.addAll(Arrays.asList(roleIds));
        }
        // When already chosen users are to be hidden, their ids are excluded with one placeholder
        // per id.
        if (!isShowChoiceUser && choiceUserId != null) {
            String[] choiceIds = splitList(choiceUserId);
            sqlText.append(" and userId not in (");
            sqlText.append(placeholders(choiceIds.length));
            sqlText.append(")");
            args.addAll(Arrays.asList(choiceIds));
        }
        // Only userType 1 rows are returned.
        sqlText.append(" and userType=1 ");
        // Hiding removes users with userState 1 and users whose phone is an empty string.
        if (isNotShowHidden == true) {
            sqlText.append(" and userState <>1 ");
            sqlText.append(" and phone!='' ");
        }
        // Managers see only non-virtual users.
        if (isManager == true) {
            sqlText.append("and isVirtual=0 ");
        }
        // Sorts by group depth and order first, then by each user's order and pinyin, so members
        // stay grouped under their departments.
        sqlText.append("order by g.grade,g.orderIndex,u.orderIndex,u.userPY");
        Log.i("mgk", "开始查询" + sqlText);
        Cursor cursor = null;
        try {
            // The args list was filled in the same order the placeholders were written, which
            // keeps each bound value aligned with its ?.
            cursor = db.getDatabase().rawQuery(sqlText.toString(), args.toArray(new String[args.size()]));
            if (null == cursor) {
                return list;
            }

            // Maps each row by column name; if a named column is absent, getColumnIndex gives -1,
            // the read throws, and the catch below returns only the rows read so far.
            while (cursor.moveToNext()) {
                DBUserInfo userInfo = new DBUserInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                userInfo.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                userInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
                userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                userInfo.setvNum(cursor.getString(cursor.getColumnIndex("vNum")));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                userInfo.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                userInfo.setTelephone2(cursor.getString(cursor.getColumnIndex("telephone2")));
                userInfo.setPhone2(cursor.getString(cursor.getColumnIndex("phone2")));
                userInfo.setVgroup(cursor.getString(cursor.getColumnIndex("vgroup")));
                userInfo.setJob(cursor.getString(cursor.getColumnIndex("job")));
                userInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userInfo.setUserPY(cursor.getString(cursor.getColumnIndex("userPY")));
                userInfo.setUserNum(cursor.getString(cursor.getColumnIndex("userNum")));
                userInfo.setUserPower(cursor.getInt(cursor.getColumnIndex("userPower")));
                userInfo.setUserState(cursor.getInt(cursor.getColumnIndex("userState")));
                userInfo.setSignName(cursor.getString(cursor.getColumnIndex("signName")));
                userInfo.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                userInfo.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                userInfo.setOrderIndex(cursor.getInt(cursor.getColumnIndex("orderIndex")));
                userInfo.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                userInfo.setIsVirtual(cursor.getInt(cursor.getColumnIndex("isVirtual")));
                userInfo.setLinkId(cursor.getInt(cursor.getColumnIndex("linkId")));
                userInfo.setIsLogined(cursor.getInt(cursor.getColumnIndex("isLogined")));
                userInfo.setFormattedNumber(cursor.getString(cursor.getColumnIndex("formattedNumber")));
                userInfo.setFullPy(cursor.getString(cursor.getColumnIndex("fullPy")));
                userInfo.setFlg(cursor.getInt(cursor.getColumnIndex("flg")));
                userInfo.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
                userInfo.setSelectCount(cursor.getInt(cursor.getColumnIndex("selectCount")));
                list.add(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor whatever happened above; a failing close is only printed.
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("mgk", "结束查询");
        return list;
    }

    /**
     * 根据部门ID获子用户成员集合(根据是否需要显示未用户id,过滤掉未登录用户信息)
     *
     * @param c
     * @param
     * @param page
     * @param pageSize
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoPageByGroupIds(Context c, String groupIds, boolean isNotShowHidden, int page, int pageSize) throws DbException {
        // Returns one page of type 1 users from the comma-separated group ids, ordered by group
        // then orderIndex.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        WhereBuilder where = WhereBuilder.b("groupId", "in", groupIds.split(","));
        where.and("userType", "=", "1");
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        Selector selector = Selector.from(DBUserInfo.class).where(where);
        selector.orderBy("groupId,orderIndex");
        // Pages are 1-based: page 3 with pageSize 20 skips 40 rows and returns up to 20.
        selector.limit(pageSize).offset((page - 1) * pageSize);
        // An empty groupIds string skips the query and returns the empty list created above.
        if (groupIds != null && !groupIds.equals("")) {
            list = db.findAll(selector);
        }
        return list;
    }

    /**
     * 根据部门ID获子用户成员集合(根据是否需要显示未用户id,过滤掉未登录用户信息)
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoPageByGroupIds(Context c, String groupIds, boolean isNotShowHidden) throws DbException {
        // Unpaged form of the overload above, with the same filters and ordering.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        WhereBuilder where = WhereBuilder.b("groupId", "in", groupIds.split(","));
        where.and("userType", "=", "1");
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        Selector selector = Selector.from(DBUserInfo.class).where(where);
        selector.orderBy("groupId,orderIndex");
        // An empty groupIds string returns an empty list without querying.
        if (groupIds != null && !groupIds.equals("")) {
            list = db.findAll(selector);
        }
        return list;
    }

    /**
     * 获取所有userType为2的用户
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getAllPhoneUser(Context c, String choicedUserIds, boolean isShowChoiced) throws DbException {
        // Lists all userType 2 users ordered by pinyin, optionally leaving out the comma-separated
        // ids already chosen.
        db = getSingle().getDbInstance(c);
        WhereBuilder sb = WhereBuilder.b("userType", "=", "2");
        if (!isShowChoiced && null != choicedUserIds) {
            sb.and("userId", "not in", choicedUserIds.split(","));
        }
        List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(sb).orderBy("userPY"));
        return list;
    }

    /**
     * 获取所有群组信息
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getAllGroupInfo(Context c, String unitType, int loginUserId) throws DbException {
        // Returns groups whose unitType is in the comma-separated list, ordered by orderIndex.
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list;
        // Only the exact value "5" adds the creator restriction; a list such as "1,5" returns
        // groups of both types without it.
        if ("5".equals(unitType)) {
            list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "in", unitType.split(",")).and("createUserId", "=", loginUserId).orderBy("orderIndex"));
        } else {
            list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "in", unitType.split(",")).orderBy("orderIndex"));
        }
        return list;
    }

    /**
     * 根据用户Ids获取用户集合，可过滤已经选中的用户
     *
     * @param c
     * @param page
     * @param pageSize
     * @param isNotShowHidden
     * @param isManager
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoPageByUserIds(Context c, String userIds, boolean isNotShowHidden,
                                                     int page, int pageSize, boolean isManager, String choiceIds, boolean isShowChoiceUser) throws DbException {
        // Returns one page of type 1 users from a comma-separated id list, optionally excluding
        // already chosen ids.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        // Parentheses are stripped so the "(3,7,9)" form produced for a group's userIdstr can be
        // passed in directly.
        String s = userIds.replace("(", "").replace(")", "");
        WhereBuilder where = WhereBuilder.b("userId", "in", s.split(","));
        if (!isShowChoiceUser && null != choiceIds) {
            where.and("userId", "not in", choiceIds.split(","));
        }
        where.and("userType", "=", "1");
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        if (isManager == true) {
            where.and("isVirtual", "=", "0");
        }
        // An id list that is empty after stripping returns an empty list without querying; with
        // ids, page 2 and pageSize 10 give rows 10 to 19.
        if (s != null && !s.equals("")) {
            list = db.findAll(Selector.from(DBUserInfo.class).where(where).orderBy("orderIndex")
                    .limit(pageSize).offset((page - 1) * pageSize));
        }
        return list;
    }

    /**
     * 搜索云通讯录匹配的用户信息
     *
     * @param c
     * @param type
     * @param search
     * @param
     * @param page
     * @param pageSize
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getPageSearchUserList(Context c, int type, String search,
                                                  boolean isNotShowHidden, int page, int pageSize) throws DbException {
        // Pages through users of the given type whose name, phone or fullPy contains the search
        // text.
        db = getSingle().getDbInstance(c);
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
        // Single quotes in the search term are doubled before it goes into the LIKE patterns.
        String s = search.replace("'", "''");
        WhereBuilder where = WhereBuilder.b("userType", "=", type);
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        // The three LIKE tests form one OR group that is added as a single AND term after the type
        // and state filters.
        WhereBuilder builder = WhereBuilder.b("userName", "LIKE", ("%" + s + "%"));
        builder.or("phone", "LIKE", ("%" + s + "%"));
        builder.or("fullPy", "LIKE", ("%" + s + "%"));
        Selector sel = Selector.from(DBUserInfo.class).where(where).and(builder)
                .limit(pageSize).offset((page - 1) * (pageSize));
        List<DBUserInfo> list = db.findAll(sel);
        return list;
    }

    /**
     * 搜索云通讯录匹配的用户信息
     *
     * @param c
     * @param type
     * @param search
     * @param
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getPageSearchUserList(Context c, int type, String search,
                                                  boolean isNotShowHidden, String userIds) throws DbException {
        // Searches users of the given type by text, optionally limited to a comma-separated set of
        // ids.
        db = getSingle().getDbInstance(c);
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
        String s = search.replace("'", "''");
        WhereBuilder where = WhereBuilder.b("userType", "=", type);
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        // Conditions are chained in order, so under SQL precedence the group reads as name OR
        // phone OR (vNum AND vgroup equal to the session user's vgroup) OR fullPy.
        WhereBuilder builder = WhereBuilder.b("userName", "LIKE", ("%" + s + "%"));
        builder.or("phone", "LIKE", ("%" + s + "%"));
        builder.or("vNum", "LIKE", ("%" + s + "%"));
        builder.and("vgroup", "=", user.getVgroup());
        builder.or("fullPy", "LIKE", ("%" + s + "%"));
        // A non-null id list adds an IN restriction to the outer conditions.
        if (userIds != null) {
            where.and("userId", "in", userIds.split(","));
        }
        List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where).and(builder));
        return list;
    }

    /**
     * 搜索云通讯录匹配的用户信息（不分页）
     *
     * @param c
     * @param type
     * @param search
     * @param
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getPageSearchUserList(Context c, int type, String search,
                                                  boolean isNotShowHidden) throws DbException {
        // Unpaged version of the name, phone and pinyin search.
        db = getSingle().getDbInstance(c);
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
        String s = search.replace("'", "''");
        WhereBuilder where = WhereBuilder.b("userType", "=", type);
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        WhereBuilder builder = WhereBuilder.b("userName", "LIKE", ("%" + s + "%"));
        builder.or("phone", "LIKE", ("%" + s + "%"));
        builder.or("fullPy", "LIKE", ("%" + s + "%"));
        Selector sel = Selector.from(DBUserInfo.class).where(where).and(builder);
        List<DBUserInfo> list = db.findAll(sel);
        return list;
    }

    /**
     * 获取groupIds为集合的部门集合
     *
     * @param c
     * @param groupIds
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getGroupInfoByGroupIds(Context c, String groupIds) throws DbException {
        // Returns unitType 1 groups whose ids appear in the comma-separated list, ordered by
        // orderIndex.
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("groupId", "in", groupIds.split(",")).orderBy("orderIndex"));
        return list;
    }

    /**
     * 根据名称模糊查询部门集合
     *
     * @param c
     * @param name
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getGroupInfoListByName(Context c, String name) throws DbException {
        // Matches unitType 1 groups whose name contains the given text anywhere.
        db = getSingle().getDbInstance(c);
        List<DBGroupInfo> list = db.findAll(Selector.from(DBGroupInfo.class).where("unitType", "=", "1")
                .and("groupName", "like", "%" + name + "%").orderBy("orderIndex"));
        return list;
    }

    /**
     * 根据用户ID获取本地通讯录信息
     *
     * @param c
     * @param userId
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoById(Context c, String userId) throws DbException {
        // Returns every row with this userId, not just one.
        db = getSingle().getDbInstance(c);
        return db.findAll(Selector.from(DBUserInfo.class).where("userId", "=", userId));
    }

    /**
     * 根据用户ID获取本地通讯录信息
     *
     * @param c
     * @param userIds
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoByIds(Context c, String userIds) throws DbException {
        db = getSingle().getDbInstance(c);
        // Expects userIds as a JSON array, for example ["3","7"], which fastjson parses into the
        // values for the IN clause.
        return db.findAll(Selector.from(DBUserInfo.class).where("userId", "in", JSON.parseArray(userIds, String.class)));
    }

    /**
     * 根据用户ID和电话获取本地通讯录信息
     *
     * @param c
     * @param userId
     * @param phone
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoByIdAndPhone(Context c, String userId, String phone) throws DbException {
        // Returns the first row matching both userId and phone, or a new empty DBUserInfo, never
        // null.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> userInfos = db.findAll(Selector.from(DBUserInfo.class).where("userId", "=", userId).and("phone", "=", phone));
        return null != userInfos && userInfos.size() > 0 ? userInfos.get(0) : new DBUserInfo();
    }

    /**
     * 根据用户选择条件
     *
     * @param c
     * @param condition
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoByCondition(Context c, String selection, String condition) throws DbException {
        // The selection column name is placed into the query as given and compared with condition
        // for equality.
        db = getSingle().getDbInstance(c);
        return db.findAll(Selector.from(DBUserInfo.class).where(selection, "=", condition));
    }

    /**
     * 根据用户ID获取本地通讯录信息
     *
     * @param c
     * @param userId
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoOneById(Context c, String userId) throws DbException {
        // Returns the first row for the userId, or null when none exists.
        List<DBUserInfo> dbUserInfoList = getUserInfoById(c, userId);
        return null != dbUserInfoList && dbUserInfoList.size() > 0 ? dbUserInfoList.get(0) : null;
    }

    /**
     * 添加本地用户
     *
     * @param c
     * @param dbuser
     * @throws DbException
     */
    public void addLoaclUser(Context c, DBUserInfo dbuser) throws DbException {
        // Inserts the user as a new row without checking for an existing userId.
        db = getSingle().getDbInstance(c);
        db.save(dbuser);

    }

    /**
     * Inserts the group as a new row without checking for an existing groupId.
     */
    public void saveGroupInfo(Context context, DBGroupInfo groupInfo) throws DbException {
        db = getSingle().getDbInstance(context);
        db.save(groupInfo);
    }

    /**
     * 根据用户ID 获取DBUserInfo对象集合
     *
     * @param c
     * @param userIds
     * @param
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoByUserIds(Context c, String userIds, boolean isNotShowHidden) throws DbException {
        // Returns type 1 users for the ids ordered by orderIndex; unlike the paged variant, an
        // empty id list yields null rather than an empty list.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = null;
        String s = userIds.replace("(", "").replace(")", "");
        WhereBuilder where = WhereBuilder.b("userId", "in", s.split(","));
        where.and("userType", "=", "1");
        if (isNotShowHidden == true) {
            where.and("userState", "<>", "1");
        }
        Log.i("mgk", "开始查询");
        if (s != null && !s.equals("")) {
            list = db.findAll(Selector.from(DBUserInfo.class).where(where).orderBy("orderIndex"));
        }
        Log.i("mgk", "结束查询");
        return list;
    }

    /**
     * 修改组信息
     *
     * @param c
     * @param groupInfo
     * @param groupId
     * @throws DbException
     */
    public void updateGroupInfo(Context c, DBGroupInfo groupInfo, int groupId) throws DbException {
        // Updates every group row whose groupId equals the parameter, which need not be the id
        // held by the groupInfo object.
        db = getSingle().getDbInstance(c);
        db.update(groupInfo, WhereBuilder.b("groupId", "=", groupId));
    }

    /**
     * 根据groupId删除部门
     *
     * @param c
     * @param groupId
     * @throws DbException
     */
    public void deleteDBGroupInfoById(Context c, int groupId) throws DbException {
        // Removes the group row only; its users stay in the user table.
        db = getSingle().getDbInstance(c);
        db.delete(DBGroupInfo.class, WhereBuilder.b("groupId", "=", groupId));
    }


    /**
     * 恢复选择
     *
     * @param c
     * @throws DbException
     */
    public void resumeSelect(Context c) throws DbException {
        // Clears the selection flag on every user row of every type.
        db = getSingle().getDbInstance(c);
        db.execNonQuery("update user_list set flg=0");
    }

    /**
     * Updates the row identified by the entity's own id, writing all its columns including flg.
     */
    public void updateUserInfoFlg(Context c, DBUserInfo dbuser) throws DbException {
        db = getSingle().getDbInstance(c);
        db.update(dbuser);
    }

    /**
     * 获得选择的用户
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoCheck(Context c) throws DbException {
        // Collects selected non-virtual users, then for each selected virtual user adds the real
        // user it points to through linkId, unless that real user is already selected.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = null;
        try {
            list = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1").and("isVirtual", "=", "0"));
            List<DBUserInfo> virtualUser = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1").and("isVirtual", "=", "1"));
            if (null != virtualUser && virtualUser.size() > 0) {
                for (DBUserInfo info : virtualUser) {
                    int linkId = info.getLinkId();
                    //获得职务为虚拟的用户的真实Id,注意，虚拟的用户的linkId即为真实用户id
                    DBUserInfo user = getUserInfoById(c, linkId + "").get(0);
                    if (user.getFlg() != 1) //真实用户未被选中
                    {
                        list.add(user);
                    }
                }
            }

        } catch (Exception e) {
            // Fallback query that ignores the virtual-to-real mapping and returns all rows with
            // flg 1.
            list = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1"));
        }
        return list;
    }

    /**
     * 获得指定类型的已选用户
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoCheck(Context c, int userType) throws DbException {
        // Same selection resolution as above, restricted to one userType for both the real and
        // virtual lookups and for the fallback.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> list = null;
        try {
            list = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1").and("isVirtual", "=", "0").and("userType", "=", userType));
            List<DBUserInfo> virtualUser = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1").and("isVirtual", "=", "1").and("userType", "=", userType));
            if (null != virtualUser && virtualUser.size() > 0) {
                for (DBUserInfo info : virtualUser) {
                    int linkId = info.getLinkId();
                    // The linked real user is looked up without a type filter, so it may be of any
                    // userType.
                    DBUserInfo user = getUserInfoById(c, linkId + "").get(0);
                    if (user.getFlg() != 1) //真实用户未被选中
                    {
                        list.add(user);
                    }
                }
            }

        } catch (Exception e) {
            list = db.findAll(Selector.from(DBUserInfo.class).where("flg", "=", "1").and("userType", "=", userType));
        }
        return list;
    }

    /**
     * 获取已经选的人数
     *
     * @param c
     * @return
     */
    public int getSelectCount(Context c) {
        // Counts distinct phone numbers among rows with flg 1 or 3, so two rows sharing a phone
        // count once: three flagged rows with two distinct phones give 2. Null phones are not
        // counted.
        db = getSingle().getDbInstance(c);
        int count = 0;

        Cursor cursor = null;
        try {
            cursor = db.getDatabase().rawQuery("select count(distinct phone) from user_list where flg=1 or flg=3", null);
            if (cursor != null && cursor.moveToNext()) {
                // The column is named after the expression text itself, since the query gives it
                // no alias.
                count = cursor.getInt(cursor.getColumnIndex("count(distinct phone)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取指定类型的选中人数
     *
     * @param c
     * @param userType
     * @return
     */
    public int getSelectCount(Context c, int userType) {
        // Counts flagged rows of one userType without merging shared phones, so three rows with
        // two phones give 3 here.
        db = getSingle().getDbInstance(c);
        int count = 0;

        Cursor cursor = null;
        try {
            cursor = db.getDatabase().rawQuery("select count(*) from user_list where (flg=1 or flg=3) and userType=" + userType, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 全选
     *
     * @param userIds
     * @param c
     * @throws DbException
     */
    public void selectAll(Context c, String userIds, int flg, boolean linkPhone) throws DbException {
        // Sets flg on every listed user through bound placeholders; the flag value is an int
        // placed directly in the SQL text.
        db = getSingle().getDbInstance(c);
        String[] ids = splitList(userIds);
        String in = placeholders(ids.length);
        db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where userId in (" + in + ")", (Object[]) ids));
        // Then also flags every row whose phone matches a listed user's phone, so the same number
        // stored under another userId follows the selection.
        if (linkPhone) {
            db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where phone in (select phone from user_list where userId in (" + in + "))", (Object[]) ids));
        }
    }

    /**
     * Same update as above without the phone linking.
     */
    public void selectAll(Context c, String userIds, int flg) throws DbException {
        db = getSingle().getDbInstance(c);
        String[] ids = splitList(userIds);
        db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where userId in (" + placeholders(ids.length) + ")", (Object[]) ids));
    }

    /**
     * 批量获取
     *
     * @param c
     * @param userIds
     * @param isGroup
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserListByUserIds(Context c, String userIds, boolean isGroup) throws DbException {
        // Returns users for the comma-separated ids, ordered by orderIndex alone when isGroup is
        // set, otherwise by groupId first.
        db = getSingle().getDbInstance(c);
        WhereBuilder builder = WhereBuilder.b("userId", "in", userIds.split(","));
        List<DBUserInfo> infos;
        if (isGroup) {
            infos = db.findAll(Selector.from(DBUserInfo.class).where(builder).orderBy("orderIndex"));
        } else {
            infos = db.findAll(Selector.from(DBUserInfo.class).where(builder).orderBy("groupId,orderIndex"));
        }

        return infos;
    }

    /**
     * 根据电话号码和用户名查找用户
     *
     * @param c
     * @param phone
     * @param userName
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoByuserPhoneAndUserName(Context c, String phone, String userName) throws DbException {
        // Looks up a user by exact name plus any phone variant produced by PhoneNumberUtil,
        // matching either phone or vNum.
        DBUserInfo dbuser = null;
        if (phone != null && !"".equals(phone)) {
            db = getSingle().getDbInstance(c);

            // Single quotes in the helper's output are removed before splitting it on commas into
            // the IN values.
            WhereBuilder where = WhereBuilder.b("phone", "in", PhoneNumberUtil.getPhonesStr(phone).replace("'", "").split(","));
            where.or("vNum", "in", PhoneNumberUtil.getPhonesStr(phone).replace("'", "").split(","));

            // Ordering by userType puts type 1 rows ahead of type 2 rows, so the first result
            // prefers a type 1 match.
            List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where("userName", "=", userName).and(where).orderBy("userType"));
            if (list != null && list.size() > 0) {
                dbuser = list.get(0);
                // For type 1 users the group name is filled from the group table.
                if (dbuser != null && dbuser.getUserType() == 1) {
                    dbuser.setGroupName(getGroupInfoByGroupId(c, dbuser.getGroupId()).getGroupName());
                }
            }
        }
        return dbuser;
    }


    /**
     * 根据电话号码查找用户
     *
     * @param c
     * @param phone
     * @param userType
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoByuserPhone(Context c, String phone, int userType) throws DbException {
        // Matches any phone variant for the given userType and returns a user only when that type
        // is 1; for any other userType the result is always null.
        DBUserInfo info = null;
        if (phone != null && !"".equals(phone)) {
            db = getSingle().getDbInstance(c);

            WhereBuilder where = WhereBuilder.b("phone", "in", PhoneNumberUtil.getPhonesStr(phone).replace("'", "").split(","));
            where.and("userType", "=", userType);
            List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where));
            if (list != null && list.size() > 0) {
                info = list.get(0);
                if (info != null && info.getUserType() == 1) {
                    // Fills the group name from the group table before returning.
                    info.setGroupName(getGroupInfoByGroupId(c, info.getGroupId()).getGroupName());
                } else {
                    info = null;
                }
            }
        }
        return info;
    }

    /**
     * 根据电话号码查找用户
     *
     * @param c
     * @param phone
     * @param userType
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoByPhoneAndType(Context c, String phone, int userType) throws DbException {
        // Exact phone comparison without generating number variants; returns the first row of the
        // given type or null.
        DBUserInfo info = null;
        if (phone != null && !"".equals(phone)) {
            db = getSingle().getDbInstance(c);

            WhereBuilder where = WhereBuilder.b("phone", "=", phone);
            where.and("userType", "=", userType);
            List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where));
            if (list != null && list.size() > 0) {
                info = list.get(0);
            }
        }
        return info;
    }

    /**
     * 根据电话号码查找用户
     *
     * @param c
     * @param phone
     * @return
     * @throws DbException
     */
    public DBUserInfo getUserInfoByuserPhone(Context c, String phone) throws DbException {
        // Matches phone or vNum against any phone variant across all user types, preferring type 1
        // rows through the ordering.
        DBUserInfo dbuser = null;
        if (phone != null && !"".equals(phone)) {
            db = getSingle().getDbInstance(c);

            WhereBuilder where = WhereBuilder.b("phone", "in", PhoneNumberUtil.getPhonesStr(phone).replace("'", "").split(","));
            where.or("vNum", "in", PhoneNumberUtil.getPhonesStr(phone).replace("'", "").split(","));
            List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where).orderBy("userType"));
            if (list != null && list.size() > 0) {
                dbuser = list.get(0);
                if (dbuser != null && dbuser.getUserType() == 1) {
                    dbuser.setGroupName(getGroupInfoByGroupId(c, dbuser.getGroupId()).getGroupName());
                }
            }
        }
        return dbuser;
    }

    /**
     * 设置用户选择
     *
     * @param c
     * @param userIdList
     * @throws DbException
     */
    public void setUsersChecked(Context c, List<Integer> userIdList, boolean linkPhone) throws DbException {
        // A null or empty list returns immediately, which also keeps an empty IN list out of the
        // SQL.
        if (null == userIdList || userIdList.size() == 0) {
            return;
        }
        db = getSingle().getDbInstance(c);
        StringBuffer users = new StringBuffer();
        // The ints are joined into text such as "3,7,9" and placed directly into the IN clause.
        for (int id : userIdList) {
            users.append(id);
            users.append(",");
        }
        // Removes the trailing comma left by the loop.
        if (users.length() > 0) {
            users.deleteCharAt(users.length() - 1);
        }
        db.execNonQuery("update user_list set flg = 1 where userId in (" + users + ")");
        // Also flags every row whose phone matches one of the chosen users.
        if (linkPhone) {
            db.execNonQuery("update user_list set flg = 1 where phone in (select phone from user_list where userId in (" + users + "))");
        }
    }


    /**
     * 设置用户选择
     *
     * @param c
     * @param userIdList
     * @throws DbException
     */
    public void setUsersChecked(Context c, List<Integer> userIdList) throws DbException {
        // A null or empty list returns without touching the database.
        if (null == userIdList || userIdList.size() == 0) {
            return;
        }
        db = getSingle().getDbInstance(c);
        StringBuffer users = new StringBuffer();
        for (int id : userIdList) {
            users.append(id);
            users.append(",");
        }
        if (users.length() > 0) {
            users.deleteCharAt(users.length() - 1);
        }
        db.execNonQuery("update user_list set flg = 1 where userId in (" + users + ")");
    }

    /**
     * 批量獲取用戶
     *
     * @param c
     * @param ids
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUserInfoByIdList(Context c, List<String> ids) throws DbException {
        // Returns null for a null or empty id list, without querying.
        if (null == ids || ids.size() == 0) {
            return null;
        }
        db = getSingle().getDbInstance(c);
        StringBuffer idsStr = new StringBuffer();
        for (String id : ids) {
            idsStr.append(id + ",");
        }
        // The ids are joined and then split again, so an id containing a comma turns into several
        // values.
        String inStr = "";
        if (idsStr.length() > 0) {
            inStr = idsStr.substring(0, idsStr.length() - 1);
        }
        List<DBUserInfo> list = null;
        // When the handle reports closed, it is requested again before the same query runs.
        if (db.getDatabase().isOpen()) {
            list = db.findAll(Selector.from(DBUserInfo.class).where("userId", "in", inStr.split(",")));
        } else {
            db = getSingle().getDbInstance(c);
            list = db.findAll(Selector.from(DBUserInfo.class).where("userId", "in", inStr.split(",")));
        }
        return list;
    }

    /**
     * 根据用户输入的电话号码进行模糊查询
     *
     * @param c
     * @param searchText
     * @param
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> serchUserByPhoneText(Context c, String searchText, boolean isNotShowHidden) throws DbException {
        // Matches users of every type whose phone contains the search text, optionally dropping
        // rows with userState 1.
        db = getSingle().getDbInstance(c);
        WhereBuilder where = null;
        if (isNotShowHidden == true) {
            where = WhereBuilder.b("userState", "<>", "1");
            where.and("phone", "LIKE", "%" + searchText + "%");
        } else {
            where = WhereBuilder.b("phone", "LIKE", "%" + searchText + "%");
        }
        List<DBUserInfo> list = db.findAll(Selector.from(DBUserInfo.class).where(where));
        return list;
    }

    /**
     * 根据where条件  修改UserInfo
     *
     * @param c
     * @param
     * @param
     * @throws DbException
     */
    public void updateUserInfo(Context c, DBUserInfo user, WhereBuilder strWhere) throws DbException {
        // Updates every row matched by the caller's condition with the values of the user object.
        db = getSingle().getDbInstance(c);
        db.update(user, strWhere);
    }

    /**
     * 根据userid 修改UserInfo
     *
     * @param c
     * @param userId
     * @param
     * @throws DbException
     */
    public void updateUserInfo(Context c, DBUserInfo user, int userId) throws DbException {
        // Updates every row with this userId with the values of the user object.
        db = getSingle().getDbInstance(c);
        db.update(user, WhereBuilder.b("userId", "=", userId));
    }

    /**
     * 初始化表        只清空通讯录表里面的内容，不删除通讯录表
     *
     * @param c
     * @throws DbException
     */
    public void initData(Context c) throws DbException {
        // Empties the user and group tables but keeps the tables, resets the stored sync time to
        // an empty string and closes the handle.
        TLog.i(tag, "initData....");
        db = getSingle().getDbInstance(c);
        db.deleteAll(DBUserInfo.class);
        db.deleteAll(DBGroupInfo.class);
        // Runs before initDB because it needs the open handle; initDB then closes it so the next
        // caller opens a fresh one.
        updateDbTime(c, "");
        initDB();
    }

    /**
     * 添加通讯录用户
     *
     * @param c
     * @param dbuser
     * @throws DbException
     */
    public void addDBuserInfo(Context c, DBUserInfo dbuser) throws DbException {
        db = getSingle().getDbInstance(c);
        db.save(dbuser);
    }

    /**
     * 获得部门下某用户的位置
     *
     * @param c
     * @param groupId
     * @param index
     * @return
     * @throws DbException
     */
    public int getUserOrderIndex(Context c, int groupId, int index) throws DbException {
        // Returns the orderIndex of the user at zero-based position index within the group in
        // ascending order: index 0 gives the smallest value, and a position past the end gives 0.
        db = getSingle().getDbInstance(c);
        int endIndex = 0;
        String sql = "select orderIndex from user_list where groupId=" + groupId + " order by OrderIndex asc limit " + index + ",1";
        SqlInfo info = new SqlInfo(sql);
        DbModel daDbModel = db.findDbModelFirst(info);
        if (daDbModel != null) {
            endIndex = daDbModel.getInt("orderIndex");
        }
        return endIndex;
    }

    /**
     * 获得部门下的用户数量
     *
     * @param c
     * @param groupIds
     * @return
     * @throws DbException
     */
    public int getUserNumByGroupIds(Context c, String groupIds) throws DbException {
        // Counts type 1 users in the comma-separated groups, binding each trimmed id as a
        // parameter.
        db = getSingle().getDbInstance(c);
        DbModel dbmodel = new DbModel();
        // The query runs only for a non-empty id string; otherwise "num" is read from an empty
        // DbModel.
        if (groupIds != null && !groupIds.equals("")) {
            String[] ids = splitList(groupIds);
            dbmodel = db.findDbModelFirst(new SqlInfo("select count(*) as num from user_list where groupId in (" + placeholders(ids.length) + ") and userType=1 order by orderIndex", (Object[]) ids));
        }
        return dbmodel.getInt("num");
    }

    /**
     * 删除某用户
     *
     * @param c
     * @param dbuser
     * @throws DbException
     */
    public void deleteDBuserInfo(Context c, DBUserInfo dbuser) throws DbException {
        // Deletes the row identified by the entity passed in.
        db = getSingle().getDbInstance(c);
        db.delete(dbuser);
    }

    /**
     * 批量执行sql（事务操作）
     *
     * @param sqls
     * @throws DbException
     */
    public void sqlText(Context c, List<String> sqls) throws DbException {
        // Runs the statements in order inside one transaction; any failure rolls back all of them
        // and the exception reaches the caller.
        db = getSingle().getDbInstance(c);
        db.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                db.execNonQuery(sql);
            }
            db.getDatabase().setTransactionSuccessful();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

    /**
     * 获取子群组
     *
     * @param c
     * @return
     * @throws DbException
     */
    public List<DBGroupInfo> getChildGroupInfo(Context c) throws DbException {
        // Lists every unitType 1 group that is not at the top level, ordered by orderIndex.
        db = getSingle().getDbInstance(c);
        Selector selector = Selector.from(DBGroupInfo.class);
        selector.where("unitType", "=", "1").and("parentId", "!=", "0").orderBy("orderIndex");
        List<DBGroupInfo> list = db.findAll(selector);
        return list;
    }

    /**
     * 获得父部门下某子部门的排序值
     *
     * @param c
     * @param parentId
     * @param index
     * @return
     * @throws DbException
     */
    public int getGroupOrderIndex(Context c, int parentId, int index) throws DbException {
        // Returns the orderIndex of the child group at zero-based position index under parentId,
        // or 0 when that position does not exist.
        db = getSingle().getDbInstance(c);
        int endIndex = 0;
        String sql = "select orderIndex from group_list where unitType=1 and parentId=" + parentId + " order by OrderIndex asc limit " + index + ",1";
        DbModel daDbModel = db.findDbModelFirst(new SqlInfo(sql));
        if (daDbModel != null) {
            endIndex = daDbModel.getInt("orderIndex");
        }
        return endIndex;
    }

    /**
     * 获取待匹配的用户信息
     *
     * @param c
     * @param vGroup
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> findUserByVgroup(Context c, String vGroup) throws DbException {
        // Returns selectable real users (type 1, userState not 1, not virtual) in a vgroup ordered
        // by pinyin, each with its group name filled in; null for a null or empty vGroup.
        List<DBUserInfo> list = null;
        if (vGroup != null && !"".equals(vGroup)) {
            db = getSingle().getDbInstance(c);
            WhereBuilder where = WhereBuilder.b("userType", "=", "1");
            where.and("userState", "<>", "1");
            where.and("vgroup", "=", vGroup);
            where.and("isVirtual", "=", "0");
            list = db.findAll(Selector.from(DBUserInfo.class).where(where).orderBy("userPY"));
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserType() == 1) {
                        DBGroupInfo dBGroupInfo = getGroupInfoByGroupId(c, list.get(i).getGroupId());
                        // Users whose group row is missing keep their stored group name.
                        if (dBGroupInfo != null) {
                            list.get(i).setGroupName(dBGroupInfo.getGroupName());
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * 根据t9数字搜索用户
     *
     * @param c
     * @param nums
     * @return
     */
    public List<ContactUser> searchByT9Num(Context c, final String nums) {
        // Matches the digit string against formattedNumber and phone in two subqueries, each
        // capped at 50 rows, so at most 100 rows come back.
        db = getSingle().getDbInstance(c);
        List<ContactUser> infos = new ArrayList<ContactUser>();
        StringBuilder builder = new StringBuilder();
        builder.append("select phone,userId,userName,formattedNumber,fullPY,userType,groupName,userState,job,1 as cc ");
        builder.append("from (select * from user_list where formattedNumber LIKE ?");
        builder.append(" limit 50)");
        // Each branch carries its own cc constant, so a user matching both columns appears once
        // per branch, and sorting by cc lists formattedNumber matches before phone matches.
        builder.append(" union ");
        builder.append("select phone,userId,userName,formattedNumber,fullPY,userType,groupName,userState,job,2 as cc ");
        builder.append("from (select * from user_list where phone LIKE ?");
        builder.append(" limit 50)");
        builder.append(" order by cc");
        String pattern = "%" + nums + "%";
        Log.e("WYK", System.currentTimeMillis() + ":1");
        Cursor cursor = null;

        try {
            // The same LIKE pattern is bound to both placeholders.
            cursor = db.getDatabase().rawQuery(builder.toString(), new String[]{pattern, pattern});
            if (null == cursor) {
                return infos;
            }
            while (cursor.moveToNext()) {
                // A row that fails to map is skipped while the remaining rows are still read.
                try {
                    ContactUser user = new ContactUser();
                    int userId = cursor.getInt(cursor.getColumnIndex("userId"));
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    String formattedNumber = cursor.getString(cursor.getColumnIndex("formattedNumber"));
                    String fullPY = cursor.getString(cursor.getColumnIndex("fullPy"));
                    int userType = cursor.getInt(cursor.getColumnIndex("userType"));
                    String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                    String job = cursor.getString(cursor.getColumnIndex("job"));
                    user.setContact_id(userId);
                    user.setPhoneNum(phone);
                    user.setName(userName);
                    user.setFormattedNumber(formattedNumber);
                    user.setPinyin(fullPY);
                    user.setUserType(userType);
                    user.setGroupName(groupName);
                    user.setJob(job);
                    infos.add(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("WYK", System.currentTimeMillis() + ":2");
        return infos;
    }

    /**
     * 根据vgroup查找用户
     *
     * @param c
     * @param vGroup
     * @param groupId
     * @param userId  需要排除的用户ID
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> findUserByVgroup(Context c, String vGroup, String groupId, String userId) throws DbException {
        // Like the single-argument lookup, but limited to one group and excluding the given
        // userId.
        List<DBUserInfo> list = null;
        if (vGroup != null && !"".equals(vGroup)) {
            db = getSingle().getDbInstance(c);
            WhereBuilder where = WhereBuilder.b("userType", "=", "1");
            where.and("userState", "<>", "1");
            where.and("vgroup", "=", vGroup);
            where.and("groupId", "=", groupId);
            where.and("userId", "!=", userId);
            where.and("isVirtual", "=", "0");
            list = db.findAll(Selector.from(DBUserInfo.class).where(where).orderBy("userPY"));
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserType() == 1) {
                        // The group name is read without a null check, so the group row for each
                        // returned user must exist.
                        list.get(i).setGroupName(getGroupInfoByGroupId(c, list.get(i).getGroupId()).getGroupName());
                    }
                }
            }
        }
        return list;
    }


    /**
     * 获取当前登录用户的常用联系人记录数
     *
     * @param c
     * @return
     */
    public int getSelectCountMun(Context c) {
        // Counts frequent-contact rows recorded for the session user's company and login id.
        db = getSingle().getDbInstance(c);
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);

        int count = 0;
        Cursor cursor = null;
        try {
            // Until updateSelectCount has created the table, the query throws and the catch leaves
            // the count at 0.
            cursor = db.getDatabase().rawQuery("select count(*) from usual_user_list where companyId = " + user.getCompanyId()
                    + " and currentLonginId = " + user.getUserId(), null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 根据userIds获取人数
     *
     * @param context
     * @param userIds
     * @return
     */
    public int getGroupUserNum(Context context, String userIds) {
        // Counts user rows whose userId is in the comma-separated list, binding each trimmed id.
        db = getSingle().getDbInstance(context);
        int count = 0;
        Cursor cursor = null;
        try {
            String[] ids = splitList(userIds);
            cursor = db.getDatabase().rawQuery("select count(*) from user_list where userId in (" + placeholders(ids.length) + ")", ids);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 根据userIds 更新用户选中状态
     *
     * @param context
     * @param userIds
     * @param flg
     * @param linkPhone
     */
    public void updateCheckStateByUserIds(Context context, String userIds, int flg, boolean linkPhone) throws DbException {
        // Same flag update as selectAll: the listed users first, then, when linkPhone is set,
        // every row sharing their phones.
        db = getSingle().getDbInstance(context);
        String[] ids = splitList(userIds);
        String in = placeholders(ids.length);
        db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where userId in (" + in + ")", (Object[]) ids));
        if (linkPhone) {
            db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where phone in (select phone from user_list where userId in (" + in + "))", (Object[]) ids));
        }
    }

    /**
     * 根据userIds 更新用户选中状态
     *
     * @param context
     * @param userIds
     * @param flg
     * @throws DbException
     */
    public void updateCheckStateByUserIds(Context context, String userIds, int flg) throws DbException {
        // Sets flg only on the listed users.
        db = getSingle().getDbInstance(context);
        String[] ids = splitList(userIds);
        db.execNonQuery(new SqlInfo("update user_list set flg=" + flg + " where userId in (" + placeholders(ids.length) + ")", (Object[]) ids));
    }

    /**
     * 获取部门下所有用户ID，以逗号分隔
     *
     * @param context
     * @param groupId
     * @return
     * @throws DbException
     */
    public String getGroupUserIds(Context context, String groupId) throws DbException {
        // Joins the userIds of a group into "3,7,9".
        db = getSingle().getDbInstance(context);
        List<DBUserInfo> userInfos = db.findAll(Selector.from(DBUserInfo.class).where("groupId", "=", groupId));
        StringBuilder builder = new StringBuilder();
        for (DBUserInfo dbUserInfo : userInfos) {
            builder.append(dbUserInfo.getUserId()).append(",");
        }
        // Drops the trailing comma; the group must contain at least one user, since an empty
        // builder makes substring(0, -1) throw.
        return builder.substring(0, builder.length() - 1);
    }


    /**
     * 去掉fullPy中的空格，用于云通讯录的拼音模糊查询
     *
     * @param context
     * @throws DbException
     */
    public void updateUserPY(Context context) throws DbException {
        // Removes spaces from every fullPy value, so "zhang san" becomes "zhangsan" and joined
        // pinyin searches match.
        db = getSingle().getDbInstance(context);
        db.execNonQuery("Update user_list Set fullPy=Replace(fullPy, ' ', '')");
    }


    /**
     * 更新常用联系人的选择次数，不存在的记录先插入
     *
     * @param c
     * @param userInfos
     */
    public void updateSelectCount(Context c, List<DBUserInfo> userInfos) throws DbException {
        // Records one more selection for each given user under the session user's company and
        // login id, creating the table and any missing rows first.
        db = getSingle().getDbInstance(c);
        db.createTableIfNotExist(UsualPerson.class);
        StringBuilder builder;
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
        StringBuilder upBuilder = new StringBuilder();
        // Each missing user gets a row with selectCount 0, so the shared increment below raises it
        // to 1; an existing row at 5 becomes 6.
        for (DBUserInfo userInfo : userInfos) {
            builder = new StringBuilder();
            // userName和phone通过参数绑定传入
            builder.append("INSERT OR IGNORE INTO usual_user_list( userId,userName,userType,phone,companyId,currentLonginId,")
                    .append("selectCount )")
                    .append(" SELECT ").append(userInfo.getUserId()).append(",").append("?").append(",")
                    .append(userInfo.getUserType()).append(",").append("?").append(",")
                    .append(user.getCompanyId()).append(",").append(user.getUserId())
                    .append(",").append(0)
                    .append(" WHERE not exists (select * from usual_user_list where userId =")
                    .append(userInfo.getUserId()).append(" and companyId = ").append(user.getCompanyId())
                    .append(" and currentLonginId= ").append(user.getUserId() + " ) ");
            String sql = builder.toString();
            TLog.e("slj", "执行的sql：：" + sql);
            upBuilder.append(userInfo.getUserId()).append(",");
            // Name and phone are bound as parameters, while the numeric ids are written into the
            // SQL text.
            db.getDatabase().execSQL(sql, new Object[]{userInfo.getUserName(), userInfo.getPhone()});
        }
        // The list must contain at least one user for this trim to work; a userId listed twice is
        // still incremented once, since the IN test matches each row once.
        String userIds = upBuilder.substring(0, upBuilder.length() - 1);
        TLog.e("slj", "更新sql：" + userIds);
        db.getDatabase().execSQL("update usual_user_list set selectCount=(selectCount+1) where userId in (" + userIds + ") and companyId =" + user.getCompanyId() +
                " and currentLonginId =" + user.getUserId() + "");

    }

    /**
     * 获取最常联系人
     *
     * @param c
     * @param limitNum
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUsualUser(Context c, int limitNum) throws DbException {
        // Returns up to limitNum contacts: from the selection history when one exists, otherwise
        // from the session user's own group, then its direct child groups, then the groups on its
        // path.
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
        List<DBUserInfo> infos;

        // getSelectCountMun also sets the shared db handle, which both branches below use without
        // fetching it again.
        int count = getSelectCountMun(c);
        if (count > 0) {
            //查询当前登录用户的常用联系人，按selectCount数值倒序排列
            String sql = "select u.* from usual_user_list l, user_list u where u.userId=l.userId and l.currentLonginId=" + user.getUserId() +
                    " and l.userId!=" + user.getUserId() + " order by l.selectCount desc limit " + limitNum;
            // Joins the history with the user table, skipping the session user, and orders by
            // selection count with the most frequent first.
            Cursor cursor = db.execQuery(sql);
            infos = getDBUserInfo(cursor);
            return infos;
        } else {
            //查询同一部门下的联系人
            infos = db.findAll(Selector.from(DBUserInfo.class).where("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                    .and("groupId", "=", BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId()).limit(limitNum));

            int groupId = BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId();
            List<DBGroupInfo> groupInfoList = getChilrenDBGroupByGroupId(c, groupId);
            // Child groups are queried only when the user's own group left the list short, and
            // only for the remaining number of slots.
            if (null != infos && infos.size() < limitNum && null != groupInfoList && groupInfoList.size() > 0) {
                //同一部门人数不足时，从该部门的子部门中查询用户
                StringBuilder builder = new StringBuilder();
                for (DBGroupInfo groupInfo : groupInfoList) {
                    builder.append(groupInfo.getGroupId()).append(",");
                }
                //去掉最后一个
                String childIds = builder.substring(0, builder.length() - 1);
                List<DBUserInfo> infos1 = db.findAll(Selector.from(DBUserInfo.class).where("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                        .and("groupId", "in", childIds.split(",")).limit(limitNum - infos.size()));
                if (null != infos) {
                    infos.addAll(infos1);
                }
            }
            // If the list is still short, users are taken from the groups on the own group's path.
            if (null != infos && infos.size() < limitNum) {
                DBGroupInfo groupInfo = getGroupInfoByGroupId(c, BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId());
                if (null != groupInfo) {
                    //将目标groupId替换成-1
                    String groupIds = groupInfo.getPath().replace((groupId + ""), "-1");
                    List<DBUserInfo> infos1 = db.findAll(Selector.from(DBUserInfo.class).where("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                            .and("groupId", "in", groupIds.split(",")).limit(limitNum - infos.size()));
                    if (null != infos1) {
                        infos.addAll(infos1);
                    }
                }
            }

        }
        return infos;
    }


    /**
     * 获取最常联系人
     *
     * @param c
     * @param userType
     * @param limitNum
     * @return
     * @throws DbException
     */
    public List<DBUserInfo> getUsualUser(Context c, int userType, int limitNum) throws DbException {
        // Same fallback chain as the overload above, with every query restricted to one userType.
        db = getSingle().getDbInstance(c);
        List<DBUserInfo> infos;
        int count = getSelectCountMun(c);
        if (count > 0) {
            UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(c);
            // The history branch filters on the type stored in the history row and orders by
            // selection count.
            String sql = "select u.* from usual_user_list l, user_list u where u.userId=l.userId and l.currentLonginId="
                    + user.getUserId() + " and l.userType = " + userType +
                    " order by l.selectCount desc limit " + limitNum;
            Cursor cursor = db.execQuery(sql);
            infos = getDBUserInfo(cursor);
            return infos;
        } else {
            //查询同一部门下的联系人
            int groupId = BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId();
            List<DBGroupInfo> groupInfoList = getChilrenDBGroupByGroupId(c, groupId);

            infos = db.findAll(Selector.from(DBUserInfo.class)
                    .where("userType", "=", userType)
                    .and("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                    .and("groupId", "=", BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId())
                    .limit(limitNum));
            // Fills the remaining slots from direct child groups of the session user's group.
            if (null != infos && infos.size() < limitNum && null != groupInfoList && groupInfoList.size() > 0) {
                List<Integer> idList = new ArrayList<Integer>();
                for (DBGroupInfo groupInfo : groupInfoList) {
                    idList.add(groupInfo.getGroupId());
                }
                List<DBUserInfo> infos1 = db.findAll(Selector.from(DBUserInfo.class)
                        .where("userType", "=", userType)
                        .and("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                        .and("groupId", "in", idList).limit(limitNum - infos.size()));
                if (null != infos1) {
                    infos.addAll(infos1);
                }
            }
            // Then from the groups on the path, with the own group replaced by -1.
            if (null != infos && infos.size() < limitNum) {
                DBGroupInfo groupInfo = getGroupInfoByGroupId(c, BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId());
                if (null != groupInfo) {
                    //将目标groupId替换成-1
                    String groupIds = groupInfo.getPath().replace((BaseApplication.getSessionUserManager().getUserInfo(c).getGroupId() + ""), "-1");
                    List<DBUserInfo> infos1 = db.findAll(Selector.from(DBUserInfo.class)
                            .where("userType", "=", userType)
                            .and("userId", "!=", (BaseApplication.getSessionUserManager().getUserInfo(c).getUserId()))
                            .and("groupId", "in", groupIds.split(",")).limit(limitNum - infos.size()));
                    if (null != infos1) {
                        infos.addAll(infos1);
                    }
                }
            }

        }

        return infos;
    }

    /**
     * Converts every row of the cursor into a DBUserInfo by column name and always closes the
     * cursor; a null cursor yields an empty list.
     */
    private List<DBUserInfo> getDBUserInfo(Cursor cursor) {
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        if (null == cursor) {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
        try {

            // A missing column makes its read throw; the catch keeps the rows already converted.
            while (cursor.moveToNext()) {
                DBUserInfo userInfo = new DBUserInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                userInfo.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                userInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
                userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                userInfo.setvNum(cursor.getString(cursor.getColumnIndex("vNum")));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                userInfo.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                userInfo.setTelephone2(cursor.getString(cursor.getColumnIndex("telephone2")));
                userInfo.setPhone2(cursor.getString(cursor.getColumnIndex("phone2")));
                userInfo.setVgroup(cursor.getString(cursor.getColumnIndex("vgroup")));
                userInfo.setJob(cursor.getString(cursor.getColumnIndex("job")));
                userInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userInfo.setUserPY(cursor.getString(cursor.getColumnIndex("userPY")));
                userInfo.setUserNum(cursor.getString(cursor.getColumnIndex("userNum")));
                userInfo.setUserPower(cursor.getInt(cursor.getColumnIndex("userPower")));
                userInfo.setUserState(cursor.getInt(cursor.getColumnIndex("userState")));
                userInfo.setSignName(cursor.getString(cursor.getColumnIndex("signName")));
                userInfo.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                userInfo.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                userInfo.setOrderIndex(cursor.getInt(cursor.getColumnIndex("orderIndex")));
                userInfo.setAction(cursor.getInt(cursor.getColumnIndex("action")));
                userInfo.setIsVirtual(cursor.getInt(cursor.getColumnIndex("isVirtual")));
                userInfo.setLinkId(cursor.getInt(cursor.getColumnIndex("linkId")));
                userInfo.setIsLogined(cursor.getInt(cursor.getColumnIndex("isLogined")));
                userInfo.setFormattedNumber(cursor.getString(cursor.getColumnIndex("formattedNumber")));
                userInfo.setFullPy(cursor.getString(cursor.getColumnIndex("fullPy")));
                userInfo.setFlg(cursor.getInt(cursor.getColumnIndex("flg")));
                userInfo.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
                userInfo.setSelectCount(cursor.getInt(cursor.getColumnIndex("selectCount")));
                list.add(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Splits on commas and trims each part: " 4, 8 " gives "4" and "8", and an empty string gives
     * a single empty value.
     */
    private static String[] splitList(String values) {
        String[] parts = values.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds one ? per value for IN lists: 3 gives "?,?,?", and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }


}
