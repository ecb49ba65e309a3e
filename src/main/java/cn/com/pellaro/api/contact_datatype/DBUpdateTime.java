package cn.com.pellaro.api.contact_datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 通讯录最后更新时间
 */
@Table(name = "db_update_time")
public class DBUpdateTime extends BaseEntity {
    private int id;
    private String lastUpdateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
