/*
 * Serializable response model pairing a list of AllWapNotify items with a showImage string. Both
 * fields are public and also have getters and setters.
 */
package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;
import java.util.List;

public class ListModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<AllWapNotify> mapList;
    public String showImage;
	public List<AllWapNotify> getMapList() {
		return mapList;
	}
	public void setMapList(List<AllWapNotify> mapList) {
		this.mapList = mapList;
	}
	public String getShowImage() {
		return showImage;
	}
	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}
    
    

}
