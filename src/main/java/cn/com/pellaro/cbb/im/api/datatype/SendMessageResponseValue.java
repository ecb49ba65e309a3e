package cn.com.pellaro.cbb.im.api.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 描述:发送消息后服务器的返回值
 */
public class SendMessageResponseValue extends BaseEntity {
    private static final long serialVersionUID = 1L;
    /** 服务器收到消息的时间 */
    private String responseTime;
    /** 发给管理员时,服务器分配的会话id */
    private Integer managerChatGroupId;

    public String getResponseTime() { return responseTime; }
    public void setResponseTime(String responseTime) { this.responseTime = responseTime; }
    public Integer getManagerChatGroupId() { return managerChatGroupId; }
    public void setManagerChatGroupId(Integer managerChatGroupId) { this.managerChatGroupId = managerChatGroupId; }
}
