package cn.com.pellaro.newscenter.datatype;

/**
 * 新闻栏目：detail 为栏目最新一条新闻的摘要
 */
public class NotifyColumn {
    private int vid;
    private String detail;
    private String updatedDatetime;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
