/*
 * Names the four cache modes a request can use; HttpCacheUtil turns XML cacheType text into one of
 * these only when the text exactly matches a constant name.
 */
package cn.com.pellaro.sdk.cache.http;

/**
 * 缓存类型枚举
 */
public enum CacheType
{
    CACHE_ONLY,CHCHE_OR_REFRESH,CACHE_REFRESH,NO_CACHE
}
