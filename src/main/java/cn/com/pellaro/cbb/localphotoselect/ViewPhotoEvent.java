/*
 * Base class for callbacks that the photo viewer creates by class name. Each method receives the
 * viewer as both a Context and a ViewPhotoOperate, plus the current photo.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.content.Context;

import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;

public abstract class ViewPhotoEvent {
	/*
	 * 菜单项被点击的事件
	 */
	public abstract void onMenuClick(Context context,
			ViewPhotoOperate operate, int index, String menuName,
			PhotoInfo photoInfo) ;

	/*
	 * 图片被点击的事件
	 */
	public abstract void onPicClick(Context context,
			ViewPhotoOperate operate, PhotoInfo photoInfo);

	/*
	 * 图片被长按的事件
	 */
	public abstract void onPicLongClick(Context context,
			ViewPhotoOperate operate, PhotoInfo photoInfo) ;
}
