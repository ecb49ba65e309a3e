package com.example.qytx.unreadcount_core.basic.datatype;

/**
 * 未读数初始化参数
 */
public class UnreadCountObject {
    /** 模块配置json(assets下的unread.json / unread_simple.json) */
    private String modulejson;

    public String getModulejson() {
        return modulejson;
    }

    public void setModulejson(String modulejson) {
        this.modulejson = modulejson;
    }
}
