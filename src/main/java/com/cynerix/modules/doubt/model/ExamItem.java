package com.cynerix.modules.doubt.model;

/** An exam or topic offered when a doubt is posted, and whether the user picked it. */
public class ExamItem {

    private final String name;
    private boolean selected;

    public ExamItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    /** The name as the list shows it. */
    public String getTitle() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
