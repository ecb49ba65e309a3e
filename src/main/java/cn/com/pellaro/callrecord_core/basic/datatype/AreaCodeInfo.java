package cn.com.pellaro.callrecord_core.basic.datatype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 手机号段归属地：_id 为号码前七位
 */
@Table(name = "mobile_area")
public class AreaCodeInfo {
    private int id;
    private String _id;
    /** 归属地，如 "北京[移动]" */
    private String area;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String get_id() { return _id; }
    public void set_id(String _id) { this._id = _id; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
}
