package cn.com.pellaro.callrecord_core.bis.service;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pellaro.sdk.core.util.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 号码归属地库：由 assets 中的文本 callrecord_location.txt（每行 "号段或区号,归属地"；七位为手机号段，
 * 其余为去掉开头0的固话区号）生成 SQLite 库 mobile_area、tel_area 两表
 */
public class LocationDbServiceSupport {
    private static final String ASSET = "callrecord_location.txt";
    private final Context context;

    public LocationDbServiceSupport(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public String getLocationDbPath() {
        return context.getDatabasePath(getLocationDbName()).getParent() + "/";
    }

    public String getLocationDbName() {
        return "callrecord_location.db";
    }

    /** 库不存在时生成（各线程同时查询归属地时只生成一次） */
    public boolean checkLocationDb() {
        synchronized (LocationDbServiceSupport.class) {
            return isLocationDbReady() || doLocationDbUpdate();
        }
    }

    private boolean isLocationDbReady() {
        File file = new File(getLocationDbPath(), getLocationDbName());
        if (!file.exists()) return false;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return DatabaseUtils.queryNumEntries(db, "mobile_area") + DatabaseUtils.queryNumEntries(db, "tel_area") > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /** 由 assets 重新生成两表 */
    public boolean doLocationDbUpdate() {
        synchronized (LocationDbServiceSupport.class) {
            return load();
        }
    }

    private boolean load() {
        File file = new File(getLocationDbPath(), getLocationDbName());
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS mobile_area");
            db.execSQL("DROP TABLE IF EXISTS tel_area");
            db.execSQL("CREATE TABLE mobile_area (id INTEGER PRIMARY KEY AUTOINCREMENT, _id TEXT, area TEXT)");
            db.execSQL("CREATE TABLE tel_area (id INTEGER PRIMARY KEY AUTOINCREMENT, _id TEXT, location TEXT)");
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] kv = line.trim().split(",", 2);
                    if (kv.length < 2 || line.startsWith("#")) continue;
                    db.execSQL(kv[0].length() == 7 ? "INSERT INTO mobile_area (_id, area) VALUES (?, ?)"
                            : "INSERT INTO tel_area (_id, location) VALUES (?, ?)", kv);
                }
            } finally {
                in.close();
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            TLog.e("归属地库生成失败 " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
