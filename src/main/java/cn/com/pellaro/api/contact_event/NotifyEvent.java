/*
 * Event-name suffixes for basic-data initialisation and refresh, and for person and unit screens.
 */
package cn.com.pellaro.api.contact_event;

public class NotifyEvent {
	/** 基本数据初始化完成 */
	public static final String INIT_BASIC_DATA_FINISH = ".finish";
	/** 开始初始化基本数据 */
	public static final String START_INIT_BASIC_DATA = ".start";

	/** 基本数据刷新完成 */
	public static final String FINISH_REFRESH_BASIC_DATA = ".finish";
	/** 开始刷新基本数据 */
	public static final String START_REFRESH_BASIC_DATA = ".start";

	/* 初始化基本数据失败 */
	public static final String INIT_BASIC_DATA_FAIL = ".fail";

	/* 初始化本地通讯簿数据成功 */
	public static final String INIT_LOCAL_PERSON_FINISH = ".finish";

	// 通讯录
	/** 人员选择 */
	public static final String PERSION_SELECT = ".person.select";
	/** 联系人详情 */
	public static final String PERSION_DETAIL = ".person.details";
	/** 企业机构详情 */
	public static final String UNIT_DETAIL = ".unit.details";

	// 通用
	/** 刷新基本数据失败 */
	public static final String FAIL_REFRESH_BASIC_DATA = ".fail";

}
