package com.cynerix.modules.storefront.testanalysis;

import com.cynerix.app.UserData;
import com.cynerix.modules.quiz.QuestionList;

import java.util.List;

/** The test an overview shows: its ids, its questions on this device and its sections. */
public class OverviewParams {
    final String quizId;
    final String mappingId;
    final String packageId;
    final List<QuestionList.QuestionData> questions;
    final UserData.StorefrontTestMetadata.Section[] sections;

    public OverviewParams(String quizId, String mappingId, String packageId, List<QuestionList.QuestionData> questions,
                          UserData.StorefrontTestMetadata.Section[] sections) {
        this.quizId = quizId;
        this.mappingId = mappingId;
        this.packageId = packageId;
        this.questions = questions;
        this.sections = sections;
    }
}
