package com.cynerix.modules.storefront.testanalysis;

/**
 * A screen that hosts the test feedback: its pages open the feedback sheet with a rating and tell it whether the
 * user has already given feedback for the test.
 */
public interface FeedbackDialogImpl {
    void openFeedback(int rating);

    void setFeedbackGiven(boolean given);
}
