package cn.com.pellaro.cbb.cyhm.core.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 一个公共号码（属于一个大类）
 */
@Table(name = "publicphonebook")
public class PublicPhoneBook extends BaseEntity {
    private int id;
    private Integer categoryId;
    private String name;
    private String phone;
    private String pictureUrl;

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getPictureUrl() { return pictureUrl; }
}
