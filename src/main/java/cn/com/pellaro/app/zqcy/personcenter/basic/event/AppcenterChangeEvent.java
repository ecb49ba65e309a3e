package cn.com.pellaro.app.zqcy.personcenter.basic.event;

/**
 * 用户可用的应用模块已变化，应用中心和发现页重新载入
 */
public class AppcenterChangeEvent {
}
