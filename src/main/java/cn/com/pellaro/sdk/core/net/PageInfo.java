package cn.com.pellaro.sdk.core.net;

/**
 * @ClassName: PageInfo
 * @Description: TODO(分页信息)
 */
public class PageInfo {
    /**
     * 页码，从1开始
     */
    public int pageIndex;
    /**
     * 每页条数
     */
    public int pageSize;

    public PageInfo(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
