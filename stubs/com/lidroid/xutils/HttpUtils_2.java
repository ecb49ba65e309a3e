// Stands in for xUtils 2's HttpUtils (com.lidroid.xutils, not served): HTTP requests and file downloads on a thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils_2 {
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "HttpUtils_2");
                t.setDaemon(true);
                return t;
            });

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    private int soTimeout = 15000;
    private int retryCount = 3;
    private PreferencesCookieStore cookieStore;

    public void configCookieStore(PreferencesCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public void configSoTimeout(int timeout) {
        if (timeout > 0) soTimeout = timeout;
    }

    public void configRequestRetryCount(int count) {
        retryCount = Math.max(0, count);
    }

    public void configRequestThreadPoolSize(int size) {
        synchronized (POOL) {
            if (size > POOL.getMaximumPoolSize()) {
                POOL.setMaximumPoolSize(size);
                POOL.setCorePoolSize(size);
            } else if (size > 0) {
                POOL.setCorePoolSize(size);
                POOL.setMaximumPoolSize(size);
            }
        }
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(POOL, method.name(), url, params, null, false, callBack, soTimeout, retryCount, cookieStore));
    }

    /** Writes the body to target; autoResume appends to a partial file through a Range request. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(POOL, "GET", url, null, new File(target), autoResume, callBack, soTimeout, retryCount, cookieStore));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        handler.resume();
        return handler;
    }
}
