package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表一页及评论总数
 */
public class CommentList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Comment> mapList;
	private int total;

	public List<Comment> getMapList() {
		return mapList;
	}
	public void setMapList(List<Comment> mapList) {
		this.mapList = mapList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
