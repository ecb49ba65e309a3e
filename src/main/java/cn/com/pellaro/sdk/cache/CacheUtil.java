/*
 * Wraps a DualCache of strings as a lazily created singleton that stores text under the MD5 of a
 * caller's key. The first getSingleTon call reads the cache_config XML for the cache id and the
 * RAM and disk sizes, then builds the cache from those values and the app version code. Reads go
 * to the cache on the calling thread, while each put starts its own thread to write. HttpCacheUtil
 * and ModelCacheAsyTask both store their data through it.
 */
package cn.com.pellaro.sdk.cache;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.Md5Util;
import cn.com.pellaro.sdk.core.util.TDevice;

import com.vincentbrison.openlibraries.android.dualcache.lib.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCacheBuilder;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCacheContextUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * 数据缓存工具类
 */
public class CacheUtil
{
    /**
     * 缓存框架cache
     */
    private DualCache<String> mCache;
    
    
    /**
     * RAM size given to the cache builder, read from the mRamCacheSize attribute with a default of
     * 1024*1024 = 1,048,576.
     */
    private int mRamCacheSize;
    
    /**
     * Disk size given to the cache builder, read from the mDiskCacheSize attribute with a default
     * of 1024*1024*10 = 10,485,760.
     */
    private int mDiskCacheSize;
    
    /**
     * 缓存id
     */
    private String cacheId;
    
    /**
     * 单例模式，私有构造函数
     */
    private CacheUtil(){
        // Kept only when no cacheConfig start tag is read, because initConfig otherwise replaces
        // it with that tag's cacheId attribute.
        this.cacheId = "qytx_cache";
    }
    
    private static CacheUtil singleTon;
    
    /**
     * 获取实例
     * @return
     */
    public static CacheUtil getSingleTon(){
        // initConfig must run before checkCache, because it fills in the id and sizes that the
        // builder uses; without it both sizes would stay 0.
        if(singleTon == null){
            singleTon = new CacheUtil();
            singleTon.initConfig();
            singleTon.checkCache();
        }
        return singleTon;
    }
    
    /**
     * 检查缓存初始化问题
     */
    private void checkCache()
    {
        try {
            if(mCache == null){
                Context context = BaseApplication.context();
                DualCacheContextUtils.setContext(context);
                // Stays 0 if the version lookup throws, and is then passed to the builder as the
                // app version.
                int appVersion = 0;
                try {
                    appVersion = TDevice.getVersionCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Builds both a RAM layer and a disk layer with the library's default serializer,
                // sized from the fields set by initConfig.
                mCache = new DualCacheBuilder<String>(cacheId, appVersion, String.class).useDefaultSerializerInRam(mRamCacheSize).useDefaultSerializerInDisk(mDiskCacheSize, true);
            }
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * 初始化配置
     */
    private void initConfig(){
        try {
            Resources r = BaseApplication.context().getResources();
            XmlResourceParser xrp = r.getXml(R.xml.cache_config);
            // Walks every parser event up to END_DOCUMENT and reads only cacheConfig start tags; a
            // later cacheConfig tag overwrites the values of an earlier one.
            while(xrp.getEventType()!=XmlPullParser.END_DOCUMENT){
                if(xrp.getEventType()==XmlPullParser.START_TAG){
                    String currentTagName = xrp.getName();
                    if("cacheConfig".equals(currentTagName)){
                        cacheId = xrp.getAttributeValue(null , "cacheId");
                        mRamCacheSize = xrp.getAttributeIntValue(null , "mRamCacheSize" , 1024*1024);
                        mDiskCacheSize =  xrp.getAttributeIntValue(null , "mDiskCacheSize" , 1024*1024*10);
                    }
                }
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 读取数据
     * @param cacheKey，缓存数据key
     * @return
     */
    public String get(String cacheKey){
        // Hashing the key the same way as put lets both methods map one caller key to one stored
        // key; this read runs synchronously on the caller's thread.
        String md5Code = Md5Util.getMD5Code(cacheKey);
        return mCache.get(md5Code);
    }
    
    /**
     * 保存数据
     * @param cacheKey，缓存数据key
     * @param data,缓存的数据
     */
    public void put(String cacheKey , String data){
        try {
            // A null or empty key, or null data, is dropped with no signal to the caller; an empty
            // data string is still stored.
            if(cacheKey == null || "".equals(cacheKey) || data == null){
                return;
            }
            String md5Code = Md5Util.getMD5Code(cacheKey);
            // The write happens on a new thread, so a get made straight after put may not see the
            // value yet.
            new Thread(new SaveCacheRunnable(md5Code , data)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
  /**
   * Carries a key that is already hashed, so run passes it to the cache unchanged.
   */
  class SaveCacheRunnable implements Runnable{
      private String cacheKey;
      private String cacheData;
      public SaveCacheRunnable(String cacheKey , String cacheData){
          this.cacheKey = cacheKey;
          this.cacheData = cacheData;
      }
        @Override
        public void run()
        {
            try {
                // A failed write is only printed, and the caller of put is never told.
                mCache.put(cacheKey, cacheData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
}
