/*
 * Keeps one process-wide map from integer ids to strings behind static methods. Lookups fall back
 * to a caller-supplied default, inserts are refused when the string is already stored under any
 * key, and clear empties the map for every caller.
 */
package cn.com.pellaro.cbb.localphotoselect.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * 静态存放照片id信息
 * @ClassName: ThumbnailsUtil 
 */
public class ThumbnailsUtil {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> hash = new HashMap<Integer, String>();

	public static String MapgetHashValue(int id_Big, String rStr) {

		if (hash != null && hash.containsKey(id_Big))
			return hash.get(id_Big);

		return rStr;
	}
	
	/**
	 * 添加到字典（值已存在时不添加）
	 * @param key
	 * @param value
	 * @return boolean
	*/
	public static boolean put(Integer key, String value){
		boolean result=false;
		// containsValue scans every entry, so each put is linear in map size. A new key whose
		// value is already present returns false and stores nothing, while an existing key with a
		// new value is overwritten.
		if(!hash.containsValue(value)){
			hash.put(key, value);
			result=true;
		}
		return result;
	}

	public static void clear() {
		hash.clear();
	}

}
