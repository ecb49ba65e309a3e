/*
 * Serializable result of the notice list and notice search requests in AnnounceManage. It holds
 * NoticeListInfo items and a showImage string in public fields that also have accessors.
 */
package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;
import java.util.List;

public class NoticeListModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<NoticeListInfo> mapList;
    public String showImage;
    
	public List<NoticeListInfo> getMapList() {
		return mapList;
	}
	public void setMapList(List<NoticeListInfo> mapList) {
		this.mapList = mapList;
	}
	public String getShowImage() {
		return showImage;
	}
	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}
	
    
   
    

}
