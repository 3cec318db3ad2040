/*
 * Holds the state of one storefront quiz attempt. It loads the quiz record and question data for a
 * quiz, mapping and package, and indexes the questions per language and per section. It records
 * the user's answers, visit stamps and time per question in a UserChoiceData keyed by numeric
 * question id. Construction runs initQuestionData, which fills the language maps, loads or creates
 * the choice data, picks the display language, groups ids by section and reads the submitted
 * state. Pages are positions in the current section's id list, so setSectionCurrent must come
 * before updateCurrentSectionIds and computePreviousSectionsQuestionCount. In result mode,
 * onPageVisited, onPageLeave and setRemainingTime record nothing.
 */
package com.cynerix.modules.storefront.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.utils.QuizChoiceUtils;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.Logger;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import session.AppSession;
import com.cynerix.analytics.AnalyticsTracker;

public class StoreQuizModel implements Serializable
{
    private final StoreQuizQuestionsData storeQuizQuestionsData;
    private final StorefrontQuizData quizData;
    private final boolean isResultMode;
    private String selectedLanguage;

    /**
     * Maps each section id to the ordered ids of its questions, comparing keys case-insensitively;
     * it stays null when the test has no sections.
     */
    private TreeMap<String, List<String>> mSectionQuestionMap;
    /**
     * Ids behind page positions; it starts as every question id, is swapped for one section's ids
     * by updateCurrentSectionIds, and can become null if a section has no entry.
     */
    private List<String> currentSectionQuestionIdList;
    /**
     * Number of questions in all sections before mSectionCurrent; only
     * computePreviousSectionsQuestionCount sets it.
     */
    private int mPreviousSectionsQuestionCount;
    private int totalQuestionCount;
    private int totalSectionCount;
    /**
     * Index into the metadata sections array of the section being shown; it starts at 0.
     */
    private int mSectionCurrent = 0;

    private List<String> mAllQuestionIds;
    /**
     * Submitted per-question statistics read from the database; may be null.
     */
    private QuizSubmittedData questionDataSubmittedState;
    private List<String> availableLanguages;
    /**
     * Question list per language code, as read from the stored quiz questions data.
     */
    private Map<String, StorefrontQuestionList> allQuestionMetadata;
    /**
     * Maps a language code to a map from question id to its data, filled for every non-blank
     * language code in allQuestionMetadata.
     */
    private Map<String, Map<String, QuestionList.QuestionData>> allQuestionDataMap;
    private UserChoiceData userChoiceData;

    private UserData.StorefrontTestMetadata testMetadata;
    /**
     * Per-question language override, from question id to language code; ids without an entry use
     * selectedLanguage.
     */
    private Map<String, String> mLanguageByQuestionMap;
    private String quizId;
    private String mappingId;
    private String packageId;

    // if false, the time spent on a page is not updated
    private boolean shouldUpdateTimeTaken = true;
    private String type;

    /**
     * Reads the quiz record and question data, then picks the language whose list sets the
     * question order. That is the languageid_bu column of the first row in the stored language
     * cursor or, when there is none, the session's selected language id.
     */
    public StoreQuizModel(String quizId, String mappingId, String packageId, boolean isResultMode, String type)
    {
        this.quizId = quizId;
        this.mappingId = mappingId;
        this.packageId = packageId;
        this.isResultMode = isResultMode;
        this.type = type;

        quizData = ContentDatabase.getInstance().getStorefrontQuizData(quizId, mappingId, packageId);

        long start = System.currentTimeMillis();
        storeQuizQuestionsData = StorefrontHelper.getStoreQuizQuestionsData(mappingId);

        final AtomicReference<String> selectedLang = new AtomicReference<>("");

        Cursor queryCursor = ContentDatabase.getInstance().getStoreQuizLanguageCursor(mappingId, packageId);

        long storeQuizDBTime = System.currentTimeMillis() - start;
        AnalyticsTracker.logTime("StoreQuizModelDBTime > StoreQuizModel", storeQuizDBTime);

        // A stored row wins; if the cursor is empty or cannot move to its first row, it is closed
        // below and the session language is used, so the cursor is closed on both paths.
        if(queryCursor.getCount() > 0){
            if(queryCursor.moveToFirst()){
                selectedLang.set(queryCursor.getString(queryCursor.getColumnIndex("languageid_bu")));
                queryCursor.close();
                initQuestionData(selectedLang.get());
                return;
            }
        }
        queryCursor.close();

        String userPreferredSelectedLanguageId = AppSession.getInstance().getSelectedLanguageId();
        initQuestionData(userPreferredSelectedLanguageId);
    }

