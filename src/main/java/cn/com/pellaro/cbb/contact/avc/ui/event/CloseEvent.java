/*
 * Empty event type with only a no-argument constructor and no fields.
 */
package cn.com.pellaro.cbb.contact.avc.ui.event;

public class CloseEvent{
    public CloseEvent() {
    }
}
