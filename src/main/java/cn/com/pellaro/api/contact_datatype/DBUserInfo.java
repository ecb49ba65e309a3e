package cn.com.pellaro.api.contact_datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 通讯录人员（服务器下发，存于 user_list 表）
 */
@Table(name = "user_list")
public class DBUserInfo extends BaseEntity {
    /** 主键 */
    private int id;
    /** 用户ID */
    private int userId;
    /** 部门ID */
    private int groupId;
    /** 部门名称 */
    private String groupName;
    /** 姓名 */
    private String userName;
    /** 手机号 */
    private String phone;
    /** 手机号2 */
    private String phone2;
    /** 办公电话 */
    private String telephone;
    /** 办公电话2 */
    private String telephone2;
    /** 虚拟网短号 */
    private String vNum;
    /** 虚拟网群组 */
    private String vgroup;
    /** 性别 */
    private int sex;
    /** 职务 */
    private String job;
    /** 职称 */
    private String title;
    /** 邮箱 */
    private String email;
    /** 姓名拼音首字母 */
    private String userPY;
    /** 姓名全拼 */
    private String fullPy;
    /** 工号 */
    private String userNum;
    /** 权限 */
    private int userPower;
    /** 状态，1为隐藏 */
    private int userState;
    /** 个性签名 */
    private String signName;
    /** 角色 */
    private int role;
    /** 头像地址 */
    private String photo;
    /** 排序 */
    private int orderIndex;
    /** 同步动作：1新增或修改，3删除 */
    private int action;
    /** 是否虚拟用户 */
    private int isVirtual;
    /** 虚拟用户关联的真实用户ID */
    private int linkId;
    /** 是否登录过 */
    private int isLogined;
    /** 号码对应的拨号键数字 */
    private String formattedNumber;
    /** 选中状态，1为选中 */
    private int flg;
    /** 用户类型：1单位通讯录，2手机通讯录 */
    private int userType;
    /** 被选择次数 */
    private int selectCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getVNum() {
        return vNum;
    }

    public void setvNum(String vNum) {
        this.vNum = vNum;
    }

    public String getVgroup() {
        return vgroup;
    }

    public void setVgroup(String vgroup) {
        this.vgroup = vgroup;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPY() {
        return userPY;
    }

    public void setUserPY(String userPY) {
        this.userPY = userPY;
    }

    public String getFullPy() {
        return fullPy;
    }

    public void setFullPy(String fullPy) {
        this.fullPy = fullPy;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public int getUserPower() {
        return userPower;
    }

    public void setUserPower(int userPower) {
        this.userPower = userPower;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public int getIsLogined() {
        return isLogined;
    }

    public void setIsLogined(int isLogined) {
        this.isLogined = isLogined;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public int getFlg() {
        return flg;
    }

    public void setFlg(int flg) {
        this.flg = flg;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
