/*
 * Manages file downloads through one shared instance. Each download is stored as a
 * DownLoadFileInfo row and tracked in the in-memory downloading table together with its
 * HttpHandler and optional status-bar Notification. HttpUtils_2.download writes it to a temp file,
 * which is renamed to the real path once its length matches the expected length. Start, progress,
 * pause, cancel, failure and success become EventInfo objects that are queued and delivered in
 * order to every registered EventCallBack; trusteeship callbacks also have their adapter list kept
 * in step. Call getSimpleInstance first, because it sets the Context, NotificationManager and
 * database that almost every method uses.
 */
package cn.com.pellaro.cbb.download.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.pellaro.cbb.download.db.DownLoadDbHelp;
import cn.com.pellaro.cbb.download.define.DownLoadState;
import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;
import cn.com.pellaro.cbb.download.entity.EventInfo;
import cn.com.pellaro.cbb.download.entity.NotificationInfo;
import cn.com.pellaro.cbb.download.exception.NoThisDownloadException;
import cn.com.pellaro.cbb.download.inter.EventCallBack;
import cn.com.pellaro.cbb.download.inter.SimpleEventCallBack;
import cn.com.pellaro.cbb.download.inter.TrusteeshipEventCallBack;
import cn.com.pellaro.cbb.download.util.HttpUtil;
import cn.com.pellaro.cbb.download.util.NetUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.StorageUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.exception.UnableStorageException;

