/*
 * Marker event with no data; its type alone carries the notice.
 */
package cn.com.pellaro.cbb.im.avc.event;

public class ChatTalkChangeEvent {

    public ChatTalkChangeEvent() {

    }
}
