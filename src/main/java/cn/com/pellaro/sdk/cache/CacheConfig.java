/*
 * Holds the cache settings for one request address, which HttpCacheUtil builds from each
 * requestConfig entry of its XML resource: module name, address, cache type, timeout, paging flag,
 * page-number parameter name and whether a loading indicator is shown. The no-argument constructor
 * sets defaults, so attributes missing from the XML keep a usable value, and the setters overwrite
 * them one by one.
 */
package cn.com.pellaro.sdk.cache;

import cn.com.pellaro.sdk.cache.http.CacheType;

/**
 * 缓存配置类
 */
public class CacheConfig
{
    /**
     * 模块名称，默认空字符串
     */
    private String modleName;
    
    /**
     * 地址
     */
    private String url;
    
    /**
     * 缓存类型
     */
    private CacheType cacheType;
    
    /**
     * 缓存超时时间
     */
    private long cacheTimeOut;
    
    /**
     * 数据是否分页，是为true，否则为false,默认不分页
     */
    private boolean isPaging;
    
    /**
     * 分页时页数参数
     */
    private String pageNumParamName;
    
    /**
     * 是否显示loading
     */
    private boolean showProgress;
    
    /**
     * Defaults are an empty module name, CACHE_REFRESH, a timeout of 0, no paging, a page
     * parameter named pageNum and progress shown; url stays null until setUrl is called.
     */
    public CacheConfig(){
        this.modleName = "";
        this.cacheType = CacheType.CACHE_REFRESH;
        this.cacheTimeOut = 0;
        this.isPaging = false;
        this.pageNumParamName = "pageNum";
        this.showProgress = true;
    }
    
    
    public String getModleName()
    {
        return modleName;
    }

    public void setModleName(String modleName)
    {
        this.modleName = modleName;
    }
    
    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public CacheType getCacheType()
    {
        return cacheType;
    }
    public void setCacheType(CacheType cacheType)
    {
        this.cacheType = cacheType;
    }
    public long getCacheTimeOut()
    {
        return cacheTimeOut;
    }
    public void setCacheTimeOut(long cacheTimeOut)
    {
        this.cacheTimeOut = cacheTimeOut;
    }
    public boolean isPaging()
    {
        return isPaging;
    }
    public void setPaging(boolean isPaging)
    {
        this.isPaging = isPaging;
    }
    public String getPageNumParamName()
    {
        return pageNumParamName;
    }
    public void setPageNumParamName(String pageNumParamName)
    {
        this.pageNumParamName = pageNumParamName;
    }


    public boolean isShowProgress()
    {
        return showProgress;
    }


    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }
}
