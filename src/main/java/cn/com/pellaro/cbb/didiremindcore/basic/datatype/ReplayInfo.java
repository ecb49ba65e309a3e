package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

import java.io.Serializable;

/**
 * 滴滴信的一条回复；type为2时content是语音信息(json)，否则是文字
 */
public class ReplayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int userId;
    private String userName;
    private String content;
    private String createTime;
    private int type;
    private Integer voiceState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 语音播放状态：1正在播放 */
    public Integer getVoiceState() {
        if (voiceState == null) {
            voiceState = 0;
        }
        return voiceState;
    }

    public void setVoiceState(Integer voiceState) {
        this.voiceState = voiceState;
    }
}
