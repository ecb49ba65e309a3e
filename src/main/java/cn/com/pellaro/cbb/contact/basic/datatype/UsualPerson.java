package cn.com.pellaro.cbb.contact.basic.datatype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 常用联系人（存于 usual_user_list 表，selectCount 为被选择次数）
 */
@Table(name = "usual_user_list")
public class UsualPerson {
    private int id;
    private int userId;
    private String userName;
    private int userType;
    private String phone;
    private int companyId;
    /** 当前登录用户ID */
    private int currentLonginId;
    private int selectCount;
}
