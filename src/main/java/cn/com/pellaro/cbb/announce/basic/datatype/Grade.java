package cn.com.pellaro.cbb.announce.basic.datatype;

/**
 * 公告分类字典(三级)，保存在本地数据库
 */
public class Grade {
	private int id;
	private int dictId;
	private String name;
	/** 级别 1,2,3 */
	private int grade;
	/** 上级字典id */
	private int parentId;

	public int getDictId() {
		return dictId;
	}
	public void setDictId(int dictId) {
		this.dictId = dictId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
