/*
 * Downloads media files over HTTP on background threads and tracks in-flight downloads in a static
 * map from URL to callback. downLoad writes to a path ending in .temp, renames it to the final
 * path on success, and forwards start, progress, success and error events to whichever callback is
 * stored for the URL at that moment. isDownLoading and reSetCallBack let a caller check whether a
 * URL is in flight and attach a new callback to it.
 */
package cn.com.pellaro.cbb.im.bis.core;

import android.util.Log;

import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaDownLoadManager {

    /**
     * A URL is present from the request's onStart until success or failure removes it; between a
     * downLoad call and onStart it is absent, so isDownLoading returns false in that window.
     */
    private static Map<String, DownLoadCallBack> downLoading = new HashMap<String, DownLoadCallBack>();

    private MediaDownLoadManager() {

    }

    // 静态内部类单类属性
    private static class MediaDownLoadManagerHolder {
        private static MediaDownLoadManager singleTon;
    }

    /**
     * Creates the instance on the first call; the holder field isn't final, so nothing is built at
     * class load.
     */
    public static MediaDownLoadManager getSingleTon() {
        if(MediaDownLoadManagerHolder.singleTon == null) {
            MediaDownLoadManagerHolder.singleTon = new MediaDownLoadManager();
        }

        return MediaDownLoadManagerHolder.singleTon;
    }

    /**
     * HTTP下载媒体文件
     *
     * @param url          下载路径
     * @param mediaType    媒体类型
     * @param mediaId      媒体ID
     * @param callBack     下载回调
     */
    public synchronized void downLoad(final String url, final MediaType mediaType,
                                      final String mediaId, final DownLoadCallBack callBack) {
        // The synchronized method only covers starting this thread; the download itself runs
        // outside the lock.
        new Thread() {
            public void run() {
                // 定义文件保存路径
                final String path = LocalDirUtil.getReceiveObjectPath(mediaType, mediaId);
                // Writing to a .temp path keeps a partial file from appearing at the final path;
                // any leftover temp file from an earlier attempt is deleted first.
                final String tempPath = path + ".temp";

                File tempFile = new File(tempPath);
                if(tempFile.exists()) {
                    tempFile.delete();
                }

                HttpUtils_2 httpUtils = new HttpUtils_2();
                try {
                    httpUtils.download(url, tempPath, true, new RequestCallBack() {

                        public void onStart() {
                            super.onStart();
                            Log.i("gych", BaseApplication.context().getResources()
                                    .getString(R.string.cbb_im_core_start_download) + url);

                            // Registered in onStart, so a later downLoad or reSetCallBack for the
                            // same URL replaces this callback and receives all further events.
                            downLoading.put(url, callBack);

                            if(downLoading.get(url) != null) {
                                downLoading.get(url).onStart();
                            }
                        }

                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            if(downLoading.get(url) != null) {
                                downLoading.get(url).onProgress(total, current, isUploading);
                            }
                        }

                        public void onSuccess(ResponseInfo responseInfo) {
                            Log.i("gych", BaseApplication.context().getResources()
                                    .getString(R.string.cbb_im_core_download_success) + url);
                            Log.i("gych", BaseApplication.context().getResources()
                                    .getString(R.string.cbb_im_core_save_address) + path);

                            File file = new File(tempPath);
                            try {
                                // Moves the finished temp file to the final path that is passed to
                                // onDownLoadSuccess.
                                file.renameTo(new File(path));
                            } catch (Exception e) {
                                e.printStackTrace();
                                file.delete();
                                // If the rename throws, onFailure reports an error and removes the
                                // URL, so the success check below then finds no callback.
                                onFailure(null, BaseApplication.context().getResources()
                                        .getString(R.string.cbb_im_core_download_rename_fail));
                            }

                            if(downLoading.get(url) != null) {
                                downLoading.get(url).onDownLoadSuccess(path);
                            }

                            // Removing the URL ends its in-flight state, so isDownLoading returns
                            // false afterwards.
                            downLoading.remove(url);
                        }

                        public void onFailure(HttpException error, String msg) {
                            Log.e("gych", BaseApplication.context().getResources()
                                    .getString(R.string.cbb_im_core_download_fail) + url);
                            Log.e("gych", BaseApplication.context().getResources()
                                    .getString(R.string.cbb_im_core_download_fail_reason) + msg);
                            if(downLoading.get(url) != null) {
                                downLoading.get(url).onDownLoadError(path);
                            }

                            downLoading.remove(url);
                        }
                    });
                }catch (Exception e) {
                    // Covers exceptions thrown while starting the request; the error callback
                    // still gets the path the file would have had.
                    Log.e("gych", BaseApplication.context().getResources()
                            .getString(R.string.cbb_im_core_download_fail) + url);

                    if(downLoading.get(url) != null) {
                        downLoading.get(url).onDownLoadError(path);
                    }

                    downLoading.remove(url);
                }
            }
        }.start();
    }

    /**
     * 判断文件是否正在下载
     *
     * @param url  下载路径
     * @return     true or false
     */
    public boolean isDownLoading(String url) {
        return downLoading.containsKey(url);
    }

    /**
     * 重新设置回调函数
     *
     * @param url
     * @param callBack
     */
    public void reSetCallBack(String url, DownLoadCallBack callBack) {
        // Only replaces the callback of a URL already in flight; an unknown URL is ignored rather
        // than added.
        if(downLoading.containsKey(url)) {
            downLoading.put(url, callBack);
        }
    }

    /**
     * 下载回调接口
     */
    public interface DownLoadCallBack {
        /**
         * 准备开始下载
         */
        void onStart();

        /**
         * 下载中
         *
         * @param total
         * @param current
         * @param isUploading
         */
        void onProgress(long total, long current, boolean isUploading);

        /**
         * 下载成功
         *
         * @param path 文件保存路径
         */
        void onDownLoadSuccess(String path);

        /**
         * 下载失败
         *
         * @param path 文件保存路径
         */
        void onDownLoadError(String path);
    }
}
