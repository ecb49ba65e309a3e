package cn.com.pellaro.cbb.im.basic.event;

/**
 * IM未读消息数改变的事件
 */
public class ImUnReadChangeEvent {
    private int changeCount;

    public int getChangeCount() { return changeCount; }
    public void setChangeCount(int changeCount) { this.changeCount = changeCount; }
}
