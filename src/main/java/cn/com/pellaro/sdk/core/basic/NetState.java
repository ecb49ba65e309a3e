package cn.com.pellaro.sdk.core.basic;

/**
 * Network categories. Callers refer to the constant names as spelled, so renaming one breaks them.
 */
public enum NetState {

	NETWORKTYPE_UNKOOW, // 未知
	NETWORKTYPE_INVALID, // 不可用
	NETWORKTYPE_WAP, // WAP网络
	NETWORKTYPE_2G, // 2G网络
	NETWORKTYPE_3G, // 3G和3g以上网络，或统称为快速网络
	NETWORKTYPE_4G, // 4G
	NETWORKTYPE_WIFI, // wifi网络
}
