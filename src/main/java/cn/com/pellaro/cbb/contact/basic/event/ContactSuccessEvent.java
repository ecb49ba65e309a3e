/*
 * Carries no data; the event type alone signals a successful contact update.
 */
package cn.com.pellaro.cbb.contact.basic.event;

/**
 * 联系人更新成功的通知
 */
public class ContactSuccessEvent {
    public ContactSuccessEvent(){}
}
