/*
 * Sends POST requests through xUtils and can serve or refresh them from a cache configured per
 * URL. The public post overloads call doXutilCheckCacheConfig, which looks up the URL's
 * CacheConfig and switches paged requests after page one to no caching. It then picks cache-only,
 * cache-or-network or cache-then-network behaviour before calling xUtilsPost. xUtilsPost checks
 * connectivity, adds a device id, optionally encrypts the parameters and sends; its callback
 * routes results to doXUtilsSuccess, doXUtilsFailure or doXUtilsCanclled. Those helpers dismiss
 * the dialog, forward to the NetCallBack and, on success, save changed responses through the
 * static cacheUtil.
 */
package cn.com.pellaro.sdk.core.net;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.com.pellaro.sdk.cache.CacheConfig;
import cn.com.pellaro.sdk.cache.http.CacheType;
import cn.com.pellaro.sdk.cache.http.HttpCacheUtil;
import cn.com.pellaro.sdk.cache.http.entity.HttpCacheData;
import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.util.ParamUtil;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName: HttpHelp
 * @Description: TODO(网络请求)
 */
public class HttpHelp {

    /**
     * 自定义网络错误码
     */
    public class CustomeHttpErrorCode {
        /**
         * Used as the HttpException code when no active or available network is found; UNKNOWNERR
         * is used when preparing or sending throws.
         */
        public static final int NONET = -1;
        public static final int UNKNOWNERR = -2;
    }

    /**
     * Created on first use by doXutilCheckCacheConfig. doXUtilsSuccess reads it only when caching
     * is active, and caching is only chosen after that method has set this field.
     */
    private static HttpCacheUtil cacheUtil;

    private static final String tag = "HttpHelp";

    /**
     * Global switch changed by setIsSecret. Parameters are encrypted only when both this switch
     * and the per-call isSecret are true.
     */
    private static boolean ISSECRET = true;

    /**
     * 模拟PC方式访问网络
     *
     * @param netCallBack
     * @param params
     * @param url
     * @param timeout
     */
    private static void xUtilsPostPcSimulate(NetCallBack netCallBack,
                                             RequestParams params,
                                             String url,
                                             int timeout,
                                             Dialog progressDialog,
                                             CacheType cacheType,
                                             boolean isCacheSuccessCallBack, CacheConfig cacheConfig) {

        // Only netCallBack, url and params reach PCHttpPostUtils; the timeout, dialog and cache
        // arguments are not used.
        PCHttpPostUtils.send(netCallBack, url, params);

    }

    public static void post(Context c,
                            NetCallBack netCallBack,
                            RequestParams params,
                            String url,
                            Dialog progressDialog,
                            int timeout) {
        // This overload always asks for encryption (isSecret true), which still depends on the
        // global ISSECRET switch.
        doXutilCheckCacheConfig(c, netCallBack, url, params, timeout, progressDialog);
    }

    public static void post(Context c,
                            NetCallBack netCallBack,
                            RequestParams params,
                            String url,
                            Dialog progressDialog,
                            int timeout,
                            boolean isSecret) {
        doXutilCheckCacheConfig(c, netCallBack, url, params, timeout, progressDialog,isSecret);
    }

    /**
     * Skips the cache-config lookup and does not go through xUtilsPost, so none of its
     * connectivity check, deviceId parameter or encryption applies.
     */
    public static void postPcSimulate(NetCallBack netCallBack,
                                      RequestParams params,
                                      String url,
                                      Dialog progressDialog,
                                      int timeout) {
        //模拟PC方式访问
        xUtilsPostPcSimulate(netCallBack, params, url, timeout, progressDialog, CacheType.NO_CACHE, false, null);
    }

