package cn.com.pellaro.mobilenewscbb_core.datatype;

import java.util.List;

/**
 * 栏目中的一期新闻，detail 为其中的各条详情
 */
public class NotifyContent {
    private int vid;
    private String title;
    private String content;
    private String titleIcon;
    private int materialID;
    private String updatedDatetime;
    private List<NewsDetail> detail;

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
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleIcon() {
        return titleIcon == null ? "" : titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public int getMaterialID() {
        return materialID;
    }

    public void setMaterialID(int materialID) {
        this.materialID = materialID;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public List<NewsDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<NewsDetail> detail) {
        this.detail = detail;
    }
}