    /**
     * Loads the saved or submitted choices from the database. When none exist, or they hold no
     * choice map, it seeds a new TreeMap with QuizChoiceUtils.initChoices over every question id,
     * so the returned object always carries a non-null choice map.
     */
    private UserChoiceData getOrCreateUserChoiceData(List<String> allQuestionIdList, UserData.StorefrontTestMetadata
            testMetada, StorefrontQuestionList selectedQuestionsList)
    {
        // We will get the previously saved / submitted data
        // if previously saved / submitted data is missing, we will get new data
        long start = System.currentTimeMillis();

        UserChoiceData userChoiceData = ContentDatabase.getInstance().getStoreQuizUserChoiceData(quizId, mappingId, packageId, testMetada, selectedQuestionsList);

        long storeQuizDBTime = System.currentTimeMillis() - start;
        AnalyticsTracker.logTime("StoreQuizModelDBTime > getStoreQuizUserChoiceData", storeQuizDBTime);

        if (userChoiceData == null)
        {
            userChoiceData = new UserChoiceData();
        }

        if (userChoiceData.getChoiceMap() == null)
        {
            TreeMap<Long, UserChoiceData.StorefrontChoice> sectionChoiceMap = new TreeMap<>();
            QuizChoiceUtils.initChoices(sectionChoiceMap, allQuestionIdList);
            userChoiceData.setChoiceMap(sectionChoiceMap);
        }

        return userChoiceData;
    }


    /**
     * Chooses the display language: the quiz's stored language id, else the app language. If that
     * code has no question map, the first key of allQuestionDataMap is used. It needs
     * userChoiceData and allQuestionDataMap set; on an empty map, iterator().next() throws
     * NoSuchElementException.
     */
    private void selectLanguage()
    {
        String preferredLanguageWrtQuiz = getUserChoiceData().getLanguageId();
        if(preferredLanguageWrtQuiz == null){
            preferredLanguageWrtQuiz = AppSession.getInstance().getAppLanguageId();
        }

        String selectedLanguageId = preferredLanguageWrtQuiz;
        if (!allQuestionDataMap.containsKey(preferredLanguageWrtQuiz))
        {
            Set<String> languageCodes = allQuestionDataMap.keySet();
            selectedLanguageId = languageCodes.iterator().next();
        }

        selectedLanguage = selectedLanguageId;
        // Existing per-question overrides from the choice data; this may be null until a language
        // switch creates a map.
        mLanguageByQuestionMap = userChoiceData.getLanguageByQuestionMap();
    }

    /**
     * Groups the selected language's question ids by section id, in list order. Questions with a
     * null section id are left out, and section ids that differ only in letter case share one
     * list. Example: A(s1), B(S1), C(s2) give s1 -> [A, B] and s2 -> [C].
     */
    private void buildSectionQuestionMap()
    {
        if (!hasSections())
        {
            return;
        }

        mSectionQuestionMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        List<QuestionList.QuestionData> questionDataList = allQuestionMetadata.get(selectedLanguage).getQuestionList().getQuestions();

        for (QuestionList.QuestionData questionData : questionDataList)
        {
            String sectionId = questionData.getSectionId();
            if (sectionId != null)
            {
                List<String> questionIdList = mSectionQuestionMap.get(sectionId);

                if (questionIdList == null)
                {
                    questionIdList = new ArrayList<>();
                    mSectionQuestionMap.put(sectionId, questionIdList);
                }

                questionIdList.add(questionData.getQMapId());
            }
        }
    }

