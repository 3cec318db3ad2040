package com.cynerix.modules.currentaffair;

/**
 * Told which option the user picked in CurrentAffairFilterFragment ("Daily GK Updates" or "All
 * Current Affairs").
 */
public interface FilterSelectionListener {

    void onFilterSelected(String selectedOption);
}
