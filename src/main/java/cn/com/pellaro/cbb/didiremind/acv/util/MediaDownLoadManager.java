/*
 * Downloads a media file on a new thread for each request and reports progress to a callback from
 * the caller. A static map keyed by URL holds the active callback for each download. An entry is
 * added when the HTTP request starts and removed on success or failure, so isDownLoading and
 * reSetCallBack only see downloads that have started and not yet finished. Data is written to a
 * ".temp" file next to the final receive path and renamed once the transfer completes.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import android.content.Context;
import android.util.Log;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载工具类
 * 
 */
public class MediaDownLoadManager
{
    private Context mContext = BaseApplication.context();
    /**
     * Shared by all downloads. A later start for the same URL overwrites the entry, and whichever
     * of those downloads finishes first removes it.
     */
    private static Map<String, DownLoadCallBack> downLoading = new HashMap<String, DownLoadCallBack>();

    private MediaDownLoadManager()
    {
    }

    private static class MediaDownLoadManagerHolder
    {
        private static MediaDownLoadManager singleTon = null;
    }

    public static MediaDownLoadManager getSingleTon()
    {
        if (MediaDownLoadManagerHolder.singleTon == null)
            MediaDownLoadManagerHolder.singleTon = new MediaDownLoadManager();
        return MediaDownLoadManagerHolder.singleTon;
    }

    /**
     * 下载对应url的资源
     * 
     * @param url
     * @param mediaType
     * @param mediaId
     */
    public synchronized void downLoad(final String url, final MediaType mediaType, final String mediaId, final DownLoadCallBack callBack)
    {
        new Thread()
        {

            @Override
            public void run()
            {
                // The final target: for example, VOICE with mediaId "abc" gives
                // ".../qytx/im/RECEIVE/voice/abc.amr", so the data first goes to
                // ".../abc.amr.temp".
                final String path = LocalDirUtil.getReceiveObjectPath(mediaType, mediaId);

                final String tempPath = path + ".temp";

                HttpUtils_2 fh = new HttpUtils_2();
                try
                {
                    fh.download(url, tempPath, true, new RequestCallBack() {

                        @Override
                        public void onStart()
                        {
                            super.onStart();
                            Log.i("gych", mContext.getResources().getString(R.string.cbb_didi_begin_download) + url);
                            // The callback is registered here, not when downLoad is called, so
                            // isDownLoading returns false for this URL until the request has
                            // started.
                            downLoading.put(url, callBack);
                            if (downLoading.get(url) != null)
                            {
                                downLoading.get(url).onStart();
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading)
                        {
                            super.onLoading(total, current, isUploading);
                            if (downLoading.get(url) != null)
                            {
                                downLoading.get(url).onProgress(total, current, isUploading);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo responseInfo)
                        {
                            Log.i("gych", mContext.getResources().getString(R.string.cbb_didi_succeeful_download) + url);
                            Log.i("gych", mContext.getResources().getString(R.string.cbb_didi_address) + path);
                            try
                            {
                                File file = new File(tempPath);
                                // The file reaches its final name only through this rename, after
                                // the transfer has finished.
                                file.renameTo(new File(path));
                                if (downLoading.get(url) != null)
                                {
                                    downLoading.get(url).onDownLoadSuccess(path);
                                }
                                // The entry is removed after the success callback, so
                                // isDownLoading turns false only after that callback has run.
                                downLoading.remove(url);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // An exception while moving the file is passed to onFailure, so
                                // the caller receives onDownLoadError with the final path.
                                onFailure(null, mContext.getResources().getString(R.string.cbb_didi_failure_name));
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            Log.e("gych", mContext.getResources().getString(R.string.cbb_didi_failure_download) + url);
                            Log.e("gych", mContext.getResources().getString(R.string.cbb_didi_why_failure) + msg);
                            if (downLoading.get(url) != null)
                            {
                                downLoading.get(url).onDownLoadError(path);
                            }
                            downLoading.remove(url);
                        }

                    });

                }
                catch (Exception e1)
                {
                    // Reached when download itself throws. If onStart had not yet registered the
                    // callback, the map has no entry for this URL and no callback is called.
                    Log.e("gych", mContext.getResources().getString(R.string.cbb_didi_failure_download) + url);
                    if (downLoading.get(url) != null)
                    {
                        downLoading.get(url).onDownLoadError(path);
                    }
                    downLoading.remove(url);
                }

            }

        }.start();
    }

    /**
     * True from the request's onStart until its success or failure handler removes the entry.
     */
    public boolean isDownLoading(String url)
    {
        return downLoading.containsKey(url);
    }

    /**
     * Lets another listener take over the events of a download already in progress. URLs not in
     * the map are ignored, so no entry is created for them.
     */
    public void reSetCallBack(String url, DownLoadCallBack callBack)
    {
        if (downLoading.containsKey(url))
        {
            downLoading.put(url, callBack);
        }
    }

    /**
     * Both onDownLoadSuccess and onDownLoadError receive the final file path, without the ".temp"
     * ending.
     */
    public interface DownLoadCallBack
    {

        public void onStart();

        public void onDownLoadSuccess(String filePath);

        public void onDownLoadError(String filePath);

        public void onProgress(long total, long current, boolean isUploading);

    }
}