    /**
     * Builds an id-to-data map for every non-blank language, but appends question ids only from
     * the first language the entry set yields, so the question order comes from that language's
     * list.
     */
    private void buildQuestionMapsForAllLanguages(List<String> allQuestionIds)
    {
        if( allQuestionMetadata != null)
        {
            boolean firstLanguage = true;
            for (Map.Entry<String, StorefrontQuestionList> entry : allQuestionMetadata.entrySet())
            {
                String languageCode = entry.getKey();
                if (Utils.isBlank(languageCode))
                {
                    continue;
                }

                StorefrontQuestionList storeQuestions = entry.getValue();
                List<QuestionList.QuestionData> questionDataList = storeQuestions.getQuestionList().getQuestions();
                Map<String, QuestionList.QuestionData> questionDataMap = new HashMap<>(questionDataList.size());
                for (QuestionList.QuestionData questionData : questionDataList)
                {
                    questionDataMap.put(questionData.getQMapId(), questionData);

                    if(firstLanguage)
                    {
                        allQuestionIds.add(questionData.getQMapId());
                    }
                }

                allQuestionDataMap.put(languageCode, questionDataMap);

                firstLanguage = false;
            }
        }
    }

    /**
     * Builds an id-to-data map for every non-blank language like the method above, but collects
     * question ids only from the language whose code equals selectedLanguage ignoring case; if no
     * code matches, the id list stays empty.
     */
    private void buildQuestionMapsForLanguage(String selectedLanguage, List<String> allQuestionIds)
    {

        for (Map.Entry<String, StorefrontQuestionList> entry : allQuestionMetadata.entrySet())
        {
            String languageCode = entry.getKey();
            if (Utils.isBlank(languageCode))
            {
                continue;
            }

            StorefrontQuestionList storeQuestions = entry.getValue();
            List<QuestionList.QuestionData> questionDataList = storeQuestions.getQuestionList().getQuestions();
            Map<String, QuestionList.QuestionData> questionDataMap = new HashMap<>(questionDataList.size());
            for (QuestionList.QuestionData questionData : questionDataList)
            {
                questionDataMap.put(questionData.getQMapId(), questionData);

                if(languageCode.equalsIgnoreCase(selectedLanguage))
                {
                    allQuestionIds.add(questionData.getQMapId());
                }
            }

            allQuestionDataMap.put(languageCode, questionDataMap);

        }
    }

    public UserChoiceData getUserChoiceData()
    {
        return userChoiceData;
    }

    /**
     * The order below matters. The language maps must exist before getSelectedLanguageQuestionList
     * reads them, the choice data before selectLanguage reads its language id, and
     * selectedLanguage before buildSectionQuestionMap picks its question list.
     */
    private void initQuestionData(String userPreferredSelectedLanguageId)
    {
        StorefrontHelper.prepareQuestionsData(storeQuizQuestionsData);

        {
            testMetadata = storeQuizQuestionsData.getTestMetadata();

            availableLanguages = StorefrontHelper.getAvailableLanguages(storeQuizQuestionsData);
            allQuestionMetadata = storeQuizQuestionsData.getAllQuestionMetadata();
            allQuestionDataMap = new HashMap<>();
            final List<String> allQuestionIds = new ArrayList<>();

            // A null or zero-length id takes the question order from whichever language comes
            // first; any other id takes it from that language.
            if(TextUtils.isEmpty(userPreferredSelectedLanguageId)){
                buildQuestionMapsForAllLanguages(allQuestionIds);
            }else{
                buildQuestionMapsForLanguage(userPreferredSelectedLanguageId, allQuestionIds);
            }


            mAllQuestionIds = allQuestionIds;
            currentSectionQuestionIdList = mAllQuestionIds;
            // Counts all questions across every section, and it does not change when the current
            // section switches.
            totalQuestionCount = currentSectionQuestionIdList.size();

            // Stays zero when there is no metadata or no section array.
            if (testMetadata != null && testMetadata.getSections() != null)
            {
                totalSectionCount = testMetadata.getSections().length;
            }

            userChoiceData = getOrCreateUserChoiceData(allQuestionIds, testMetadata, getSelectedLanguageQuestionList());
            selectLanguage();
            buildSectionQuestionMap();
            loadQuestionDataSubmittedState();
        }
    }

    public boolean isResultMode()
    {
        return isResultMode;
    }

    /**
     * Precondition: testMetadata is non-null.
     */
    public boolean hasSections()
    {
        return (testMetadata.getSections() != null);
    }

