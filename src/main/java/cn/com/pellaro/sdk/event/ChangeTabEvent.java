/*
 * Plain holder of one tab identifier string, set and read through its accessors.
 */
package cn.com.pellaro.sdk.event;

public class ChangeTabEvent {
    private String changeTab;

    public String getChangeTab() {
        return changeTab;
    }

    public void setChangeTab(String changeTab) {
        this.changeTab = changeTab;
    }
}
