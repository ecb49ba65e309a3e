package cn.com.pellaro.x5html5.basic.dbtype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * H5请求缓存：按缓存键保存服务器返回的数据及保存时间
 */
@Table(name = "h5_cacheInfo")
public class H5CacheInfo {
    private int id;
    private String cacheKey;
    private String cacheVlaue;
    private String datetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheVlaue() {
        return cacheVlaue;
    }

    public void setCacheVlaue(String cacheVlaue) {
        this.cacheVlaue = cacheVlaue;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
