/*
 * Calls a named method on a given object in the background through reflection, passing the task's
 * execute arguments to it. It then stores the result as JSON in CacheUtil under the key, records
 * it in the caller's map and hands it to the callback on the main thread.
 */
package cn.com.pellaro.sdk.cache;

import android.os.AsyncTask;

import cn.com.pellaro.sdk.cache.reflect.ReflectUtil;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 从类对象中获取数据的异步处理
 */
public class ModelCacheAsyTask extends AsyncTask<Object, Void, Object>
{
    
    private Map<String , Object> key_data;
    
    private String key;
    
    private ModelDataCallBack callBack;
    
    private String methodName;
    
    private Object classInstance;
    
    public ModelCacheAsyTask(Map<String , Object> key_data , String key , ModelDataCallBack callBack
            , String methodName , Object classInstance){
        this.key_data = key_data;
        this.key = key;
        this.callBack = callBack;
        this.methodName = methodName;
        this.classInstance = classInstance;
    }

    @Override
    protected Object doInBackground(Object... objects)
    {
        try {
            // ReflectUtil chooses the method from its name, the instance and the argument objects.
            Method method = ReflectUtil.getInvokeMethod(methodName, classInstance, objects);
            method.setAccessible(true);
            Object o = method.invoke(classInstance, objects);
            try {
                CacheUtil cacheUtil = CacheUtil.getSingleTon();
                // A failure while caching is caught here, so the map update and the return still
                // happen.
                cacheUtil.put(key, JSON.toJSONString(o));
            } catch (Exception e) {
                e.printStackTrace();
            }
            key_data.put(key, o);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup or the invocation throws, null reaches onPostExecute, so realCallBack
        // receives null and errorCallBack is not called.
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        callBack.realCallBack(key, result);
    }

}
