/*
 * Carries the attributes of one chat message as a flat bean of String fields grouped by prefix
 * (t_, i_, v_, m_, a_, f_, im_url_, r_), plus the type, description and an int sendTo, with a
 * plain getter and setter for each. No method checks one field against another, so a message can
 * hold values from several groups at once, and readers rely on type to know which group to read.
 * Being a BaseEntity subclass with a public no-argument constructor, it can be built empty and
 * filled through setters.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

/**
 * 消息属性
 */
public class MsgInfo extends BaseEntity
{

    /**
     * 类型
     */
    private String type;
    /**
     * 描述
     */
    private String description;
    /**
     * Each undocumented field below is kept exactly as set and starts null; the class gives it no
     * meaning beyond its prefix group.
     */
    private String t_value;
    private String i_localPath;
    /**
     * Size values are Strings, not numbers, so a reader must parse them and handle null or
     * non-numeric text itself; for example, "640" has to become 640 before any scaling.
     */
    private String i_hight;
    private String i_width;
    /**
     * The i_, v_, m_, f_ and a_ groups each keep their own path-like, id and path id fields, and
     * nothing links them across groups, so setting v_path leaves i_pathId untouched.
     */
    private String i_pathId;
    private String v_path;
    private String v_id;
    private String v_pathid;
    /**
     * Durations are also Strings, as is m_dration below; no unit is recorded here, so a reader
     * converting them must assume one.
     */
    private String v_duration;
    private String m_path;
    private String m_id;
    private String m_pathid;
    /**
     * 播放时间
     */
    private String m_dration;

    /**
     * 经度
     */
    private String a_longitude;
    /**
     * 纬度
     */
    private String a_latitude;
    /**
     * 缩放
     */
    private String a_level;
    /**
     * 地址
     */
    private String address;
    /**
     * 地址的路径id
     */
    private String a_pathid;
    /**
     * 地址的路径
     */
    private String a_path;
    /**
     * 地址的id
     */
    private String a_id;
    private String f_path;
    private String f_size;
    private String f_pathid;
    /**
     * 文件名
     */
    private String f_name;
    /**
     * id值
     */
    private String i_id;
    /**
     * id值
     */
    private String f_id;

    /**
     * url 标题
     */
    private String im_url_title;

    /**
     * url 主体
     */
    private String im_url_subject;

    /**
     * url 地址
     */
    private String im_url_url;

    /**
     * url 图片
     */
    private String im_url_img;

    /**
     * The only int field; it defaults to 0, so a message whose sendTo was never set cannot be told
     * apart from one set to 0.
     */
    private int sendTo;

    /**
     * id
     */
    private String r_id;

    /**
     * 发送的文字内容
     */
    private String r_conetnt;
    /**
     * 引用消息的会话id
     */
    private String r_remid_chatid;
    /**
     * Sits in the r_ group with the quoted-message fields but has no documented role; it is stored
     * and returned unchanged.
     */
    private String r_number;
    /**
     * 引用消息内容
     */
    private String r_remid_content;
    /**
     * 引用消息id
     */
    private String r_remid_id;

    /**
     * Leaves every String field null and sendTo at 0; callers or reflection-based mappers fill it
     * afterwards through the setters.
     */
    public MsgInfo()
    {
    }

    public String getType()
    {
        return type;
    }

    /**
     * Sets only the type; fields of other prefix groups set earlier stay in place.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getT_value()
    {
        return t_value;
    }

    public void setT_value(String t_value)
    {
        this.t_value = t_value;
    }

    public String getI_localPath()
    {
        return i_localPath;
    }

    public void setI_localPath(String i_localPath)
    {
        this.i_localPath = i_localPath;
    }

    public String getI_hight()
    {
        return i_hight;
    }

    public void setI_hight(String i_hight)
    {
        this.i_hight = i_hight;
    }

    public String getI_width()
    {
        return i_width;
    }

    public void setI_width(String i_width)
    {
        this.i_width = i_width;
    }

    public String getI_pathId()
    {
        return i_pathId;
    }

    public void setI_pathId(String i_pathId)
    {
        this.i_pathId = i_pathId;
    }

    public String getV_path()
    {
        return v_path;
    }

    public void setV_path(String v_path)
    {
        this.v_path = v_path;
    }

    public String getV_id()
    {
        return v_id;
    }

    public void setV_id(String v_id)
    {
        this.v_id = v_id;
    }

    public String getV_pathid()
    {
        return v_pathid;
    }

    public void setV_pathid(String v_pathid)
    {
        this.v_pathid = v_pathid;
    }

    public String getV_duration()
    {
        return v_duration;
    }

    public void setV_duration(String v_duration)
    {
        this.v_duration = v_duration;
    }

    public String getM_path()
    {
        return m_path;
    }

    public void setM_path(String m_path)
    {
        this.m_path = m_path;
    }

    public String getM_id()
    {
        return m_id;
    }

    public void setM_id(String m_id)
    {
        this.m_id = m_id;
    }

    public String getM_pathid()
    {
        return m_pathid;
    }

    public void setM_pathid(String m_pathid)
    {
        this.m_pathid = m_pathid;
    }

    public String getM_dration()
    {
        return m_dration;
    }

    public void setM_dration(String m_dration)
    {
        this.m_dration = m_dration;
    }

    /**
     * Longitude and latitude come back as text, and parsing with Double.parseDouble throws on null
     * or malformed values, so callers check first.
     */
    public String getA_longitude()
    {
        return a_longitude;
    }

