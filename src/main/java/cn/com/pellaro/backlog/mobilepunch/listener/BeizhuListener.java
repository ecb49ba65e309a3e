package cn.com.pellaro.backlog.mobilepunch.listener;

/**
 * 备注填写完成
 */
public interface BeizhuListener {
    void returnValue(String value);
}
