/*
 * Maps request addresses to their CacheConfig and stores HTTP responses as HttpCacheData JSON
 * through CacheUtil. The singleton parses the http_cache_config XML once, on first access, and
 * creates one CacheConfig per requestConfig tag, keyed by that tag's url attribute. Callers look
 * up a config by address, save and find cached entries by key, compare new response text with the
 * cached data, and pass cached data, or null when there is none, to a NetCallBack's onCache.
 */
package cn.com.pellaro.sdk.cache.http;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import cn.com.pellaro.sdk.cache.CacheConfig;
import cn.com.pellaro.sdk.cache.CacheUtil;
import cn.com.pellaro.sdk.cache.http.entity.HttpCacheData;
import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.NetCallBack;

import com.alibaba.fastjson.JSON;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络缓存工具类
 */
public class HttpCacheUtil
{
    /**
     * 缓存工具实例
     */
    private static HttpCacheUtil singleTon;
    
    /**
     * 具体地址及缓存配置信息映射
     */
    private Map<String , CacheConfig> key_config;
    
    /**
     * 私有构造函数
     */
    private HttpCacheUtil(){
        // Starts with an empty map so getCacheConfig returns null rather than failing before
        // initConfig replaces it.
        key_config = new HashMap<String, CacheConfig>();
    }
    
    /**
     * 获取缓存工具实例
     * @return
     */
    public static HttpCacheUtil getSingleTon(){
        // The XML is parsed only on this first call; later calls reuse the map built then.
        if(singleTon == null){
            singleTon = new HttpCacheUtil();
            singleTon.initConfig();
        }
        return singleTon;
    }
    
