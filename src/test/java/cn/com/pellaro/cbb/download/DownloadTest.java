package cn.com.pellaro.cbb.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pellaro.cbb.download.activity.AttachDownloadActivity;
import cn.com.pellaro.cbb.download.activity.ImageDownloadActivity;
import cn.com.pellaro.cbb.download.activity.ShowDialogActivity;
import cn.com.pellaro.cbb.download.db.DownLoadDbHelp;
import cn.com.pellaro.cbb.download.define.Defines;
import cn.com.pellaro.cbb.download.define.DownLoadState;
import cn.com.pellaro.cbb.download.entity.Attachments;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.receiver.WifiStateReceiver;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.services.NotitefyClickServices;
import cn.com.pellaro.cbb.download.util.NetUtil;
import cn.com.pellaro.cbb.download.util.Tools;

import com.alibaba.fastjson.JSON;
import com.example.download_cbb.R;

import java.io.File;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.AppServiceModule;
import server.CompanyServer;

/** Attachments and images downloaded from the server stand-in's file store, opened, paused and resumed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    @Before
    public void freshSingletons() throws Exception {
        for (Object[] f : new Object[][]{{DownloadUtil.class, "service"}, {DownLoadDbHelp.class, "db"}, {NetUtil.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the device's storage (where downloads go by default): 4 GB free
        ShadowStatFs.registerStats(Defines.defaultFilePath, 1 << 20, 1 << 20, 1 << 20);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private Intent attachment(Class<? extends Activity> page, String name, String suffix) throws Exception {
        Attachments a = new Attachments();
        a.setUrl(AppServiceModule.fileUrl(name));
        a.setViewUrl(AppServiceModule.fileUrl(name));
        a.setAttachmentName(name);
        a.setSuffix(suffix);
        return new Intent(context, page).putExtra("attment", JSON.toJSONString(a));
    }

    @Test
    public void attachmentIsSizedDownloadedAndOpened() throws Exception {
        AttachDownloadActivity activity = Robolectric.buildActivity(AttachDownloadActivity.class,
                attachment(AttachDownloadActivity.class, "会议纪要.doc", "doc")).setup().get();
        TextView size = activity.findViewById(R.id.tv_attach_size);
        waitFor(() -> "100.00KB".equals(size.getText().toString()));
        assertEquals("会议纪要.doc", ((TextView) activity.findViewById(R.id.tv_attach_name)).getText().toString());

        Button down = activity.findViewById(R.id.btn_down);
        down.performClick();
        waitFor(() -> "打开文件".equals(down.getText().toString()));
        assertEquals("100.00KB/100.00KB", ((TextView) activity.findViewById(R.id.tv_pogress)).getText().toString());
        DownLoadFileInfo saved = DownloadUtil.getSimpleInstance(context).getDownloadInfoByUrl(AppServiceModule.fileUrl("会议纪要.doc"));
        assertEquals(DownLoadState.successed.getValue(), saved.getDownloadState());
        File file = new File(saved.getRealFilePath());
        assertEquals(102400, file.length());
        assertTrue(file.getPath().endsWith(context.getPackageName() + "/file/会议纪要.doc"));

        down.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().getPath());

        // a second visit finds the finished download at once
        AttachDownloadActivity again = Robolectric.buildActivity(AttachDownloadActivity.class,
                attachment(AttachDownloadActivity.class, "会议纪要.doc", "doc")).setup().get();
        assertEquals("打开文件", ((Button) again.findViewById(R.id.btn_down)).getText().toString());
    }

    @Test
    public void imageIsDownloadedIntoThePhotoLibrary() throws Exception {
        ImageDownloadActivity activity = Robolectric.buildActivity(ImageDownloadActivity.class,
                attachment(ImageDownloadActivity.class, "现场照片.jpg", "filepicture")).setup().get();
        activity.findViewById(R.id.btn_down).performClick();
        View buttons = activity.findViewById(R.id.rl_btn);
        waitFor(() -> buttons.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到："));
        java.util.List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith("/file/现场照片.jpg"));
    }

    @Test
    public void pausedDownloadGoesOnWhenTheSameNetworkComesBack() throws Exception {
        AttachDownloadActivity activity = Robolectric.buildActivity(AttachDownloadActivity.class,
                attachment(AttachDownloadActivity.class, "年度报告.pdf", "pdf")).setup().get();
        Button down = activity.findViewById(R.id.btn_down);
        down.performClick();
        activity.findViewById(R.id.btn_pause).performClick();
        waitFor(() -> "继续下载".equals(down.getText().toString()) || "打开文件".equals(down.getText().toString()));

        // the network comes back as it was: the receiver goes on with every unfinished download
        new WifiStateReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "打开文件".equals(down.getText().toString()));
        File file = new File(DownloadUtil.getSimpleInstance(context).getDownloadInfoByUrl(AppServiceModule.fileUrl("年度报告.pdf")).getRealFilePath());
        assertEquals(8388608, file.length());
    }

    @Test
    public void anotherNetworkPausesDownloadsAndAsks() throws Exception {
        DownLoadFileInfo info = new DownLoadFileInfo();
        info.setUrl(AppServiceModule.fileUrl("年度报告.pdf"));
        info.setFileName("报告副本.pdf");
        DownloadUtil util = DownloadUtil.getSimpleInstance(context);
        NetUtil.getSingleInstance(context).isAvailable();
        int id = util.downNewFile(info, true, AttachDownloadActivity.class);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new WifiStateReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(DownLoadState.pause.getValue(), util.getDownloadInfoByUrl(info.getUrl()).getDownloadState());
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowDialogActivity.class.getName(), ask.getComponent().getClassName());

        // clicking the download's notification opens its page
        Intent click = new Intent(context, NotitefyClickServices.class).putExtra("downLoadFile", JSON.toJSONString(util.getDownloadInfoByUrl(info.getUrl())));
        Robolectric.buildService(NotitefyClickServices.class, click).create().startCommand(0, 1);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttachDownloadActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isFromNotify", false));

        // 是: the paused download goes on over the new network
        ShowDialogActivity dialog = Robolectric.buildActivity(ShowDialogActivity.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !util.isDownLoading(id));
        assertTrue(dialog.isFinishing());
        assertEquals(8388608, new File(util.getDownloadInfoByUrl(info.getUrl()).getRealFilePath()).length());
        assertTrue(util.cancleDownLoad(id));
        assertNull(util.getDownloadInfoByUrl(info.getUrl()));
    }

    @Test
    public void noNetworkNoDownload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DownLoadFileInfo info = new DownLoadFileInfo();
        info.setUrl(AppServiceModule.fileUrl("会议纪要.doc"));
        assertEquals(-1, DownloadUtil.getSimpleInstance(context).downNewFile(info, false, null));
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullStoragePausesTheDownload() throws Exception {
        ShadowStatFs.reset();
        AttachDownloadActivity activity = Robolectric.buildActivity(AttachDownloadActivity.class,
                attachment(AttachDownloadActivity.class, "会议纪要.doc", "doc")).setup().get();
        Button down = activity.findViewById(R.id.btn_down);
        down.performClick();
        waitFor(() -> "继续下载".equals(down.getText().toString()));
        assertEquals("存储空间不足，请清理后再下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFileFailsAndSizesAreFormatted() throws Exception {
        AttachDownloadActivity activity = Robolectric.buildActivity(AttachDownloadActivity.class,
                attachment(AttachDownloadActivity.class, "不存在.txt", "txt")).setup().get();
        activity.findViewById(R.id.btn_down).performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DownloadUtil.getSimpleInstance(context).getDownloadInfoByUrl(AppServiceModule.fileUrl("不存在.txt")));

        assertEquals("0B", Tools.formatFileSize(null));
        assertEquals("512B", Tools.formetFileSize(512));
        assertEquals("1.50MB", Tools.formetFileSize(1572864));
        assertEquals(R.drawable.cbb_download_ic_excel, Tools.getImage("名单.xlsx"));
        assertEquals(R.drawable.cbb_download_ic_other, Tools.getImage("说明"));
    }
}
