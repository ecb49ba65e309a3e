package cn.com.pellaro.cbb.im.avc.event;

/**
 * 会话列表中某一项的头像已生成,需要刷新的事件
 */
public class ChatPotoRefrashEvent {
    private int position;

    public ChatPotoRefrashEvent(int position) {
        this.position = position;
    }

    public int getPosition() { return position; }
}
