package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 描述:服务器解析链接后返回的网页信息
 */
public class UrlInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String url;
    private String title;
    /** 网页摘要 */
    private String subject;
    /** 网页中的图片地址 */
    private String img;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
