/*
 * Serializable Gson model holding a test's description and its QuestionList, read from the desc
 * and ques JSON keys.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.modules.quiz.QuestionList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StorefrontQuestionList implements Serializable{
    @SerializedName("desc")
    private String testDesc;

    @SerializedName("ques")
    private QuestionList questionList;

    public String getTestDesc() {
        return testDesc;
    }

    @Override
    public String toString() {
        return "StorefrontQuestionList{" +
                "testDesc='" + testDesc + '\'' +
                ", questionList=" + questionList +
                '}';
    }

    public QuestionList getQuestionList() {
        return questionList;
    }

    /** The test's questions; none when the list is missing. */
    public java.util.List<QuestionList.QuestionData> getQuestions() {
        // When the list is present, this returns the stored list itself. The empty fallback is a
        // new list on each call, so adding to it does not change this object.
        return questionList == null || questionList.getList() == null ? new java.util.ArrayList<>() : questionList.getList();
    }
}
