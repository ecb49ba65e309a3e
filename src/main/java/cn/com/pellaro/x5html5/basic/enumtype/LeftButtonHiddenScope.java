/*
 * Two scopes for how long a hidden left button stays hidden.
 */
package cn.com.pellaro.x5html5.basic.enumtype;

public enum LeftButtonHiddenScope {
	
	application,//隐藏返回按钮在所有网页一直有效

	onePage;//只有在一个网页有效。
	
}
