/*
 * Map screen callbacks for no data, a loaded selection list, a saved snapshot's file path, and map
 * load success.
 */
package cn.com.pellaro.cbb.im.avc.listener;

import cn.com.pellaro.cbb.im.basic.datatype.SelectListInfo;

import java.util.List;

public interface TaskMapVModelListener {
    //数据为空
    public void DataNull();

    //数据加载成功
    public void successData(List<SelectListInfo> selectListInfoList);

    //截图成功
    public void successSnapShot(String bitmapPath);

    //加载地图成功
    public void successLocation();
}
