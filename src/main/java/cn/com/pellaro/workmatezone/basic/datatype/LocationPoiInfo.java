package cn.com.pellaro.workmatezone.basic.datatype;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 位置列表的一项:地点及是否选中
 */
public class LocationPoiInfo {

    private PoiInfo poiInfo;
    private boolean checked;

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
