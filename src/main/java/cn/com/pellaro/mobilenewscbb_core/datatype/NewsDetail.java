package cn.com.pellaro.mobilenewscbb_core.datatype;

/**
 * 一期新闻中的一条详情
 */
public class NewsDetail {
    private int vid;
    private String title;
    private String content;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