import com.alibaba.fastjson.JSON;
import com.example.download_cbb.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 
 * 类描述：下载服务
 *
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class DownloadUtil
{
    private final String TAG="DownloadService";
    private Context context;
    // Safety margin of 1 MiB (1,048,576 bytes) that checktMemoryAvable adds to the bytes still
    // needed before comparing them with free space.
    private final long downLoadBuffer = 1024 * 1024;
    // Download id to its NotificationInfo (file row, handler, notification, click class).
    // addDownLoad adds an entry before the request starts; success and cancel remove it, but pause
    // and failure keep it, so isDownLoading, pauseAll and statAll also see paused and failed
    // tasks.
    private Hashtable<Integer,NotificationInfo> downloading = new Hashtable<Integer, NotificationInfo>();
    // Registered listener to the time in milliseconds it last received an onLoading call
    // (registration time at first); doTrusteeshipEventCallBack uses it to send progress to each
    // listener at most once a second.
    private Hashtable<EventCallBack,Long> globalCallBacks=new Hashtable<EventCallBack, Long>();
    private NotificationManager nm;
    // Number of started requests: incremented in onStart, decremented on success or failure, and
    // never allowed below zero.
    private int currentDownLoadCount=0;
    // When true, doFail also removes the failed download's notification; nothing in this class
    // sets it, so it stays false.
    private boolean failHidenNotie=false;
    // Time of the latest pause for each download id; onLoading drops progress callbacks that
    // arrive within 1000 ms of it so a late callback cannot repaint a paused task as running.
    // Every getSimpleInstance call clears it.
    private Map<Integer,Long> pauseMap=new HashMap<Integer,Long>();
    // Re-entrancy guard for publicEvent: an event raised from inside a listener is only queued,
    // and the loop already running delivers it.
    private boolean publisherIsRunning=false;//是否正在发布事件
    // FIFO of events waiting for delivery, drained by publicEvent.
    private Queue<EventInfo> queue=new LinkedList<EventInfo>();
    
    public DownloadUtil(){}
    // Shared instance, created lazily by either getSimpleInstance overload.
    private static DownloadUtil service = null;
    // Database of DownLoadFileInfo rows, obtained once from DownLoadDbHelp.getSingleDb.
    @SuppressWarnings("deprecation")
    private  DbUtils db;
    // The notification manager and database are fetched only on the first call. The context, the
    // cleared pauseMap and the checkData pass are applied on every call, so calling this during an
    // active download also drops the one-second pause filters.
    public static DownloadUtil getSimpleInstance(Context context){
        if(service == null){
            service = new DownloadUtil();
        }
        if(service.nm == null){
            service.nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(service.db == null){
            service.db = DownLoadDbHelp.getSingleDb(context);
        }
        
        service.context=context;
        service.pauseMap.clear();
        service.checkData();
        return service;
    }
    
    // Same as the Context overload, but takes the context from BaseApplication.context().
    public static DownloadUtil getSimpleInstance(){
        if(service == null){
            service = new DownloadUtil();
        }
        if(service.nm == null){
            service.nm = (NotificationManager) BaseApplication.context().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(service.db == null){
            service.db = DownLoadDbHelp.getSingleDb(BaseApplication.context());
        }
        
        service.context=BaseApplication.context();
        service.pauseMap.clear();
        service.checkData();
        return service;
    }
    // Resets stale rows. Any stored row still marked downLoading whose id is not in the in-memory
    // downloading table, as after a process restart, is set to pause and saved so it can be
    // resumed. If findAll throws, list stays null and nothing is changed.
    @SuppressWarnings("deprecation")
    private void checkData(){
        List<DownLoadFileInfo> list = null;
        try{
            list = db.findAll(DownLoadFileInfo.class);
        }catch(DbException e){
            e.printStackTrace();
        }
        
        if(list != null && list.size()>0){
            for(DownLoadFileInfo df:list){
                if(!downloading.containsKey(df.getId()) && df.getDownloadState() == DownLoadState.downLoading.getValue()){
                    df.setDownloadState(DownLoadState.pause.getValue());
                    try {
                        db.update(df);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }//更新为停止状态
                }
            }
        }
       
    }
   
   
   /**
    * 恢复下载
    * @param downLoadId
    * @throws NoThisDownloadException 
    */
    @SuppressWarnings("deprecation")
    public void resumeDown(int downLoadId) throws NoThisDownloadException{
        // Without a network this shows a long toast from a string resource and returns without
        // publishing any event.
        if(!NetUtil.getSingleInstance(context).isAvailable()){
            Toast.makeText(context, context.getResources().getString(R.string.cbb_download_wang_bukeyong), Toast.LENGTH_LONG).show();  
            return;
        }
        try {
            // A missing row raises NoThisDownloadException, but the catch at the end of this
            // method takes it and only prints it.
            DownLoadFileInfo downLoadFile = db.findById(DownLoadFileInfo.class, downLoadId);
            if(downLoadFile == null){
                throw new NoThisDownloadException(downLoadId);
            }
            // A file at the real path exists only after a finished download; deleting it lets the
            // resumed transfer write and rename again.
            File targetFile = new File(downLoadFile.getRealFilePath());
            if(targetFile.exists()){//只有该文件已经下载完成的情况下才会出现
                targetFile.delete();//如果文件已经在手机上，重新下载则先删除本地文件
            }
            // Turns the class name stored on the row back into a Class, so the notification's
            // click target survives the restart.
            Class<?> cls = getCalss(downLoadFile);
            if(downLoadFile.isShowNotification()){
                // Resets the notification kept in downloading to the downloading icon; if no entry
                // or notification exists, the exception is caught inside and only printed.
                doNoteReStart(downLoadFile);
            }
            // isResume true asks HttpUtils_2 to continue after the bytes already in the temp file.
            downFile(downLoadFile, cls,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reuses the Notification object held for this id and re-posts it under the same id, so the
    // existing status-bar entry changes instead of a new one appearing.
    private void doNoteReStart(DownLoadFileInfo downLoadFile) {
        try {
            NotificationInfo notificationInfo = downloading.get(downLoadFile.getId());
            Notification notification = notificationInfo.getNotification();
            notification.icon =  android.R.drawable.stat_sys_download;
            nm.notify(downLoadFile.getId(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 重新下载
     * @param downLoadId
     * @throws NoThisDownloadException 
     */
    @SuppressWarnings("deprecation")
    public void reDown(int downLoadId) throws NoThisDownloadException{
        // Unlike resumeDown, this deletes the temp file first, so the transfer restarts from zero
        // although isResume is true, and it does not touch the notification.
        if(!NetUtil.getSingleInstance(context).isAvailable()){
            Toast.makeText(context, "网络状态不可用", Toast.LENGTH_LONG).show();  
            return;
        }
        try {
            DownLoadFileInfo downLoadFile = db.findById(DownLoadFileInfo.class, downLoadId);
            if(downLoadFile == null){
                throw new NoThisDownloadException(downLoadId);
            }
            File tempFile = new File(downLoadFile.getTempFilePath());
            if(tempFile.exists()){
               tempFile.delete();   
            }
            File targetFile = new File(downLoadFile.getRealFilePath());
            if(targetFile.exists()){//只有该文件已经下载完成的情况下才会出现
                targetFile.delete();//如果文件已经在手机上，重新下载则先删除本地文件
            }
            Class<?> cls = getCalss(downLoadFile);
            downFile(downLoadFile, cls,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // Moves the temp file to the real path. If the first rename throws, it tries once more. On the
    // success path it marks the row successed with current length equal to the file length and
    // speed 0, saves it, publishes onSuccess, finishes the notification and drops the in-memory
    // entry; otherwise it shows a toast and returns false.
    @SuppressWarnings("deprecation")
    private boolean tryReName(File tempFile,DownLoadFileInfo downLoadFile){
        File realFile = new File(downLoadFile.getRealFilePath());
        boolean isSuccess=true;
        try {
            tempFile.renameTo(realFile);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = true;
            try{
                tempFile.renameTo(realFile);
            }catch(Exception ev){
                isSuccess = false;
            }
        }
        if(isSuccess){
            downLoadFile.setDownloadState(DownLoadState.successed.getValue());
            downLoadFile.setCurrentLength(downLoadFile.getFileLegth());
            downLoadFile.setSpeed(0f);
            try {
                db.update(downLoadFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
            publishEvent(Event.onSuccess, downLoadFile, null);//已经下载并且解析完成
            if(downLoadFile.isShowNotification()){
                doSuccessNotify(downLoadFile);
            }
            downloading.remove(downLoadFile.getId());
            
        }else{
            isSuccess = false;
            Toast.makeText(context, context.getResources().getString(R.string.cbb_download_jianyi_delete), Toast.LENGTH_LONG).show();
        }
        return isSuccess;
    }
    
    // Checks that the volume holding the temp path has room for the rest of the file. Example:
    // length 50 MiB, no stored current length, temp file 10 MiB: request = 40 MiB, so at least 41
    // MiB must be free; with 40.5 MiB free it shows a toast and returns false. A request of zero
    // or less, as with an unknown length, returns true without checking.
    private boolean checktMemoryAvable(DownLoadFileInfo downLoadFile){
        Log.i("gych", context.getResources().getString(R.string.cbb_download_cheak_kongjian));
        long curentFileLength = 0l;
        
        // When a current length is already stored, the temp file is not measured and the whole
        // file length counts as needed.
        if(downLoadFile.getCurrentLength() <=0){//说明不是续传的文件
            File f = new File(downLoadFile.getTempFilePath());
            if(f != null && f.exists())
                curentFileLength = f.length();
        }
        
        long fileLength = downLoadFile.getFileLegth();
        long requestSize = fileLength - curentFileLength;
        if(requestSize>0){
            long availableSize = 0L;
            try {
                availableSize = StorageUtil.getAvailableSize(downLoadFile.getTempFilePath());
            } catch (UnableStorageException e) {
                e.printStackTrace();
            }
            // availableSize 0 covers both a full volume and a failed lookup
            // (UnableStorageException), and both are treated as not enough space.
            if(availableSize <= 0 || (requestSize + downLoadBuffer)>availableSize){
                Toast.makeText(context, context.getResources().getString(R.string.cbb_download_cheak_xiazai), Toast.LENGTH_LONG).show();
                Log.i("gych", context.getResources().getString(R.string.cbb_download_kongjian_buzu));
                return false;
            }
        }
        Log.i("gych", context.getResources().getString(R.string.cbb_download_kongjian_zu));
        return true;
    }
    /**
     * 添加下载文件
     * @param downLoadFile 要下载的文件
     * @param clickGoPage:点击通知栏后是否跳转页面
     * @param goToPageActivity 点击通知栏后跳转的页面
     */
    public int downNewFile(DownLoadFileInfo downLoadFile,boolean clickGoPage,Class goToPageActivity){
        // Returns -1 and starts nothing without a network. Otherwise it returns downFile's id for
        // a fresh (non-resumed) download whose notification click opens goToPageActivity, but only
        // when clickGoPage is true.
        int id=-1;
        if(!NetUtil.getSingleInstance(context).isAvailable()){
            Toast.makeText(context, context.getResources().getString(R.string.cbb_download_wang_bukeyong), Toast.LENGTH_LONG).show();  
            return id;
        }
        Class goClass=null;
        if(clickGoPage){
            goClass=goToPageActivity;
        }
        id=downFile(downLoadFile, goClass, false);
        return id;
    }

    // Stale activity listeners are removed first. A trusteeship listener then gets an adapter list
    // holding every in-memory download not already in it, each inserted at index 0, so a screen
    // opened mid-download shows the running tasks; contains relies on DownLoadFileInfo.equals.
    // Storing the registration time also starts that listener's one-second progress throttle.
    public void registEventCallBack(EventCallBack callBack){
        clearUnActivityObject(callBack);
        if(callBack instanceof TrusteeshipEventCallBack){
            TrusteeshipEventCallBack trusteeshipEventCallBack=(TrusteeshipEventCallBack)callBack;
            List<DownLoadFileInfo> downLoadFiles=trusteeshipEventCallBack.getAdapterList();
            
            if(downLoadFiles==null){
                downLoadFiles=new ArrayList<DownLoadFileInfo>();
                trusteeshipEventCallBack.setAdapterList(downLoadFiles);
            }
            
            if(downloading.size()>0){
                Iterator<Integer> it=downloading.keySet().iterator();
                while(it.hasNext()){
                    int downloadId=it.next();
                    NotificationInfo ni=downloading.get(downloadId);
                    if(ni.getDownLoadFile()!=null && !downLoadFiles.contains(ni.getDownLoadFile())){
                        downLoadFiles.add(0,ni.getDownLoadFile());
                    }
                }
            }
        }else if(callBack instanceof SimpleEventCallBack){
            
        }
        globalCallBacks.put(callBack,System.currentTimeMillis());//发布更新缓存
    }
    
    // Drops registered listeners that are activities and are destroyed, finishing, or of the same
    // runtime class as the new listener, so a reopened screen replaces its earlier instance
    // instead of getting events twice. Non-activity listeners are left alone. Removals are
    // gathered first so the key set is not changed while it is being iterated.
    @SuppressLint("NewApi")
    private void clearUnActivityObject(EventCallBack callBack){
        if(globalCallBacks!=null){
            List<EventCallBack> list=new ArrayList<EventCallBack>();
            Iterator<EventCallBack> it=globalCallBacks.keySet().iterator();
            while(it.hasNext()){
                EventCallBack eventCallBack=it.next();
                if(eventCallBack instanceof Activity){
                    Activity activity=(Activity)eventCallBack;
                    
                    if(activity.isDestroyed() || activity.isFinishing()){
                        list.add(eventCallBack);
                    }else if(eventCallBack.getClass().toString().equals(callBack.getClass().toString())){// 通过是类类型否相同来判断是否是同一个对象
                        list.add(eventCallBack);
                    }
                    
                }
            }

            if(list.size()>0){
                for(EventCallBack ec:list){
                    globalCallBacks.remove(ec);
                }
            }
        }
    }
    
    // Unknown or already removed listeners are ignored.
    public void unRegistEventCallBack(EventCallBack callBack){
        if(globalCallBacks!=null && globalCallBacks.containsKey(callBack)){
            globalCallBacks.remove(callBack);
        }
    }
    
    // Wraps the event, file and message in an EventInfo and hands it to publicEvent for ordered
    // delivery; file and msg may be null.
    private void publishEvent(Event event,DownLoadFileInfo downLoadFile,String msg){
        Log.i("gych", "publishEvent:"+event);
        EventInfo eventInfo=new EventInfo();
        eventInfo.setEvent(event);
        eventInfo.setDownLoadFile(downLoadFile);
        eventInfo.setMsg(msg);
        publicEvent(eventInfo);
    }
    
    // Copies the listener keys into an array first, so a listener that registers or unregisters
    // inside onChange does not disturb the loop. Destroyed or finishing activities are skipped but
    // stay registered. Listeners of neither subtype get nothing. An exception from one listener
    // stops delivery of this event to the rest and is only printed.
    @SuppressLint("NewApi")
    private void doPublish(EventInfo eventInfo){
            try{
                if(globalCallBacks!=null && globalCallBacks.size()>0){
                    Object[] objects=globalCallBacks.keySet().toArray();            
                    EventCallBack[] arrays = null;
                    if(objects!=null){
                        arrays=new EventCallBack[objects.length];
                        for(int i=0;i<objects.length;i++){
                            arrays[i]=(EventCallBack) objects[i];
                        }
                    }
                    if(arrays!=null){
                        for(EventCallBack callBack:arrays){
                            if(callBack!=null ){
                                if(callBack instanceof Activity){
                                    Activity activity=(Activity)callBack;
                                    if(activity.isDestroyed() || activity.isFinishing()){
                                        continue;
                                    }
                                }
                                if (callBack instanceof TrusteeshipEventCallBack) {
                                    doTrusteeshipEventCallBack(callBack, eventInfo.getEvent(), eventInfo.getDownLoadFile(), eventInfo.getMsg());
                                }else if(callBack instanceof SimpleEventCallBack){
                                    doSimpleEventCallBack(callBack, eventInfo.getEvent(), eventInfo.getDownLoadFile(), eventInfo.getMsg());
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        
    }
    
    /**
     * 非托管框架事件通知
     * @param callBack
     * @param event
     * @param downLoadFile
     * @param msg
     */
    private void doSimpleEventCallBack(EventCallBack callBack,Event event,DownLoadFileInfo downLoadFile,String msg){
        // Hands the event, file and message to the listener unchanged; the list is not updated for
        // this kind of listener.
        SimpleEventCallBack trusteeshipCallBack=(SimpleEventCallBack)callBack;
        trusteeshipCallBack.onChange(event, downLoadFile, msg);
    }
    
    // Updates the listener's adapter list before calling onChange, finding entries by indexOf,
    // which relies on DownLoadFileInfo.equals. onCancle with a null file clears the whole list
    // (cancleAll does this when it cancelled nothing). onStart inserts the file at the front only
    // if absent. Pause, fail and success only change the state of an entry already in the list.
    private void doTrusteeshipEventCallBack(EventCallBack callBack,Event event,DownLoadFileInfo downLoadFile,String msg){
        TrusteeshipEventCallBack trusteeshipCallBack=(TrusteeshipEventCallBack)callBack;
        List<DownLoadFileInfo> adapterList=trusteeshipCallBack.getAdapterList();
        if(adapterList==null){
            adapterList=new ArrayList<DownLoadFileInfo>();
            trusteeshipCallBack.setAdapterList(adapterList);
        }
        if(Event.onPause.equals(event)){//暂停操作通知
            int index=adapterList.indexOf(downLoadFile);
            if(index>=0){
                adapterList.get(index).setDownloadState(DownLoadState.pause.getValue());
            }
            trusteeshipCallBack.onChange(event, downLoadFile,msg);
        }else if(Event.onCancle.equals(event)){//取消操作通知
            if(downLoadFile==null){//清空所有
                adapterList.clear();
            }else{
                int index=adapterList.indexOf(downLoadFile);
                if(index>=0){
                    adapterList.remove(index);
                }
            }
            
            trusteeshipCallBack.onChange(event, downLoadFile,msg);
            
        }else if(Event.onStart.equals(event)){//下载准备开始
            
            if(adapterList.indexOf(downLoadFile)==-1){
                downLoadFile.setDownloadState(DownLoadState.downLoading.getValue());
                adapterList.add(0, downLoadFile);
            }
            trusteeshipCallBack.onChange(event, downLoadFile,msg);
        }else if(Event.onFail.equals(event)){//下载失败
            int index=adapterList.indexOf(downLoadFile);
            if(index>=0){
                adapterList.get(index).setDownloadState(DownLoadState.failed.getValue());
            }
            trusteeshipCallBack.onChange(event, downLoadFile,msg);
        }else if(Event.onLoading.equals(event)){//正在下载
            refreshProgressData(callBack, downLoadFile);
            // The list is updated on every progress call, but onChange runs only when at least
            // 1000 ms have passed. Example: stamp at 0 ms, progress at 400 ms updates the list
            // silently, progress at 1200 ms calls onChange and moves the stamp to 1200.
            if((System.currentTimeMillis()-globalCallBacks.get(callBack))>=1000){
                trusteeshipCallBack.onChange(event, downLoadFile,msg);
                globalCallBacks.put(trusteeshipCallBack, System.currentTimeMillis());
            }
        }else if(Event.onSuccess.equals(event)){//下载成功
            int index=adapterList.indexOf(downLoadFile);
            if(index>=0){
                adapterList.get(index).setDownloadState(DownLoadState.successed.getValue());
            }
            trusteeshipCallBack.onChange(event, downLoadFile,msg);
        }
        
    }
    
    // Returns the adapter list of a trusteeship listener and null for any other listener, so
    // refreshProgressData does nothing for those.
    private List<DownLoadFileInfo> getDownLoadFileList(EventCallBack callBack){
        List<DownLoadFileInfo> adapterList = null;
        if(callBack instanceof TrusteeshipEventCallBack){
            TrusteeshipEventCallBack eventCallBack=(TrusteeshipEventCallBack)callBack;
            adapterList=eventCallBack.getAdapterList();
        }else if(callBack instanceof SimpleEventCallBack){
            
        }
        return adapterList;
    }
    
    /**
     * 同步更新列表中的进度数据
     * @param callBack
     * @param downLoadFile
     */
    private void refreshProgressData(EventCallBack callBack,DownLoadFileInfo downLoadFile){
        // The matching list element may be a different object that equals downLoadFile, so state,
        // lengths and speed are copied into it field by field.
        List<DownLoadFileInfo> adapterList=getDownLoadFileList(callBack);
        if(adapterList!=null){
            int index=adapterList.indexOf(downLoadFile);
            if(index>=0){
                adapterList.get(index).setDownloadState(DownLoadState.downLoading.getValue());
                adapterList.get(index).setCurrentLength(downLoadFile.getCurrentLength());
                adapterList.get(index).setFileLegth(downLoadFile.getFileLegth());
                adapterList.get(index).setSpeed(downLoadFile.getSpeed());
            }
        }
    }
    
    /**
     * 暂停单个下载
     * @param downLoadId
     * @return 
     */
    public boolean pauseDownLoad(int downLoadId){
        // Recording the pause time before cancelling lets onLoading ignore progress that is still
        // arriving. stopType 1 marks a user pause, 0 a failure and -1 a running task. The entry
        // stays in downloading, so statAll can restart it. Returns false only when no row exists
        // in the second branch or an exception is thrown.
        boolean reVal = false;
        try {
            pauseMap.put(downLoadId, System.currentTimeMillis());
            if(downloading.containsKey(downLoadId)){
                NotificationInfo ni = downloading.get(downLoadId);
                
                if(ni != null){
                    if(ni.getHandler() != null){
                        // Stops the running request; onFailure then ignores the "user stop
                        // download thread" message instead of marking the task failed.
                        ni.getHandler().cancel();
                    }
                    DownLoadFileInfo downLoadFile = ni.getDownLoadFile();
                    if(downLoadFile != null){
                        if(downLoadFile.isShowNotification()){
                            doNotePause(downLoadFile);
                        }
                        downLoadFile.setDownloadState(DownLoadState.pause.getValue());
                        downLoadFile.setStopType(1);
                        db.update(downLoadFile);
                        publishEvent(Event.onPause, downLoadFile, null);
                    }
                }
            }else{//下载已经停止，但是还在设置为下载中的状态
                // Covers a download that is not running in this process but whose row may still
                // say downLoading; no notification info exists here, so doNotePause only prints an
                // exception.
                @SuppressWarnings("deprecation")
                DownLoadFileInfo downLoadFile = db.findById(DownLoadFileInfo.class, downLoadId);
                if(downLoadFile == null){
                    return reVal;
                }
                if(downLoadFile.isShowNotification()){
                    doNotePause(downLoadFile);
                }
                downLoadFile.setDownloadState(DownLoadState.pause.getValue());
                downLoadFile.setStopType(1);
                db.update(downLoadFile);
                publishEvent(Event.onPause, downLoadFile, null);
            }
            reVal = true;
        } catch (Exception e) {
            e.printStackTrace();
            reVal = false;
        }
        return reVal;
    }
    
    /**
     * 完全取消该下载,并删除临时文件
     * @param downLoadId
     */
    @SuppressWarnings("deprecation")
    public boolean cancleDownLoad(int downLoadId){
        // Stops the request, removes the notification, deletes the temp and real files and the
        // row, publishes onCancle and drops the in-memory entry. An id with neither an entry nor a
        // row still publishes onCancle with an object that carries only the id, and returns true
        // so listeners can drop it. Returns false only when an exception is thrown.
        try {
            if(downloading.containsKey(downLoadId)){
                NotificationInfo ni = downloading.get(downLoadId);
                
                if(ni != null){
                    try{
                        ni.getHandler().cancel();
                        nm.cancel(downLoadId);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                
                // Both files are deleted without an exists check; File.delete just returns false
                // for a missing file.
                File tempFile=new File(ni.getDownLoadFile().getTempFilePath());
                tempFile.delete();
                File realFile =new File(ni.getDownLoadFile().getRealFilePath());
                realFile.delete();
                db.deleteById(DownLoadFileInfo.class, downLoadId);
                if(ni.getDownLoadFile()==null){
                    DownLoadFileInfo inf = new DownLoadFileInfo();
                    inf.setId(downLoadId);
                    publishEvent(Event.onCancle, inf, null);
                }else{
                    publishEvent(Event.onCancle, ni.getDownLoadFile(), null);
                }
                // The entry is removed only after onCancle has been published.
                downloading.remove(downLoadId);
            }else{
                @SuppressWarnings("deprecation")
                DownLoadFileInfo downLoadFile = db.findById(DownLoadFileInfo.class, downLoadId);
                if(downLoadFile == null){
                    DownLoadFileInfo inf = new DownLoadFileInfo();
                    inf.setId(downLoadId);
                     publishEvent(Event.onCancle, inf,null);
                    return true;
                }
                try{
                    // Removes any notification left from an earlier run under this id.
                    nm.cancel(downLoadId);
                }catch(Exception e){
                    e.printStackTrace();
                }
                File tempFile=new File(downLoadFile.getTempFilePath());
                if(tempFile.exists()){
                    tempFile.delete();
                }
                File realFile =new File(downLoadFile.getRealFilePath());
                if(realFile.exists()){
                    realFile.delete();
                }
                db.deleteById(DownLoadFileInfo.class, downLoadId);
                publishEvent(Event.onCancle, downLoadFile, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try{
                return false;
            }catch(Exception ex){
                return false;
            }
            
        }
    }

    /**
     * 取消全部标识为在下载中心下载的
     */
    @SuppressWarnings("deprecation")
    public void cancleAll(){
        // Cancels every stored row whose showInCenter column is "1" through cancleDownLoad, which
        // publishes onCancle for each one, then cancels all notifications of this manager. When
        // nothing matched, a single onCancle with a null file tells trusteeship listeners to clear
        // their lists. The local db shadows the field but comes from the same DownLoadDbHelp call.
        try {
            boolean isCancled=false;
            DbUtils db= DownLoadDbHelp.getSingleDb(context);
            List<DownLoadFileInfo> list=db.findAll(Selector.from(DownLoadFileInfo.class).where("showInCenter", "=", "1"));
            if(list!=null && list.size()>0){
                for(DownLoadFileInfo df:list){
                    isCancled=true;
                    cancleDownLoad(df.getId());
                }
            }
            nm.cancelAll();
            if(!isCancled){
                publishEvent(Event.onCancle, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 暂停全部正在下载的任务
     */
    public void pauseAll(){
        // Ids are copied first so the loop does not walk the live key set while pauseDownLoad
        // runs. Because paused and failed entries stay in downloading, they are paused again as
        // well. System.gc is only a request to the runtime.
        try {
            if(downloading != null && downloading.size()>0){
                Iterator<Integer> it = downloading.keySet().iterator();
                List<Integer> list = new ArrayList<Integer>();
                while(it.hasNext()){
                    int downLoadId = it.next();
                    list.add(downLoadId);
                }
                for(int i=0;i<list.size();i++){
                    pauseDownLoad(list.get(i));
                }
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
    public void statAll(){
        // Without a network this shows a long toast and returns.
        if(!NetUtil.getSingleInstance(context).isAvailable()){
            Toast.makeText(context, "网络状态不可用", Toast.LENGTH_LONG).show();  
            return;
        }
        
        try {
            // Restarts every id in downloading with isResume true, reading the current row from
            // the database and skipping ids without a row. Unlike resumeDown, it does not delete
            // real files or reset the notification icon.
            if(downloading != null && downloading.size()>0){
                Iterator<Integer> it = downloading.keySet().iterator();
                List<Integer> list = new ArrayList<Integer>();
                while(it.hasNext()){
                    int downLoadId = it.next();
                    list.add(downLoadId);
                }
                for(int i=0;i<list.size();i++){
                    int downLoadId = list.get(i);
                    DownLoadFileInfo downLoadFile = db.findById(DownLoadFileInfo.class, downLoadId);
                    if(downLoadFile == null){
                       continue;
                    }
                    Class<?> cls = getCalss(downLoadFile);
                    downFile(downLoadFile, cls,true);
                }
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Main start path. It stores the click class name on the row, then addDownLoad saves the row
    // and registers the in-memory entry before the request starts, so every callback finds it. The
    // request writes to the temp path, and its handler is attached afterwards. Returns the row id;
    // that id is also returned if starting throws.
    private int downFile(DownLoadFileInfo downLoadFile,Class<?> gotoClass,boolean isResume){
        try{
            HttpUtils_2 fh = new HttpUtils_2();
            
            if(gotoClass!=null){
                downLoadFile.setGoToClass(gotoClass.getName());
            }
            
            addDownLoad(downLoadFile,gotoClass);
            HttpHandler<File> handler = fh.download(downLoadFile.getUrl(), 
                    downLoadFile.getTempFilePath(), 
                    isResume,
                    new RequestCallBack<File>(){
                        // Makes the space check run only on the first progress callback of each
                        // request.
                        private boolean isFirstLoading=true;
                        // count and current keep the last reported total and position; onFailure
                        // copies them to the row so a failed task keeps its progress.
                        private long count;

                        private long current;
                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                           TLog.i("XXX", "total:"+total+",current:"+current+",isUploading:"+isUploading);
                            count = total;
                            // synchronized on a freshly boxed Long serializes nothing across
                            // threads; the listener and pause logic below run outside any real
                            // lock.
                            this.current = current;
                            synchronized(Long.valueOf(current)){
                                int downLoadId=downLoadFile.getId();
                                // 刚暂停后一秒内的进度回调直接忽略
                                if(pauseMap.containsKey(downLoadId)){
                                    long thisTime=System.currentTimeMillis();
                                    long times = pauseMap.get(downLoadId);
                                    // Example: paused at 10,000 ms; a callback at 10,600 ms is
                                    // dropped, and one at 11,100 ms is processed.
                                    if(thisTime-times<1000){
                                        Log.e("gych", "执行了过滤");
                                        return;
                                    }
                                }
                                
                                
                                // Speed is the growth since the last stored position divided by
                                // getRate(). Zero, negative (as when a fresh request reports a
                                // smaller position) and NaN results are set to 0, because
                                // !(speed>0f) is also true for NaN.
                                float speed=(float)(current-downLoadFile.getCurrentLength())/this.getRate();
                                if(!(speed>0f)){
                                    speed=0f;
                                }
                                // The server's total and position are stored before the space
                                // check so checktMemoryAvable works with the real file length.
                                downLoadFile.setCountAndCurrent(count, current);
                                if(isFirstLoading){//如果文件很小，很快下载完成就无用了
                                    isFirstLoading=false;
                                    // When space is short, the task is paused and this callback
                                    // returns without doLoading.
                                    if(!DownloadUtil.this.checktMemoryAvable(downLoadFile)){//存储空间不足
                                        DownloadUtil.this.pauseDownLoad(downLoadFile.getId());
                                        return;
                                    }
                                }
                                
                                downLoadFile.setSpeed(speed);
                                DownloadUtil.this.doLoading(downLoadFile);
                            }
                        }

                        @Override
                        public void onStart() {
                           // Creates the save directory before any data arrives.
                           File f = new  File(downLoadFile.getSavePath());
                           if(!f.exists()){
                               f.mkdirs();
                           }
                            // Counted here and undone in onSuccess (through doSuccess) or
                            // onFailure.
                            currentDownLoadCount++;
                            doStart(downLoadFile);
                            super.onStart();
                        }
                        
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // doSuccess checks the temp file's length and renames it; the
                            // ResponseInfo is passed on but not read.
                            doSuccess(downLoadFile, responseInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.e(TAG, "下载失败："+s);
                            if(currentDownLoadCount>0){
                                currentDownLoadCount--;
                            }
                            downLoadFile.setCurrentLength(current);
                            downLoadFile.setFileLegth(count);
                            // The disk-full message is matched exactly. It leads to a pause
                            // (stopType 1) rather than a failure, so the task can be resumed after
                            // freeing space. The stop message is ignored, and any other message
                            // goes to doFail as "s:s".
                            if("java.io.IOException: write failed: ENOSPC (No space left on device)".equals(s)){
                                ToastUtil.showToast("磁盘空间不足，轻清理磁盘后重新下载!");
                                pauseDownLoad(downLoadFile.getId());
                            }else if(!"user stop download thread".equals(s)){
                               doFail(downLoadFile,s+":"+s);
                               
                            }else{//其他情况忽略
                            }
                           
                        }});
            // The handler is attached only after download() returns; a pause before this finds no
            // handler to cancel.
            addHandler(downLoadFile.getId(), handler);
        }catch(Exception e){
            e.printStackTrace();
        }
        return downLoadFile.getId();
    }
    
    /**
     * 下载开始
     * @param downLoadFile
     */
    private void doStart(DownLoadFileInfo downLoadFile){
        // Listeners receive onStart before the row is saved as downLoading. When notifications are
        // on, the new notification is stored on the in-memory entry first, so later progress and
        // pause updates can reuse it.
        try {
            if(downLoadFile.isShowNotification()){
                Notification notification = showNotification(downLoadFile);
                addNotificationAndHandler(downLoadFile.getId(),notification);
            }
            publishEvent(Event.onStart,downLoadFile,null);
            downLoadFile.setDownloadState(DownLoadState.downLoading.getValue());
            db.update(downLoadFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // onFail is published before the row is marked failed with stopType 0 and saved. The entry
    // stays in downloading, so pauseAll and statAll still reach it.
    private void doFail(DownLoadFileInfo downLoadFile,String strMsg){
        publishEvent(Event.onFail,downLoadFile,strMsg);
        if(downLoadFile.isShowNotification() && failHidenNotie){
            nm.cancel(downLoadFile.getId());
        }
        downLoadFile.setStopType(0);

        downLoadFile.setDownloadState(DownLoadState.failed.getValue());
        try {
            db.update(downLoadFile);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示暂停通知
     * @param downLoadFile
     */
    private void doNotePause(DownLoadFileInfo downLoadFile){
        // Reuses the stored notification with the "download done" system icon, the file name plus
        // a pause suffix as title, and the percentage as text. Example: 3,000,000 of 12,000,000
        // bytes gives 25. With length 0 the double division gives NaN (cast to 0) or Infinity
        // (cast to Integer.MAX_VALUE). Without a stored notification the NullPointerException is
        // caught and printed.
        try {
            NotificationInfo notificationInfo = downloading.get(downLoadFile.getId());
            Notification notification = notificationInfo.getNotification();
            PendingIntent contentIntent = notification.contentIntent;
            // When rebuilt, the click intent starts NotitefyClickServices; the download id as
            // request code keeps each download's PendingIntent separate.
            if(contentIntent==null){
                contentIntent=PendingIntent.getService(
                        context, 
                        downLoadFile.getId(), 
                        getGoToIntent(context, downLoadFile),
                        0);
            }
            
            int icon = android.R.drawable.stat_sys_download_done;
            notification.icon=icon;
            int precent=(int) (((double) downLoadFile.getCurrentLength()/ (double)downLoadFile.getFileLegth()) * 100d);
            notification.setLatestEventInfo(context, downLoadFile.getFileName()+"暂停中", precent+"%", contentIntent);
            nm.notify(downLoadFile.getId(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Delegates to Object.clone; this class does not implement Cloneable, so the call throws
    // CloneNotSupportedException.
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * 更新通知栏情况
     */
    private void doLoading(DownLoadFileInfo downLoadFile){
        // Only ids still in downloading are handled, so progress arriving after success or cancel
        // is dropped. onLoading is published on every call, and throttling happens per listener.
        // The notification is re-posted each time with the same percentage formula as doNotePause.
        try {
            if(downloading.containsKey(downLoadFile.getId())){ 
                publishEvent(Event.onLoading,downLoadFile,null);
                if(downLoadFile.isShowNotification()){       
                    int precent=(int) (((double) downLoadFile.getCurrentLength()/ (double)downLoadFile.getFileLegth()) * 100d);
                    NotificationInfo notificationInfo = downloading.get(downLoadFile.getId());
                    Notification notification =notificationInfo.getNotification();
                    PendingIntent contentIntent = notification.contentIntent;
                    if(contentIntent==null){
                        contentIntent=PendingIntent.getService(
                                context, 
                                downLoadFile.getId(), 
                                getGoToIntent(context, downLoadFile),
                                0);
                    }
                    
                    int icon = android.R.drawable.stat_sys_download;
                    notification.icon=icon;
                    notification.setLatestEventInfo(context, downLoadFile.getFileName()+context.getResources().getString(R.string.cbb_download_now_down), precent+"%", contentIntent);
                    nm.notify(downLoadFile.getId(), notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        
    }
    
    // Synchronized so two completions cannot verify and rename at the same time. A temp file that
    // is empty or whose length differs from the expected length is a failure. When a rename
    // throws, it waits 100 ms and tries once more. If renameTo returns false, the row is saved as
    // failed with full length and speed 0, a toast is shown, and the entry stays in downloading.
    @SuppressWarnings("deprecation")
    private synchronized void doSuccess(DownLoadFileInfo downLoadFile,Object t){
        Log.i("gych", "doSuccess-->start-->"+downLoadFile.getId());
        
        if(currentDownLoadCount>0){
            currentDownLoadCount--;
        }
        
        File tempFile=new File(downLoadFile.getTempFilePath());
        File realFile =new File(downLoadFile.getRealFilePath());
        // Example: expected 5,242,880 bytes but the temp file has 5,000,000, so doFail runs and
        // the partial temp file is kept.
        if(tempFile.length()==0 || tempFile.length()!=downLoadFile.getFileLegth()){//下载出现错误
            Log.i("gych", "doSuccess-->return-->"+downLoadFile.getId());
            downLoadFile.setDownloadState(DownLoadState.failed.getValue());
            doFail(downLoadFile, context.getResources().getString(R.string.cbb_download_jiexi_wrong));
            return;
        }
        boolean isSuccess=true;
        try {
            Log.i("gych", context.getResources().getString(R.string.cbb_download_chong_mingming));
            isSuccess = tempFile.renameTo(realFile);
            Log.i("gych", context.getResources().getString(R.string.cbb_download_suss_mingming));
        } catch (Exception e) {
           Log.i("gych",context.getResources().getString(R.string.cbb_download_fail_frist));
            isSuccess = true;
            try{
                Thread.sleep(100);
                Log.e("gych",context.getResources().getString(R.string.cbb_download_two_mingming));
                isSuccess = tempFile.renameTo(realFile);
                Log.i("gych", context.getResources().getString(R.string.cbb_download_suss_mingming));
            }catch(Exception ev){
                isSuccess = false;
            }
        }

        if(isSuccess){
            downLoadFile.setDownloadState(DownLoadState.successed.getValue());
            downLoadFile.setCurrentLength(downLoadFile.getFileLegth());
            downLoadFile.setSpeed(0f);
            try {
                db.update(downLoadFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
            publishEvent(Event.onSuccess, downLoadFile, null);//已经下载并且解析完成
            if(downLoadFile.isShowNotification()){
                doSuccessNotify(downLoadFile);
            }
            // Removing the entry after onSuccess stops later progress callbacks from repainting
            // the finished notification.
            downloading.remove(downLoadFile.getId());
            Log.i("gych", "doSuccess-->end-->"+downLoadFile.getId());
        }else{
            downLoadFile.setCurrentLength(downLoadFile.getFileLegth());
            downLoadFile.setDownloadState(DownLoadState.failed.getValue());
            downLoadFile.setSpeed(0f);
            try {
                db.update(downLoadFile);
            } catch (DbException e) {
                e.printStackTrace();
            }
            Toast.makeText(context, context.getResources().getString(R.string.cbb_download_xiazai_wancheng), Toast.LENGTH_LONG).show();
        }
    }
    
    

    /**
     * 成功通知
     * @param downLoadFile
     */
    private void doSuccessNotify(DownLoadFileInfo downLoadFile){
        // Posts the 100% text and then cancels the notification at once, so the finished entry
        // leaves the status bar. A missing entry only prints an exception.
        try {
            NotificationInfo ni = downloading.get(downLoadFile.getId());
            Notification notification=ni.getNotification();
            notification.setLatestEventInfo(context, downLoadFile.getFileName()+context.getResources().getString(R.string.cbb_download_wan_cheng),"100%",null);
            nm.notify(downLoadFile.getId(), notification);
            nm.cancel(downLoadFile.getId());
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }



    // Builds an ongoing, non-clearable notification at 0%, posts it under the download id and
    // returns it so later updates with the same id replace it. If building fails partway, the
    // partly set object is still returned.
    private Notification showNotification(DownLoadFileInfo downLoadFile){
        Notification notification=null;
        try {
            notification = new Notification();
            notification.icon=android.R.drawable.stat_sys_download;
            notification.tickerText=downLoadFile.getFileName()+context.getResources().getString(R.string.cbb_download_star_down);
            notification.when=System.currentTimeMillis();
            notification.defaults=Notification.DEFAULT_LIGHTS;
            notification.flags=Notification.FLAG_ONGOING_EVENT |Notification.FLAG_NO_CLEAR;
            PendingIntent contentIntent=PendingIntent.getService(
                    context, 
                    downLoadFile.getId(), 
                    getGoToIntent(context, downLoadFile),
                    0);
            notification.setLatestEventInfo(context, downLoadFile.getFileName(), "0%", contentIntent);
            nm.notify(downLoadFile.getId(), notification);
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }
    
    // Marks the file as running (stopType -1). saveBindingId inserts a new row and writes the
    // generated id back to the object; an existing row is updated instead. A fresh
    // NotificationInfo then replaces any earlier entry, so the old handler and notification are
    // dropped and set again by later calls.
    @SuppressWarnings("deprecation")
    private void addDownLoad(DownLoadFileInfo downLoadFile,Class<?> gotoClass){
        try {
            downLoadFile.setStopType(-1);
            downLoadFile.setDownloadState(DownLoadState.downLoading.getValue());
            DownLoadFileInfo oldDownInfo=db.findById(DownLoadFileInfo.class, downLoadFile.getId());
            if(oldDownInfo==null){
                db.saveBindingId(downLoadFile);
            }else{
                db.update(downLoadFile);
            }
           
            if (downloading.containsKey(downLoadFile.getId()) ) {
                downloading.remove(downLoadFile.getId());
            }
            NotificationInfo ni = new NotificationInfo();
            
            ni.setDownLoadId(downLoadFile.getId());
            ni.setDownLoadFile(downLoadFile);
            if(gotoClass!=null){
                ni.setCls(gotoClass);
            }
            downloading.put(downLoadFile.getId(),ni);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Attaches the notification only when an entry exists for the id; otherwise it does nothing.
    private void addNotificationAndHandler(int id,Notification notification){
        try {
            if (downloading.get(id) != null) {
                NotificationInfo ni = downloading.get(id);
                ni.setNotification(notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True for any id in downloading, which includes paused and failed tasks, not only transfers
    // that are running.
    public boolean isDownLoading(int id){        
        if(downloading!=null){
            if(downloading.containsKey(id)){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    
    /**
     * 是否还有未完成的下载
     * @return
     */
    public boolean isDownLoading(){
        // True while any entry remains in downloading, paused and failed ones included.
        if(downloading!=null){
            if(downloading.size()>0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    
    

    // Stores the handler that pauseDownLoad and cancleDownLoad later cancel; ids without an entry
    // are ignored.
    @SuppressWarnings("rawtypes")
    private void addHandler(int id,HttpHandler handler){
        try {
            if (downloading.get(id) != null) {
                NotificationInfo ni = downloading.get(id);
                ni.setHandler(handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns null for an empty or unknown class name, so that download has no click page.
    private Class<?> getCalss(DownLoadFileInfo downLoadFile){
        Class<?> cls = null;
        if(downLoadFile.getGoToClass() != null && !"".equals(downLoadFile.getGoToClass())){
            try {
                cls = Class.forName(downLoadFile.getGoToClass());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cls;
    }

    // Sends the whole row as JSON under the extra "downLoadFile" to NotitefyClickServices, which
    // the notification's PendingIntent starts.
    private Intent getGoToIntent(Context context,DownLoadFileInfo downLoadFile){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("downLoadFile", JSON.toJSONString(downLoadFile));
        intent.putExtras(bundle);
        intent.setClass(context, NotitefyClickServices.class);
        return intent;
    }
   

    // Delivers queued events one at a time. A call made while the loop runs, such as from inside a
    // listener, only enqueues and returns, and the outer loop delivers that event after the
    // current one, so listeners see events in the order they were raised. An event leaves the
    // queue only after doPublish returns.
    private void publicEvent(EventInfo eventInfo){
        queue.offer(eventInfo);
        if(publisherIsRunning){//如果正在运行则返回
            return;
        }
        this.publisherIsRunning=true;
        EventInfo event= queue.peek();
        while(event !=null){
            try{
                doPublish(event);
                queue.poll();
                event=queue.peek();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        this.publisherIsRunning=false;
    }

    /**
     * 清空掉所有的Notification
     */
    public void clearNotifition(){
        // Cancels the notifications of in-memory downloads only. Their entries are kept, so later
        // progress calls post the notifications again.
        try{
            Set<Map.Entry<Integer, NotificationInfo>> set = downloading.entrySet();
            for(Map.Entry<Integer,NotificationInfo> entry :set){
                nm.cancel(entry.getKey());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 通过url返回下载中的对象
     * @param url
     * @return
     */
    @SuppressWarnings("unchecked")
    public DownLoadFileInfo getDownloadInfoByUrl(String url){
        // Searches in-memory downloads first, which return the live object with current progress.
        // Failing that, it returns the first stored row whose url column matches exactly, or null
        // when none does.
        DownLoadFileInfo downLoadFileInfo=null;
        try{
            Collection<NotificationInfo> downloadInfoList=downloading.values();            
            for(NotificationInfo notificationInfo:downloadInfoList){
                if(notificationInfo.getDownLoadFile().getUrl().equals(url)){
                    downLoadFileInfo=notificationInfo.getDownLoadFile();
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if(downLoadFileInfo==null){//在下载列表中不存在，则查找数据库中的信息
            WhereBuilder where_Clause = WhereBuilder.b("url", "=", url); 
           try{
               List<DownLoadFileInfo>downLoadFileInfoList = (List<DownLoadFileInfo>) db.findAll(Selector.from(DownLoadFileInfo.class).where(where_Clause));
               if(downLoadFileInfoList!=null && downLoadFileInfoList.size()>0){
                 downLoadFileInfo=downLoadFileInfoList.get(0);
               }
           }catch(DbException e){
               e.printStackTrace();
           }
        }
        return downLoadFileInfo;
    }
    
    /**
     * 删除该地址关联的文件
     * @param url
     * @return
     */
    public boolean deleteByUrl(String url){
        // For an unknown url this shows a toast and returns false; otherwise it returns
        // cancleDownLoad's result.
        DownLoadFileInfo downLoadFileInfo=getDownloadInfoByUrl(url);
        boolean cancleDownLoad;
        if(downLoadFileInfo==null){
            cancleDownLoad=false;
            Toast.makeText(context, context.getResources().getString(R.string.cbb_download_url), Toast.LENGTH_LONG).show();
        }else{
            cancleDownLoad=this.cancleDownLoad(downLoadFileInfo.getId());
        }
        return cancleDownLoad;
    }
    
    /**
     * 获取下载文件大小
     * @param context
     * @param url
     * @return
     */
    public long getFileLength(Context context, String url){
        // Delegates to HttpUtil.getFileLength; the context parameter is not used.
        return HttpUtil.getFileLength(url);
    }
    
}
