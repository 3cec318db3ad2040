package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.quiz.QuestionList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarkQuiz {

    @Expose
    @SerializedName("testId")
    private Integer testId;

    @Expose
    @SerializedName("subjectId")
    private String subjectId;

    @Expose
    @SerializedName("isCalculator")
    private boolean calculatorUsed;

    @Expose
    @SerializedName("qData")
    private QuestionList.QuestionData questionData;

    @Expose
    @SerializedName("selectedAnswer")
    private Integer selectedAnswer;

    @Expose
    @SerializedName("languageId")
    private String languageId;

    @Expose
    @SerializedName("bookmarkUpdatedAt")
    private long updatedAt;

    @Expose
    @SerializedName("id")
    private Integer bookmarkId;

    @Expose
    @SerializedName("videoSolutionAvailable")
    private boolean videoSolutionAvailable;

    public QuestionList.QuestionData getQuestionData() {
        return questionData;
    }

    static Integer getBookmarkId(BookMarkQuiz input) {
        return input.bookmarkId;
    }

    static String getSubjectId(BookMarkQuiz input) {
        return input.subjectId;
    }

    static String getLanguageId(BookMarkQuiz input) {
        return input.languageId;
    }

    static Integer getTestId(BookMarkQuiz input) {
        return input.testId;
    }

    static long getUpdatedAt(BookMarkQuiz input) {
        return input.updatedAt;
    }

    static boolean isCalculatorUsed(BookMarkQuiz input) {
        return input.calculatorUsed;
    }

    static boolean isVideoSolutionAvailable(BookMarkQuiz input) {
        return input.videoSolutionAvailable;
    }
}
