package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

import java.io.Serializable;

/**
 * 常用短语：显示的内容及对应的语音文件名
 */
public class Phrase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String voxName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoxName() {
        return voxName;
    }

    public void setVoxName(String voxName) {
        this.voxName = voxName;
    }
}
