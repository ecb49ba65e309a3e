package cn.com.pellaro.x5html5.basic.inter;

import cn.com.pellaro.sdk.core.util.TLog;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * JS 调 Java：把注入类中首个参数为 WebView 的 public static 方法以“注入名.方法名(...)”暴露给页面。
 * 页面经 prompt 传来 {method, types, args}（types：S字符串 N数字 B布尔 O对象 F函数），
 * 按“方法名_类型串”找到方法并执行，返回 {code, result}。
 */
public class JsCallJava {
    private static final String TAG = "JsCallJava";
    private final Map<String, Method> methodsMap = new HashMap<String, Method>();
    private final String injectedName;
    private final String preloadInterfaceJS;

    public JsCallJava(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        Set<String> names = new LinkedHashSet<String>();
        for (Method method : injectedCls.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || params.length == 0 || params[0] != WebView.class) {
                continue;
            }
            StringBuilder sign = new StringBuilder(method.getName()).append('_');
            for (int i = 1; i < params.length; i++) {
                sign.append(typeOf(params[i]));
            }
            methodsMap.put(sign.toString(), method);
            names.add("\"" + method.getName() + "\"");
        }
        preloadInterfaceJS = "javascript:(function(b){if(b." + injectedName + ")return;"
                + "var j={queue:[],callback:function(){var a=Array.prototype.slice.call(arguments,0),c=a.shift(),e=a.shift();"
                + "this.queue[c].apply(this,a);if(!e)delete this.queue[c]},"
                + "_call:function(m,f){var p={method:m,types:[],args:[]};for(var i=0;i<f.length;i++){var a=f[i],t=typeof a;"
                + "if(t==\"function\"){var k=j.queue.length;j.queue[k]=a;a=k;t=\"F\"}else if(t==\"string\")t=\"S\";"
                + "else if(t==\"number\")t=\"N\";else if(t==\"boolean\")t=\"B\";else t=\"O\";p.types.push(t);p.args.push(a)}"
                + "var r=JSON.parse(prompt(JSON.stringify(p)));if(r.code!=200)throw \"" + injectedName
                + " call error, code:\"+r.code+\", message:\"+r.result;return r.result}};"
                + names.toString()
                + ".forEach(function(m){j[m]=function(){return j._call(m,arguments)}});b." + injectedName + "=j})(window)";
    }

    public String getPreloadInterfaceJS() {
        return preloadInterfaceJS;
    }

    /** 执行页面的一次调用，返回给 prompt 的 JSON 结果 */
    public String call(WebView webView, String jsonStr) {
        String sign = "";
        try {
            JSONObject call = new JSONObject(jsonStr);
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            StringBuilder signBuilder = new StringBuilder(call.getString("method")).append('_');
            for (int i = 0; i < types.length(); i++) {
                signBuilder.append(types.getString(i));
            }
            sign = signBuilder.toString();
            Method method = methodsMap.get(sign);
            if (method == null) {
                return getReturn(sign, 500, "not found method(" + sign + ") with valid parameters");
            }
            Class<?>[] params = method.getParameterTypes();
            Object[] values = new Object[params.length];
            values[0] = webView;
            for (int i = 1; i < params.length; i++) {
                values[i] = valueOf(webView, params[i], args, i - 1);
            }
            return getReturn(sign, 200, method.invoke(null, values));
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return getReturn(sign, 500, "method execute error:" + cause.getMessage());
        }
    }

    private Object valueOf(WebView webView, Class<?> type, JSONArray args, int i) throws Exception {
        if (args.isNull(i)) {
            return type.isPrimitive() ? 0 : null;
        } else if (type == JsCallback.class) {
            return new JsCallback(webView, injectedName, args.getInt(i));
        } else if (type == int.class || type == Integer.class) {
            return args.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return args.getLong(i);
        } else if (type == double.class || type == Double.class) {
            return args.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return (float) args.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(i);
        } else if (type == JSONObject.class) {
            return args.getJSONObject(i);
        }
        return args.getString(i);
    }

    private static String typeOf(Class<?> type) {
        if (type == String.class) {
            return "S";
        } else if (type == JsCallback.class) {
            return "F";
        } else if (type == boolean.class || type == Boolean.class) {
            return "B";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return "N";
        }
        return "O";
    }

    private String getReturn(String sign, int code, Object result) {
        String ret;
        try {
            ret = new JSONObject().put("code", code).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (Exception e) {
            ret = "{\"code\":500,\"result\":null}";
        }
        TLog.i(TAG, injectedName + " call json: " + sign + " -> " + ret);
        return ret;
    }
}
