package com.cynerix.modules.nativestore;

import java.util.LinkedHashMap;

/** What the store filter sheet's lists report to the sheet: a category picked, an option toggled. */
public interface FilterActionListener {

    /** The category whose options are shown. */
    String getCurrentCategory();

    void onCategorySelected(LinkedHashMap<String, Boolean> options, String selectedCategory);

    void onOptionToggled(String category, LinkedHashMap<String, Boolean> options, String option, boolean selected);

    /** Shows the option search box (for categories with many options) or hides it. */
    void setSearchVisible(boolean visible);
}
