/*
 * Holds one category of the public phone book, mapped by xUtils to the publicphonebookcategory
 * table. phoneList has no column, and the two Categroy accessors read and write the same
 * categoryName field as the correctly spelled pair.
 */
package cn.com.pellaro.cbb.cyhm.core.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name="publicphonebookcategory")
public class PublicPhoneBookCategory extends BaseEntity{

    private int id;
    /**
     * Kept as text, so the count travels as a String wherever it is passed on, including the
     * launch extras.
     */
    private String phoneCount;
    @Transient
    private String phoneList;
    private String categoryName;
    private Integer vid;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getVid() {
        return vid;
    }
    public void setVid(Integer vid) {
        this.vid = vid;
    }
    public String getCategroyName() {
        return categoryName;
    }
    public void setCategroyName(String categroyName) {
        this.categoryName = categroyName;
    }

    public String getPhoneCount() {
        return phoneCount;
    }
    public void setPhoneCount(String phoneCount) {
        this.phoneCount = phoneCount;
    }
    public String getPhoneList() {
        return phoneList;
    }
    public void setPhoneList(String phoneList) {
        this.phoneList = phoneList;
    }

}
