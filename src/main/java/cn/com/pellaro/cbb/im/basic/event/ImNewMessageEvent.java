package cn.com.pellaro.cbb.im.basic.event;

/**
 * 收到新消息的事件,operationType为本次处理的系统操作类型(以逗号分隔)
 */
public class ImNewMessageEvent {
    private String operationType;

    public String getOperationType() { return operationType; }
    public void setOperationType(String operationType) { this.operationType = operationType; }
}
