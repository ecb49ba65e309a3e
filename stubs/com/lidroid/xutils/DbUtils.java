// Stands in for xUtils 2's DbUtils (com.lidroid.xutils, not served): a small ORM over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {
    private static final Map<String, DbUtils> DAOS = new HashMap<String, DbUtils>();
    private final String path;
    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final int dbVersion;

        DaoConfig(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }

    private DbUtils(File file, int version, DbUpgradeListener listener) {
        path = file.getPath();
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        daoConfig = new DaoConfig(version);
        int old = database.getVersion();
        if (old != version) {
            if (old != 0 && listener != null) listener.onUpgrade(this, old, version);
            database.setVersion(version);
        }
    }

    public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        return create(context, null, dbName, version, listener);
    }

    /** 同一文件只开一次; "/data/data/包名/" 下的路径落到应用自己的数据目录 (设备上是同一处) */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int version,
                                              DbUpgradeListener listener) {
        File file = dbDir != null ? new File(dbDir, dbName)
                : dbName.startsWith("/") ? new File(dbName) : context.getDatabasePath(dbName);
        String own = "/data/data/" + context.getPackageName(), data = context.getApplicationInfo().dataDir;
        if (data != null && file.getPath().startsWith(own + "/")) {
            file = new File(data, file.getPath().substring(own.length()));
        }
        DbUtils db = DAOS.get(file.getPath());
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(file, version, listener);
            DAOS.put(db.path, db);
        }
        return db;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        synchronized (DbUtils.class) {
            DAOS.remove(path);
        }
        database.close();
    }

    // ---- 表 ----

    public void createTableIfNotExist(Class<?> type) throws DbException {
        Entity e = Entity.of(type);
        if (e.columns.isEmpty()) throw new DbException(type.getName() + " has no columns");
        StringBuilder sql = new StringBuilder();
        for (Field f : e.columns) {
            Class<?> t = f.getType();
            sql.append(sql.length() == 0 ? "" : ", ").append(q(f.getName())).append(t == String.class ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
            if (f == e.id) sql.append(e.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        sql.insert(0, "CREATE TABLE IF NOT EXISTS " + q(e.name) + " (").append(')');
        execNonQuery(sql.toString());
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        return count("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", Entity.of(type).name) > 0;
    }

    public void dropTable(Class<?> type) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + q(Entity.of(type).name));
    }

    // ---- 写 ----

    public void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** 保存并把自增主键写回实体 */
    public void saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity, "INSERT");
        Entity e = Entity.of(entity.getClass());
        if (e.autoId && e.isIdUnset(entity)) e.set(e.id, entity, rowId);
    }

    /** 主键已有值时整行替换, 否则新增 */
    public void saveOrUpdate(Object entity) throws DbException {
        Entity e = table(entity.getClass());
        if (e.id != null && !e.isIdUnset(entity)) insert(entity, "INSERT OR REPLACE");
        else saveBindingId(entity);
    }

    public void update(Object entity) throws DbException {
        Entity e = table(entity.getClass());
        update(entity, WhereBuilder.b(q(e.idName()), "=", e.get(e.id, entity)));
    }

    public void update(Object entity, WhereBuilder where) throws DbException {
        Entity e = table(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(e.name)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field f : e.columns) {
            if (f == e.id) continue;
            sql.append(args.isEmpty() ? "" : ", ").append(q(f.getName())).append("=?");
            args.add(e.get(f, entity));
        }
        if (args.isEmpty()) return;
        args.addAll(where.getBindArgs());
        exec(sql.append(" WHERE ").append(where).toString(), args, false);
    }

    public void delete(Object entity) throws DbException {
        Entity e = table(entity.getClass());
        deleteById(entity.getClass(), e.get(e.idField(), entity));
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        delete(type, WhereBuilder.b(q(table(type).idName()), "=", id));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        String w = where == null ? "" : where.toString();
        exec("DELETE FROM " + q(table(type).name) + (w.isEmpty() ? "" : " WHERE " + w),
                where == null ? Collections.emptyList() : where.getBindArgs(), false);
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }

    public void execNonQuery(String sql) throws DbException {
        exec(sql, Collections.emptyList(), false);
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        exec(sqlInfo.getSql(), sqlInfo.getBindArgs(), false);
    }

    // ---- 读 ----

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        Entity e = table(selector.getEntityType());
        Cursor c = query("SELECT * FROM " + q(e.name) + selector, selector.getBindArgs());
        try {
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) list.add(e.<T>read(c));
            return list;
        } finally {
            c.close();
        }
    }

    public <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> type, Object id) throws DbException {
        return findFirst(Selector.from(type).where(q(table(type).idName()), "=", id));
    }

    public long count(Class<?> type) throws DbException {
        return count("SELECT COUNT(*) FROM " + q(table(type).name));
    }

    public Cursor execQuery(String sql) throws DbException {
        return query(sql, Collections.emptyList());
    }

    public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
        Cursor c = query(sqlInfo.getSql(), sqlInfo.getBindArgs());
        try {
            if (!c.moveToFirst()) return null;
            DbModel model = new DbModel();
            for (int i = 0; i < c.getColumnCount(); i++) model.add(c.getColumnName(i), c.getString(i));
            return model;
        } finally {
            c.close();
        }
    }

    // ---- 内部 ----

    private Entity table(Class<?> type) throws DbException {
        createTableIfNotExist(type);
        return Entity.of(type);
    }

    private long insert(Object entity, String verb) throws DbException {
        Entity e = table(entity.getClass());
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : e.columns) {
            if (f == e.id && e.autoId && e.isIdUnset(entity)) continue;
            cols.append(args.isEmpty() ? "" : ",").append(q(f.getName()));
            marks.append(args.isEmpty() ? "?" : ",?");
            args.add(e.get(f, entity));
        }
        String sql = verb + " INTO " + q(e.name)
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        return exec(sql, args, true);
    }

    private long count(String sql, Object... args) throws DbException {
        Cursor c = query(sql, Arrays.asList(args));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private long exec(String sql, List<?> args, boolean insert) throws DbException {
        try {
            SQLiteStatement st = database.compileStatement(sql);
            try {
                bind(st, args);
                return insert ? st.executeInsert() : st.executeUpdateDelete();
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw new DbException(ex);
        }
    }

    private Cursor query(String sql, final List<?> args) throws DbException {
        try {
            return database.rawQueryWithFactory((db, driver, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null);
        } catch (SQLException ex) {
            throw new DbException(ex);
        }
    }

    /** 数值按数值绑定, boolean 为 0/1, Date 为毫秒数, 其余为文本 */
    private static void bind(SQLiteProgram program, List<?> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) program.bindNull(i + 1);
            else DatabaseUtils.bindObjectToProgram(program, i + 1, v instanceof Date ? ((Date) v).getTime() : v);
        }
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    /** 实体类与表的对应: 表名取 @Table(name) 或类名; 列为除 static/transient/@Transient 外受支持类型的字段 */
    private static final class Entity {
        private static final Map<Class<?>, Entity> CACHE = new ConcurrentHashMap<Class<?>, Entity>();
        private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
                long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class, double.class,
                Double.class, float.class, Float.class, Date.class);
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Map<String, Field> byName = new HashMap<String, Field>();
        final Field id;
        final boolean autoId;

        static Entity of(Class<?> type) {
            Entity e = CACHE.get(type);
            if (e == null) CACHE.put(type, e = new Entity(type));
            return e;
        }

        private Entity(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || !TYPES.contains(f.getType())) continue;
                    f.setAccessible(true);
                    fields.put(f.getName().toLowerCase(Locale.ROOT), f);
                }
            }
            columns.addAll(fields.values());
            byName.putAll(fields);
            id = fields.containsKey("id") ? fields.get("id") : fields.get("_id");
            Class<?> t = id == null ? null : id.getType();
            autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        Field idField() throws DbException {
            if (id == null) throw new DbException(type.getName() + " has no id field");
            return id;
        }

        String idName() throws DbException {
            return idField().getName();
        }

        boolean isIdUnset(Object entity) throws DbException {
            Object v = get(id, entity);
            return v == null || (autoId && ((Number) v).longValue() == 0);
        }

        Object get(Field f, Object entity) throws DbException {
            try {
                return f.get(entity);
            } catch (IllegalAccessException ex) {
                throw new DbException(ex);
            }
        }

        void set(Field f, Object entity, long rowId) throws DbException {
            Class<?> t = f.getType();
            try {
                f.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException ex) {
                throw new DbException(ex);
            }
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor c) throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = byName.get(c.getColumnName(i).toLowerCase(Locale.ROOT));
                    if (f == null) continue;
                    Class<?> t = f.getType();
                    if (c.isNull(i)) {
                        if (!t.isPrimitive()) f.set(entity, null);
                    } else if (t == String.class) f.set(entity, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(entity, c.getShort(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
                    else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
                    else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
                    else f.set(entity, new Date(c.getLong(i)));
                }
                return (T) entity;
            } catch (ReflectiveOperationException ex) {
                throw new DbException(ex);
            }
        }
    }
}