    /**
     * 通过查询配置表
     *
     * @param c
     * @param netCallBack
     * @param params
     * @param url
     * @param progressDialog
     * @param timeout
     */
    public static void doXutilCheckCacheConfig(Context c,
                                               NetCallBack netCallBack,
                                               String url,
                                               RequestParams params,
                                               int timeout,
                                               Dialog progressDialog) {
        // Initialised lazily so that this lookup and the cache writes in doXUtilsSuccess share one
        // helper.
        if (null == cacheUtil) {
            cacheUtil = HttpCacheUtil.getSingleTon();
        }
        CacheConfig cacheConfig = cacheUtil.getCacheConfig(url);

        // With no configuration for this URL, the request is a plain network call with no cache
        // reads or writes.
        if (null == cacheConfig) {
            //没有配置执行正常网络请求流程
            //使用xUitls方法访问
            xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, CacheType.NO_CACHE, false, cacheConfig,true);
        } else {
            CacheType cacheType = cacheConfig.getCacheType();

            long cacheTimeOut = cacheConfig.getCacheTimeOut();

            TLog.i(tag, "doXutilCheckCacheConfig-->CacheType:" + cacheType.toString());

            //判断是否是非第一页分页请求，非第一页分页请求不缓存
            if (cacheConfig.isPaging()) {
                //获取当前分页页码
                int currentPage = doGetXutilPostPagingPage(params, cacheConfig);
                // Example: a page parameter of 3 switches cacheType to NO_CACHE, so the cache is
                // neither read nor written. Page 1, or 0 when the parameter is missing, keeps the
                // configured type.
                if (currentPage > 1) {
                    //不是第一页分页请求，不进行缓存更新
                    cacheType = CacheType.NO_CACHE;
                }
            }

            if (CacheType.NO_CACHE == cacheType) {
                //无缓存请求
                //使用xUitls方法访问
                xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, CacheType.NO_CACHE, false, cacheConfig,true);
            } else {
                // The key joins the URL, a '?' and params.toString(), as built by
                // getXutilChacheKey.
                String cacheKey = getXutilChacheKey(url, params);
                //查找缓存并且是否过期
                final HttpCacheData cacheIno = cacheUtil.findCacheInfo(cacheKey);

                // CACHE_ONLY never sends a request. A missing or expired entry gives the no-cache
                // callback; otherwise the cached data is delivered.
                if (CacheType.CACHE_ONLY == cacheType) {
                    //仅仅缓存
                    if ((null == cacheIno) || (cacheIno.isCacheTimeOut(cacheTimeOut))) {
                        //没有查到缓存或缓存已经过期 调用无缓存回调
                        cacheUtil.sendNoCacheCallBack(netCallBack);
                    } else {
                        //有缓存调用缓存回调
                        TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                        cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                    }
                } else if (CacheType.CHCHE_OR_REFRESH == cacheType) {
                    //先缓存或进行网络请求
                    if ((null == cacheIno) || (cacheIno.isCacheTimeOut(cacheTimeOut))) {
                        //没有查到缓存或缓存已经过期 进行网络请求
                        cacheUtil.sendNoCacheCallBack(netCallBack);
                        // On a miss, the caller first gets the no-cache callback and later the
                        // network result.
                        xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, cacheType, false, cacheConfig,true);
                    } else {
                        //调用缓存回调
                        TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                        // A fresh cache hit skips the network request entirely.
                        cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                    }
                } else if (CacheType.CACHE_REFRESH == cacheType) {
                    //缓存并刷新
                    boolean isCacheSuccessCallBack = false;
                    // In CACHE_REFRESH the network request below runs whether or not the cache
                    // hit. A fresh entry therefore leads to two deliveries: the cached data now
                    // and the network data later.
                    if (null != cacheIno) {
                        if (!(cacheIno.isCacheTimeOut(cacheTimeOut))) {
                            //缓存没有过期 调用缓存回调 设置成功回调值
                            TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                            cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                            // isCacheSuccessCallBack true stops xUtilsPost's onStart from showing
                            // the dialog. It stays false when the config asks for progress, or
                            // when no fresh entry was delivered.
                            if (cacheConfig.isShowProgress()) {
                                //配置显示进度条 不标记该次回调为缓存成功调用 网络请求仍显示进度条
                                isCacheSuccessCallBack = false;
                            } else {
                                //配置不显示进度条 则标记该次回调为缓存成功调用 网络请求不显示加载进度
                                isCacheSuccessCallBack = true;
                            }
                        }
                    }
                    //再请求网络
                    xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, cacheType, isCacheSuccessCallBack, cacheConfig,true);
                }
            }
        }

    }

    /**
     * Same decision logic as the six-argument overload, except that the caller's isSecret is
     * passed to every xUtilsPost call instead of true.
     */
    public static void doXutilCheckCacheConfig(Context c,
                                               NetCallBack netCallBack,
                                               String url,
                                               RequestParams params,
                                               int timeout,
                                               Dialog progressDialog,
                                               boolean isSecret) {
        if (null == cacheUtil) {
            cacheUtil = HttpCacheUtil.getSingleTon();
        }
        CacheConfig cacheConfig = cacheUtil.getCacheConfig(url);

        if (null == cacheConfig) {
            //没有配置执行正常网络请求流程
            //使用xUitls方法访问
            xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, CacheType.NO_CACHE, false, cacheConfig,isSecret);
        } else {
            CacheType cacheType = cacheConfig.getCacheType();

            long cacheTimeOut = cacheConfig.getCacheTimeOut();

            TLog.i(tag, "doXutilCheckCacheConfig-->CacheType:" + cacheType.toString());

            //判断是否是非第一页分页请求，非第一页分页请求不缓存
            if (cacheConfig.isPaging()) {
                //获取当前分页页码
                int currentPage = doGetXutilPostPagingPage(params, cacheConfig);
                // Same paging rule as above: any page above 1 turns off cache reads and writes for
                // this call.
                if (currentPage > 1) {
                    //不是第一页分页请求，不进行缓存更新
                    cacheType = CacheType.NO_CACHE;
                }
            }

            if (CacheType.NO_CACHE == cacheType) {
                //无缓存请求
                //使用xUitls方法访问
                xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, CacheType.NO_CACHE, false, cacheConfig,isSecret);
            } else {
                String cacheKey = getXutilChacheKey(url, params);
                //查找缓存并且是否过期
                final HttpCacheData cacheIno = cacheUtil.findCacheInfo(cacheKey);

                if (CacheType.CACHE_ONLY == cacheType) {
                    //仅仅缓存
                    if ((null == cacheIno) || (cacheIno.isCacheTimeOut(cacheTimeOut))) {
                        //没有查到缓存或缓存已经过期 调用无缓存回调
                        cacheUtil.sendNoCacheCallBack(netCallBack);
                    } else {
                        //有缓存调用缓存回调
                        TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                        cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                    }
                } else if (CacheType.CHCHE_OR_REFRESH == cacheType) {
                    //先缓存或进行网络请求
                    if ((null == cacheIno) || (cacheIno.isCacheTimeOut(cacheTimeOut))) {
                        //没有查到缓存或缓存已经过期 进行网络请求
                        cacheUtil.sendNoCacheCallBack(netCallBack);
                        xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, cacheType, false, cacheConfig,isSecret);
                    } else {
                        //调用缓存回调
                        TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                        cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                    }
                } else if (CacheType.CACHE_REFRESH == cacheType) {
                    //缓存并刷新
                    boolean isCacheSuccessCallBack = false;
                    if (null != cacheIno) {
                        if (!(cacheIno.isCacheTimeOut(cacheTimeOut))) {
                            //缓存没有过期 调用缓存回调 设置成功回调值
                            TLog.i(tag, "cachePost-->caceData:" + cacheIno.getData());
                            cacheUtil.sendCacheCallBack(netCallBack, cacheIno);
                            if (cacheConfig.isShowProgress()) {
                                //配置显示进度条 不标记该次回调为缓存成功调用 网络请求仍显示进度条
                                isCacheSuccessCallBack = false;
                            } else {
                                //配置不显示进度条 则标记该次回调为缓存成功调用 网络请求不显示加载进度
                                isCacheSuccessCallBack = true;
                            }
                        }
                    }
                    //再请求网络
                    xUtilsPost(c, netCallBack, params, url, timeout, progressDialog, cacheType, isCacheSuccessCallBack, cacheConfig,isSecret);
                }
            }
        }

    }

    /**
     * Builds a new HttpUtils_2 for each call. It uses a cookie store backed by preferences, the
     * given socket timeout, no retries and a thread pool of 25, and sends only if the active
     * network is available.
     */
    private static void xUtilsPost(final Context c,
                                   final NetCallBack netCallBack,
                                   final RequestParams requestParams,
                                   final String url,
                                   int timeout,
                                   final Dialog dialog,
                                   final CacheType cacheType,
                                   final boolean isCacheSuccessCallBack,
                                   final CacheConfig cacheConfig,
                                   final boolean isSecret) {
        try {
            HttpUtils_2 httpUtil = new HttpUtils_2();
            httpUtil.configCookieStore(new PreferencesCookieStore(c));
            httpUtil.configSoTimeout(timeout);
            // With a retry count of 0, a failed request is reported once through onFailure rather
            // than being sent again.
            httpUtil.configRequestRetryCount(0);
            httpUtil.configRequestThreadPoolSize(25);

            //判断网络的判断
            ConnectivityManager cwjManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active NetworkInfo and an unavailable one both end in onFailure with NONET
            // and the localized no-network message; nothing is sent in either case.
            if (cwjManager.getActiveNetworkInfo() != null) {
                // 获取网络连接对象
                boolean flag = cwjManager.getActiveNetworkInfo().isAvailable();
                TLog.i("HttpHelp", "是否有活动的网络===" + flag);

                if (!flag) {// 没有网络
                    netCallBack.onFailure(
                            new HttpException(CustomeHttpErrorCode.NONET),
                            c.getResources().getString(R.string.core_no_net_error));
                } else {// 有网络
                    try {
                        // 默认加上设备标识
                        requestParams.addQueryStringParameter("deviceId", BaseApplication.getDiviceId());
                        TLog.i(tag, "url:" + url);
                        TLog.i(tag, "params:" + ParamUtil.requestParams2String(requestParams));

                        // Encryption rewrites requestParams in place, and only when the per-call
                        // flag and the global switch are both true.
                        if(isSecret && ISSECRET){
                            ParamUtil.encryptParams(requestParams);
                            TLog.i(tag, "params oauth:" + ParamUtil.requestParams2String(requestParams));
                        }

                        // Called after encryption, so the body is built from the parameters in
                        // their final form.
                        requestParams.converStringToBody();
                        httpUtil.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                            // currentUrl is set in onStart and handed to doXUtilsSuccess, where it
                            // forms part of the cache key.
                            String currentUrl = null;
                            CancleFlag cf = new CancleFlag();

                            @Override
                            public void onStart() {
                                currentUrl = url;
                                TLog.i(tag, "xUtilsPost->onStart");
                                // The flag is cleared at every start so that a value left over
                                // cannot suppress this request's results.
                                cf.setCancled(false);
                                if (dialog != null) {
                                    //不是缓存成功后的二次请求则显示进度条
                                    if (!(isCacheSuccessCallBack)) {
                                        doXutilsShowAlert(dialog, cf);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                TLog.i(tag, "xUtilsPost->onSuccess");
                                // A result that arrives after cf was marked cancelled is logged
                                // and dropped; the callback is not called and the dialog is not
                                // dismissed.
                                boolean isNotCancled = !(cf.isCancled());
                                if (isNotCancled) {
                                    doXUtilsSuccess(netCallBack, currentUrl, responseInfo, dialog, requestParams, cacheType, cacheConfig);
                                } else {
                                    TLog.e(tag, "xUtilsPost->Has Been Canceled");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                TLog.e(tag, "xUtilsPost->onFailure");
                                boolean isNotCancled = !(cf.isCancled());
                                if (isNotCancled) {
                                    TLog.e(tag, msg);
                                    // The caller receives the localized request-error string; the
                                    // library's msg is only logged.
                                    String string = c.getResources().getString(R.string.core_net_request_error);
                                    doXUtilsFailure(netCallBack, error, string, dialog);
                                } else {
                                    TLog.e(tag, "xUtilsPost->Has Been Canceled");
                                }
                            }

                            @Override
                            public void onCancelled() {
                                TLog.i(tag, "xUtilsPost->onCancelled");
                                // cf is checked here as well, so the dialog is dismissed only
                                // while the flag is still clear.
                                boolean isNotCancled = !(cf.isCancled());
                                if (isNotCancled) {
                                    doXUtilsCanclled(dialog);
                                } else {
                                    TLog.e(tag, "xUtilsPost->Has Been Canceled");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions thrown while adding parameters, encrypting or dispatching
                        // become onFailure with UNKNOWNERR and the exception's message.
                        TLog.e("网络访问异常！" + e.getMessage());
                        netCallBack.onFailure(
                                new HttpException(CustomeHttpErrorCode.UNKNOWNERR),
                                e.getMessage());
                    }
                }
            } else {
                netCallBack.onFailure(
                        new HttpException(CustomeHttpErrorCode.NONET),
                        c.getResources().getString(R.string.core_no_net_error));
            }

        } catch (Exception e) {
            // The outer catch covers setup steps such as the cookie store and the connectivity
            // lookup; the exception message, which may be null, is passed on as is.
            TLog.e("网络访问异常！" + e.getMessage());
            netCallBack.onFailure(
                    new HttpException(CustomeHttpErrorCode.UNKNOWNERR),
                    e.getMessage());
        }
    }

    // 显示进度条
    private static void doXutilsShowAlert(Dialog progressDialog, CancleFlag cf) {

        try {
            // show() runs only while cf is clear; any exception it throws is printed and ignored.
            if (!cf.isCancled) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 访问失败回调
    private static void doXUtilsFailure(NetCallBack netCallBack, HttpException error, String msg, Dialog progressDialog) {
        TLog.e(tag, "error:" + msg);
        // The dialog is dismissed before forwarding, so the callback runs with no progress dialog
        // left on screen.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A null netCallBack is allowed here, while xUtilsPost and doXUtilsSuccess call it without
        // a null check.
        if (netCallBack != null) {
            netCallBack.onFailure(error, msg);
        }


    }

    /**
     * 使用xUitls访问成功
     *
     * @param netCallBack
     * @param responseInfo {@link com.lidroid.xutils.http.ResponseInfo}
     */
    private static void doXUtilsSuccess(NetCallBack netCallBack,
                                        String url,
                                        ResponseInfo<String> responseInfo,
                                        Dialog progressDialog,
                                        RequestParams params,
                                        CacheType cacheType,
                                        CacheConfig cacheConfig) {
        try {
            TLog.i(tag, responseInfo.result);

            // An exception thrown by the callback is printed and swallowed. The finally block
            // still dismisses the dialog, and the cache update below still runs.
            netCallBack.onSuccess(responseInfo);

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        //需要缓存时更新缓存
        if (CacheType.NO_CACHE != cacheType) {
            //获取缓存关键字
            String cacheKey = getXutilChacheKey(url, params);
            // 判断是否需要进行缓存的操作
            boolean isDataChanged = cacheUtil.isDataChanged(cacheKey, responseInfo.result);
            // The cache is written only when isDataChanged reports that the body differs from what
            // is stored under this key. The new entry is stamped with the current time in
            // milliseconds, which findCacheInfo callers compare against cacheTimeOut.
            if (isDataChanged) {
                TLog.i(tag, "添加或者更新缓存...");
                HttpCacheData cacheInfo = new HttpCacheData();
                cacheInfo.setCacheTime(System.currentTimeMillis());
                cacheInfo.setData(responseInfo.result);
                // 添加或者更新操作
                cacheUtil.saveCache(cacheKey, cacheInfo);
            } else {
                TLog.i(tag, "数据无更新...");
            }
        }
    }

    /**
     * 请求取消情况
     *
     * @param progressDialog
     */
    private static void doXUtilsCanclled(Dialog progressDialog) {
        TLog.i(tag, "取消了请求...");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 获取请求中分页页码参数值
     *
     * @param params
     * @param cacheConfig
     * @return
     */
    private static int doGetXutilPostPagingPage(RequestParams params, CacheConfig cacheConfig) {
        // Returns 0 when params is null or the page parameter is absent; the callers treat 0 like
        // the first page and keep caching.
        int page = 0;
        if (null != params) {
            String pageNumParamName = cacheConfig.getPageNumParamName();
            // Only query-string parameters are searched, so a page number sent another way is not
            // found.
            List<NameValuePair> paramList = params.getQueryStringParams();
            boolean pageNumParamNameFind = false;
            if (null != paramList) {
                Iterator<NameValuePair> iterator = paramList.iterator();
                while (iterator.hasNext()) {
                    NameValuePair pair = iterator.next();
                    // The first matching name wins. A non-numeric value makes parseInt throw
                    // NumberFormatException, which is not caught here and reaches the caller of
                    // post.
                    if (pageNumParamName.equals(pair.getName())) {
                        pageNumParamNameFind = true;
                        page = Integer.parseInt(pair.getValue());
                        break;
                    }
                }
            }
            if (!(pageNumParamNameFind)) {
                //没有找到匹配的分页页码参数 执行缓存
                TLog.e(tag, "没有找到匹配的分页页码参数，将缓存本次请求！");
            }
        }
        return page;
    }

    /**
     * 获取编码缓存关键字
     *
     * @param url
     * @param params
     * @return
     */
    private static String getXutilChacheKey(String url, RequestParams params) {
        // Example: url "/api/list" and params whose toString is "p" give "/api/list?p". A null url
        // drops both the url and the '?', and a null params adds nothing.
        StringBuffer cacheKey = new StringBuffer();
        //添加请求url路径
        if (null != url) {
            cacheKey.append(url);
            cacheKey.append("?");
        }
        if (null != params) {
            cacheKey.append(params.toString());
        }

        return cacheKey.toString();

    }


    /**
     * ISSECRET is static, so this setting affects every later post call in the process.
     */
    public static void setIsSecret(boolean isSecret){
        ISSECRET=isSecret;
    }

}
