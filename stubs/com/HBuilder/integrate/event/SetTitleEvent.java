// Stands in for HBuilder integrate's SetTitleEvent (not served): the page's new title for its screen.
package com.HBuilder.integrate.event;

public class SetTitleEvent {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
