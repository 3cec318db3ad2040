/*
 * A QuizListViewData entry holding only a title string, which setTitle can replace after
 * construction.
 */
package com.cynerix.modules.quiz.list.model;

public class QuizListViewHeaderData implements QuizListViewData {
    private String title;

    public QuizListViewHeaderData(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
