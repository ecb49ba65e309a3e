package cn.com.pellaro.x5html5.basic.enumtype;

/**
 * Kinds of right-side button: one or several, image or text.
 */
public enum RightButtonType {
	PIC_ONE,//一个图片按钮
	TEXT_ONE,//一个文本按钮
	PIC_MORE,//多个按钮(图片)
	TEXT_MORE;//多个按钮(文本)
}
