package cn.com.pellaro.sdk.core.datetype;

import java.util.Map;

/**
 * 登录用户信息（服务器以JSON返回，SessionUserManager 以JSON保存）
 */
public class UserInfo {
    /** 用户ID */
    public int userId;
    /** 单位ID */
    private int companyId;
    /** 单位名称 */
    private String companyName;
    /** 单位logo */
    private String companyLogo;
    /** 单位电话 */
    private String companyPhone;
    /** 单位标语 */
    private String slogan;
    /** 单位管理员ID */
    private int adminId;
    /** 部门ID */
    private int groupId;
    /** 登录名 */
    private String loginName;
    /** 密码 */
    private String realPwd;
    /** 姓名 */
    private String userName;
    /** 手机号 */
    private String phone;
    /** 邮箱 */
    private String email;
    /** 职务 */
    private String job;
    /** 性别 */
    private int sex;
    /** 虚拟网群组 */
    private String vgroup;
    /** 服务标识（呼叫时的源ID） */
    private String serviceInfo;
    /** 1为已欠费，不能登录 */
    private int clientCanLogin;
    /** 是否需要完善资料 */
    private int needCompleted;
    /** 是否已完善资料 */
    private int isCompleted;
    /** 2为公司已注销 */
    private int regesiter;
    /** 计费类型，0为已变更 */
    private int orderType;
    /** 免打扰 */
    private int botherUser;
    /** 权限信息 */
    private Map<String, Object> userRoleMap;
    /** 头像文件路径 */
    private String photo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRealPwd() {
        return realPwd;
    }

    public void setRealPwd(String realPwd) {
        this.realPwd = realPwd;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getVgroup() {
        return vgroup;
    }

    public void setVgroup(String vgroup) {
        this.vgroup = vgroup;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getClientCanLogin() {
        return clientCanLogin;
    }

    public void setClientCanLogin(int clientCanLogin) {
        this.clientCanLogin = clientCanLogin;
    }

    public int getNeedCompleted() {
        return needCompleted;
    }

    public void setNeedCompleted(int needCompleted) {
        this.needCompleted = needCompleted;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getRegesiter() {
        return regesiter;
    }

    public void setRegesiter(int regesiter) {
        this.regesiter = regesiter;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getBotherUser() {
        return botherUser;
    }

    public void setBotherUser(int botherUser) {
        this.botherUser = botherUser;
    }

    public Map<String, Object> getUserRoleMap() {
        return userRoleMap;
    }

    public void setUserRoleMap(Map<String, Object> userRoleMap) {
        this.userRoleMap = userRoleMap;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
