package cn.com.pellaro.sdk.core.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * json字符串转Map
 */
public class JsonToMapUtil {
	/** 空串返回null */
	public static Map<String, Object> getMapForJson(String json) {
		return StringUtils.isNullOrEmpty(json) ? null : JSON.parseObject(json);
	}
}
