/*
 * Bundles a list of table-creation SQL strings with a map from String keys to Object[] arrays,
 * both null until their setters run, so a reader must handle the unset case.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 收消息/发消息后，保存为聊天记录时用的类
 *
 */
public class SaveOrUpdateChatInfo extends BaseEntity
{

    /**
     * 建表的sql集合
     */
    private List<String> creatTableSqlList = null;

    /**
     * 存放的sqlObjects
     */
    private Map<String, Object[]> sqlObjects = null;

    public List<String> getCreatTableSqlList()
    {
        return creatTableSqlList;
    }

    public void setCreatTableSqlList(List<String> creatTableSqlList)
    {
        this.creatTableSqlList = creatTableSqlList;
    }

    /**
     * Each map value is an Object[] kept by reference, so changes to an array after setting show
     * through this getter.
     */
    public Map<String, Object[]> getSqlObjects()
    {
        return sqlObjects;
    }

    public void setSqlObjects(Map<String, Object[]> sqlObjects)
    {
        this.sqlObjects = sqlObjects;
    }

}
