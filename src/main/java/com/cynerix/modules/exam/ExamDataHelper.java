package com.cynerix.modules.exam;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynerix.app.Apis;
import com.cynerix.app.Constants;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.model.Exam;
import com.cynerix.modules.exam.model.ExamDataListResponse;
import com.cynerix.modules.exam.model.ExamsComponentLists;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.modules.exam.model.Material;
import com.cynerix.modules.exam.model.Subject;
import com.cynerix.utils.Logger;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the exam data (exams per language, languages, subjects, study materials) pulled from the
 * server as JSON in the preferences, and the user's selected exam and language ids.
 * A pull publishes "exam_data_download_competed" or "exam_data_download_failed" on the PubSub.
 */
public class ExamDataHelper {

    private static final String TAG = "ExamDataHelper";
    private static final String PREF_LAST_SYNC_TIME = "pref_last_sync_time_exam_data";

    private static ExamDataHelper instance;

    /** The application whose preferences and request queue this instance uses. */
    private final MainApp app;
    private ExamsComponentLists examData;
    private boolean pullInProgress;

    private ExamDataHelper(MainApp app) {
        this.app = app;
    }

    public static synchronized ExamDataHelper getInstance() {
        // One instance per application object: a new application starts with no cached data.
        if (instance == null || instance.app != MainApp.getInstance()) {
            instance = new ExamDataHelper(MainApp.getInstance());
        }
        return instance;
    }

    /**
     * True when no pull has succeeded within the sync interval of AppConfig.
     */
    public static boolean isWaitTimeOverForSync() {
        return MainApp.getInstance().isWaitTimeOver(PREF_LAST_SYNC_TIME);
    }

    public String getSelectedExamId() {
        return MainApp.getInstance().getString(Constants.PREF_SELECTED_EXAM_ID, null);
    }

    public String getSelectedLanguageId() {
        return MainApp.getInstance().getString(Constants.PREF_SELECTED_LANGUAGE_ID, null);
    }

    public void saveExamAndLanguageId(String examId, String languageId) {
        MainApp.getInstance().saveString(Constants.PREF_SELECTED_EXAM_ID, examId);
        MainApp.getInstance().saveString(Constants.PREF_SELECTED_LANGUAGE_ID, languageId);
    }

    public String getDefaultLanguage() {
        return Constants.DEFAULT_LANGUAGE_ID;
    }

    public boolean isExamDataDownloaded() {
        return getExamData() != null;
    }

    /**
     * Pulls when the data is missing or the sync interval is over.
     */
    public void sync() {
        if (!isExamDataDownloaded() || isWaitTimeOverForSync()) {
            pull();
        }
    }

    /**
     * Fetches the exam data from the server. Only one pull runs at a time.
     */
    public synchronized void pull() {
        if (pullInProgress) {
            return;
        }
        pullInProgress = true;
        CPResponseListener<ExamDataListResponse> listener = new CPResponseListener<ExamDataListResponse>() {
            @Override
            public void onResponse(CPRequest<ExamDataListResponse> request, ExamDataListResponse response) {
                pullInProgress = false;
                if (response != null && response.getData() != null && response.getData().getExams() != null) {
                    saveExamData(response.getData());
                    MainApp.getInstance().saveLong(PREF_LAST_SYNC_TIME, System.currentTimeMillis());
                    MainApp.getInstance().getPubSub().publish("exam_data_download_competed", null);
                } else {
                    MainApp.getInstance().getPubSub().publish("exam_data_download_failed", null);
                }
            }

            @Override
            public void onErrorResponse(CPRequest<ExamDataListResponse> request, VolleyError error) {
                pullInProgress = false;
                Logger.e(TAG, "exam data pull failed: " + error);
                MainApp.getInstance().getPubSub().publish("exam_data_download_failed", null);
            }
        };
        CPVolleyManager.addToQueue(new CPGsonRequest<ExamDataListResponse>(MainApp.getInstance(),
                Apis.GlobalConfig.Exams.List.URL, null, listener, ExamDataListResponse.class));
    }

    /**
     * Stores the exam data as JSON and uses it from now on.
     */
    public synchronized void saveExamData(ExamsComponentLists data) {
        MainApp.getInstance().saveString(Constants.PREF_EXAM_DATA_LIST_JSON, new Gson().toJson(data));
        examData = data;
    }

