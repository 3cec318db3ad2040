/*
 * Carries only a title, for a header row among current-affair entries; the title can be replaced
 * after construction.
 */
package com.cynerix.modules.currentaffair.model;

public class CurrentAffairListViewHeaderData implements CurrentAffairListViewData {

    private String title;

    public CurrentAffairListViewHeaderData(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
