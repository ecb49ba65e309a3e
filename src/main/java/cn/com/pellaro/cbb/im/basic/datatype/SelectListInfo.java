/*
 * Pairs a Baidu Map PoiInfo with a checked flag, so a place entry can carry its selection state;
 * isCheck starts false and poiinfo starts null.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地址详细信息
 */
public class SelectListInfo extends BaseEntity
{

    /**
     * 是否选中
     */
    private boolean isCheck;
    /**
     * 详细地址信息
     */
    private PoiInfo poiinfo;

    public boolean isCheck()
    {
        return isCheck;
    }

    /**
     * Only stores the flag; it does not clear the flag on other entries, so callers keep a single
     * selection themselves.
     */
    public void setCheck(boolean isCheck)
    {
        this.isCheck = isCheck;
    }

    public PoiInfo getPoiinfo()
    {
        return poiinfo;
    }

    public void setPoiinfo(PoiInfo poiinfo)
    {
        this.poiinfo = poiinfo;
    }

}
