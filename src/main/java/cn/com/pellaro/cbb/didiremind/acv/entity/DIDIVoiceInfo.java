package cn.com.pellaro.cbb.didiremind.acv.entity;

/**
 * 语音滴滴的内容：上传后的语音地址及时长(毫秒)，以json存于callContent
 */
public class DIDIVoiceInfo {
    private String voicePath;
    private long duration;

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
