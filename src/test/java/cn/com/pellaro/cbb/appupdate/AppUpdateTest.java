package cn.com.pellaro.cbb.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.pellaro.cbb.appupdate.avc.service.UpdateService;
import cn.com.pellaro.cbb.appupdate.avc.utils.UpdateUtil;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.UpdateInfo;
import cn.com.pellaro.cbb.appupdate.basic.patch.UpdateCallBack;
import cn.com.pellaro.cbb.appupdate.bis.FilePathManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** The new-version check against the server stand-in, and the download of the new version with its notification. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    @Before
    public void logIn() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** The parameters that the settings page and the main page send. */
    private RequestParams params(String versionCode) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("_clientType", "wap");
        params.addQueryStringParameter("companyId", "1001");
        params.addQueryStringParameter("userId", "1");
        params.addQueryStringParameter("versionCode", versionCode);
        return params;
    }

    private static String url() {
        return BaseApplication.getServerInterfaceAddrManager().getInterfaceURL("ydzjMobile", "getNewVersion");
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        NotificationInfo info = new NotificationInfo();
        info.setSmallIcon(R.mipmap.quick_download_icon);
        info.setTitle("应用更新");
        UpdateUtil.getSingleInstance().checkUpdate(activity, url(), "", params("100"), null, info);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        assertTrue(dialogText(R.id.tv_content).startsWith("最新版本：2.1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // the services that the app starts on its own come first
        Intent start = shadowOf(activity).getNextStartedService();
        while (start != null && !UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(activity).getNextStartedService();
        }
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // the system's call alone: the controller's startCommand would run the whole download on its own idle
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> seen = new ArrayList<>();
        File apk = new File(FilePathManager.getVerFileSavePtah());
        // one main-thread task at a time, so that the progress notification is seen before it is cancelled
        int id = R.string.app_update_downlaod_id;
        for (int i = 0; i < 400 && !(apk.length() == 307200 && shadowOf(nm).getNotification(id) == null && !seen.isEmpty()); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(25);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            if (shadowOf(nm).getNotification(id) != null) seen.add(shadowOf(nm).getNotification(id).extras.getString("android.title"));
        }
        assertEquals(307200, apk.length());
        assertNull(shadowOf(nm).getNotification(id));
        assertTrue(seen.contains("应用更新"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the package lies in the app's own folder, and the installer reads it through the app
        assertTrue(apk.getCanonicalPath().startsWith(context.getFilesDir().getCanonicalPath() + File.separator));
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // left open: Robolectric can't close a provider's descriptor on this JDK
        assertEquals(307200, context.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
    }

    @Test
    public void latestVersionSaysSo() throws Exception {
        UpdateUtil.getSingleInstance().checkUpdate(activity, url(), "", params("200"), null, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertTrue(dialogText(R.id.tv_content).startsWith("当前已是最新版本"));
    }

    @Test
    public void silentCheckHandsTheVersionToItsCallBack() throws Exception {
        List<UpdateInfo> checked = new ArrayList<>();
        UpdateCallBack callBack = new UpdateCallBack() {
            @Override
            public void onChecked(UpdateInfo updateInfo) {
                checked.add(updateInfo);
            }

            @Override
            public void onCheckError(String errorMsg) {
            }
        };
        UpdateUtil.getSingleInstance().checkUpdate(activity, url(), "", params("100"), callBack);
        waitFor(() -> checked.size() == 1);
        assertTrue(checked.get(0).isHaveUpdate());
        assertEquals("2.1", checked.get(0).getVersionInfo().getVersionName());
        assertTrue(UpdateUtil.getSingleInstance().getVersionInfoObject(context).getVersionSrc().endsWith("/files/lgz-2.1.apk"));

        UpdateUtil.getSingleInstance().checkUpdate(activity, url(), "", params("200"), callBack);
        waitFor(() -> checked.size() == 2);
        assertTrue(!checked.get(1).isHaveUpdate());
        assertNull(checked.get(1).getVersionInfo());
    }
}
