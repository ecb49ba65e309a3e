/*
 * Holds the settings passed to the instant-messaging module at start-up: app id, head photo URL,
 * notification icon resource, the page opened from a notification, the main activity, chat icon
 * path, custom callback implementations and title. Each Class or interface-instance field is
 * paired with a String field holding a class name. Setting the object side also rewrites the name,
 * and null clears it. The String setters change only the name. The @JSONType ignores list tells
 * fastjson to skip the two Class fields, the two instance fields and moduleList, so JSON carries
 * only the names. IMTitle is read from a string resource through BaseApplication.context()
 * whenever an instance is created, so that context must already exist.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;
import cn.com.pellaro.cbb.im.basic.inter.ImAppInterface;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * im初始化参数
 */
@JSONType(ignores = { "moduleList", "defaultGotoPageClass",
        "mainActivityClass", "imAppInterfaceObject",
        "chatListItemViewInterfaceObject" })
public class ImInitObject extends BaseEntity
{

    /**
     * appId
     */
    private int _appID;

    /**
     * chat Icon Path
     */
    private String chatIconPath;
    /**
     * 自定义的接口实现
     */
    private String imAppInterface;
    /**
     * 自定义的列表事件回调
     */
    private String chatListItemViewInterface;
    /**
     * 自定义的列表事件回调
     */
    private ChatListItemViewInterface chatListItemViewInterfaceObject;
    /**
     * 自定义的接口实现
     */
    private ImAppInterface imAppInterfaceObject;
    /**
     * 是否显示返回按钮
     */
    private boolean isShowBackButton = false;
    /**
     * 显示标题
     */
    private String IMTitle = BaseApplication.context()
            .getResources().getString(R.string.cbb_im_core_instant_message);
    /**
     * 通知栏的图标
     */
    private int notifIconResource;
    /**
     * 点击通知后进入的页面
     */
    private String defaultGotoPage;
    /**
     * 点击通知后进入的页面
     */
    private Class<?> defaultGotoPageClass;
    /**
     * 需要追加的模块
     */
    private List<Chat> moduleList;
    /**
     * 主页面的类名
     */
    private String mainActivity;
    /**
     * 主页面
     */
    private Class<?> mainActivityClass;
    /**
     * 头像地址
     */
    private String imHeadPhotoUrl;
    /**
     * 不提示通知的包名列表
     */
    private List<String> unNotepackageList;

    /**
     * push测试
     */
    private String pushTest;

    // A no-argument constructor that other code cannot call, for tools that create instances by
    // reflection. It leaves every field at its default apart from IMTitle, which the field
    // initializer still loads.
    @SuppressWarnings("unused")
    private ImInitObject()
    {

    }

    // Both Class arguments must be non-null, since getName is called on each right away and a null
    // throws NullPointerException. The other values are stored as given, and the callback fields
    // stay null.
    public ImInitObject(int appId, String imHeadPhotoUrl,
                        int notifIconResourceId, Class defaultGotoPageClass,
                        Class defaultMainActivity,String chatIconPath)
    {
        this._appID = appId;
        this.imHeadPhotoUrl = imHeadPhotoUrl;
        this.notifIconResource = notifIconResourceId;
        this.defaultGotoPageClass = defaultGotoPageClass;
        // The name is cached next to the Class; for example, a class Home in package app.ui yields
        // "app.ui.Home", which getDefaultGotoPage later returns.
        this.defaultGotoPage = defaultGotoPageClass.getName();
        this.mainActivityClass = defaultMainActivity;
        // Reads the field assigned on the previous line, so the two assignments must keep this
        // order.
        this.mainActivity = mainActivityClass.getName();
        this.chatIconPath = chatIconPath;
    }

    public int get_appID()
    {
        return _appID;
    }

    public void set_appID(int _appID)
    {
        this._appID = _appID;
    }

    public String getImHeadPhotoUrl()
    {
        return imHeadPhotoUrl;
    }

    public void setImHeadPhotoUrl(String imHeadPhotoUrl)
    {
        this.imHeadPhotoUrl = imHeadPhotoUrl;
    }

    public List<String> getUnNotepackageList()
    {
        return unNotepackageList;
    }

    public void setUnNotepackageList(List<String> unNotepackageList)
    {
        this.unNotepackageList = unNotepackageList;
    }

    public boolean isShowBackButton()
    {
        return isShowBackButton;
    }