    private synchronized ExamsComponentLists getExamData() {
        if (examData == null) {
            String json = MainApp.getInstance().getString(Constants.PREF_EXAM_DATA_LIST_JSON, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    examData = new Gson().fromJson(json, ExamsComponentLists.class);
                } catch (RuntimeException e) {
                    Logger.e(TAG, "stored exam data unreadable", e);
                }
            }
        }
        return examData;
    }

    private List<Exam> getExams() {
        ExamsComponentLists data = getExamData();
        return data == null || data.getExams() == null ? new ArrayList<Exam>() : data.getExams();
    }

    private List<Subject> getSubjects() {
        ExamsComponentLists data = getExamData();
        return data == null || data.getSubjects() == null ? new ArrayList<Subject>() : data.getSubjects();
    }

    /**
     * One entry per exam id, in server order, named in the given language where the exam is
     * offered in it.
     */
    public List<Exam> getAllDistinctExamList(String languageId) {
        List<Exam> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Exam exam : getExams()) {
            if (exam.getId() == null || !seen.add(exam.getId())) {
                continue;
            }
            Exam inLanguage = getExam(exam.getId(), languageId);
            result.add(inLanguage != null ? inLanguage : exam);
        }
        return result;
    }

    private Exam getExam(String examId, String languageId) {
        Exam any = null;
        for (Exam exam : getExams()) {
            if (examId != null && examId.equals(exam.getId())) {
                if (languageId != null && languageId.equals(exam.getLanguageId())) {
                    return exam;
                }
                if (any == null) {
                    any = exam;
                }
            }
        }
        return any;
    }

    /**
     * The selected exam, named in the selected language; null when the exam is not in the data.
     */
    public Exam getSelectedExam() {
        return getExam(getSelectedExamId(), getSelectedLanguageId());
    }

    public String getExamDisplayNameFromId(String examId, String languageId) {
        Exam exam = getExam(examId, languageId);
        return exam == null ? examId : exam.getDisplayName();
    }

    /**
     * Every language, as the server lists them.
     */
    public List<Language> getLanguageListAll() {
        ExamsComponentLists data = getExamData();
        return data == null || data.getLanguages() == null ? new ArrayList<Language>() : data.getLanguages();
    }

    /**
     * The languages the exam is offered in.
     */
    public List<Language> getLanguageList(String examId) {
        Set<String> languageIds = new HashSet<>();
        for (Exam exam : getExams()) {
            if (examId != null && examId.equals(exam.getId())) {
                languageIds.add(exam.getLanguageId());
            }
        }
        List<Language> result = new ArrayList<>();
        for (Language language : getLanguageListAll()) {
            if (languageIds.contains(language.getId())) {
                result.add(language);
            }
        }
        return result;
    }

    public boolean isLanguageSupported(String examId, String languageId) {
        return getLanguage(languageId) != null && getLanguageList(examId).contains(getLanguage(languageId));
    }

    /**
     * The language to offer for an exam: the app's default language where the exam has it, else
     * the exam's first language.
     */
    public Language getDefaultLanguage(String examId) {
        List<Language> languages = getLanguageList(examId);
        for (Language language : languages) {
            if (getDefaultLanguage().equals(language.getId())) {
                return language;
            }
        }
        return languages.isEmpty() ? null : languages.get(0);
    }

    public Language getLanguage(String languageId) {
        for (Language language : getLanguageListAll()) {
            if (languageId != null && languageId.equals(language.getId())) {
                return language;
            }
        }
        return null;
    }

    /**
     * The subjects of the selected exam in the selected language.
     */
    public List<Subject> getSelectedExamSubjectList() {
        String examId = getSelectedExamId();
        String languageId = getSelectedLanguageId();
        List<Subject> result = new ArrayList<>();
        for (Subject subject : getSubjects()) {
            if (examId != null && examId.equals(subject.getExamId())
                    && languageId != null && languageId.equals(subject.getLanguageId())) {
                result.add(subject);
            }
        }
        return result;
    }

    /**
     * One entry per subject id over all exams, in the given language; the list may be changed by
     * the caller.
     */
    public List<Subject> getAllDistinctSubjectList(String languageId) {
        List<Subject> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Subject subject : getSubjects()) {
            if (languageId != null && languageId.equals(subject.getLanguageId())
                    && subject.getId() != null && seen.add(subject.getId())) {
                result.add(subject);
            }
        }
        return result;
    }

    public String getSubjectDisplayNameFromId(String subjectId, String languageId) {
        for (Subject subject : getSubjects()) {
            if (subjectId != null && subjectId.equals(subject.getId())
                    && languageId != null && languageId.equals(subject.getLanguageId())) {
                return subject.getDisplayName();
            }
        }
        return subjectId;
    }

    /**
     * The study materials of the exam in the selected language.
     */
    public List<Material> getMaterialList(String examId) {
        ExamsComponentLists data = getExamData();
        List<Material> result = new ArrayList<>();
        if (data == null || data.getMaterials() == null) {
            return result;
        }
        String languageId = getSelectedLanguageId();
        for (Material material : data.getMaterials()) {
            if (examId != null && examId.equals(material.getExamId())
                    && languageId != null && languageId.equals(material.getLanguageId())) {
                result.add(material);
            }
        }
        return result;
    }
}
