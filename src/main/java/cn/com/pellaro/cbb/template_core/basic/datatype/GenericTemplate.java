package cn.com.pellaro.cbb.template_core.basic.datatype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 模板分类
 */
@Table(name = "generictemplates")
public class GenericTemplate {

	private int id;
	private int templateId;//分类id
	private String templateName;//分类名称
	private String templateContents;//该分类下的模板内容（TemplateContent列表的json）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateContents() {
		return templateContents;
	}

	public void setTemplateContents(String templateContents) {
		this.templateContents = templateContents;
	}
}