    public void setShowBackButton(boolean isShowBackButton)
    {
        this.isShowBackButton = isShowBackButton;
    }

    // Returns the cached name, which can differ from getDefaultGotoPageClass once
    // setDefaultGotoPage has been called with another value.
    public String getDefaultGotoPage()
    {
        return this.defaultGotoPage;
    }

    public String getMainActivity()
    {
        return this.mainActivity;
    }

    public String getImAppInterface()
    {
        return this.imAppInterface;
    }

    public String getChatListItemViewInterface()
    {
        return this.chatListItemViewInterface;
    }

    // Returns the resource text loaded at construction unless setIMTitle has replaced it; a null
    // passed to the setter is stored as given.
    public String getIMTitle()
    {
        return IMTitle;
    }

    public void setIMTitle(String iMTitle)
    {
        IMTitle = iMTitle;
    }

    public int getNotifIconResource()
    {
        return notifIconResource;
    }

    public void setNotifIconResource(int notifIconResource)
    {
        this.notifIconResource = notifIconResource;
    }

    public List<Chat> getModuleList()
    {
        return moduleList;
    }

    public void setModuleList(List<Chat> moduleList)
    {
        this.moduleList = moduleList;
    }

    // Keeps defaultGotoPage in step with the Class: a class gives its full name, and null clears
    // both.
    public void setDefaultGotoPageClass(Class<?> defaultGotoPageClass)
    {
        this.defaultGotoPageClass = defaultGotoPageClass;
        if (defaultGotoPageClass != null)
        {
            this.defaultGotoPage = defaultGotoPageClass.getName();
        }
        else
        {
            this.defaultGotoPage = null;
        }
    }

    public Class<?> getDefaultGotoPageClass()
    {
        return this.defaultGotoPageClass;
    }

    public Class<?> getMainActivityClass()
    {
        return mainActivityClass;
    }

    public void setMainActivityClass(Class<?> mainActivityClass)
    {
        this.mainActivityClass = mainActivityClass;
        if (mainActivityClass != null)
        {
            this.mainActivity = mainActivityClass.getName();
        }
        else
        {
            this.mainActivity = null;
        }
    }

    public ImAppInterface getImAppInterfaceObject()
    {
        return imAppInterfaceObject;
    }

    // Records the runtime class of the given object, not the ImAppInterface name itself, so an
    // anonymous implementation yields a generated name such as Outer$1.
    public void setImAppInterfaceObject(ImAppInterface imAppInterfaceObject)
    {
        this.imAppInterfaceObject = imAppInterfaceObject;
        if (this.imAppInterfaceObject != null)
        {
            this.imAppInterface = this.imAppInterfaceObject.getClass()
                    .getName();
        }
        else
        {
            this.imAppInterface = null;
        }
    }

    public ChatListItemViewInterface getChatListItemViewInterfaceObject()
    {
        return chatListItemViewInterfaceObject;
    }

    // Uses the same pairing as setImAppInterfaceObject, with the null check written the other way
    // round.
    public void setChatListItemViewInterfaceObject(
            ChatListItemViewInterface chatListItemViewInterface)
    {
        this.chatListItemViewInterfaceObject = chatListItemViewInterface;
        if (chatListItemViewInterfaceObject == null)
        {
            this.chatListItemViewInterface = null;
        }
        else
        {
            this.chatListItemViewInterface = chatListItemViewInterfaceObject
                    .getClass().getName();
        }
    }

    // Changes only the name; defaultGotoPageClass keeps its old value, so an instance filled only
    // through the String setters has the name but a null Class.
    public void setDefaultGotoPage(String defaultGotoPage)
    {
        this.defaultGotoPage = defaultGotoPage;
    }

    public void setMainActivity(String mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public void setImAppInterface(String imInterface)
    {
        this.imAppInterface = imInterface;
    }

    // The annotation names the JSON key explicitly for this setter, whose lowercase letter after
    // "set" differs from the matching getter.
    @JSONField(name = "chatListItemViewInterface")
    public void setchatListItemViewInterface(String chatListItemViewInterface)
    {
        this.chatListItemViewInterface = chatListItemViewInterface;
    }

    public String getChatIconPath()
    {
        return chatIconPath;
    }

    public void setChatIconPath(String chatIconPath)
    {
        this.chatIconPath = chatIconPath;
    }

    public String getPushTest()
    {
        return pushTest;
    }

    public void setPushTest(String pushTest)
    {
        this.pushTest = pushTest;
    }

}
