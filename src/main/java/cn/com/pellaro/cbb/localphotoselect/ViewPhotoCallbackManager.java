/*
 * Process-wide registry of ViewPhotoEvent callbacks, created lazily by getSingleTon. It holds at
 * most one callback per concrete class.
 */
package cn.com.pellaro.cbb.localphotoselect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPhotoCallbackManager {
	private static ViewPhotoCallbackManager singleTon;
	private List<ViewPhotoEvent> list = new ArrayList<ViewPhotoEvent>();

	private ViewPhotoCallbackManager() {
	}

	private Map<Integer, ViewPhotoEvent> map = new HashMap<Integer, ViewPhotoEvent>();

	public static ViewPhotoCallbackManager getSingleTon() {
		if (singleTon == null) {
			singleTon = new ViewPhotoCallbackManager();
		}
		return singleTon;
	}

	/*
	 * 功能：注册回调事件
	 */
	public void registViewPhotoEventCallBack(ViewPhotoEvent callBack) {
		try {
			// Registering a new instance of a class already in the list replaces the old instance.
			// The break is needed because continuing a for-each after remove would throw
			// ConcurrentModificationException.
			if (callBack != null && !list.contains(callBack)) {
				for (ViewPhotoEvent viewPhotoEventCallBack : list) {
					if (viewPhotoEventCallBack.getClass().getName().equals(callBack.getClass().getName())) {
						list.remove(viewPhotoEventCallBack);
						break;
					}
				}
				list.add(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能：取消回调
	 */
	public void removeViewPhotoEventCallBack(ViewPhotoEvent callBack) {
		if (callBack != null) {
			try {
				list.remove(callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