    public boolean checkTestFlag()
    {
        return (StorefrontHelper.hasTestFlag(testMetadata));
    }

    public UserData.StorefrontTestMetadata getTestMetadata()
    {
        return testMetadata;
    }

    public boolean shouldUpdateTimeTaken()
    {
        return shouldUpdateTimeTaken;
    }

    /**
     * Merges an answer into the stored choice for questionId, which must parse as a Long key, and
     * keeps the entry's visit and time fields. Type 0 is stored as type 1 with its option, type 6
     * copies the dtb fields and s3 link, and types 2 to 5 copy fitbAns. Any other type changes
     * nothing, but the entry is still put, and an empty one is created if it was missing.
     */
    public void updateChoice(String questionId, UserChoiceData.StorefrontChoice choice)
    {
        UserChoiceData.StorefrontChoice toUpdateChoice = getUserChoiceData().getChoiceMap().get(Long.valueOf(questionId));
        if (toUpdateChoice == null)
        {
            toUpdateChoice = new UserChoiceData.StorefrontChoice();
        }

        if (choice.questionType == 0 || choice.questionType == 1)
        {
            toUpdateChoice.option = choice.option;
            toUpdateChoice.questionType = 1;
        }
        else if (choice.questionType == 6)
        {
            toUpdateChoice.questionType = choice.questionType;
            toUpdateChoice.dtbAns = choice.dtbAns;
            toUpdateChoice.s3Link = choice.s3Link;
            toUpdateChoice.dtbTemp = choice.dtbTemp;
        }
        else if (choice.questionType == 2 || choice.questionType == 3 || choice.questionType == 4
                || choice.questionType == 5)
        {
            toUpdateChoice.questionType = choice.questionType;
            toUpdateChoice.fitbAns = choice.fitbAns;
        }

        getUserChoiceData().getChoiceMap().put(Long.valueOf(questionId), toUpdateChoice);
    }

    /**
     * Sums the question counts of the sections before mSectionCurrent. Example: sections of 10, 15
     * and 20 questions with mSectionCurrent 2 give 10 + 15 = 25; with mSectionCurrent 0 the result
     * is 0. Each earlier section needs an entry in mSectionQuestionMap.
     */
    public void computePreviousSectionsQuestionCount()
    {
        mPreviousSectionsQuestionCount = 0;

        UserData.StorefrontTestMetadata.Section[] sections = testMetadata.getSections();
        if(sections == null){
            return;
        }

        for (int i = 0; i < sections.length; i++)
        {
            // No need of including the counting the questions for the current section
            if (i == mSectionCurrent)
            {
                break;
            }

            mPreviousSectionsQuestionCount += mSectionQuestionMap.get(StorefrontHelper.getSectionId(sections[i])).size();
        }
    }

    /**
     * Call after setSectionCurrent so that page positions index into the new section's ids;
     * without sections, the full id list is kept.
     */
    public void updateCurrentSectionIds()
    {
        if (hasSections())
        {
            UserData.StorefrontTestMetadata.Section section = getTestMetadata().getSections()[mSectionCurrent];
            currentSectionQuestionIdList = mSectionQuestionMap.get(StorefrontHelper.getSectionId(section));
        }
    }

    /**
     * The submitted state feeds getQuestionLevel; a null result there means no level is given.
     */
    public void loadQuestionDataSubmittedState()
    {
        questionDataSubmittedState = ContentDatabase.getInstance().getQuizSubmittedData(quizId, mappingId, packageId);
    }

    public void setSectionCurrent(int i)
    {
        mSectionCurrent = i;
    }

    /**
     * Gives the page's question the first available language that differs from its current one, so
     * with two languages each call toggles between them; with one language nothing changes. The
     * override map is created lazily and handed to the choice data so the override is kept with
     * the answers.
     */
    public void switchLanguageForQuestion(int pageNum)
    {
        String qid = currentSectionQuestionIdList.get(pageNum);

        String currentQuestionLanguageId = getLanguageForQuestionId(qid);
        List<String> availableLangs = getAvailableLanguages();
        if (availableLangs.size() > 1)
        {
            for (String lang : availableLangs)
            {
                if (currentQuestionLanguageId.equals(lang))
                {
                    continue;
                }

                if(mLanguageByQuestionMap == null){
                    mLanguageByQuestionMap = new HashMap<>();

                    getUserChoiceData().setLanguageByQuestionMap(mLanguageByQuestionMap);
                }

                mLanguageByQuestionMap.put(qid, lang);
                break;
            }
        }
    }

