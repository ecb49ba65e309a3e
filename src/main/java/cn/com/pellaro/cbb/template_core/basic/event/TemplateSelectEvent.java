package cn.com.pellaro.cbb.template_core.basic.event;

/**
 * 选中模板事件：带回所选模板的内容
 */
public class TemplateSelectEvent {

    private String templateContent;

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }
}
