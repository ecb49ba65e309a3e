package cn.com.pellaro.h5cbb;

/**
 * valueOf needs these names spelled exactly in lower camel case.
 */
public enum WeclomeType {
	// 用系统Layout.xml实现
	selfLayout,

	// 用网页上自定义app的title属性
	selfAppTitle,
	// 用html来实现
	selfHtmlPage;
}