    public void setShouldUpdateTimeTaken(boolean shouldUpdateTimeTaken)
    {
        this.shouldUpdateTimeTaken = shouldUpdateTimeTaken;
    }


    /**
     * Sets the page's question to the available language that matches languageToSwitchTo ignoring
     * case, storing the spelling from the available list. An unknown name or a single available
     * language changes nothing.
     */
    public void setLanguageForQuestionByName(int pagePos, String languageToSwitchTo)
    {
        String qid = currentSectionQuestionIdList.get(pagePos);

        List<String> availableLangs = getAvailableLanguages();
        if (availableLangs.size() > 1)
        {
            for (String lang : availableLangs)
            {
                if (!lang.equalsIgnoreCase(languageToSwitchTo))
                {
                    continue;
                }

                if(mLanguageByQuestionMap == null){
                    mLanguageByQuestionMap = new HashMap<>();

                    getUserChoiceData().setLanguageByQuestionMap(mLanguageByQuestionMap);
                }

                mLanguageByQuestionMap.put(qid, lang);
                break;
            }
        }
    }

    /**
     * Ends timing for the page: it reads the choice entry, adds the time since the visited stamp
     * that onPageVisited set, and stores the entry back. Example: a visit stamped at 10,000 ms and
     * left at 25,000 ms adds 15,000 to timeTaken.
     */
    public void onPageLeave(int pageNum, boolean updateTime)
    {
        if (isResultMode())
        {
            return;
        }

        if (getCurrentSectionQuestionIds() == null)
        {
            // This should not come as test is saved with no-empty sections
            return;
        }

        // This local holds the page's question id, which keys the choice map.
        String quizId = getCurrentSectionQuestionIds().get(pageNum);

        if (TextUtils.isEmpty(quizId))
        {
            // Wrong stored q id mapped, ensure valid ids before storing
            return;
        }

        UserChoiceData.StorefrontChoice choice = getUserChoiceData().getChoiceMap().get(Long.valueOf(quizId));
        if (choice == null)
        {
            choice = new UserChoiceData.StorefrontChoice();
        }

        if (AppConfig.isDebugBuild())
        {
            Logger.d("test_sf_s", " visited time for page " + pageNum + " was " + new Date(choice.visited));
        }

        // A zero stamp means onPageVisited recorded no visit for this page; an error toast is
        // shown and no time is added below.
        if (choice.visited == 0)
        {
            ToastHelper.show(MainApp.getInstance().getApplicationContext(), "ERROR see logs", ToastType.ERROR);
        }

        if ((shouldUpdateTimeTaken || updateTime) && choice.visited != 0)
        {
            if (AppConfig.isDebugBuild())
            {
                Logger.d("log_time", "initial time taken on page " + choice.timeTaken + " , in sec " + choice
                        .timeTaken / 1000);
            }
            // Adds the milliseconds since the visited stamp to the running total, so each visit
            // adds to timeTaken. It runs when either the model-wide flag or the per-call flag is
            // set and the page has a visited stamp.
            choice.timeTaken += System.currentTimeMillis() - choice.visited;
        }

        if (AppConfig.isDebugBuild())
        {
            Logger.d("log_time", "final time taken on page " + choice.timeTaken + " , in sec " + choice.timeTaken /
                    1000);

            Logger.d("test_sf_s", " so after sub, final time taken for page " + pageNum + " is " + choice.timeTaken +
                    " , in sec " + choice.timeTaken / 1000);
        }

        getUserChoiceData().getChoiceMap().put(Long.valueOf(quizId), choice);

        // Fills in the quiz id and map id the first time the entry is stored without them.
        if (choice.quizId == null)
        {
            ensureQuizIdForPage(pageNum);
        }
        if (choice.qMapId == null)
        {
            ensureQMapIdForQuestion(pageNum);
        }

    }

