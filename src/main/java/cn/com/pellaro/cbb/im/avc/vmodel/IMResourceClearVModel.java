package cn.com.pellaro.cbb.im.avc.vmodel;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.com.pellaro.cbb.im.avc.interfaces.ClearCacheInterface;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;

/**
 * 清除IM缓存:删除收发消息时保存在本地的媒体文件
 */
public class IMResourceClearVModel {
    private static final IMResourceClearVModel instance = new IMResourceClearVModel();

    public static IMResourceClearVModel getIMResourceClearVModel() {
        return instance;
    }

    /** 后台删除,完成后在主线程回调 */
    public void clearCache(final ClearCacheInterface callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (LocalDirUtil.FolderName folder : new LocalDirUtil.FolderName[]{LocalDirUtil.FolderName.SEND, LocalDirUtil.FolderName.RECEIVE}) {
                    delete(new File(LocalDirUtil.getMediaSavePath(null, folder)));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.clearCacheSuccess();
                    }
                });
            }
        }).start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
