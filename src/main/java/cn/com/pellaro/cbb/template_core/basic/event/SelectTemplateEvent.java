/*
 * Plain holder pairing a title name with an Activity for a template selection event; both fields
 * are only set and read through getters and setters.
 */
package cn.com.pellaro.cbb.template_core.basic.event;

import android.app.Activity;

/**
 * 选择模板事件
 *
 */
public class SelectTemplateEvent {

    private String titleName;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
