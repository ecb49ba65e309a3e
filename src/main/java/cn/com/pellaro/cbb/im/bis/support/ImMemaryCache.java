/*
 * Keeps user display data in memory: names and head photo objects keyed by int user id, ChatUser
 * records and arbitrary objects keyed by string. One lazily created instance owns four HashMaps.
 * Callers store with the cache methods, test with the isXCached methods and read with the getters,
 * which return null on a miss. clearCache empties the name, photo and user maps.
 */
package cn.com.pellaro.cbb.im.bis.support;

import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地内存缓存
 * @ClassName: ImMemaryCache
 * @Description: 用户头像和名字本地内存缓存
 *
 */
public class ImMemaryCache {
	private final String tag="ImMemaryCacheUtil";
	//<userId,userName>
	private Map<Integer,String> userId_name = new HashMap<Integer, String>();
	//<userId,Uri>
	private Map<Integer,Object> userId_uri = new HashMap<Integer, Object>();
	//<userId,ChatUser>
	private Map<String,ChatUser> userId_user = new HashMap<String, ChatUser>();
	private Map<String,Object> userId_obj=new HashMap<String, Object>();

	/**
	 * Created on the first getSingleTon call and handed back by every later call, so all callers
	 * share the same four maps.
	 */
	private static ImMemaryCache singleTon;

	private ImMemaryCache(){}

	public static ImMemaryCache getSingleTon(){
		if(singleTon == null) singleTon = new ImMemaryCache();
		return singleTon;
	}

	/**
	 * 缓存用户名字到内存
	 * @Title: cacheUserName
	 * @param userId
	 * @param userName
	 */
	public void cacheUserName(int userId,String userName){
		userId_name.put(userId, userName);
	}

	/**
	 * 缓存用户头像到内存
	 * @Title: cacheUserPhotoUri
	 * @param userId
	 * @param object
	 */
	public void cacheUserPhotoUri(int userId,Object object){
		userId_uri.put(userId, object);
	}
	
	/**
	 * 缓存用户到内存
	 * @Title: cacheUser
	 * @param id
	 * @param user
	 */
	public void cacheUser(String id,ChatUser user){
		userId_user.put(id, user);
	}

	/**
	 * 清除内存缓存
	 * @Title: clearCache
	 */
	public void clearCache(){
		android.util.Log.i(tag, "clearCache...");
		userId_name.clear();
		userId_uri.clear();
		// Objects stored through cachedObj are not removed by this call.
		userId_user.clear();
	}

	/**
	 * HashMap allows null values, so this can return true for a name stored as null, while
	 * getCacheName returns null either way.
	 */
	public boolean isNameCached(int userId){
		return userId_name.containsKey(userId);
	}
	public boolean isUserCached(String id){
		return userId_user.containsKey(id);
	}
	public boolean isHeadUriCached(int userId){
		return userId_uri.containsKey(userId);
	}
	
	public String getCacheName(int userId){
		return userId_name.get(userId);
	}
	public Object getCacheHeadUri(int userId){
		return userId_uri.get(userId);
	}
	public ChatUser getCacheUser(String id){
		return userId_user.get(id);
	}

	public boolean isObjCached(String key){
		return userId_obj.containsKey(key);
	}
	public Object getCachedObj(String key){
		return userId_obj.get(key);
	}
	public void cachedObj(String key,Object obj){
		userId_obj.put(key, obj);
	}
}
