/*
 * Pairs the id of the last notification with a list of SYSMessageInfo entries; both are plain
 * properties, and the list is null until setMapList is called.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import java.util.List;

public class SYSMessage
{
    /**
     * 最后一条通知的id
     */
    private int lastNotifyId;

    /**
     * SYSMessageInfo List集合
     */
    private List<SYSMessageInfo> mapList;

    public int getLastNotifyId()
    {
        return lastNotifyId;
    }

    public void setLastNotifyId(int lastNotifyId)
    {
        this.lastNotifyId = lastNotifyId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SYSMessageInfo> getMapList()
    {
        return mapList;
    }

    public void setMapList(List<SYSMessageInfo> mapList)
    {
        this.mapList = mapList;
    }

}
