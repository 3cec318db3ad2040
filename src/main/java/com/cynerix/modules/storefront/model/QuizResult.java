package com.cynerix.modules.storefront.model;

import com.cynerix.app.UserData;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A submitted store test marked on the device: the user's kept answers against the downloaded test's answer key.
 * Without kept answers there is no user choice data; without the test's questions every answer counts as unmarked.
 */
public class QuizResult {
    public final String childId;
    public final String mappingId;
    public final String packageId;
    public final StorefrontQuizData quizData;
    /** The user's answers with the test's questions, or null when none are kept. */
    public final UserChoiceData userChoiceData;
    public final QuizInfo quizInfo = new QuizInfo();
    public float score;
    public float maxScore;
    public float totalMarks;
    public float cutoffMarks;

    public QuizResult(String childId, String mappingId, String packageId, List<QuestionList.QuestionData> questions,
                      String quizState, StorefrontQuizData quizData) {
        this.childId = childId;
        this.mappingId = mappingId;
        this.packageId = packageId;
        this.quizData = quizData;
        List<UserChoiceData.StorefrontChoice> choices = quizState == null ? null
                : new Gson().<List<UserChoiceData.StorefrontChoice>>fromJson(quizState, new TypeToken<List<UserChoiceData.StorefrontChoice>>() {}.getType());
        if (choices == null) {
            userChoiceData = null;
            return;
        }
        userChoiceData = new UserChoiceData();
        userChoiceData.setQuestionDataList(new ArrayList<>(questions));
        TreeMap<Long, UserChoiceData.StorefrontChoice> byQuestion = new TreeMap<>();
        for (UserChoiceData.StorefrontChoice choice : choices) {
            if (choice != null && choice.qMapId != null) {
                byQuestion.put(Long.valueOf(choice.qMapId), choice);
                quizInfo.timeTaken += choice.timeTaken;
            }
        }
        userChoiceData.setStorefrontChoiceMap(byQuestion);
        UserData.StorefrontTestMetadata metadata = StorefrontHelper.getTestMetadataFromFile(mappingId);
        float correctMarks = metadata != null && metadata.getCorrect() > 0 ? metadata.getCorrect() : 1f;
        float penalty = metadata != null ? metadata.getPenalty() : 0f;
        quizInfo.totalQuestions = questions.size();
        for (QuestionList.QuestionData question : questions) {
            UserChoiceData.StorefrontChoice choice = question.getQuestionMapId() == null ? null
                    : byQuestion.get(Long.valueOf(question.getQuestionMapId()));
            if (choice == null || choice.option < 0 || question.getOptionList() == null || choice.option >= question.getOptionList().size()) {
                continue;
            }
            if (question.getOptionList().get(choice.option).co == 1) {
                quizInfo.correct++;
            } else {
                quizInfo.incorrect++;
            }
        }
        score = quizInfo.correct * correctMarks - quizInfo.incorrect * penalty;
        totalMarks = metadata != null && metadata.getTotalMarks() > 0 ? metadata.getTotalMarks() : questions.size() * correctMarks;
        maxScore = totalMarks;
    }

    /** Attempted, correct and incorrect answers of the marked test. */
    public static int[] countAnswers(UserChoiceData userChoiceData, QuizInfo quizInfo) {
        if (userChoiceData == null || quizInfo == null) {
            return new int[]{0, 0, 0};
        }
        return new int[]{quizInfo.correct + quizInfo.incorrect, quizInfo.correct, quizInfo.incorrect};
    }

    /** The marked test's counts and the time the user spent on it. */
    public static class QuizInfo {
        int correct;
        int incorrect;
        int totalQuestions;
        long timeTaken;

        public long getTimeTaken() {
            return timeTaken;
        }

        public int getTotalQuestions() {
            return totalQuestions;
        }
    }
}
