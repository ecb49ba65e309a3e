/*
 * Receives results for a key: realCallBack gets a freshly computed object, cacheCallBack gets
 * cached string data and errorCallBack gets an error message.
 */
package cn.com.pellaro.sdk.cache;

public interface ModelDataCallBack
{
    public void realCallBack(String key , Object data);
    
    public void cacheCallBack(String key , String data);
    
    public void errorCallBack(String key , String error);
}
