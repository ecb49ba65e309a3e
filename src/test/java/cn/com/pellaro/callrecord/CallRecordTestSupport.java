package cn.com.pellaro.callrecord;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.callrecord_core.bis.observer.CallsLogObserver;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.CompanyServer;

/** Log in with the organisation from the server stand-in, and the device's call log and contacts as small SQLite providers. */
public final class CallRecordTestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as 张伟 (user 1) on a fresh server stand-in; the organisation (李娜 13800000002, ...) is loaded. */
    static void logIn() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ContactCbbDBHelper.getSingle().initDB();
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        user.setGroupId(1);
        user.setUserName("张伟");
        user.setCompanyName("示例公司");
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ReflectionHelpers.setStaticField(CallsLogObserver.class, "lastTimeofCall", 0L);
        ReflectionHelpers.setStaticField(CallsLogObserver.class, "lastTimeofUpdate", 0L);
        ContactService.getInstance().initContact(app());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BasicDataService service = Robolectric.buildService(BasicDataService.class, started).create().startCommand(0, 1).get();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").size() == 1);
        service.onDestroy();
    }

    /** A call in the device's call log: type 1 incoming, 2 outgoing, 3 missed; minutesAgo before now. */
    static void call(String number, int type, int seconds, int minutesAgo) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DURATION, seconds);
        v.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
        app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The text of a view in row i of a list, as its adapter makes it. */
    static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A provider over an in-memory SQLite database; changes notify the observers of the uri. */
    abstract static class SqlProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        abstract String table(Uri uri);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete(table(uri), selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The call log (content://call_log/calls). */
    public static class Calls extends SqlProvider {
        @Override
        public boolean onCreate() {
            super.onCreate();
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, type INTEGER,"
                    + " date INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        String table(Uri uri) {
            return "calls";
        }
    }

    /** The phone's contacts: raw contacts, their data rows, and data/phones (a number with its contact's name). */
    public static class Contacts extends SqlProvider {
        @Override
        public boolean onCreate() {
            super.onCreate();
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data15 BLOB, contact_id INTEGER AS (raw_contact_id))");
            db.execSQL("CREATE VIEW phones AS SELECT p._id, p.contact_id, p.raw_contact_id, p.data2, n.data1 AS display_name, p.data1, n.data1 AS sort_key"
                    + " FROM data p JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' WHERE p.mimetype = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        @Override
        String table(Uri uri) {
            String path = uri.getPath();
            return path.startsWith("/raw_contacts") ? "raw_contacts" : path.startsWith("/data/phones") ? "phones" : "data";
        }
    }
}
