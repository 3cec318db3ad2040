/*
 * Wraps ExamDataRepository to give the app its exam, language, subject and material data, mixing
 * suspend calls, LiveData and runBlocking getters. syncData launches a sync on an IO scope, and
 * the synced flag is set once a sync result succeeds. Until then, the list getters start a sync or
 * reuse the running one, and wait on its job before reading. saveCategoryAndLanguageId writes a
 * new selection to shared preferences and then starts a sync. It also refreshes analytics
 * properties, clears the native ad cache and empties the timeline table. The instance comes from
 * the app component.
 */
package com.cynerix.modules.exam.domain

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.app.MainApp
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.googleads.NativeAdManager
import com.cynerix.utils.Utils

import com.cynerix.modules.exam.model.Language
import com.cynerix.modules.exam.model.Material
import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.exam.model.SubjectSummary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import com.cynerix.analytics.Analytics

class ExamDataProvider(
    private val examDataRepository: ExamDataRepository
) {

    /**
     * Job of the latest sync. syncData checks it so that no second sync starts while one runs, and
     * the getters join it when they need synced rows.
     */
    private var syncJob: Job? = null
    /**
     * Once true, the list getters read the repository directly, without starting or waiting on a
     * sync.
     */
    private var synced = false

    private suspend fun saveLanguages(languageIds: List<String>) {
        examDataRepository.saveLanguagesInExam(languageIds)
    }

    /**
     * Synchronized so that two threads cannot both see no active job and each launch a sync.
     */
    @Synchronized
    fun syncData() {
        if (syncJob?.isActive == true) return
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            // collect runs until the flow completes, which is what join waits for. A failed result
            // leaves synced false, so the next getter call tries again.
            examDataRepository.getHomeSyncData().collect { result ->
                result.onSuccess {
                    synced = true
                }
            }
        }
    }

    suspend fun getCategoryLanguages(): List<Language> {
        return examDataRepository.getLanguagesInExam()
    }

    /**
     * runBlocking holds the calling thread until the repository read returns.
     */
    fun getCategoryNameInDefaultLanguage(): String? {
        return runBlocking {
            examDataRepository.getSelectedStateDisplayNameDefault()
        }
    }


    fun getCurrentCategoryLanguagesLiveData(): LiveData<List<Language>> {
        // The liveData builder runs this read once it has an active observer, emitting a single
        // list.
        return liveData {
            emit(examDataRepository.getLanguagesInExam())
        }
    }

    suspend fun getMaterialByTmt(tmt: String): Material? {
        return examDataRepository.getMaterialByTMT(tmt)
    }

    suspend fun getMaterialList(): List<Material> {
        // If no sync has succeeded, this starts one, or finds one already active, and joins it so
        // the read below sees the synced data.
        if (synced.not()) {
            syncData()
            syncJob?.join()
        }

        return examDataRepository.getCurrentSelectedMaterialData()
    }

    suspend fun getRankedSubjects(): ArrayList<Subject> {
        if (synced.not()) {
            syncData()
            syncJob?.join()
        }

        val subjects = examDataRepository.getAllSubjects()
        // Subjects grouped by key, each keyed by language id
        val map = linkedMapOf<String, MutableMap<String, Subject>>()

        // Groups rows by subject id, then by language id. For example, rows math/HINDI,
        // math/ENGLISH and sci/HINDI give {math: {HINDI, ENGLISH}, sci: {HINDI}}.
        subjects.forEach { subject ->
            val subjectKey = subject.id
            var innerMap = map[subjectKey]
            // The entry is made even when languageId is null, so a subject whose rows all lack a
            // language ends up with an empty inner map and is dropped below.
            if (innerMap == null) {
                innerMap = linkedMapOf<String, Subject>()
                map[subjectKey] = innerMap
            }
            subject.languageId?.let {
                // A second row with the same id and language replaces the first, but keeps the
                // key's original insertion position.
                innerMap[it] = subject
                map[subjectKey] = innerMap
            }
        }

        val selectedLanguageId = examDataRepository.getSelectedLanguageId()

        // Prefer the selected language, then English, then any available one
        val rankedSubjects = arrayListOf<Subject>()
        // For {HINDI, ENGLISH, TAMIL}, a selected TAMIL picks TAMIL and a selected MARATHI picks
        // ENGLISH. For {HINDI, TAMIL} with MARATHI selected, TAMIL is picked as the last key
        // inserted. Output order follows the first appearance of each subject id.
        map.forEach {entry ->
            val subjectMap = entry.value
            var subject = subjectMap.get(selectedLanguageId)
            if (subject == null) {
                subject = subjectMap.get("ENGLISH")
                if (subject == null) {
                    subject = subjectMap.values.lastOrNull()
                }
            }
            if (subject != null) {
                rankedSubjects.add(subject)
            }
        }

        return rankedSubjects
    }

    fun getSelectedCategoryDisplayName(): String? {
        return runBlocking {
            examDataRepository.getSelectedStateDisplayName()
        }
    }


    fun getSelectedCategoryId(): String? {
        return runBlocking {
            examDataRepository.getSelectedExamId()
        }
    }

    /** The selected exam's id (the store keeps its categories under it). */
    fun getCurrentExamId(): String? = getSelectedCategoryId()

    /** The selected exam's id, as the store home compares its results with it. */
    fun getSelectedExamId(): String? = getSelectedCategoryId()

    /** The selected exam's YouTube playlists in the selected language, as YoutubeVideoHelper last fetched them. */
    fun getYoutubeVideosPlaylists(): List<com.cynerix.modules.exam.model.YoutubeVideosPlaylist> =
        ContentDatabase.getInstance().getYoutubePlaylists(getSelectedCategoryId() ?: "", getSelectedLanguageId() ?: "")


    fun getSelectedCategoryTagId(): Int? {
        return runBlocking {
            examDataRepository.getSelectedExamTagId()
        }

    }

    /**
     * Gives 0 instead of null when no tag id is stored.
     */
    fun getSelectedCategoryTagIdOrZero(): Int {
        return runBlocking {
            examDataRepository.getSelectedExamTagId() ?: 0
        }
    }

    suspend fun getSelectedLanguageDisplayName(): String? {
        // Null when no language is selected, and also null when the id has no matching Language.
        val selectedLanguageId = examDataRepository.getSelectedLanguageId() ?: return null
        val selectedLanguage = examDataRepository.getLanguageById(selectedLanguageId)

        return selectedLanguage?.displayName
    }

    fun getSelectedLanguageId(): String? {
        return runBlocking {
            examDataRepository.getSelectedLanguageId()
        }
    }

    fun getSelectedLanguageTagId(): Int? {
        return runBlocking {
            examDataRepository.getSelectedLanguageTagId()
        }
    }

    fun getSubjectsLiveData(): LiveData<List<SubjectSummary>> {
        // distinctUntilChanged drops an emission equal to the previous one. asLiveData collects
        // the flow only while the LiveData has active observers.
        return  examDataRepository.getStripListFlow().distinctUntilChanged().asLiveData()
    }

    suspend fun getSubjectForCurrentLanguage(
        subjectId: String,
        ensureSync: Boolean
    ): Subject? {
        if (synced.not()) {
            syncData()
            // With ensureSync false, the sync is only started, and the lookup below runs at once
            // on whatever data is already stored.
            if (ensureSync) {
                syncJob?.join()
            }
        }

        return examDataRepository.getSubjectForCurrentLanguage(subjectId)
    }

    suspend fun getSubjectList(): List<Subject> {
        if (synced.not()) {
            syncData()
            syncJob?.join()
        }

        return examDataRepository.getCurrentSelectedSubjectData()
    }

    suspend fun isMaterialAvailable(materialId: String): Boolean {
        return examDataRepository.isMaterialExist(materialId)
    }

    suspend fun isExamSelected(): Boolean {
        return examDataRepository.isExamSelected()
    }

    @SuppressLint("UseKtx")
    fun saveCategoryAndLanguageId(
        categoryId: String? = null,
        categoryTagId: String? = null,
        categoryDisplayName: String? = null,
        categoryDisplayNameDefault: String? = null,
        wrapperExamId: String? = null,
        wrapperExamName: String? = null,
        languageId: String? = null,
        languageTagId: String? = null,
        languageIds: List<String>? = null,
        languageLocale: String? = null,
        languageName: String? = null,
        languageNameDefault: String? = null,
        redirectionLink: String? = null,
        skipAnalytics: Boolean = false
    ) {

        // Every write below is batched in this editor and committed together by apply.
        val editor = MainApp.getInstance().getSharedPref().edit()
        categoryId?.let {
            if (skipAnalytics.not()) {
                Analytics.setUserProperty("examCategory_selected",it )
                AnalyticsTracker.logEvent("${it}_selected", Bundle())
            }
            // The same id is stored under both the state-exam key and the exam key.
            editor.putString("pref_selected_state_exam_id", it)
            editor.putString("pref_selected_exam_id", it)
        }
        categoryTagId?.let {editor.putString("pref_selected_exam_tag_id", it)}
        categoryDisplayName?.let {editor.putString("pref_selected_state_exam_diplay_name", it)}
        categoryDisplayNameDefault?.let {editor.putString("pref_selected_state_exam_diplay_name_defualt", it)}

        wrapperExamId?.let {
            editor.putString("pref_selected_wrapper_exam_id", it)
        }
        wrapperExamName?.let { editor.putString("pref_selected_wrapper_exam_name", it) }
        // Written even when null; SharedPreferences treats a null putString as removing the key.
        editor.putString("pref_selected_exam_redirection_link", redirectionLink)
        editor.remove("pref_examDataMigrationRequired")
        languageId?.let {
            val selectedLanguageId = getSelectedLanguageId()
            // A language change is logged only when an earlier language exists and differs from
            // the new one, so a first selection logs no change.
            if (selectedLanguageId != null && selectedLanguageId != it) {
                Analytics.logLanguageChanged(
                    selectedLanguageId,
                    it,
                    languageNameDefault,
                    languageName
                )
            }
            editor.putString("pref_selected_language_id", it)
            // This user property is set even when skipAnalytics is true; only the selected event
            // is skipped.
            Analytics.setUserProperty("language_selected", it)
            if (skipAnalytics.not()) {
                Analytics.logLanguageSelected(it)
            }
        }
        languageTagId?.let {editor.putString("pref_selected_language_tag_id", it)}
        languageLocale?.let {editor.putString("pref_selected_language_locale", it)}
        languageIds?.let {
            // Saved on its own coroutine and not awaited, so it may finish after this method
            // returns and after the sync below has started.
            CoroutineScope(Dispatchers.Default).launch {
                saveLanguages(it)
            }
        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
        // If a sync is still running, syncData returns early and the new selection does not start
        // a new one.
        syncData()
        Utils.onExamSelectionChanged()

        AnalyticsTracker.updateUserProperties()
        AnalyticsTracker.updateSuperProperties()
        AnalyticsLogger.getInstance().updateUserProperties()
        // Resets this boolean preference to false whenever the selection is saved.
        MainApp.getInstance().putBooleanPreference("setokse", false)
        NativeAdManager.getInstance().clearCache()
        // Runs last, after the caches and properties are refreshed for the new selection.
        deleteTimelineTable()
    }


    private fun deleteTimelineTable() {
        // Launched on its own IO scope, so callers do not wait for the table to be cleared.
        CoroutineScope(Dispatchers.IO).launch {
            ContentDatabase.getInstance().clearTable("t_timeline")        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): ExamDataProvider {
            // Resolved from the app component on each call rather than held in a static field
            // here.
            return MainApp.getInstance().getAppComponent().getExamDataProvider()
        }
    }
}