    /**
     * Stores the page's map id on its choice entry. The question is looked up through
     * getQuestionData, so any per-question language override applies; a question with an empty id
     * is skipped.
     */
    private void ensureQMapIdForQuestion(int pageNum)
    {
        if (isResultMode())
        {
            return;
        }

        QuestionList.QuestionData questionData = getQuestionData(pageNum);

        if (TextUtils.isEmpty(questionData.getId()))
        {
            return;
        }

        UserChoiceData.StorefrontChoice choice = getUserChoiceData().getChoiceMap().get(Long.valueOf(questionData.getQMapId()));
        if (choice == null)
        {
            choice = new UserChoiceData.StorefrontChoice();
        }

        choice.qMapId = questionData.getQMapId();

        getUserChoiceData().getChoiceMap().put(Long.valueOf(questionData.getQMapId()), choice);
    }


    public List<String> getAllQuestionIds()
    {
        return mAllQuestionIds;
    }

    /**
     * Starts timing for the page by stamping the current time as visited, and records the question
     * type from the selected language's data. Types 1 to 6 are kept, and any other type, such as
     * 0, is stored as 1.
     */
    public void onPageVisited(int pageNum)
    {
        if (isResultMode())
        {
            return;
        }

        if (getCurrentSectionQuestionIds() == null)
        {
            // This should not come as test is saved with no-empty sections
            return;
        }

        String storedQuizQId = getCurrentSectionQuestionIds().get(pageNum);
        if (TextUtils.isEmpty(storedQuizQId))
        {
            // Wrong stored q id mapped, ensure valid ids before storing
            return;
        }

        UserChoiceData.StorefrontChoice choice = getUserChoiceData().getChoiceMap().get(Long.valueOf(storedQuizQId));
        if (choice == null)
        {
            choice = new UserChoiceData.StorefrontChoice();
        }

        choice.visited = System.currentTimeMillis();

        QuestionList.QuestionData questionData = getQuestionDataById(storedQuizQId);

        int questionType = questionData.getQuestionType();
        if (questionType == 1 || questionType == 2 || questionType == 3 || questionType == 4 || questionType == 5
                || questionType == 6)
        {
            choice.questionType = questionType;
        }
        else
        {
            choice.questionType = 1;
        }

        if (AppConfig.isDebugBuild())
        {
            Logger.d("test_sf_s", " set visited time for page " + pageNum + " is " + new Date(choice.visited));
        }

        getUserChoiceData().getChoiceMap().put(Long.valueOf(storedQuizQId), choice);

        if (choice.quizId == null)
        {
            ensureQuizIdForPage(pageNum);
        }


        if (choice.qMapId == null)
        {
            ensureQMapIdForQuestion(pageNum);
        }

    }

    /**
     * Returns one display name per section in metadata order, or null when there is no metadata.
     */
    public ArrayList<String> getSectionNames()
    {
        ArrayList<String> names = new ArrayList<>();

        if (testMetadata != null)
        {
            UserData.StorefrontTestMetadata.Section[] sections = testMetadata.getSections();
            for (UserData.StorefrontTestMetadata.Section section : sections)
            {
                names.add(StorefrontHelper.getSectionName(section));
            }
        }
        else
        {
            return null;
        }

        return names;
    }

    /**
     * Records on the page's choice entry the remaining time in milliseconds and the server time
     * supplied with it; the rest of the entry is unchanged.
     */
    public void setRemainingTime(int pageNum, long timeInMiliSec, long serverTime)
    {
        if (isResultMode())
        {
            return;
        }

        if (getCurrentSectionQuestionIds() == null)
        {
            // This should not come as test is saved with no-empty sections
            return;
        }

        String storedQuizQId = getCurrentSectionQuestionIds().get(pageNum);
        if (TextUtils.isEmpty(storedQuizQId))
        {
            // Wrong stored q id mapped, ensure valid ids before storing
            return;
        }

        UserChoiceData.StorefrontChoice choice = getUserChoiceData().getChoiceMap().get(Long.valueOf(storedQuizQId));
        if (choice == null)
        {
            choice = new UserChoiceData.StorefrontChoice();
        }

        choice.userRemainTime = timeInMiliSec;
        choice.quizPausingServerTime = serverTime;


        if (AppConfig.isDebugBuild())
        {
            Logger.d("test_sf_s", " set visited time for page " + pageNum + " is " + new Date(choice.visited));
        }

        getUserChoiceData().getChoiceMap().put(Long.valueOf(storedQuizQId), choice);

        if (choice.quizId == null)
        {
            ensureQuizIdForPage(pageNum);
        }

        if (choice.qMapId == null)
        {
            ensureQMapIdForQuestion(pageNum);
        }
    }

