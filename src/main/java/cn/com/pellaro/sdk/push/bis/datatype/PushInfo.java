package cn.com.pellaro.sdk.push.bis.datatype;

import java.util.List;

/**
 * 本地保存的推送注册信息(JSON 存于 PUSH_INFO)
 */
public class PushInfo {
    private boolean unInitPush;
    private String appId;
    private String companyId;
    private String alias;
    private List<String> tags;
    private String pushType;

    public boolean isUnInitPush() {
        return unInitPush;
    }

    public void setUnInitPush(boolean unInitPush) {
        this.unInitPush = unInitPush;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
