package cn.com.pellaro.cbb.template_core.basic.datatype;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 模板内容
 */
@Table(name = "templatecontent")
public class TemplateContent {

	private int id;
	private int templateId;//所属分类id
	private String templateTitle;//模板标题
	private String content;//模板内容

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

	public String getTemplateTitle() {
		return templateTitle;
	}

	public void setTemplateTitle(String templateTitle) {
		this.templateTitle = templateTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
