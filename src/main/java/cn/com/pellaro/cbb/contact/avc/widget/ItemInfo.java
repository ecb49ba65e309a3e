/*
 * Pairs a drag image view with an arbitrary associated object.
 */
package cn.com.pellaro.cbb.contact.avc.widget;

import android.widget.ImageView;

/**
 * 项目的信息。
 * 
 */
public class ItemInfo {
	public ImageView dragImgView;
	public Object obj;
}
