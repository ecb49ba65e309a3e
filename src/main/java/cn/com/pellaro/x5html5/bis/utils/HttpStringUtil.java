/*
 * Turns request parameter text, either a query string or a JSON object, into xUtils RequestParams
 * by adding each key and value pair as a query-string parameter.
 */
package cn.com.pellaro.x5html5.bis.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class HttpStringUtil {
	/**
	 * @方法名称: stringToRequestParams
	 * @功能描述：该方法用于将String值转换为RequestParams值
	 * @参数类型：@param parameter
	 * @参数类型：@return
	 */
	public static RequestParams stringToRequestParams(String parameter){
		RequestParams params = new RequestParams();
		String[] strInfo = parameter.split("&");
		String[] keyValue = null;
		for(int i=0;i<strInfo.length;i++){
			// Splitting into at most two parts keeps any later '=' inside the value, so
			// "a=1&b=x=y&c" gives a=1, b=x=y and c with an empty value.
			keyValue = strInfo[i].split("=", 2);
			params.addQueryStringParameter(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return params;
	}
	/**
	 * @方法名称: jsonToRequestParams
	 * @功能描述：该方法用于将json格式值转化为requestParams值
	 * @参数类型：@param parameter
	 * @参数类型：@return
	 */
	public static RequestParams jsonToRequestParams(String parameter){
		RequestParams params = new RequestParams();
		Map<String,Object> map=JSON.parseObject(parameter, new TypeReference<Map<String,Object>>() {});
		for(String key:map.keySet()){
			// A null JSON value becomes an empty string and any other value uses toString, so a
			// nested object is added as its text form.
			params.addQueryStringParameter(key, map.get(key) == null ? "" : map.get(key).toString());
		}
		return params;
	}
}