    /**
     * Copies the question's id into the choice entry keyed by its map id. The lookup uses
     * selectedLanguage only, not per-question overrides; a missing question or an empty id leaves
     * the entry unchanged.
     */
    private void ensureQuizIdForPage(int pageNum)
    {
        if (isResultMode())
        {
            return;
        }

        if (getCurrentSectionQuestionIds() == null)
        {
            // This should not come as test is saved with no-empty sections
            return;
        }

        String qId = getCurrentSectionQuestionIds().get(pageNum);

        String selectedLanguageId = selectedLanguage;

        Map<String, QuestionList.QuestionData> questions = allQuestionDataMap.get(selectedLanguageId);

        QuestionList.QuestionData questionData = questions.get(qId);
        if (questionData == null || TextUtils.isEmpty(questionData.getId()))
        {
            // Wrong stored q id mapped, ensure valid ids before storing
            return;
        }

        UserChoiceData.StorefrontChoice choice = getUserChoiceData().getChoiceMap().get(Long.valueOf(questionData.getQMapId()));
        if (choice == null)
        {
            choice = new UserChoiceData.StorefrontChoice();
        }

        choice.quizId = questionData.getId();

        getUserChoiceData().getChoiceMap().put(Long.valueOf(questionData.getQMapId()), choice);

    }


    /**
     * Picks the question list for the app language, or for the first language key when that
     * language has no map. It is used to load the choice data, so allQuestionDataMap must be
     * filled first.
     */
    public StorefrontQuestionList getSelectedLanguageQuestionList()
    {
        String userPreferredSelectedLanguageId = AppSession.getInstance().getAppLanguageId();
        Map<String, Map<String, QuestionList.QuestionData>> allQuestionDataMap = this.allQuestionDataMap;

        String selectedLanguageId = userPreferredSelectedLanguageId;
        if (!allQuestionDataMap.containsKey(userPreferredSelectedLanguageId))
        {
            Set<String> languageCodes = allQuestionDataMap.keySet();
            selectedLanguageId = languageCodes.iterator().next();
        }
        return allQuestionMetadata.get(selectedLanguageId);
    }

    public List<String> getAvailableLanguages()
    {
        return availableLanguages;
    }

    public int getSectionCurrent()
    {
        return mSectionCurrent;
    }

    /**
     * Returns null for a position past the end or for a language with no map; it uses the
     * question's override language when one is set.
     */
    public QuestionList.QuestionData getQuestionData(int pagePosition)
    {
        if (pagePosition >= currentSectionQuestionIdList.size())
        {
            return null;
        }

        String storeQuizQId = currentSectionQuestionIdList.get(pagePosition);

        String languageIdToUse = getLanguageForQuestionId(storeQuizQId);

        Map<String, QuestionList.QuestionData> questionsForLanguage = allQuestionDataMap.get(languageIdToUse);
        if (questionsForLanguage == null)
        {
            return null;
        }

        return questionsForLanguage.get(storeQuizQId);
    }

    public List<String> getCurrentSectionQuestionIds()
    {
        return currentSectionQuestionIdList;
    }

    /**
     * An index at or past the section count returns a fixed fallback name instead of indexing out
     * of range.
     */
    public String getCurrentSectionName()
    {
        if(mSectionCurrent >= getTestMetadata().getSections().length){
            return "Quizora";
        }else{
            return StorefrontHelper.getSectionName(getTestMetadata().getSections()[mSectionCurrent]);
        }
    }

    public String getMappingId()
    {
        return mappingId;
    }

    public int getPreviousSectionsQuestionCount()
    {
        return mPreviousSectionsQuestionCount;
    }

    /**
     * Looks up the id in selectedLanguage only and ignores per-question overrides.
     */
    public QuestionList.QuestionData getQuestionDataById(String questionId)
    {
        return allQuestionDataMap.get(selectedLanguage).get(questionId);
    }

