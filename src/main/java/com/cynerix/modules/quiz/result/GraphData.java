/*
 * Computes the result summary of one attempt from three files stored for a test id: the question
 * list, the test metadata and the user's saved choices. The constructor does everything in one
 * pass over the questions. It grows the possible total, tallies right and wrong answers, builds
 * the score and, when the metadata has sections, keeps per-subject counts. The results are left in
 * public fields.
 */
package com.cynerix.modules.quiz.result;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.UserData;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GraphData {
  public int correct;
  public int incorrect;
  public int unanswered;
  public float scored;
  public float totalScore;
  public int earnedPoints;
  public Map<String, SectionGraphData> sectionGraphMap;
  public UserData.TestMetadata testMetadata;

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

  public GraphData(String testId) {
    final ArrayList<QuestionList.QuestionData> questionDataList = Utils.getQuestionListFromFile(testId);
    testMetadata = Utils.getTestMetadataFromFile(testId);
    final UserChoiceData userChoiceData = Utils.getUserChoiceDataFromFile(ContentType.TEST_SERIES,
        testId);
    // Case-insensitive, so subjects that differ only in letter case share one entry, and entries
    // iterate alphabetically.
    sectionGraphMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    // With no saved choice data this is null and every question ends up unanswered.
    final HashMap<String, UserChoiceData.Choice> choiceMap =
        userChoiceData != null ? userChoiceData.getChoiceMap() : null;

    float score = 0, scored = 0;
    boolean isZeroMark;

    UserData.TestMetadata.Section[] sections = testMetadata.getSections();

    final int len = questionDataList.size();
    for (int i = 0; i < len; i++) {
      final QuestionList.QuestionData question = questionDataList.get(i);
      final String qId = question.getId();

      // A question whose configured mark adds nothing is counted as one mark
      isZeroMark = true;
      // Example: a getCorrect() of 2 adds 2 and clears isZeroMark; a getCorrect() of 0 leaves
      // score equal to previousScore, so 1 is added instead.
      final float previousScore = score;
      score += testMetadata.getCorrect();
      if (score == previousScore) {
        score++;
      } else {
        isZeroMark = false;
      }

      boolean isAttempted = false;
      boolean isCorrect = false;

      if (choiceMap != null) {
        final UserChoiceData.Choice choiceObj = choiceMap.get(qId);
        // Saved options are 1-based, so 0 or below means skipped; option 3 selects index 2 of the
        // option list.
        if (choiceObj != null && choiceObj.option > 0) {
          final QuestionList.QuestionData.DisplayData chosenOption =
              question.getOptionList().get(choiceObj.option - 1);

          isCorrect = chosenOption.co == 1;
          isAttempted = true;

          if (isCorrect) {
            correct++;
          } else {
            incorrect++;
          }

          // Zero-mark questions give +1 when right and -0.25 when wrong; the rest use the
          // metadata's correct mark and penalty, so scored can go below zero.
          if (isZeroMark) {
            if (isCorrect) {
              ++scored;
            } else {
              scored -= 0.25f;
            }
          } else {
            if (isCorrect) {
              scored += testMetadata.getCorrect();
            } else {
              scored -= testMetadata.getPenalty();
            }
          }
        }
      }

      // Per-subject counts exist only when the metadata defines sections, and they are keyed by
      // each question's subject.
      if (sections != null) {
        SectionGraphData sectionGraphData = sectionGraphMap.get(question.getSubject());
        if (sectionGraphData == null) {
          sectionGraphData = new SectionGraphData();
          sectionGraphMap.put(question.getSubject(), sectionGraphData);
        }

        if (isAttempted) {
          if (isCorrect) {
            ++sectionGraphData.correct;
          } else {
            ++sectionGraphData.incorrect;
          }
          ++sectionGraphData.attempted;
        }

        ++sectionGraphData.total;
      }
    }

    // Covers questions with no saved choice and those saved with an option of zero or below.
    this.unanswered = len - correct - incorrect;

    this.totalScore = score;
    this.scored = scored;

    // Example: scored 3.25 with 2 points per question gives ceil(6.5) = 7; any negative result is
    // clamped to 0.
    earnedPoints = (int) Math.ceil(scored * AppConfig.getInstance().getPointsPerQuestion());
    if (earnedPoints < 0) {
      earnedPoints = 0;
    }
  }
}
