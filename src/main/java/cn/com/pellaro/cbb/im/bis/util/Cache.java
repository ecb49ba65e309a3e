/*
 * Holds decoded bitmaps in a process-wide map grouped by TYPE. Each key maps to a SoftReference,
 * so the garbage collector can reclaim the bitmap under memory pressure. The cacheBitmap overloads
 * chain from resource id to Bitmap to reference, and loadBitmap reads the reference back. All
 * methods lock the Cache class, and nested calls re-enter that lock. removeCache recycles the
 * bitmaps, so a removed image must not be drawn again.
 */
package cn.com.pellaro.cbb.im.bis.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Cache {
	static String TAG = "BitmapCache";
	private static Map<TYPE, Map<String, SoftReference<Bitmap>>> bmpMap = new HashMap<TYPE, Map<String, SoftReference<Bitmap>>>();

	private Cache() {

	}

	public static synchronized void cacheBitmap(TYPE type, String key,
			SoftReference<Bitmap> bmpRef) {
		// The inner map is created even when the entry below is rejected, which leaves the type
		// present with no keys.
		if (bmpMap.get(type) == null) {
			bmpMap.put(type, new HashMap<String, SoftReference<Bitmap>>());
		}
		// A reference whose bitmap is already cleared is not stored. An existing key is
		// overwritten, and the earlier bitmap is not recycled.
		if (key != null && bmpRef != null && bmpRef.get() != null) {
			String ckey = new String(key);
			bmpMap.get(type).put(ckey, bmpRef);
		}
	}

	public static synchronized void cacheBitmap(TYPE type, String key,
			Bitmap bmp) {
		if (key != null && bmp != null) {
			SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(bmp);
			cacheBitmap(type, key, bmpRef);
		}
	}

	public static synchronized void cacheBitmap(TYPE type, String key,
			Context ctx, int rsource) {
		if (key != null && rsource != 0) {
			// decodeResource returns null when the resource cannot be decoded, and the next
			// overload then stores nothing.
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(),
					rsource);
			cacheBitmap(type, key, bmp);
		}
	}
	
	public static synchronized void cacheBitmap(TYPE type, String key,
			Context ctx, int rsource, ImageView iv){
		cacheBitmap(type, key, ctx, rsource);
		SoftReference<Bitmap> btmRef = loadBitmap(type, key);
		if(btmRef != null && btmRef.get()!= null){
			if(iv != null)
				iv.setImageBitmap(btmRef.get());
		}
	}
	
	public static synchronized SoftReference<Bitmap> loadBitmap(TYPE type,
			String key) {
		// Returns null when the type or the key is absent. A non-null reference can still hold a
		// cleared bitmap, so callers check get().
		SoftReference<Bitmap> bmp = null;
		if (key != null && bmpMap.get(type) != null) {
			bmp = bmpMap.get(type).get(key);
		}
		return bmp;
	}

	public static synchronized void removeCache(TYPE type, String key) {

		Map<String, SoftReference<Bitmap>> m = bmpMap.get(type);
		if (m != null) {
			SoftReference<Bitmap> bmpRef = m.get(key);
			if (bmpRef != null) {
				Bitmap bmp;
				bmp = bmpRef.get();

				if (bmpRef != null && bmp != null) {
					bmp.recycle();
					bmpRef.clear();
				}
				m.remove(key);
			}
		}
	}

	public synchronized static void removeCache(TYPE type) {
		if (bmpMap.get(type) != null) {
			Collection<SoftReference<Bitmap>> clt = bmpMap.get(type).values();
			for (SoftReference<Bitmap> r : clt) {
				if (r != null) {
					Bitmap bmp = r.get();
					if (r != null && bmp != null) {
						bmp.recycle();
						r.clear();
					}
				}
			}
			bmpMap.remove(type);
		}
	}

	public enum TYPE {
		INVITE_BLOGFRIENDS, CHAT_ACTIVITY, BASE_CHAT_ACTIVITY, ADDAPPLY_ACTIVITY, AddApplyActivity, GROUP_ACTIVITY, CHATBAR_MEMBER_ACTIVITY, CONVERSATION_LIST_ACTIVITY, GROUP_DETAIL_ACTIVITY,
		GROUP_SEARCH_ACTIVITY, GROUP_MEMBER_LIST_ACTIVITY, BLOG_LIST_HEAD, BLOG_LIST_CONTENT;
	}
}
