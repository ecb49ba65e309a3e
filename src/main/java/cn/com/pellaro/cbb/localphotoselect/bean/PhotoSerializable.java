package cn.com.pellaro.cbb.localphotoselect.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 在界面间传递的一组图片
 */
public class PhotoSerializable implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PhotoInfo> list;

    public List<PhotoInfo> getList() { return list; }
    public void setList(List<PhotoInfo> list) { this.list = list; }
}