    /**
     * 保存缓存信息
     * @param cacheKey
     * @param cacheInfo
     */
    public void saveCache(String cacheKey  , HttpCacheData cacheInfo){
        // A null cacheInfo is ignored; CacheUtil.put hashes the key and writes on a background
        // thread.
        if(cacheInfo != null){
            try {
                CacheUtil cacheUtil = CacheUtil.getSingleTon();
                cacheUtil.put(cacheKey, JSON.toJSONString(cacheInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    
    /**
     * 根据cacheKey查询相应缓存数据信息
     * @param cacheKey,对应某个关键字
     * @return
     */
    public HttpCacheData findCacheInfo(String cacheKey){
        HttpCacheData cacheInfo = null;
        try {
            // A null or empty key returns null without touching the cache, and a JSON parse
            // failure also leaves the result null.
            if(cacheKey != null && !"".equals(cacheKey)){
                CacheUtil cacheUtil = CacheUtil.getSingleTon();
                String cacheData = cacheUtil.get(cacheKey);
                if(cacheData != null && !"".equals(cacheKey)){
                    cacheInfo = JSON.parseObject(cacheData, HttpCacheData.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheInfo;
    }
    
    /**
     * 处理缓存信息
     * @param netCallBack
     * @param cacheIno
     */
    public void sendCacheCallBack(NetCallBack netCallBack , HttpCacheData cacheIno){
        try {
            // Passes the cached data string to onCache; if cacheIno is null, the exception is
            // caught and only printed, so onCache is not called.
            netCallBack.onCache(cacheIno.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 通知回调没有缓存数据
     * @param netCallBack
     */
    public void sendNoCacheCallBack(NetCallBack netCallBack){
        try {
            // Uses the same onCache method as cached data, with null standing for "no cache".
            netCallBack.onCache(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化缓存配置数据
     */
    private void initConfig(){
        // Entries go into a local map that is assigned to the field at the end, so a parse error
        // partway through keeps the entries read before it.
        Map<String , CacheConfig> map = new HashMap<String, CacheConfig>();
        try {
            Resources r = BaseApplication.context().getResources();
            XmlResourceParser xrp = r.getXml(R.xml.http_cache_config);
            while(xrp.getEventType()!=XmlPullParser.END_DOCUMENT){
                if(xrp.getEventType()==XmlPullParser.START_TAG){
                    String currentTagName = xrp.getName();
                    if("requestConfig".equals(currentTagName)){
                        // The url is the map key, so a later requestConfig with the same url
                        // replaces the earlier one.
                        String url = xrp.getAttributeValue(null , "url");
                        
                        CacheConfig cacheConfig = new CacheConfig();
                        
                        try {
                            // The module name is replaced only when the attribute is present;
                            // otherwise it stays the empty default.
                            String modleName = xrp.getAttributeValue(null , "modleName");
                            if(modleName != null){
                                cacheConfig.setModleName(modleName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        try {
                            // Read as an int and widened to long; a missing attribute gives 0.
                            long cacheTimeOut = xrp.getAttributeIntValue(null , "cacheTimeOut" , 0);
                            cacheConfig.setCacheTimeOut(cacheTimeOut);
                        } catch (Exception e) {
                        }
                        
                        try {
                            // valueOf needs the exact constant name, such as "CACHE_ONLY"; other
                            // text, including lowercase, throws IllegalArgumentException, which is
                            // caught, so the type stays CACHE_REFRESH.
                            String cacheTypeStr = xrp.getAttributeValue(null , "cacheType");
                            if(cacheTypeStr != null && !"".equals(cacheTypeStr)){
                                CacheType cacheType = CacheType.valueOf(cacheTypeStr);
                                if(cacheType != null){
                                    cacheConfig.setCacheType(cacheType);
                                }
                            }
                        } catch (Exception e) {
                        }
                        
                        try {
                            boolean isPaging = xrp.getAttributeBooleanValue(null , "isPaging" , false);
                            cacheConfig.setPaging(isPaging);
                        } catch (Exception e) {
                        }
                        
                        try {
                            // The XML attribute isShowProgressIfCacheBack sets showProgress and
                            // defaults to true.
                            boolean isShowProgressIfCacheBack = xrp.getAttributeBooleanValue(null , "isShowProgressIfCacheBack" , true);
                            cacheConfig.setShowProgress(isShowProgressIfCacheBack);
                        } catch (Exception e) {
                        }
                        
                        try {
                            // An empty or missing value is ignored, so the parameter name stays
                            // pageNum.
                            String pageNumParamName = xrp.getAttributeValue(null , "pageNumParamName");
                            if(pageNumParamName != null && !"".equals(pageNumParamName)){
                                cacheConfig.setPageNumParamName(pageNumParamName);
                            }
                        } catch (Exception e) {
                            
                        }
                        
    
                        map.put(url, cacheConfig);
                        
                    }
                }else if(xrp.getEventType()==XmlPullParser.END_TAG){
                    
                }else if(xrp.getEventType()==XmlPullParser.TEXT){
                    
                }
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.key_config = map;
    }
    
    /**
     * 根据地址获取缓存配置
     * @param url
     * @return
     */
    public CacheConfig getCacheConfig(String url){
        // Matches the address exactly; an address not listed in the XML returns null.
        return this.key_config.get(url);
    }
    
    /**
     * 判断数据是否有变化
     * @param cacheKey 
     * @param newData
     * @return 当数据有变化或没有缓存时返回true，否则返回false
     */
    public boolean isDataChanged(String cacheKey , String newData){
        // Starts as true, so a missing cache entry or a failed lookup counts as changed.
        boolean isChanged = true;
        try {
            HttpCacheData cancheInfo = findCacheInfo(cacheKey);
            if(cancheInfo != null){
                String oldCacheData = cancheInfo.getData();
                // Null values on either side are turned into "", so cached null data and a new ""
                // compare equal and give false.
                if(oldCacheData == null){
                    oldCacheData = "";
                }
                if(newData == null){
                    newData = "";
                }
                if(oldCacheData.equals(newData)){
                    isChanged = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChanged;
    }
}