    public void setA_longitude(String a_longitude)
    {
        this.a_longitude = a_longitude;
    }

    public String getA_latitude()
    {
        return a_latitude;
    }

    public void setA_latitude(String a_latitude)
    {
        this.a_latitude = a_latitude;
    }

    public String getA_level()
    {
        return a_level;
    }

    public void setA_level(String a_level)
    {
        this.a_level = a_level;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getA_pathid()
    {
        return a_pathid;
    }

    public void setA_pathid(String a_pathid)
    {
        this.a_pathid = a_pathid;
    }

    public String getA_path()
    {
        return a_path;
    }

    public void setA_path(String a_path)
    {
        this.a_path = a_path;
    }

    public String getA_id()
    {
        return a_id;
    }

    public void setA_id(String a_id)
    {
        this.a_id = a_id;
    }

    public String getF_path()
    {
        return f_path;
    }

    public void setF_path(String f_path)
    {
        this.f_path = f_path;
    }

    public String getF_size()
    {
        return f_size;
    }

    public void setF_size(String f_size)
    {
        this.f_size = f_size;
    }

    public String getF_pathid()
    {
        return f_pathid;
    }

    public void setF_pathid(String f_pathid)
    {
        this.f_pathid = f_pathid;
    }

    public String getF_name()
    {
        return f_name;
    }

    public void setF_name(String f_name)
    {
        this.f_name = f_name;
    }

    public String getI_id()
    {
        return i_id;
    }

    public void setI_id(String i_id)
    {
        this.i_id = i_id;
    }

    public String getF_id()
    {
        return f_id;
    }

    public void setF_id(String f_id)
    {
        this.f_id = f_id;
    }

    public String getIm_url_title()
    {
        return im_url_title;
    }

    public void setIm_url_title(String im_url_title)
    {
        this.im_url_title = im_url_title;
    }

    public String getIm_url_subject()
    {
        return im_url_subject;
    }

    public void setIm_url_subject(String im_url_subject)
    {
        this.im_url_subject = im_url_subject;
    }

    public String getIm_url_url()
    {
        return im_url_url;
    }

    public void setIm_url_url(String im_url_url)
    {
        this.im_url_url = im_url_url;
    }

    public String getIm_url_img()
    {
        return im_url_img;
    }

    public void setIm_url_img(String im_url_img)
    {
        this.im_url_img = im_url_img;
    }

    public int getSendTo()
    {
        return sendTo;
    }

    public void setSendTo(int sendTo)
    {
        this.sendTo = sendTo;
    }

    /**
     * r_id is separate from r_remid_id: per the field comments, the first is an id for this
     * message and the second the quoted message's id.
     */
    public String getR_id()
    {
        return r_id;
    }

    public void setR_id(String r_id)
    {
        this.r_id = r_id;
    }

    public String getR_conetnt()
    {
        return r_conetnt;
    }

    public void setR_conetnt(String r_conetnt)
    {
        this.r_conetnt = r_conetnt;
    }

    public String getR_remid_chatid()
    {
        return r_remid_chatid;
    }

    public void setR_remid_chatid(String r_remid_chatid)
    {
        this.r_remid_chatid = r_remid_chatid;
    }

    public String getR_number()
    {
        return r_number;
    }

    public void setR_number(String r_number)
    {
        this.r_number = r_number;
    }

    public String getR_remid_content()
    {
        return r_remid_content;
    }

    public void setR_remid_content(String r_remid_content)
    {
        this.r_remid_content = r_remid_content;
    }

    public String getR_remid_id()
    {
        return r_remid_id;
    }

    public void setR_remid_id(String r_remid_id)
    {
        this.r_remid_id = r_remid_id;
    }

}
