package cn.com.pellaro.cbb.contact;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.download.db.DownLoadDbHelp;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.util.NetUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.CompanyServer;

/** Log in, the organisation loaded from the server stand-in, and a small phone-contacts provider for the device. */
final class ContactTestSupport {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on a fresh server stand-in and a fresh contact database. */
    static void logIn(int userId, int groupId, String name) throws Exception {
        leaveFresh();
        CompanyServer.start();
        ContactCbbDBHelper.getSingle().initDB();
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        user.setGroupId(groupId);
        user.setUserName(name);
        user.setRealPwd("123456");
        user.setRegesiter(1);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        Phones.ROWS.clear();
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
    }

    /**
     * What the app does after log in: ContactService.initContact starts BasicDataService, which loads on a network;
     * the device holds the phone contacts given (name, number, ...).
     */
    static ServiceController<BasicDataService> loadOrg(String... phoneContacts) throws Exception {
        logIn(1, 1, "张伟");
        for (int i = 0; i < phoneContacts.length; i += 2) Phones.add(phoneContacts[i], phoneContacts[i + 1]);
        ContactService.getInstance().initContact(app());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<BasicDataService> controller = Robolectric.buildService(BasicDataService.class, started).create().startCommand(0, 1);
        BasicDataService service = controller.get();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> service.isInitSuccess || "1".equals(SharedPreferencesUtil.getPreferenceData(app(), "data", "")));
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").size() == 1);
        return controller;
    }

    /**
     * Leaves the server stand-in stopped, so that the next test starts it on its seed data again, and unsets the
     * download part's singletons that BasicDataService makes, which keep the context of the test that made them.
     */
    static void leaveFresh() {
        CompanyServer.stop();
        ReflectionHelpers.setStaticField(DownloadUtil.class, "service", null);
        ReflectionHelpers.setStaticField(DownLoadDbHelp.class, "db", null);
        ReflectionHelpers.setStaticField(NetUtil.class, "instance", null);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Keeps the last pick that a picker posts. */
    public static class Picked {
        SelectResultEvent event;

        public void onEvent(SelectResultEvent event) {
            this.event = event;
        }
    }

    /** Notes that the app's service answered. */
    static class Done implements BaseInterface {
        final boolean[] done;

        Done(boolean[] done) {
            this.done = done;
        }

        public void requestSuccessCallback(Object data, String operName) {
            done[0] = true;
        }

        public void requestFailCallback(String msg, String operName) {
        }
    }

    /** The device's contacts: a name row and a mobile-number row per contact (each with a photo), in the columns asked for. */
    public static class Phones extends cn.com.pellaro.lgz.DeviceProvider {
        static final List<ContentValues> ROWS = new ArrayList<>();

        static void add(String name, String phone) {
            long id = ROWS.size() / 2 + 1;
            ROWS.add(row(id, name, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null));
            ROWS.add(row(id, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone, "2"));
        }

        private static ContentValues row(long id, String name, String mimetype, String data1, String data2) {
            ContentValues v = new ContentValues();
            v.put("_id", ROWS.size() + 1);
            v.put("contact_id", id);
            v.put("display_name", name);
            v.put("sort_key", name);
            v.put("mimetype", mimetype);
            v.put("data1", data1);
            v.put("data2", data2);
            return v;
        }

        /** data/phones (all, by number, or .../filter/number), data (by contact_id) and contacts/id/photo */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/photo")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                c.addRow(new Object[]{png.toByteArray()});
                return c;
            }
            boolean phones = uri.getPath().contains("phones");
            String filter = uri.getPath().contains("/filter/") ? uri.getLastPathSegment() : args == null ? null : args[0];
            for (ContentValues r : ROWS) {
                boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(r.getAsString("mimetype"));
                String key = r.getAsString(phones ? "data1" : "contact_id");
                if (phones && !phone || filter != null && !filter.equals(key)) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) values[i] = r.get(projection[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ROWS.size() / 2 + 1);
        }
    }
}
