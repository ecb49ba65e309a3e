package cn.com.pellaro.sdk.cache.http.entity;

/**
 * 网络请求缓存数据
 */
public class HttpCacheData
{
    /**
     * 缓存时间(毫秒)
     */
    private long cacheTime;

    /**
     * 缓存的返回数据
     */
    private String data;

    public long getCacheTime()
    {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime)
    {
        this.cacheTime = cacheTime;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    /**
     * 缓存是否超时
     * @param cacheTimeOut 超时时长(毫秒)，小于等于0时永不超时
     */
    public boolean isCacheTimeOut(long cacheTimeOut)
    {
        return cacheTimeOut > 0 && System.currentTimeMillis() - cacheTime > cacheTimeOut;
    }
}
