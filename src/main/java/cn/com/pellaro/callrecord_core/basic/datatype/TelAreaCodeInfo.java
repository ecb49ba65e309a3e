package cn.com.pellaro.callrecord_core.basic.datatype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 固定电话区号归属地：_id 为去掉开头0的区号
 */
@Table(name = "tel_area")
public class TelAreaCodeInfo {
    private int id;
    private String _id;
    private String location;

    public int getId() { return id; }
    public String get_id() { return _id; }
    public String getLocation() { return location; }
}
