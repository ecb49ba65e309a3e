package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告分类(分公司栏目)
 */
public class BranchListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String subject;
	private String createDate;
	private String image;
	/** 是否显示图标 0:否 1:是 */
	private String showImage;
	/** 有无新公告 */
	private boolean hasRead;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getShowImage() {
		return showImage;
	}
	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}
	public boolean isHasRead() {
		return hasRead;
	}
	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
