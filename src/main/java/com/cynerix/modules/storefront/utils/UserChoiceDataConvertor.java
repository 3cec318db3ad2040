/*
 * Rebuilds a resumable quiz state from the server's saved choices for a storefront test, checking
 * them against the test metadata and question file on the device. Questions are sorted by numeric
 * map id and also used as the keys of a TreeMap, so a question's index in the sorted list matches
 * its position when the map is iterated. The section helpers rely on this: they turn a global
 * position into a section, or into an index within that section, by walking the sections' question
 * counts. The converter fills the map, finds the last visited question, computes the time left,
 * then the last finished section, and finally shifts each stored option by one.
 */
package com.cynerix.modules.storefront.utils;

import android.text.TextUtils;

import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class UserChoiceDataConvertor {
    /**
     * Null when the test's question file is not on the device. When chList is null or empty, the returned object is
     * left at its defaults. Otherwise it sets
     * last question (index within its section), last section, finish flag, time left, last
     * finished section and the choice map.
     */
    public static UserChoiceData getServerToCLientConvertedUserChoiceData(String testId, String testmetadataPath, String franchiseTestId, List<UserChoiceData.StorefrontChoice> chList) {
        UserChoiceData quizProgress = new UserChoiceData();
        UserData.StorefrontTestMetadata storefrontTestMetadata = StorefrontHelper.getTestMetadataFromFile(testmetadataPath);
        if (storefrontTestMetadata == null) {
            // No downloaded question file (a test taken in the quiz engine): nothing to convert against.
            return null;
        }
        // Only the status of this record is read, to decide whether the attempt counts as
        // finished.
        StorefrontQuizData quizData = ContentDatabase.getInstance().getStorefrontQuizData(testId, testmetadataPath, franchiseTestId);

        // The list is sorted by map id parsed as a number, so that list indexes line up with the
        // ascending Long keys of the TreeMap below.
        final ArrayList<QuestionList.QuestionData> questionList = StorefrontHelper.getQuestionMetadataFromFile(testmetadataPath).getQuestionList().getList();
        Collections.sort(questionList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareQuestionMapIds((QuestionList.QuestionData) lhs, (QuestionList.QuestionData) rhs);
            }

            public int compareQuestionMapIds(QuestionList.QuestionData first, QuestionList.QuestionData second) {
                return Long.valueOf(first.getQuestionMapId()).compareTo(Long.valueOf(second.getQuestionMapId()));
            }
        });

        // A null value marks a question with no saved choice; prefilling gives every question a
        // slot, so map positions stay aligned with list indexes.
        TreeMap<Long, UserChoiceData.StorefrontChoice> storefrontIdChoiceMap = new TreeMap<>();
        initStorefrontIdChoiceMap(storefrontIdChoiceMap, questionList);

        if (!CollectionUtils.isEmpty(chList)) {
            // A fresh list is used because calculateLastQuestion sorts it in place, which leaves
            // the caller's list order untouched.
            List<UserChoiceData.StorefrontChoice> filteredChoices = filterNonNullChoices(chList);
            int totalTime = 0;
            for (int i = 0; i < filteredChoices.size(); i++) {

                UserChoiceData.StorefrontChoice choice = filteredChoices.get(i);
                // A choice without a map id still takes part in finding the last visited question,
                // but it adds no time and gets no slot in the map.
                if (choice != null && !TextUtils.isEmpty(choice.qMapId)) {
                    storefrontIdChoiceMap.put(Long.valueOf(choice.qMapId), choice);
                    // timeTaken is summed in milliseconds and divided by 1000 only at the end, so
                    // fractions carry across choices: 1,500 + 1,700 ms becomes 3 s, not 2.
                    totalTime += choice.timeTaken;
                }
            }
            // lastq is a position in the whole sorted question list, across all sections.
            int lastq = calculateLastQuestion(storefrontTestMetadata, filteredChoices, questionList);
            // Example: with sections of 10 and 15 questions, global position 12 gives section 1
            // and index 2.
            int lastqInSection = getQuestionIndexInSection(storefrontTestMetadata, lastq);
            quizProgress.setLastq(lastqInSection);
            boolean isFinished = "COMPLETED".equals(quizData.getStatus());
            quizProgress.setIsFinished(isFinished);
            quizProgress.setLastSection(getSectionFromQuestionPosition(storefrontTestMetadata, lastq));
            //set time left
            if (storefrontTestMetadata.getSections().length > 1) {
                if (StorefrontHelper.isSectionMovable(storefrontTestMetadata)) {
                    // Example: test time 600 and 95,500 ms of choices gives 600 - 95 = 505.
                    quizProgress.setTimeleft(storefrontTestMetadata.getTime() - (totalTime / 1000));
                } else {
                    int secTime = getCurrentSectionTime(storefrontTestMetadata, quizProgress.getLastSection());
                    int takenSectionTime = getTotalTimeSpentInSection(quizProgress.getLastSection(), storefrontTestMetadata, storefrontIdChoiceMap);
                    quizProgress.setTimeleft(secTime - takenSectionTime);
                }
            } else {
                quizProgress.setTimeleft(storefrontTestMetadata.getTime() - totalTime / 1000);
            }
            // This must run after the time left is set, because a value of zero or less changes
            // which section counts as finished.
            quizProgress.setLastFinishedSection(getLastFinishedSectionIndex(quizProgress.getTimeleft(), quizProgress.getIsFinished(), storefrontTestMetadata, storefrontIdChoiceMap));
            quizProgress.setQuestionDataList(questionList);
            quizProgress.setStorefrontChoiceMap(storefrontIdChoiceMap);
            // The map holds the same choice objects the caller passed in, so this increment is
            // visible through the caller's list too, and converting the same list twice shifts the
            // options twice.
            applyAdder(quizProgress.getStorefrontChoiceMap());
            System.out.println("aaaaaa -> " + quizProgress.toString());
        }
        return quizProgress;
    }

    /**
     * Copies the references into a new list, skipping null entries.
     */
    private static List<UserChoiceData.StorefrontChoice> filterNonNullChoices(List<UserChoiceData.StorefrontChoice> chList) {
        List<UserChoiceData.StorefrontChoice> tempChoices = new ArrayList<>();
        for (UserChoiceData.StorefrontChoice choice : chList) {
            if (choice != null) {
                tempChoices.add(choice);
            }
        }
        return tempChoices;
    }

    /**
     * Duplicate ids collapse into a single key; a null or empty list leaves the map unchanged.
     */
    public static void initStorefrontIdChoiceMap(TreeMap<Long, UserChoiceData.StorefrontChoice> siIdChoiceMap, ArrayList<QuestionList.QuestionData> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (QuestionList.QuestionData d : list) {
                siIdChoiceMap.put(Long.valueOf(d.getQuestionMapId()), null);
            }
        }
    }

    /**
     * Subtracts each section's question count until the position fits inside a section. Example:
     * counts 10 and 15 with position 12 give 1. A position past the end returns the last section
     * index, and zero sections return 0.
     */
    public static int getSectionFromQuestionPosition(UserData.StorefrontTestMetadata storefrontTestMetadata, int questionPosition) {
        int section = 0;
        for (int i = 0; i < storefrontTestMetadata.getSections().length; i++) {
            section = i;
            UserData.StorefrontTestMetadata.Section sectionObj = storefrontTestMetadata.getSections()[i];
            if (questionPosition < sectionObj.getSecTotalq()) {
                break;
            }
            questionPosition = questionPosition - sectionObj.getSecTotalq();
        }
        return section;
    }

    /**
     * Sorts the list in place by visited, oldest first, and takes the last element.
     * Collections.sort is stable, so among equal visited values the one later in the list wins.
     */
    public static int calculateLastQuestion(UserData.StorefrontTestMetadata storefrontTestMetadata, List<UserChoiceData.StorefrontChoice> chList, ArrayList<QuestionList.QuestionData> list) {
        Collections.sort(chList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareVisitedTime((UserChoiceData.StorefrontChoice) lhs, (UserChoiceData.StorefrontChoice) rhs);
            }

            public int compareVisitedTime(UserChoiceData.StorefrontChoice first, UserChoiceData.StorefrontChoice second) {
                return first.visited == second.visited
                        ? 0 : first.visited > second.visited
                        ? 1 : -1;
            }
        });
        return getQuestionPositionFromQuizMapId(list, chList.get(chList.size() - 1).qMapId);
    }

    /**
     * Uses the same walk as getSectionFromQuestionPosition but returns the remainder. A position
     * past every section comes back as the overflow beyond the total.
     */
    private static int getQuestionIndexInSection(UserData.StorefrontTestMetadata storefrontTestMetadata, int newQ) {
        for (int i = 0; i < storefrontTestMetadata.getSections().length; i++) {
            UserData.StorefrontTestMetadata.Section sectionObj = storefrontTestMetadata.getSections()[i];
            if (newQ < sectionObj.getSecTotalq()) {
                break;
            }
            newQ = newQ - sectionObj.getSecTotalq();
        }
        return newQ;
    }

    /**
     * Collects the section of every answered question and sorts them. A finished attempt, or one
     * whose time ran out, returns the highest answered section, or 0 when nothing was answered.
     * Movable sections in an unfinished attempt give -1. So do fewer than two answers, or answers
     * all in one section. Otherwise the highest section below the top answered one is returned.
     */
    private static int getLastFinishedSectionIndex(int timeleft, boolean isFinished, UserData.StorefrontTestMetadata storefrontTestMetadata, TreeMap<Long, UserChoiceData.StorefrontChoice> storefrontIdChoiceMap) {
        int finishedIndex = 0;
        List<Integer> lastFinishedSectionIndexList = new ArrayList<Integer>();
        Iterator<Map.Entry<Long, UserChoiceData.StorefrontChoice>> iterator = storefrontIdChoiceMap.entrySet().iterator();

        int questionPosition = 0;
        while (iterator.hasNext()) {
            Map.Entry<Long, UserChoiceData.StorefrontChoice> currentEntry = iterator.next();
            UserChoiceData.StorefrontChoice choice = currentEntry.getValue();
            if (choice != null) {
                lastFinishedSectionIndexList.add(getSectionFromQuestionPosition(storefrontTestMetadata, questionPosition));
            }
            questionPosition++;
        }
        Collections.sort(lastFinishedSectionIndexList);
        if (isFinished) {
            if (!lastFinishedSectionIndexList.isEmpty())
                finishedIndex = lastFinishedSectionIndexList.get(lastFinishedSectionIndexList.size() - 1);
        } else if (StorefrontHelper.isSectionMovable(storefrontTestMetadata))
            finishedIndex = -1;
        else if (timeleft <= 0) {
            if (!lastFinishedSectionIndexList.isEmpty())
                finishedIndex = lastFinishedSectionIndexList.get(lastFinishedSectionIndexList.size() - 1);
        } else if (lastFinishedSectionIndexList.isEmpty() || lastFinishedSectionIndexList.size() == 1)
            finishedIndex = -1;
        else {
            Set<Integer> set = new HashSet<Integer>(lastFinishedSectionIndexList);
            if (set.size() == 1) {
                finishedIndex = -1;
            } else {
                // Example: sections [0, 0, 1, 2, 2] give value 2; stepping back past the 2s lands
                // on 1. With [0, 2] the result is 0.
                int value = lastFinishedSectionIndexList.get(lastFinishedSectionIndexList.size() - 1);
                int position = lastFinishedSectionIndexList.size() - 2;
                while (position >= 0 && lastFinishedSectionIndexList.get(position) == value) {
                    position--;
                }
                finishedIndex = lastFinishedSectionIndexList.get(position);
            }
        }
        return finishedIndex;
    }

    /**
     * Matches ids as strings. No match returns 0, which cannot be told apart from the first
     * question.
     */
    public static Integer getQuestionPositionFromQuizMapId(ArrayList<QuestionList.QuestionData> questionList, String qIdFromServer) {
        int questionPosition = 0;

        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getQuestionMapId().equals(qIdFromServer)) {
                questionPosition = i;
                break;
            }
        }
        return questionPosition;
    }


    /**
     * Null map values, meaning unanswered questions, are skipped; a null map does nothing.
     */
    public static void applyAdder(TreeMap<Long, UserChoiceData.StorefrontChoice> storefrontIdChoiceMap) {
        if (storefrontIdChoiceMap != null) {
            for (Map.Entry<Long, UserChoiceData.StorefrontChoice> entrySet : storefrontIdChoiceMap.entrySet()) {
                UserChoiceData.StorefrontChoice choice = entrySet.getValue();
                if (choice != null) {
                    choice.option++;
                }
            }
        }
    }

    /**
     * No bounds check: the index must come from getSectionFromQuestionPosition on the same
     * metadata.
     */
    public static int getCurrentSectionTime(UserData.StorefrontTestMetadata storefrontTestMetadata, int sectionIndex) {
        return storefrontTestMetadata.getSections()[sectionIndex].getSecTime();
    }


    /**
     * Sums the milliseconds of answered questions whose map position falls in the section, then
     * converts to whole seconds once. Positions match list indexes only while every map key is a
     * question id.
     */
    public static int getTotalTimeSpentInSection(int sectionIndex, UserData.StorefrontTestMetadata storefrontTestMetadata, TreeMap<Long, UserChoiceData.StorefrontChoice> storefrontIdChoiceMap) {
        Iterator<Map.Entry<Long, UserChoiceData.StorefrontChoice>> iterator = storefrontIdChoiceMap.entrySet().iterator();
        int questionPosition = 0;
        int takenTime = 0;
        while (iterator.hasNext()) {
            Map.Entry<Long, UserChoiceData.StorefrontChoice> currentEntry = iterator.next();
            UserChoiceData.StorefrontChoice choice = currentEntry.getValue();
            if (getSectionFromQuestionPosition(storefrontTestMetadata, questionPosition) == sectionIndex && choice != null) {
                takenTime += choice.timeTaken;
            }
            questionPosition++;
        }

        return takenTime / 1000;
    }
}
