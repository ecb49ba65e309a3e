package cn.com.pellaro.mobilenewscbb_core.datatype;

/**
 * 手机报栏目
 */
public class NotifyColumn {
    private int vid;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }
}
