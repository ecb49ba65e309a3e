package cn.com.pellaro.mobilenewscbb_core.datatype;

/**
 * 最新一条手机报（getTOP1Ad 返回）
 */
public class NewestMobileNews {
    private String title;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