    /**
     * Unlike getQuestionData, this does no bounds check; it does honour the override language.
     */
    public QuestionList.QuestionData getQuestionDataAt(int position)
    {
        String id = currentSectionQuestionIdList.get(position);
        return allQuestionDataMap.get(getLanguageForQuestion(position)).get(id);
    }

    /**
     * Parses id as a long; it returns null when there is no choice data or no entry for the id.
     */
    public UserChoiceData.StorefrontChoice getStorefrontChoice(String id)
    {
        UserChoiceData choiceData = getUserChoiceData();
        if(choiceData != null){
            Map<Long, UserChoiceData.StorefrontChoice> choiceMap = choiceData.getChoiceMap();
            return choiceMap.get(Long.parseLong(id));
        }

        return null;
    }

    public int getTotalQuestionCount()
    {
        return totalQuestionCount;
    }

    /**
     * Any exception, such as missing metadata or an index out of range, becomes a null result.
     */
    public List<String> getSectionQuestionIds(int index)
    {
        try
        {
            UserData.StorefrontTestMetadata.Section[] sectionData = testMetadata.getSections();
            return getSectionQuestionIdsFor(sectionData[index]);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public List<String> getSectionQuestionIdsFor(UserData.StorefrontTestMetadata.Section section)
    {
        return mSectionQuestionMap.get(StorefrontHelper.getSectionId(section));
    }

    public StorefrontQuizData getQuizData()
    {
        return quizData;
    }

    public int getTotalSectionCount()
    {
        return totalSectionCount;
    }

    public String getLanguageForQuestion(int pageNum)
    {
        String questionId = currentSectionQuestionIdList.get(pageNum);

        return getLanguageForQuestionId(questionId);
    }

    /**
     * Returns the per-question override first, otherwise the quiz-wide selected language.
     */
    public String getLanguageForQuestionId(String questionId)
    {
        String lang = null;

        if(mLanguageByQuestionMap != null){
            lang = mLanguageByQuestionMap.get(questionId);
        }

        if (lang != null)
        {
            return lang;
        }

        return selectedLanguage;
    }

    /**
     * Gives a difficulty label only in result mode, for a question with submitted stats and at
     * least one answer; the first answer's percentage is taken as the right share. The id must
     * parse as an int, and any exception is logged and returns null.
     */
    public String getQuestionLevel(String currentQuestionId, QuestionList.QuestionData questionData)
    {
        String level = null;

        if(questionData != null && questionDataSubmittedState != null
                && questionDataSubmittedState.questionData != null)
        {

            try
            {
                int qId = Integer.parseInt(currentQuestionId);
                StoreQuestionData storeQuestionData = questionDataSubmittedState.questionData.get(qId);

                if (storeQuestionData != null && isResultMode)
                {
                    StoreAnswerData[] answerArray = storeQuestionData.getAnswers();

                    if(answerArray.length > 0)
                    {
                        float wrongPercentage = storeQuestionData.getWrongPercentage();
                        float rightPercentage = answerArray[0].getPercentage();
                        level = computeDifficulty(wrongPercentage, rightPercentage);
                    }
                }
            }
            catch (Exception e)
            {
                AnalyticsLogger.getInstance().logException("QuizLevel", e);
            }
        }

        return level;
    }

    /**
     * Scales rightPercentage by (100 - wrongPercentage) / 100 and returns EASY when the result is
     * above 50; otherwise a right share of 30 or less is DIFFICULT and anything else is MODERATE.
     * Examples: wrong 20 and right 70 give 80 * 70 / 100 = 56, so EASY; wrong 50 and right 25 give
     * 12.5 with right <= 30, so DIFFICULT; wrong 40 and right 60 give 36, so MODERATE.
     */
    private String computeDifficulty(float wrongPercentage, float rightPercentage)
    {
        float unattemptedPercentage = 100 - wrongPercentage;
        float easyThreshold = (unattemptedPercentage * rightPercentage) / 100;
        String level;
        if (easyThreshold > 50)
        {
            level = "EASY";
        }
        else if (rightPercentage <= 30)
        {
            level = "DIFFICULT";
        }
        else
        {
            level = "MODERATE";
        }
        return level;
    }
}
