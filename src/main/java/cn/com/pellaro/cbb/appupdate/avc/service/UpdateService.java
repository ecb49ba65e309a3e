/*
 * Downloads an app update in a background service, shows its progress in one ongoing notification,
 * then installs the result. checkDownload picks a patch download (below Lollipop, when a patch
 * source exists) or a full package, and the shared requestCallBack moves the notification through
 * downLoadStart, downloadLoading and then downloadSuccess or downLoadFail. A downloaded patch is
 * merged by PatchApkTask and installed, with a full download as fallback when merging or
 * installing fails. Notification taps restart the service to pause, resume or retry, WiFi events
 * resume or restart, and currentDownloasState coordinates these paths.
 */
package cn.com.pellaro.cbb.appupdate.avc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.cbb.appupdate.R;
import cn.com.pellaro.cbb.appupdate.avc.utils.UpdateUtil;
import cn.com.pellaro.cbb.appupdate.basic.constant.PatchResult;
import cn.com.pellaro.cbb.appupdate.basic.constant.UpdateState;
import cn.com.pellaro.cbb.appupdate.basic.datatype.NotificationInfo;
import cn.com.pellaro.cbb.appupdate.basic.datatype.VersionInfo;
import cn.com.pellaro.cbb.appupdate.basic.patch.PatchApkTask;
import cn.com.pellaro.cbb.appupdate.basic.patch.PatchCallBack;
import cn.com.pellaro.cbb.appupdate.bis.FilePathManager;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.util.AppUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.event.NetChageEvent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UpdateService extends Service {
    private final String tag="UpdateService";
    private VersionInfo versionInfo;
    /**
     * Target file of the current download, set by doVerUpdate or doPatchUpdate just before
     * downloading and checked by downLoadFail when deciding whether an existing file counts as
     * finished.
     */
    private String downLoadFileSavePath=null;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * A string resource id reused as the notification id, so every post, update and cancel in this
     * class addresses the same single notification.
     */
    private final int notificationId=R.string.app_update_downlaod_id;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Cached by getClickIntent, which rebuilds it on each call.
     */
    private PendingIntent clickIntent;
    private NotificationInfo notificationInfo;
    /**
     * Set together with downloadingMessage by doVerUpdate and doPatchUpdate; downloadingMessage is
     * used as a format string that receives percent text such as 37%.
     */
    private String notificationTickText;
    private  String downloadingMessage;
    private final int patchPercent=96;//补丁合成的比例
    private int currentPercent=0;//当前的百分比
    private boolean isPatchUpdate=false;//是否是补丁升级
    /**
     * Extra key marking a start intent as a notification tap; getClickIntent sets it and
     * isFromNotification reads it.
     */
    private final String isFromNotification="isFromNotification";
    /**
     * FREE before any download and after success, UPDATING while data arrives, PAUSE after a tap
     * pauses, FAILED after downLoadFail; ordinary start requests are ignored only while UPDATING.
     */
    private UpdateState currentDownloasState=UpdateState.FREE;//当前下载状态
    /**
     * Handle of the running download, replaced by each downloadFile call and cleared on success;
     * pause, resume and cancel all go through it.
     */
    private HttpHandler httpHandler;//下载任务句柄
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The registration check makes repeated starts safe from registering this service twice.
        checkRegistEventBus();
        // A notification tap only toggles the current download and never reloads data; any other
        // start reloads version and notification info and begins a download unless one is already
        // running.
        if(isFromNotification(intent)){
            dealNotificationClick();
        }else if(currentDownloasState!=UpdateState.UPDATING){
            initData(intent);
            checkDownload();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Handles a tap by state: a running download is paused only if the handler supports pausing,
     * and the notification switches to the paused text and icon; paused or failed downloads go to
     * reTryDownload; in FREE state the tap does nothing.
     */
    private void dealNotificationClick(){
        try {
            if(currentDownloasState== UpdateState.UPDATING){
                if(httpHandler!=null){
                    if(httpHandler.supportPause()) {
                        httpHandler.pause();
                        currentDownloasState=UpdateState.PAUSE;
                        notificationBuilder.setContentText(getResources().getString(R.string.download_pausing));
                        notificationBuilder.setSmallIcon(R.mipmap.quick_downloading_icon_pause);
                        notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }else if(currentDownloasState==UpdateState.PAUSE){
                reTryDownload();
            }else if(currentDownloasState==UpdateState.FAILED){
                reTryDownload();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Resumes a paused handler in place and restores the downloading text with the last known
     * percent; with no handler, or one that is not paused, checkDownload starts a new download
     * from the current versionInfo.
     */
    private void reTryDownload(){
        try {

            if(  httpHandler!=null){
                if(httpHandler.supportPause()&&httpHandler.isPaused()) {
                    httpHandler.resume();
                    notificationBuilder.setContentText(String.format(downloadingMessage, currentPercent + "%"));
                    notificationBuilder.setSmallIcon(R.mipmap.quick_download_icon);
                    notification = notificationBuilder.build();
                    notificationManager.notify(notificationId, notification);
                }else {
                    checkDownload();
                }
            }else {
                checkDownload();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false for a null intent, an intent without extras, or any error reading them, so
     * such starts count as ordinary download requests.
     */
    private boolean isFromNotification(Intent intent){
        boolean result=false;
        if(intent!=null){
            try {
                if(intent.getExtras()!=null) {
                    result=intent.getExtras().getBoolean(isFromNotification,false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
    private void checkRegistEventBus(){
        try {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
        /**
         * Stops event delivery, cancels the download and removes the notification through doStop
         * before the service goes away.
         */
        @Override
    public void onDestroy() {
        doStop();
        super.onDestroy();
    }
    /**
     * Called by EventBus on a background thread for network change events. On WiFi it resumes a
     * paused download or, if none is running, starts a new one; nothing happens while no download
     * handle exists, and this path leaves currentDownloasState and the notification to the
     * download callbacks.
     */
    public void onEventBackgroundThread(NetChageEvent event) {
        try {
            if (NetState.NETWORKTYPE_WIFI == event.getNetState()) {
                if(httpHandler!=null){
                    if(httpHandler.supportPause()&&httpHandler.isPaused()) {
                        httpHandler.resume();
                    }else if(currentDownloasState!=UpdateState.UPDATING) {
                        checkDownload();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each teardown step has its own try block so that a failure in one, such as unregistering
     * when not registered, does not skip the others.
     */
    private void doStop(){
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(httpHandler!=null){
                httpHandler.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(notificationManager!=null){
                notificationManager.cancel(notificationId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initData(Intent intent){
        try {
            // A new HttpUtils_2 is created on every ordinary start, before downloadFile uses it.
            httpUtils = new HttpUtils_2();
            // If this returns null, checkDownload later does nothing.
            versionInfo= UpdateUtil.getSingleInstance().getVersionInfoObject(this);
            if(intent!=null){
                try {
                    if(intent.getExtras()!=null){
                        if(intent.getExtras().containsKey("notificationInfo")){
                            // The extra is parsed as JSON text of a NotificationInfo; when it is
                            // missing or empty, the notificationInfo parsed on an earlier start is
                            // kept.
                            String notificationInfoStr=String.valueOf(intent.getExtras().get("notificationInfo"));
                            if(!StringUtils.isNullOrEmpty(notificationInfoStr)){
                                notificationInfo= JSON.parseObject(notificationInfoStr, NotificationInfo.class);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            initDownloadNotification(notificationInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a fresh builder on each call, so text and progress from an earlier download are not
     * carried over; with a null notificationInfo no icons or title are set.
     */
    private void initDownloadNotification(NotificationInfo notificationInfo){

        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setDefaults(Notification.FLAG_NO_CLEAR);
            if (getClickIntent() != null) {
                notificationBuilder.setContentIntent(clickIntent);
            }
            if (notificationInfo != null) {//设置通知
                if (notificationInfo.getLargeIcon() > 0) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), notificationInfo.getLargeIcon());
                    notificationBuilder.setLargeIcon(bmp);
                }
                if (notificationInfo.getSmallIcon() > 0) {
                    notificationBuilder.setSmallIcon(notificationInfo.getSmallIcon());
                }
                String defaultTitle= getResources().getString(R.string.update);
                // A null title falls back to the update string resource.
                notificationBuilder.setContentTitle(notificationInfo.getTitle() != null ? notificationInfo.getTitle() : defaultTitle);
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

    }

    /**
     * Called from the callback's onStart: marks the state UPDATING and posts the notification at
     * 0% with the ticker for the chosen download type.
     */
    private void downLoadStart() {
        try {
            currentDownloasState=UpdateState.UPDATING;
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setTicker(notificationTickText);
            notificationBuilder.setContentText(String.format(downloadingMessage, "0%"));
            notification = notificationBuilder.build();
            // Assigning flags replaces every flag the builder set, including the ongoing flag,
            // leaving only FLAG_NO_CLEAR on this posted notification.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(notificationId, notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * One callback instance serves both full and patch downloads; isPatchUpdate, set before
     * downloadFile, tells the handlers which kind finished.
     */
    private RequestCallBack requestCallBack=new RequestCallBack() {
        @Override
        public void onStart() {
            super.onStart();
            downLoadStart();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                // Cancelling the download, as doStop does, also removes the notification here.
                notificationManager.cancel(notificationId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadLoading(current,total);
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            downloadSuccess();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            downLoadFail(e,s);
        }
    };

    /**
     * Turns the byte fraction into a whole percent by formatting it with two decimals and
     * stripping the leading "0.": 4567 of 10000 bytes gives 0.4567, formatted "0.46", parsed as
     * 46; 5 of 100 gives "0.05", then "05", then 5.
     */
    private void downloadLoading(double current, double total) {
        try {
            currentDownloasState=UpdateState.UPDATING;
            NumberFormat formatter = new DecimalFormat("0.00");
            Double x = new Double(current / total);
            currentPercent = Integer.parseInt(formatter.format(x).replace("0.", ""));
            // For a patch download the bar stops at patchPercent, keeping the rest of the bar for
            // the merge step that startPatch shows.
            if (isPatchUpdate && currentPercent >= patchPercent) {
                currentPercent = patchPercent;
            }
            notificationBuilder.setProgress(100, currentPercent, false);
            notificationBuilder.setContentText(String.format(downloadingMessage, currentPercent + "%"));
            notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void downloadSuccess(){
        currentDownloasState=UpdateState.FREE;
        // Clearing the handle means later taps and WiFi events find no download to pause or
        // resume.
        httpHandler=null;
        if (isPatchUpdate) {//合成补丁升级的应用，并进行安装
            startPatch();
        } else {//直接安装新版本应用
            try {
                notificationManager.cancel(notificationId);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Installs the full package from the version file path that doVerUpdate downloaded
                // to.
                AppUtil.installApk(this, FilePathManager.getVerFileSavePtah());
            }catch (Exception e){
                e.printStackTrace();
                TLog.i("UpdateService",e.getMessage());
            }
        }
    }
    private void downLoadFail(HttpException e, String s){
        try {
            // A failure with exactly this message, while a non-empty file already sits at
            // downLoadFileSavePath, is treated as a finished download: the bar moves to
            // patchPercent and downloadSuccess runs.
            if("maybe the file has downloaded completely".equals(s)){
                File file=new File(downLoadFileSavePath);
                if(file.exists()&&file.length()>0){
                    try {
                        notificationBuilder.setProgress(100, patchPercent, false);
                        notificationBuilder.setContentText(String.format(downloadingMessage, patchPercent + "%"));
                        notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    downloadSuccess();
                    return;
                }
            }
            // Any other failure sets FAILED, so a later tap goes to reTryDownload.
            currentDownloasState=UpdateState.FAILED;
            notificationBuilder.setContentText(getResources().getString(R.string.download_fail));
            notification = notificationBuilder.build();
            // This assignment replaces the builder's flags, so the failure notification is no
            // longer ongoing and is removed when tapped, while the tap still fires the retry
            // intent.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Shows patchPercent while PatchApkTask merges the downloaded patch for this package; its
     * callback then installs the merged file or falls back to a full download.
     */
    private void startPatch(){
            PatchCallBack patchCallBack=new PatchCallBack() {
                @Override
                public void onPatchResoult(PatchResult patchResult) {
                    if(PatchResult.SUCCESS==patchResult){
                        composeSuccess();
                    }else {
                        composeFail();
                    }
                }
            };
            notificationBuilder.setProgress(100, patchPercent, false);
            notificationBuilder.setContentText(String.format(downloadingMessage, patchPercent + "%"));
            notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            PatchApkTask patchApkTask=new PatchApkTask(this,patchCallBack);
            patchApkTask.execute(getPackageName());
    }
    private void composeSuccess(){
        try {
            notificationManager.cancel(notificationId);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            AppUtil.installApk(this, FilePathManager.getJoinedFileSavePath());
        }catch (Exception e){
            e.printStackTrace();
            // If installing the merged file throws, a toast is shown and the full package is
            // downloaded instead.
            ToastUtil.showToast(getResources().getString(R.string.install_error));
            doVerUpdate();
        }
    }
    private void composeFail(){
        // Deletes any merged output, removes the notification, shows a toast and falls back to
        // downloading the full package.
        File joinedFile=new File(FilePathManager.getJoinedFileSavePath());
        if(joinedFile.exists()){
            joinedFile.delete();
        }
        try {
            notificationManager.cancel(notificationId);
        }catch (Exception e){
            e.printStackTrace();
        }
        ToastUtil.showToast(getResources().getString(R.string.patch_error));
        doVerUpdate();
    }
    private void downloadFile(String url,RequestCallBack requestCallBack){
        // Downloads into downLoadFileSavePath, which the caller sets first, and keeps the handle
        // for pause, resume and cancel.
        httpHandler=httpUtils.download(url, downLoadFileSavePath, false, requestCallBack);
    }
    /**
     * Switches to a full-package download: clears the patch flag so that success installs
     * directly, and picks the full-version texts and file path.
     */
    private void doVerUpdate(){
        isPatchUpdate=false;
        notificationTickText=getResources().getString(R.string.ver_downloading_start);
        downloadingMessage =getResources().getString(R.string.ver_downloading);
        downLoadFileSavePath= FilePathManager.getVerFileSavePtah();
        downloadFile(versionInfo.getVersionSrc(),requestCallBack);
    }
    /**
     * Switches to a patch download using the URL from getPatchSrcVo and the patch file path, so
     * success leads to startPatch.
     */
    private void doPatchUpdate(){
        isPatchUpdate=true;
        notificationTickText=getResources().getString(R.string.patch_downloading_start);
        downloadingMessage=getResources().getString(R.string.patch_downloading);
        downLoadFileSavePath= FilePathManager.getPatchFileSavePath();
        downloadFile(versionInfo.getPatchSrcVo(),requestCallBack);
    }
    /**
     * Does nothing when versionInfo is null. Below Lollipop a non-empty patch source wins, then a
     * non-empty version source, otherwise an error is logged; on Lollipop and later the full
     * package is always downloaded.
     */
    private void checkDownload(){
        if(versionInfo!=null){
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP) {
                if(!StringUtils.isNullOrEmpty(versionInfo.getPatchSrc())) {//首先尝试进行增量升级
                    doPatchUpdate();
                }else  if(!StringUtils.isNullOrEmpty(versionInfo.getVersionSrc())) {//没有增量包，进行版本升级
                    doVerUpdate();
                }else {
                    TLog.e(tag,getResources().getString(R.string.cbb_get_download_fail));
                }
            }else {
                doVerUpdate();
            }
        }
    }
    /**
     * Builds a PendingIntent that restarts this service with the isFromNotification extra set to
     * true, so a tap reaches dealNotificationClick; on error the earlier cached value, possibly
     * null, is returned.
     */
    public PendingIntent getClickIntent(){
        try {
            Intent clickIntent=new Intent(this,UpdateService.class);
            Bundle bundle=new Bundle();
            bundle.putBoolean(isFromNotification,true);
            clickIntent.putExtras(bundle);
            this.clickIntent=PendingIntent.getService(this,0,clickIntent,0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  this.clickIntent;
    }
    /**
     * Created in initData and used by downloadFile.
     */
    protected HttpUtils_2 httpUtils;
}
