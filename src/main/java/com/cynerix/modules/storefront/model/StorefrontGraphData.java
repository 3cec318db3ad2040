/*
 * Builds result statistics for a finished storefront test: overall correct, incorrect and
 * unanswered counts, a marks-based score, and per-subject tallies. The constructor loads the
 * question list and the test metadata saved under a session id. init is then called with the
 * user's choices to fill the counters; it adds to them rather than resetting, so it is meant to
 * run once. Scoring uses each section's marks for a correct answer and its penalty for a wrong
 * one. Subject tallies are kept in a case-insensitive map.
 */
package com.cynerix.modules.storefront.model;

import com.cynerix.app.UserData;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.storefront.utils.UserChoiceDataConvertor;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class StorefrontGraphData {
    public int correct;
    public int incorrect;
    public int unanswered;
    public UserData.StorefrontTestMetadata testMetadata;
    public ArrayList<QuestionList.QuestionData> questionList;
    public float totalScore;
    public float scored;
    public int earnedPoints;
    /**
     * Keyed by question subject and compared without regard to case, so "Physics" and "physics"
     * share one entry; the entries are kept sorted by subject.
     */
    public Map<String, SectionGraphData> sectionGraphMap;

    public StorefrontGraphData(String slug, String sessionId) {

        // question list
        this.questionList = StorefrontHelper.getQuestionMetadataFromFile(sessionId).getQuestionList().getList();

        // test metadata
        this.testMetadata = StorefrontHelper.getTestMetadataFromFile(sessionId);

        this.sectionGraphMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    }

    /**
     * A choice counts as an attempt only when its option is above zero. The option is a 1-based
     * index into the question's option list, and an option whose co field is 1 is the correct one.
     */
    public void init(UserChoiceData userChoiceData, String sessionId) {
        TreeMap<Long, UserChoiceData.StorefrontChoice> choiceMap = new TreeMap<>();
        if (userChoiceData != null) {
            choiceMap = userChoiceData.getStorefrontChoiceMap();
        }

        float totalMarks = this.testMetadata.getTotalMarks();
        float scored = 0;
        UserData.StorefrontTestMetadata.Section[] sections = this.testMetadata.getSections();
        int count = this.questionList.size();
        for (int i = 0; i < count; i++) {
            QuestionList.QuestionData question = this.questionList.get(i);
            UserChoiceData.StorefrontChoice storefrontChoice;
            QuestionList.QuestionData.DisplayData questionOption;
            boolean attempted = false;
            boolean correct = false;
            String quizId = question.getQuestionMapId();
            if (choiceMap != null) {
                // Choices are keyed by the question map id parsed as a long, so the id has to be
                // numeric.
                storefrontChoice = choiceMap.get(Long.valueOf(quizId));
                if (storefrontChoice != null && storefrontChoice.option > 0) {
                    // got question attempted and got the option selected
                    questionOption = question.getOptionList().get(storefrontChoice.option - 1);
                    correct = questionOption.co == 1;
                    attempted = true;
                    if (correct) {
                        this.correct++;
                    } else {
                        this.incorrect++;
                    }
                    if (sections != null) {
                        // The scoring section comes from the question's position in the user's
                        // choice data, not from its subject, so it depends on the order of
                        // userChoiceData's question list.
                        int finalQuestionPosition = UserChoiceDataConvertor.getQuestionPositionFromQuizMapId(userChoiceData.getQuestionDataList(), quizId);
                        int sectionPosition = UserChoiceDataConvertor.getSectionFromQuestionPosition(this.testMetadata, finalQuestionPosition);
                        UserData.StorefrontTestMetadata.Section usersection = sections[sectionPosition];
                        if (correct) {
                            // Example: sections worth 4 per correct answer with a penalty of 1
                            // give 10 correct and 3 wrong a score of 40 - 3 = 37.
                            scored += usersection.getSecCorrect();
                        } else {
                            scored -= usersection.getSecPenalty();
                        }
                    }
                }
            }

            // section wise
            if (sections != null) {
                // Subject tallies are kept only when the test has sections. Every question adds to
                // total, and attempted ones also add to attempted and to correct or incorrect.
                SectionGraphData temp = this.sectionGraphMap.get(question.getSubject());
                if (temp == null) {
                    temp = new SectionGraphData();
                    this.sectionGraphMap.put(question.getSubject(), temp);
                }
                if (attempted) {
                    if (correct) {
                        temp.correct++;
                    } else {
                        temp.incorrect++;
                    }
                    temp.attempted++;
                }
                temp.total++;
            }
        }
        // Derived rather than counted: with 50 questions, 30 correct and 12 incorrect, unanswered
        // is 8. Missing choices and choices with option 0 end up here.
        this.unanswered = count - this.correct - this.incorrect;
        this.totalScore = totalMarks;
        this.scored = scored;

    }

    public static class SectionGraphData {
        public int correct;
        public int incorrect;
        public int attempted;
        public int total;

        @Override
        public String toString() {
            return "SectionGraphData{" +
                    "correct=" + correct +
                    ", incorrect=" + incorrect +
                    ", attempted=" + attempted +
                    ", total=" + total +
                    '}';
        }
    }

}
