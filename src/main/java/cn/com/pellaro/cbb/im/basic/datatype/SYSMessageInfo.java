package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 描述:一条系统消息
 */
public class SYSMessageInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String content;
    private String createTime;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
}
