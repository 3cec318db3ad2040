/*
 * Keeps the selected exam's languages, subjects, materials and navigation strips in a local
 * database and refreshes them from the network. getHomeSyncData drives the sync. It reads the
 * selected exam id and tag id from app preferences and emits the stored SyncResult when the cached
 * exam id matches. It returns early while the last sync is inside the expiry window. Otherwise it
 * checks or fetches from the server, clears and rewrites the tables through insertExamDataInDb,
 * and re-reads them with getExamDataFromDb; parseStripList also keeps the latest strip list in
 * memory for isStripListAvailable.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.Language
import com.cynerix.modules.exam.model.Material
import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.exam.model.SubjectSummary
import com.cynerix.modules.exam.model.SyncResult
import com.cynerix.modules.exam.data.datasource.db.ExamDao
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.exam.data.datasource.db.entity.model.ExamCommonDataKey
import com.cynerix.modules.exam.data.dto.LanguageDto
import com.cynerix.modules.exam.data.dto.MaterialDto
import com.cynerix.modules.exam.data.dto.StripListDto
import com.cynerix.modules.exam.data.dto.SubjectDto
import com.cynerix.modules.exam.domain.ExamDataRepository
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.utils.Utils
import com.cynerix.modules.exam.data.datasource.db.entity.ExamCommonData
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.cynerix.modules.gold.shared.net.GoldApi
import retrofit2.HttpException

class ExamDataRepositoryImpl(
    private val apiRepository: GoldApi,
    private val examComponentsDao: ExamDao
) : ExamDataRepository {
    /**
     * Last list produced by parseStripList, including the prepended strip, and null until a parse
     * has run; both the one-shot read and the observed flow overwrite it.
     */
    private var stripList: List<SubjectSummary>? = null
    /**
     * The three reads run concurrently and the result waits for all of them; if one throws,
     * coroutineScope cancels the others and rethrows. Subjects come from getAllSubjects, so every
     * language is included, not only the selected one.
     */
    private suspend fun getExamDataFromDb(selectedCatId: String): SyncResult = coroutineScope {
        val languages = async { getLanguagesInExam() }
        val subjects = async { getAllSubjects() }
        val strips = async { getStripList() }
        SyncResult(selectedCatId, languages.await(), subjects.await(), strips.await())
    }


    /**
     * Ids are stored as one '#'-joined string, the reverse of saveLanguagesInExam; for example
     * "en#hi" yields [en, hi]. With no stored value the list is empty, so getLanguagesInExam
     * queries with no ids.
     */
    private suspend fun getLanguageIdsOfExam(): List<String> {
        val languageIds = examComponentsDao.getValue(ExamCommonDataKey.LANGUAGES_IN_CATEGORY)
        return languageIds?.split("#") ?: emptyList()
    }

    private suspend fun getStripList(): List<SubjectSummary> {
        val strips = examComponentsDao.getValue(ExamCommonDataKey.NAVIGATION_DATA)
        val stripList = parseStripList(strips)
        return stripList
    }


    private suspend fun insertExamDataInDb(
        examData: SyncResult,
        categoryId: String,
        savedDate: String
    ) = coroutineScope {
        // Both table groups are cleared before any insert is launched, so rows from a previously
        // cached exam are gone before the new ones are written.
        examComponentsDao.clearSmallTables()
        examComponentsDao.clearLargeTables()
        // The three common-data writes run in order inside one child coroutine, concurrently with
        // the three table inserts.
        val smallInsertJobs = launch {
            examComponentsDao.saveCommonData(
                ExamCommonData(ExamCommonDataKey.CACHED_EXAM_ID, categoryId)
            )
            examComponentsDao.saveCommonData(
                ExamCommonData(ExamCommonDataKey.RESPONSE_HEADER_RECEIVED_TIME, savedDate)
            )
            examComponentsDao.saveCommonData(
                ExamCommonData(
                    ExamCommonDataKey.LAST_SYNC_TIME,
                    NetworkTime.currentTimeMillis().toString()
                )
            )
        }
        val languagesJob = launch { examComponentsDao.insertLanguages(examData.languages) }
        val subjectsJob = launch { examComponentsDao.insertSubjects(examData.subjects) }
        val materialsJob = launch { examComponentsDao.insertMaterials(examData.materials) }
        // coroutineScope also waits for every child and, if any insert throws, cancels the
        // remaining ones and fails the whole call.
        languagesJob.join()
        smallInsertJobs.join()
        subjectsJob.join()
        materialsJob.join()
    }

    // Prepends the "free live classes" strip whenever the stored list is not empty.
    private fun parseStripList(string: String?): List<SubjectSummary> {
        // The "FLC" strip with id 0 goes in front only when the stored value parses to at least
        // one strip, so an empty store stays empty and isStripListAvailable can still report
        // false.
        var strips = StripListDto.parse(string)
        if (strips.isNotEmpty()) {
            val subjectSummary = Utils.getString(R.string.free_live_classes).let {
                SubjectSummary(0, it, "FLC")
            }
            val mutable = strips.toMutableList()
            mutable.add(0, subjectSummary)
            strips = mutable
        }
        stripList = strips
        return strips
    }

    /**
     * The window is 5 minutes in debug builds and 1 hour otherwise, and the comparison is strict:
     * a sync 90 minutes ago in a release build is expired, exactly 60 minutes is not. A last-sync
     * time ahead of the network clock gives a negative difference and never expires.
     */
    fun isExpired(
        lastSyncTimeMillis: Long,
        differenceSeconds: Duration =
            if (AppConfig.getInstance().isDebug()) 5.minutes else 1.hours
    ): Boolean {
        val difference = (NetworkTime.currentTimeMillis() - lastSyncTimeMillis).milliseconds
        return difference > differenceSeconds
    }


    override suspend fun getLanguages() =
        examComponentsDao.getLanguages().map { LanguageDto.toModel(it) }

    /**
     * Without a selected language id this returns an empty list without querying the database.
     */
    override suspend fun getCurrentSelectedMaterialData(): List<Material> {
        val langId = getSelectedLanguageId() ?: return emptyList()
        return examComponentsDao.getMaterials(langId).map { MaterialDto.toModel(it) }
    }

    override suspend fun getLanguageById(languageId: String): Language? {
        return examComponentsDao.getLanguagesByIds(listOf(languageId))
            .firstOrNull()?.let { LanguageDto.toModel(it) }
    }

    override suspend fun getSelectedStateDisplayName(): String? {
        return MainApp.getInstance().getString("pref_selected_state_exam_diplay_name", null)
    }

    override suspend fun getMaterialByTMT(tmt: String): Material? {
        return examComponentsDao.getMaterialByTmt(getSelectedLanguageId() ?: "", tmt)
            ?.let { MaterialDto.toModel(it) }
    }

    override suspend fun getLanguagesInExam(): List<Language> {
        val languageIds = getLanguageIdsOfExam()
        return examComponentsDao.getLanguagesByIds(languageIds).map { LanguageDto.toModel(it) }
    }

    override suspend fun isMaterialExist(materialId: String): Boolean {
        val langId = getSelectedLanguageId() ?: ""
        return examComponentsDao.isMaterialExist(materialId, langId)
    }

    /**
     * A stored value that is not an integer gives null, the same as no value at all.
     */
    override suspend fun getSelectedExamTagId(): Int? {
        return MainApp.getInstance().getString("pref_selected_exam_tag_id", null)?.toIntOrNull()
    }

    /**
     * Non-numeric stored values become null, as in getSelectedExamTagId.
     */
    override suspend fun getSelectedLanguageTagId(): Int? {
        return MainApp.getInstance().getString("pref_selected_language_tag_id", null)?.toIntOrNull()
    }

    override suspend fun getSelectedLanguageId(): String? {
        return MainApp.getInstance().getString("pref_selected_language_id", null)
    }

    /**
     * Every database emission re-parses the stored value, so each one also overwrites the cached
     * stripList.
     */
    override fun getStripListFlow(): Flow<List<SubjectSummary>> {
        return examComponentsDao.observeValue(ExamCommonDataKey.NAVIGATION_DATA).map {
            parseStripList(it)
        }
    }

    /**
     * Returns null when no language is selected, before any database query.
     */
    override suspend fun getSubjectForCurrentLanguage(subjectId: String): Subject? {
        val langId = getSelectedLanguageId() ?: return null
        return examComponentsDao.getSubject(subjectId, langId)?.let { SubjectDto.toModel(it) }
    }

    /**
     * Depends only on the exam id; getHomeSyncData additionally requires the exam tag id.
     */
    override suspend fun isExamSelected(): Boolean = getSelectedExamId() != null

    override suspend fun getSelectedExamId(): String? {
        return MainApp.getInstance().getString("pref_selected_exam_id", null)
    }

    override suspend fun getAllSubjects(): List<Subject> {
        return examComponentsDao.getAllSubjects().map { SubjectDto.toModel(it) }
    }

    override suspend fun getSelectedStateDisplayNameDefault(): String? {
        return MainApp.getInstance().getString("pref_selected_state_exam_diplay_name_defualt", null)
    }


    // Emits the cached exam data first, then refreshes it from the network when it is stale.
    @Suppress("TooGenericExceptionCaught")
    override fun getHomeSyncData(): Flow<Result<SyncResult>> = flow {
        // Missing either preference yields a single failure and ends the flow with no network
        // call. Later emissions equal to the previous one are dropped by distinctUntilChanged,
        // using SyncResult's equals.
        val selectedCatId = getSelectedExamId()
        val selectedTagIg = getSelectedExamTagId()
        val cached = examComponentsDao.getValue(ExamCommonDataKey.CACHED_EXAM_ID)
        if (selectedCatId == null || selectedTagIg == null) {
            emit(Result.failure(NoSuchElementException("selectedCatId or selectedTagIg is null")))
            return@flow
        }
        // When the cached exam id differs, nothing is emitted from the database and the
        // conditional check below is skipped too, so the flow always goes to a full fetch.
        val isCachedAndSelectedSame = selectedCatId == cached

        if (isCachedAndSelectedSame) {
            val examData = getExamDataFromDb(selectedCatId)
            emit(Result.success(examData))
        }

        // A missing or non-numeric last-sync value cannot skip the network, so it forces at least
        // the conditional request.
        val lastSyncTime = examComponentsDao.getValue(ExamCommonDataKey.LAST_SYNC_TIME)
            ?.toLongOrNull()
        if (lastSyncTime != null && isCachedAndSelectedSame && !isExpired(lastSyncTime)) {
            return@flow
        }
        val responseSavedTime =
            examComponentsDao.getValue(ExamCommonDataKey.RESPONSE_HEADER_RECEIVED_TIME)
        // The conditional request needs all three values; if any is missing the code falls through
        // to the full fetch.
        if (responseSavedTime != null && lastSyncTime != null && isCachedAndSelectedSame) {
            val response =
                runCatching { apiRepository.fetchExamDataIfModified(selectedTagIg.toString()) }
            // A thrown network error ends the flow with a failure, after the cached value already
            // emitted above.
            if (response.isFailure) {
                emit(Result.failure(response.exceptionOrNull() ?: Exception()))
                return@flow
            }
            // An unchanged "date" header means the stored data is still current.
            val isDataModified = response.getOrThrow().headers()["date"] == responseSavedTime
            // When the headers match, only LAST_SYNC_TIME is rewritten, restarting the expiry
            // window, and the flow ends having emitted only the cached data.
            if (isDataModified) {
                examComponentsDao.saveCommonData(
                    ExamCommonData(
                        ExamCommonDataKey.LAST_SYNC_TIME,
                        NetworkTime.currentTimeMillis().toString()
                    )
                )
                return@flow
            }
        }
        val response = runCatching { apiRepository.fetchExamData(selectedTagIg.toString()) }
        if (response.isFailure) {
            emit(Result.failure(response.exceptionOrNull() ?: Exception()))
            return@flow
        }
        val examData = response.getOrThrow().body()
        // A body with a 2xx status is written through insertExamDataInDb, which stores the date
        // header for the next conditional check and the current time as last sync. The tables are
        // then re-read, so the fresh value is built the same way as the cached one.
        if (examData != null && response.getOrThrow().isSuccessful) {
            val examDataModel = examData.data
            val savedDate = response.getOrThrow().headers()["date"] ?: ""
            insertExamDataInDb(
                examDataModel,
                selectedCatId,
                savedDate = savedDate
            )
            val newExamData = getExamDataFromDb(selectedCatId)
            emit(Result.success(newExamData))
        } else {
            // A non-2xx status or an empty body is reported as an HttpException wrapping the
            // response.
            emit(Result.failure(HttpException(response.getOrThrow())))
        }
    }.distinctUntilChanged()

    /**
     * The in-memory list is checked first; only when it is null or empty is the database read,
     * which also refreshes stripList.
     */
    override suspend fun isStripListAvailable(): Boolean {
        val stripList = stripList
        return stripList?.isNotEmpty() == true || getStripList().isNotEmpty()
    }


    /**
     * Joined with '#' so that getLanguageIdsOfExam can split the stored string back into the same
     * list.
     */
    override suspend fun saveLanguagesInExam(languageIds: List<String>) {
        examComponentsDao.saveCommonData(
            ExamCommonData(
                ExamCommonDataKey.LANGUAGES_IN_CATEGORY,
                languageIds.joinToString("#")
            )
        )
    }

    /**
     * Returns subjects for the selected language only, and an empty list when none is selected.
     */
    override suspend fun getCurrentSelectedSubjectData(): List<Subject> {
        val langId = getSelectedLanguageId() ?: return emptyList()
        return examComponentsDao.getSubjectsByLanguage(langId).map { SubjectDto.toModel(it) }
    }
}
