package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 描述:会话成员实体类(对应Chatuser_%s_%s表)
 */
public class ChatUser extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private int id;
    private int userId;
    private String username;
    private String photo;
    private String job;
    private String email;
    private String phone;
    private String sex;
    /** 所属会话id */
    private int chatGroupId;
    /** 0正常,1已移出会话 */
    private int isDelete;
    /** 0未登录过,1已登录 */
    private int isLogined;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public int getChatGroupId() { return chatGroupId; }
    public void setChatGroupId(int chatGroupId) { this.chatGroupId = chatGroupId; }
    public int getIsDelete() { return isDelete; }
    public void setIsDelete(int isDelete) { this.isDelete = isDelete; }
    public int getIsLogined() { return isLogined; }
    public void setIsLogined(int isLogined) { this.isLogined = isLogined; }
}
