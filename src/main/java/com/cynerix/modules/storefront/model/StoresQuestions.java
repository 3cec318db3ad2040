package com.cynerix.modules.storefront.model;

import com.cynerix.app.UserData;

import java.io.Serializable;

/**
 * A store test as this device keeps it: its questions and test details from the downloaded test (either may be
 * missing when the test was taken elsewhere) and the user's kept answers (the serialized answer list, or null).
 */
public class StoresQuestions implements Serializable {
    private final StorefrontQuestionList questionList;
    private final UserData.StorefrontTestMetadata metadata;
    private final String quizState;

    public StoresQuestions(StorefrontQuestionList questionList, UserData.StorefrontTestMetadata metadata, String quizState) {
        this.questionList = questionList;
        this.metadata = metadata;
        this.quizState = quizState;
    }

    public StorefrontQuestionList getQuestionList() {
        return questionList;
    }

    public UserData.StorefrontTestMetadata getMetadata() {
        return metadata;
    }

    /** The test's sections; none when its details are not on the device. */
    public UserData.StorefrontTestMetadata.Section[] getSections() {
        return metadata == null || metadata.getSections() == null ? new UserData.StorefrontTestMetadata.Section[0] : metadata.getSections();
    }

    /** The user's kept answers as stored (a JSON list of choices), or null when none is kept. */
    public String getQuizState() {
        return quizState;
    }
}
