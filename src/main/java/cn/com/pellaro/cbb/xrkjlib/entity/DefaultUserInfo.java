package cn.com.pellaro.cbb.xrkjlib.entity;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;

/**
 * 通讯录选人返回的人员（选人结果JSON按此解析后再转成收件人列表）
 */
public class DefaultUserInfo extends DBUserInfo {
}
