package cn.com.pellaro.app.zqcy.personcenter.basic.event;

/**
 * 个人信息（头像等）已修改，发现页重新载入
 */
public class PersonalCenterEvent {
}
