package cn.com.pellaro.cbb.localphotoselect.bean;

import java.util.List;

/**
 * 一个相册(图片所在的文件夹):以第一张图片为封面,带相册名和其中的图片
 */
public class AlbumInfo extends PhotoInfo {
    private static final long serialVersionUID = 1L;
    private String name_album;
    private List<PhotoInfo> list;

    public String getName_album() { return name_album; }
    public void setName_album(String name_album) { this.name_album = name_album; }
    public List<PhotoInfo> getList() { return list; }
    public void setList(List<PhotoInfo> list) { this.list = list; }
}
