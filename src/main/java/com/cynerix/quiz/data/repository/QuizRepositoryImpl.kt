/*
 * Implements the quiz repository on top of a local DAO, a file manager for quiz content and cached
 * data, and several remote APIs. A quiz row is created or refreshed from init details, and
 * downloadQuizZip fetches and extracts the quiz content. getQuizData then maps the content and
 * records per-question infos. A session is opened by initSession and startSession, and question
 * states are written as the user works; the writes that touch question rows take one shared mutex.
 * submitTest either keeps the submission on the device and enqueues a worker, or calls
 * submitTestToServer, which first pushes unsynced session state or uploads long answers stored as
 * files. Changes to quiz status or details are passed to the bridge launcher of the global quiz
 * config.
 */
package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.EmptyResponseException
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.PostUrl
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuestionOrder
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.cynerix.quiz.data.datasource.remote.api.QuestionServiceApi
import com.cynerix.quiz.data.datasource.remote.api.QuestionStateStore
import com.cynerix.quiz.data.datasource.remote.api.QuizDetailsDao
import com.cynerix.quiz.data.datasource.remote.api.TestSeriesApiInterface
import com.cynerix.quiz.data.datasource.remote.model.DtbDocumentRequest
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportDetails
import com.cynerix.quiz.data.datasource.remote.model.QuestionReportRequest
import com.cynerix.quiz.data.datasource.remote.model.QuestionState as QuestionStateRequest
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto
import com.cynerix.quiz.data.datasource.remote.model.SessionSectionState
import com.cynerix.quiz.data.datasource.remote.model.SessionStartRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import com.cynerix.quiz.data.mappers.DownloadMapper
import com.cynerix.quiz.data.mappers.FeedbackMapper
import com.cynerix.quiz.data.mappers.LinkedExamMapper
import com.cynerix.quiz.data.mappers.QuestionStateMapper
import com.cynerix.quiz.data.mappers.QuizDetailsMapper
import com.cynerix.quiz.data.mappers.QuizSessionMapper
import com.cynerix.quiz.data.mappers.getFixedMockResult
import com.cynerix.quiz.data.mappers.toDomain
import com.cynerix.quiz.data.mappers.toEntity
import com.cynerix.quiz.data.mappers.toQuizResult
import com.cynerix.quiz.data.mappers.toQuizStateEntity
import com.cynerix.quiz.data.mappers.QuizDataMapper
import com.cynerix.quiz.data.mappers.toSaved
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.domain.model.LanguageContent
import com.cynerix.quiz.domain.model.QuestionReportInfo
import com.cynerix.quiz.domain.model.QuestionState
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizDownload
import com.cynerix.quiz.domain.model.QuizFeedback
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.SolutionLinks
import com.cynerix.quiz.domain.model.TestSeriesStatus
import com.cynerix.quiz.domain.model.question.ChoiceQuestion
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.MultiChoiceQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.question.Question as XbQuestion
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.utils.DeferredLazy
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.cynerix.quiz.workers.FeedbackSyncWorker
import com.cynerix.quiz.workers.QuizStateSyncWorker
import com.cynerix.quiz.workers.QuizSubmitWorker
import com.google.gson.Gson
import dagger.Lazy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * All collaborators except Gson and FileUtils arrive as Dagger Lazy providers, so building the
 * repository does not build them; each is resolved only when a getter below first calls get().
 */
internal class QuizRepositoryImpl constructor(
    storeAPIInterfaceLazy: Lazy<QuestionStateStore>,
    quizFileManagerLazy: Lazy<FileManager>,
    testSeriesAPIInterfaceLazy: Lazy<TestSeriesApiInterface>,
    fixedMockAPIInterfaceLazy: Lazy<QuizDetailsDao>,
    quizDaoLazy: Lazy<QuizDao>,
    sharedPreferencesLazy: Lazy<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
    questionServiceApiInterfaceLazy: Lazy<QuestionServiceApi>
) : QuizRepository {
    /**
     * The providers are stored unresolved, and the getters below call get() on each access.
     * Dagger's Lazy returns the same instance after the first call, so repeated access is cheap
     * and always sees one object.
     */
    private val questionStateProvider = storeAPIInterfaceLazy
    private val storageManagerProvider = quizFileManagerLazy
    private val remoteApiProvider = testSeriesAPIInterfaceLazy
    private val configProvider = fixedMockAPIInterfaceLazy
    private val quizDaoProvider = quizDaoLazy
    private val preferencesProvider = sharedPreferencesLazy
    private val contentProvider = questionServiceApiInterfaceLazy

    /**
     * Serialises the question-row writes in saveQuestionStates, saveQuestionState,
     * clearSessionAnswers, updateQuestionVisitedAt and updateQuestionTimeTaken. Because of this,
     * the check-then-insert in updateQuestionVisitedAt cannot interleave with another of these
     * writes. Other DAO writes, such as the review mark or long answers, do not take it.
     */
    private val mutex = Mutex()

    /**
     * Built from loadLanguageMap on first use and then reused; getLanguageById reads it by
     * invoking it like a function.
     */
    private val languageMap: DeferredLazy<Map<String, LanguageContent>> = DeferredLazy {
        loadLanguageMap()
    }

    private fun getQuizDao() = quizDaoProvider.get()

    private val questionStateApi: QuestionStateStore get() = questionStateProvider.get()

    private val quizFileManager get() = storageManagerProvider.get()

    private val sharePreferences get() = preferencesProvider.get()

    private val testSeriesAPIInterface get() = remoteApiProvider.get()

    /**
     * Uploads one long answer that is stored as a local file and, on success, points its row at
     * the server file key. It returns false for an answer that is not LOCAL_FILE, a null path, or
     * a missing file with no .lock beside it. It also returns false when any part of the
     * upload-slot response is absent.
     */
    internal suspend fun syncDtbQuestion(question: Question): Boolean {
        if (question.answerType != DTBAnsType.LOCAL_FILE) return false
        val questionFile = question.answerFilePath?.let { File(it) } ?: return false
        if (questionFile.exists().not()) {
            // saveDtbState writes to sessionId_mappingId.lock and then renames it to .html. A
            // missing .html next to an existing .lock therefore means a write may still be in
            // progress.
            val lockFile = File(questionFile.path.replace(".html", ".lock"))
            if (lockFile.exists()) {
                // The wait for awaitLockRelease is capped at 5000 ms. If that call times out or
                // returns anything other than true, renameLockFile runs on the IO dispatcher
                // before the upload goes on.
                val isLockFileReleased = withTimeoutOrNull(5000) {
                    awaitLockRelease(lockFile, questionFile)
                }
                if (isLockFileReleased != true) {
                    withContext(Dispatchers.IO) {
                        renameLockFile(lockFile, questionFile)
                    }
                }
            }else{
                return false
            }
        }
        // The upload slot is requested with the tag DTB_TS_DOC and the file's byte length as a
        // string. A failed call becomes null through getOrNull and ends the method with false.
        val documentApiResponse =
            (testSeriesAPIInterface.getUploadUrl(
                DtbDocumentRequest(
                    tag = "DTB_TS_DOC",
                    value = questionFile.length().toString()
                )
            )).getOrNull()
        val document = documentApiResponse?.data ?: return false
        val uploadUrl = document.uploadUrl ?: return false
        val answerKey = document.fileKey ?: return false
        // The file is sent as text/plain to the URL from the slot response. A failure is logged,
        // and its result still decides the return value.
        val mediaType = "text/plain".toMediaTypeOrNull()
        val requestBody = questionFile.asRequestBody(mediaType)
        val uploadResult = testSeriesAPIInterface.uploadFile(uploadUrl, requestBody)

        uploadResult.onFailure {
            DebugLogger.log(it.localizedMessage)
        }
        val status = uploadResult.isSuccess

        // The row switches to the server key with type ONLINE_FILE, and the local file is deleted,
        // only after a successful upload. After a failed upload both stay, so the next sync can
        // try again.
        if (status) {
            val quizDao = getQuizDao()
            quizDao.updateDtbAnswer(
                question.sessionId,
                question.questionId,
                answerKey,
                DTBAnsType.ONLINE_FILE,
                false,
            )
            withContext(Dispatchers.IO){
                deleteDownloadFile(questionFile)
            }
        }
        return status
    }

    /**
     * Writes the status to the quiz row, then reloads the quiz so the bridge launcher receives the
     * updated details, with force passed through. If the quiz row cannot be read back, the
     * callback is skipped.
     */
    private suspend fun updateQuizStatus(quizId: Long, status: QuizStatus, force: Boolean = false) {
        getQuizDao().updateQuizStatus(quizId, status)
        getQuizDetail(quizId)?.let { details ->
            Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.onQuizStatusChanged(details, force)
        }

    }

    /**
     * Called only from updateQuestionVisitedAt when no row exists yet for the question; that
     * caller adds visitedAt to the result.
     */
    private fun buildQuestionState(
        sessionId: Long,
        question: XbQuestion,
        isReattempt: Boolean
    ): Question {
        // A new state starts unanswered and unmarked, with zero time spent.
        val state = Question(
            sessionId = sessionId,
            isReattempt = isReattempt,
            selectedOption = null,
            // The row is keyed by the question's mapping id, as updateVisitedAt and the DAO's
            // queries look it up.
            questionId = question.id,
            markedForReview = false,
            timeTaken = 0L,
            answerFilePath = null,
            // A fill-in or descriptive answer is typed text, kept in the answer column.
            answerType = if (question is NumericQuestion || question is MatchQuestion) DTBAnsType.TEXT else null,
            questionNumber = question.questionNumber,
        )
        return state
    }

    private val fixedMockApi: QuizDetailsDao get() = configProvider.get()

    private val questionServiceApi: QuestionServiceApi get() = contentProvider.get()

    /**
     * A null from the DAO becomes an empty string, so a caller cannot tell a missing session from
     * one that has no stored language.
     */
    override suspend fun getQuizSelectedLanguage(sessionId: Long): String {
        return getQuizDao().getSessionLanguage(sessionId).orEmpty()
    }

    /**
     * Writes only the review flag, without taking the mutex that the other question-state writes
     * use.
     */
    override suspend fun saveReviewMark(
        sessionId: Long,
        mappingId: Long,
        markedForReview: Boolean,
        isReattempt: Boolean
    ) {
        getQuizDao().updateMarkedForReview(
            sessionId = sessionId,
            mappingId = mappingId,
            markedForReview = markedForReview,
            isReattempt = isReattempt
        )
    }

    /**
     * The feedback is saved to a file first, and FeedbackSyncWorker is then enqueued to send it
     * later. This call itself makes no network request.
     */
    override suspend fun postFeedbackStatus(feedback: QuizFeedback) {
        quizFileManager.saveFeedbackData(FeedbackMapper.map(feedback))
        FeedbackSyncWorker.enqueue()
    }

    override suspend fun getLinkedExamId(quizId: Long, mappingId: Long): Result<String> {
        val quiz: QuizEntity = getQuizDao().getQuizById(quizId)
            ?: return Result.failure(ItemNotFound())

        // A saved linked exam is used for one hour before it is fetched again.
        val cached: SavedLinkedExam? = quizFileManager.getLinkedExamId(quiz.id)
        // For example, an entry saved at 1,000,000 ms is reused until network time reaches
        // 4,600,000 ms and is refetched after that. A cached entry whose exam id is null is
        // returned as an empty string.
        if (cached != null && cached.savedAt + 3600000L > NetworkTime.getCurrentTimeMillis()) {
            return Result.success(cached.examId ?: "")
        }

        // A failed response is passed on as it is; only a successful one is mapped and saved.
        return testSeriesAPIInterface.getLinkedExam(mappingId).mapCatching { apiResponse ->
            val saved = LinkedExamMapper.toSavedLinkedExam(apiResponse.data)
            quizFileManager.saveLinkedExamId(quiz.id, saved)
            saved.examId ?: ""
        }
    }

    override suspend fun clearAll() {
        getQuizDao().clearAllDownloads()
    }

    /**
     * Maps every domain state to a row for this session and writes the whole batch in one DAO call
     * under the mutex. saveEvaluatedAnswers also goes through here.
     */
    override suspend fun saveQuestionStates(sessionId: Long, questionStates: List<QuestionState>) {
        mutex.withLock {
            getQuizDao().updateQuestionStates(questionStates.map { state ->
                QuestionStateMapper.toQuestion(state, sessionId)
            })
        }
    }

    override fun observeQuizFlag(quizId: Long): Flow<Boolean> {
        return getQuizDao().observeQuizCleared(quizId)
    }

    /**
     * Collects the session's question rows whose answer type is LOCAL_FILE and passes each one to
     * syncLocalDtbState. It does nothing for a missing session, a session that is not a first
     * attempt, a one-time session, or a session whose sync policy is OFFLINE.
     */
    suspend fun syncLocalDTBStates(sessionId: Long): Unit = coroutineScope {
        val currentSession = getSession(sessionId) ?: return@coroutineScope
        if (!currentSession.isFirstAttempt
            || currentSession.isOneTimeSession
            || currentSession.serverSyncPolicy == QuizStateServerSyncPolicy.OFFLINE
        ) {
            return@coroutineScope
        }
        val questions = getQuizDao().getQuestionStatesByAnsType(DTBAnsType.LOCAL_FILE, sessionId)
        // One async job is started per question, and awaitAll waits for all of them. Inside
        // coroutineScope, an exception in one job cancels its siblings and is rethrown to the
        // caller.
        questions.map { question -> async { syncLocalDtbState(question) } }.awaitAll()
    }

    override suspend fun getAttemptCount(sessionId: Long, isReattempt: Boolean): Long? {
        return getQuizDao().getSessionIdForAttempt(sessionId, isReattempt)
    }

    /**
     * Turns the saved per-question difficulty map into time stats. The difficulty text is parsed
     * as a Long, and 0 is used when it is null or not an integer: "45" gives 45, while "4.5" gives
     * 0. A missing quiz gives an empty map. viewSubmittedState is what saves this map.
     */
    override suspend fun getQuestionAverageData(quizId: Long): Map<Long, QuestionTimeStats> {
        val quiz = getQuizDao().getQuizById(quizId) ?: return emptyMap()
        val saved = quizFileManager.getDifficultyMap(quiz.id)
        return saved.mapValues { QuestionTimeStats((it.value.difficulty?.toLongOrNull() ?: 0L), it.value.rating) }
    }

    override suspend fun getTextFromUrl(session: QuizSession, url: String, isLocalFile: Boolean): Result<String> {
        if (!isLocalFile) {
            // Only the last path segment is used as the local name. For example, a URL ending in
            // /img/q1.txt is looked for as q1.txt inside the quiz folder before the text is
            // fetched from the network.
            val fileName = url.split("/").lastOrNull()
            val folder = quizFileManager.getQuizDir(session.mappingId)
            val file = fileName?.let { File(folder, it) }
            if (file != null && file.exists()) {
                try {
                    // runCatching turns a read error into a failed Result, and that Result is
                    // returned as it is.
                    return withContext(Dispatchers.IO) { runCatching { file.readText() } }
                } catch (_: Exception) {
                }
            }
            // Fall back to the remote copy when no readable local file exists
            return testSeriesAPIInterface.fetchText(url)
        } else {
            // With isLocalFile set, the url is treated as a filesystem path. A missing file gives
            // ItemNotFound without any network call.
            val file = File(url)
            return if (file.exists()) withContext(Dispatchers.IO) { runCatching { file.readText() } } else Result.failure(
                ItemNotFound()
            )
        }
    }

    /**
     * The session row always receives the new status. The quiz row and the bridge callback follow
     * only when the session was not already submitted or force is set. A missing session changes
     * nothing.
     */
    override suspend fun updateSessionStatus(
        sessionId: Long,
        quizStatus: QuizStatus,
        force: Boolean
    ) {
        val session = getQuizDao().getQuizSession(sessionId) ?: return
        getQuizDao().updateSession(session.copy(status = quizStatus))
        if (session.isSubmitted && !force) return
        updateQuizStatus(session.quizId, quizStatus, force)
    }

    /**
     * Works by quiz id and touches no files. The overload below, which takes mappingId and
     * packageId, also removes the mapping, its questions and the quiz folder.
     */
    override suspend fun deleteQuiz(quizId: Long) {
        getQuizDao().clearQuizSessions(quizId)
    }

    override suspend fun getQuizData(quizId: Long): Result<QuizData> =
        coroutineScope {
            // Each required piece fails with its own ItemNotFound message: the quiz row, the
            // download row, a folder that is absent or a download that is not DOWNLOADED and
            // extracted, and finally the saved quiz data file.
            val quizEntity: QuizEntity = getQuizDao().getQuizById(quizId) ?: return@coroutineScope Result.failure(ItemNotFound("Quiz Entity Not found"))
            val quizFolder: File = quizFileManager.getQuizDir(quizEntity.id) // Grab download folder path
            val downloadEntity: DownloadEntity = getQuizDao().getDownloadById(quizEntity.id) ?: return@coroutineScope Result.failure(ItemNotFound("Download Entity Not found"))
            if (!(quizFolder.exists() && downloadEntity.status == DownloadState.DOWNLOADED && downloadEntity.isExtracted)) return@coroutineScope Result.failure(
                ItemNotFound("Not Downloaded $downloadEntity")
            )
            val quiz: QuizSavedData = quizFileManager.getQuizData(quizEntity.id) ?: return@coroutineScope Result.failure(ItemNotFound("File Not found"))
            val root = quizFileManager.getAssetsDir(quizEntity.id)
            // Mapping to QuizData starts concurrently with the question-info insert below. It is
            // awaited only at the end, so a failure in the insert cancels it through the scope.
            val finalQuizData = async { QuizDataMapper.toQuizData(quiz, root) }

            // Question infos are written once per quiz, and the flag set afterwards skips this on
            // later loads. A question whose id does not parse as a Long is dropped; for example,
            // "1024" becomes row 1024 while "q7" is skipped.
            if (!quizEntity.isQuestionInfoAdded) {
                val questionInfos = quiz.questions.mapNotNull { question ->
                    question.questionId.toLongOrNull()?.let { sqlId ->
                        QuestionInfo(
                            sqlId,
                            quizId,
                            question.key,
                            question.score,
                            question.negativeScore,
                            question.questionNumber,
                            false
                        )
                    }
                }
                getQuizDao().insertQuestionInfos(questionInfos)
                // The flag is set only after the insert, so a failure between the two leaves it
                // false and the insert runs again on the next load.
                getQuizDao().markQuestionInfoAdded(quizId, true)
                DebugLogger.log("questionInfoAdded count ${questionInfos.size}")
            }

            Result.success(finalQuizData.await())
        }

    /**
     * The mapped row is inserted, and the returned details carry the id the DAO generated instead
     * of the id that was on the mapper's entity.
     */
    override suspend fun addQuizDetails(quizDetails: QuizInitDetails): QuizDetails {
        val downloadEntity = QuizDetailsMapper.toEntity(quizDetails)
        val id = getQuizDao().insertQuizAndGetId(downloadEntity)
        return QuizDetailsMapper.toDomain(downloadEntity.copy(id = id))
    }

    /**
     * A second accessor for the same DAO provider. The JvmName stops its generated getter from
     * clashing on the JVM with the getQuizDao() function above.
     */
    @get:JvmName("quizDaoValue")
    private val quizDao get() = quizDaoProvider.get()


    /**
     * One query fetches the mapping rows, and each row then needs two more lookups. Status falls
     * back to NOT_STARTED when the quiz row is missing, and progress falls back to 0 when there is
     * no download row. If two rows share a mapping id, the later one wins, because associate keeps
     * the last value.
     */
    override suspend fun getQuizBasicInfoForPackage(
        packageId: Long,
        mappingId: LongArray,
    ): Map<Long, TestSeriesStatus> = quizDao.getQuizzesByMappingIds(packageId, mappingId).associate {
        it.mappingId to TestSeriesStatus(it.mappingId, it.quizId, quizDao.getQuizById(it.quizId)?.status ?: QuizStatus.NOT_STARTED, quizDao.getDownloadById(it.quizId)?.progress ?: 0)
    }

    /**
     * latestSubmitTime follows the largest submitTime among the DTOs. latestTimeTaken and
     * latestSubmittedAt change only when the DTO that sets that maximum also has timeTaken, which
     * is given in seconds. For example, submitTime 1,000,000 with timeTaken 90 gives 90,000 ms
     * taken and a submitted-at time of 1,090,000.
     */
    override suspend fun saveQuestionStatesForMigration(sessionId: Long, states: List<QuizStateDto>) {
        var latestSubmitTime = 0L
        var latestTimeTaken = 0L
        var latestSubmittedAt = 0L
        var hasSubmitData = false

        val stateEntities = states.map { dto ->
            dto.submitTime?.let { submitTimeMs ->
                if (submitTimeMs > latestSubmitTime) {
                    latestSubmitTime = submitTimeMs
                    dto.timeTaken?.let { timeTaken ->
                        latestTimeTaken = timeTaken * 1000
                        latestSubmittedAt = submitTimeMs + latestTimeTaken
                        hasSubmitData = true
                    }
                }
            }
            dto.toQuizStateEntity(sessionId)
        }

        // All rows are written even when none of them carries submit data.
        quizDao.updateQuestionStates(stateEntities)

        // If no DTO supplied timeTaken alongside a new maximum submitTime, the session's paused
        // and submit times are left untouched.
        if (hasSubmitData) {
            quizDao.updatePausedTime(latestSubmitTime, sessionId)
            quizDao.updateSubmitTime(latestSubmittedAt, latestTimeTaken, sessionId)
        }
    }

    override suspend fun getQuizDetail(quizId: Long): QuizDetails? {
        return quizDao.getQuizById(quizId)?.let { QuizDetailsMapper.toQuizDetails(it) }
    }

    override suspend fun clearSessionReattempt(sessionId: Long) {
        quizDao.updateSessionReattempt(sessionId, false)
    }

    override suspend fun getLastSession(quizId: Long): QuizSession? {
        return quizDao.getLatestSession(quizId)?.let { QuizSessionMapper.toQuizSession(it) }
    }

    /**
     * Works only for REGULAR sessions. The submitted state is fetched once, then persisted in a
     * child coroutine while the difficulty map is converted and saved, and the child is joined
     * before the method returns.
     */
    override suspend fun viewSubmittedState(
        sessionId: Long,
        persist: Boolean
    ): Unit = coroutineScope {
        val session = quizDao.getQuizSession(sessionId) ?: return@coroutineScope
        if (session.serverType != QuizServerType.REGULAR) return@coroutineScope
        val result = questionStateApi.fetchSubmittedState(session.quizId.toString(), session.packageId.toString())
        if (result.isSuccess) {
            val data = result.getOrNull()
            val persistJob = launch {
                persistSubmittedState(
                    quizDao,
                    persist,
                    data,
                    sessionId
                )
            }
            // Keys are parsed with toLong, so a non-numeric key throws. Each entry keeps its
            // difficulty and the first rating, or 0f when the ratings list is empty. For example,
            // "12" with ratings 4.5 and 3.0 is saved as 12 with rating 4.5.
            val convertedDifficulties = data?.savedState?.difficulties?.mapValues { entry ->
                SavedDifficulty(
                    difficulty = entry.value.difficulty,
                    rating = entry.value.ratings
                        .firstOrNull()?.rating ?: 0f
                )
            }?.mapKeys { it.key.toLong() }.orEmpty()
            storageManagerProvider.get()
                .saveDifficultyMap(session.quizId, convertedDifficulties)
            persistJob.join()
        }

        // On failure only the cause of the error is logged, and nothing is stored locally.
        result.exceptionOrNull()?.let { ErrorLogger.logError(it.cause) }
    }

    /**
     * Everything runs inside runCatching, so a quiz with no session comes back as a failed Result
     * holding ItemNotFound rather than as a thrown exception.
     */
    override suspend fun deleteLastSession(quizId: Long): Result<Unit> {
        return runCatching {
            val session = quizDao.getLatestSession(quizId) ?: throw ItemNotFound()
            quizDao.deleteSessionsByIds(longArrayOf(session.id))
        }
    }

    override suspend fun getQuestionStatesFromServer(sessionId: Long, force: Boolean) {
        // A missing session returns at once. Under the check below, an IN_PROGRESS session always
        // fetches, and a COMPLETED one fetches only with force. A NOT_STARTED session never
        // fetches, forced or not.
        val session = getQuizDao().getSessionById(sessionId) ?: return
        // Only an ongoing session is synced, unless forced for a session that has already started
        if (session.status != QuizStatus.IN_PROGRESS && !force ||
            session.status == QuizStatus.NOT_STARTED && force
        ) {
            return
        }
        // REGULAR reads states by mapping and package id, and the response may also carry a
        // question order. FIXED_MOCK needs a fixedMockId and returns without one. On either path a
        // failed call is treated as an empty list, so nothing is inserted.
        val questionStates = when (session.serverType) {
            QuizServerType.REGULAR -> {
                val response = questionStateApi.getQuestionStates(
                    session.mappingId.toString(),
                    session.packageId.toString()
                ).getOrNull()
                val questionStatesResponse = response?.data
                // A question order from the REGULAR response is stored before the states are
                // processed.
                questionStatesResponse?.questionOrder?.let {
                    getQuizDao().updateQuestionOrder(sessionId, QuestionOrder(it))
                }
                questionStatesResponse?.questionStates ?: emptyList()
            }

            QuizServerType.FIXED_MOCK -> {
                val fixedMockId = session.fixedMockId ?: return
                fixedMockApi.getQuestionStates(fixedMockId).getOrNull() ?: emptyList()
            }
        }

        // Only the state with the newest lastUpdatedAt sets the timer, and only when it has
        // remainingTimeInSeconds. For example, lastUpdatedAt 5,000,000 with 600 s left gives
        // 600,000 ms remaining and an end time of 5,600,000.
        var latestStateTimestamp = 0L
        var remainingTimeMillis = 0L
        var timerEndTime = 0L
        var hasTimerUpdate = false
        val stateEntities = questionStates.mapIndexedNotNull { index, state ->
            if (state == null) {
                return@mapIndexedNotNull null
            }
            // The most recently updated state carries the remaining time of the session
            if (state.lastUpdatedAt != null && state.lastUpdatedAt > latestStateTimestamp) {
                latestStateTimestamp = state.lastUpdatedAt
                if (state.remainingTimeInSeconds != null) {
                    remainingTimeMillis = state.remainingTimeInSeconds * 1000
                    timerEndTime = latestStateTimestamp + remainingTimeMillis
                    hasTimerUpdate = true
                }
            }
            // The first entry's own question order, if it has one, is also stored, after any order
            // taken from the REGULAR response. Null entries are skipped before this point.
            if (index == 0) {
                state.questionOrder?.let {
                    getQuizDao().updateQuestionOrder(sessionId, QuestionOrder(it))
                }
            }
            state.toQuizStateEntity(sessionId)
        }
        // States are inserted even when no timer data arrived. The sync time and the timer are
        // written only when some state supplied remaining time.
        getQuizDao().insertQuestionStates(stateEntities)

        if (!hasTimerUpdate) {
            return
        }
        getQuizDao().updateLastSyncTime(latestStateTimestamp, sessionId)
        getQuizDao().updateTimer(timerEndTime, remainingTimeMillis, sessionId)
    }

    /**
     * An error from the delete is returned inside the Result instead of being thrown.
     */
    override suspend fun cleanUpOneTimeSession(quizId: Long): Result<Unit> = runCatching {
        getQuizDao().deleteOneTimeSessions(quizId)
    }

    override suspend fun initSession(
        quizSession: QuizSessionInitDetails,
        quizId: Long,
    ): QuizSession {
        // A reattempt leaves the quiz status unchanged. A first attempt copies the session's
        // status onto the quiz row, which also notifies the bridge launcher.
        if (!quizSession.isReattempt) {
            updateQuizStatus(quizId, quizSession.status)
        }
        val sessionEntity = QuizSessionMapper.toEntity(quizSession, quizId)
        val sessionId = getQuizDao().insertSession(sessionEntity)
        // The returned session carries the id generated by the insert, not the id on the mapped
        // entity.
        return QuizSessionMapper.toDomain(sessionEntity.copy(sessionId))
    }

    override suspend fun updateSelectedLanguage(sessionId: Long, selectedLanguage: String) {
        getQuizDao().updateSelectedLanguage(selectedLanguage, sessionId)
    }

    /**
     * After the row update, the reloaded details go to the bridge launcher. Nothing is sent if the
     * quiz can no longer be read.
     */
    override suspend fun updateCutOffClearStatus(quizId: Long, isCutOffCleared: Boolean) {
        getQuizDao().updateCutOffClearStatus(quizId, isCutOffCleared)
        val details: QuizDetails? = getQuizDetail(quizId)
        if (details != null) {
            Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.onQuizDetailsUpdated(details)
        }
    }


    override suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>> {
        return quizFileManager.getFeedbackQuotes()
    }

    override suspend fun saveDtbState(
        sessionId: Long,
        questionMappingId: Long,
        htmlText: String,
        isReattempt: Boolean,
    ) {
        // Answers shorter than 2000 characters are stored inline with type TEXT. For example, a
        // 1999-character answer stays in the row, while a 2000-character one is written to a file.
        if (htmlText.length < 2000){
            quizDao.updateDtbAnswer(
                questionMappingId = questionMappingId,
                sessionId = sessionId,
                dtbAns = htmlText,
                dtbAnsType = DTBAnsType.TEXT,
                isReattempt = isReattempt,
            )
        }
        else {
            // Long answers go to an .html file; the DB keeps only its path
            runCatching {
                withContext(Dispatchers.IO) {
                    val dir = quizFileManager.getDtbDir(questionMappingId)

                    if(!dir.exists()) dir.mkdirs()

                    // The text goes to a .lock file that is then renamed to .html, so an .html
                    // file always holds a finished write. syncDtbQuestion waits for, or renames, a
                    // .lock that is left over.
                    val tempFile = File(dir, "${sessionId}_${questionMappingId}.lock")
                    val finalFile = File(dir, "${sessionId}_${questionMappingId}.html")

                    // Cleanup old files before saving
                    tempFile.delete()
                    tempFile.createNewFile()
                    tempFile.writeText(htmlText)
                    finalFile.delete()
                    tempFile.renameTo(finalFile)

                    // The row stores the canonical path with type LOCAL_FILE, and
                    // syncLocalDTBStates later selects rows of that type for upload.
                    quizDao.updateDtbAnswer(
                        questionMappingId = questionMappingId,
                        sessionId = sessionId,
                        dtbAns = finalFile.canonicalPath,
                        dtbAnsType = DTBAnsType.LOCAL_FILE,
                        isReattempt = isReattempt,
                    )
                }
            }
        }
    }

    /**
     * Removes the quiz mapping for this package, the questions under the mapping, and the quiz
     * folder keyed by mappingId.
     */
    override suspend fun deleteQuiz(mappingId: Long, packageId: Long) {
        quizDao.deleteQuizMapping(mappingId, packageId)
        quizDao.deleteQuestionByMapping(mappingId)
        quizFileManager.deleteQuizDir(mappingId)
    }

    /**
     * Refreshes a stored quiz from new init details while keeping the fields owned on the device:
     * id, status, cleared flag, question-info flag, retake count and current state. Returns null
     * when no quiz exists for this mapping and package.
     */
    override suspend fun getAndUpdateQuizDetails(quizDetails: QuizInitDetails): QuizDetails? {
        val dbQuiz = quizDao.getQuizByMapping(quizDetails.mappingId, quizDetails.packageId) ?: return null
        val newQuizDetails = QuizDetailsMapper.toEntity(quizDetails)
        val detailWithReportData = newQuizDetails.copy(
            id = dbQuiz.id,
            status = dbQuiz.status,
            quizCleared = dbQuiz.quizCleared,
            isQuestionInfoAdded = dbQuiz.isQuestionInfoAdded,
            retakeCount = dbQuiz.retakeCount,
            currentState = dbQuiz.currentState,
            )
        quizDao.insertQuiz(detailWithReportData)

        return QuizDetailsMapper.toDomain(detailWithReportData)
    }

    /**
     * An id that is not in the lazily built language map gives null.
     */
    override suspend fun getLanguageById(languageId: String): LanguageContent? {
        return languageMap()[languageId]
    }

    override suspend fun deleteNonFirstAttemptSession(quizId: Long) {

        // Deletes, in one DAO call, every session the DAO returns for this quiz with
        // isFirstAttempt set to false.
        val firstAttemptSessions = quizDao.getQuizSessions(isFirstAttempt = false,quizId).map { it.id }.toLongArray()
        quizDao.deleteSessionsByIds(firstAttemptSessions)
    }

    override fun getQuestionState(
        sessionId: Long,
        mappingId: Long,
        isReattempt: Boolean
    ): Flow<QuestionState> {
        // isSaved comes from the row's bookmark; no row yet emits nothing.
        return quizDao.observeQuestionState(mappingId, sessionId, isReattempt).mapNotNull { entity -> entity?.let { QuestionStateMapper.map(it) } }
    }

    /**
     * Sends the state of a session to the server and stores locally whether that succeeded.
     */
    override suspend fun updateSessionToServer(sessionId: Long): Boolean {
        // The value of coroutineScope is the sync result: false for a missing session, true when
        // the session is already synced, and otherwise the outcome of the upload. That value is
        // then stored on the session with updateSessionSynced.
        val sessionState = coroutineScope {
            // Grab session info from local data
            val sessionInfo = quizDao.getQuizSession(sessionId) ?: return@coroutineScope false
            if (sessionInfo.isSynced) {
                // Already on the server: nothing to send for this session
                return@coroutineScope true
            }

            // Asynchronously fetch session section state
            val sessionSectionStateDeferred = async {
                // All section states of the session are serialised by Gson into one JSON string
                // and sent as a list with a single entry.
                val sectionStates = quizDao.getSectionStates(sessionId)
                listOf(
                    SessionSectionState(
                        section_state = gson.toJson(sectionStates),
                        sessionId = sessionId
                    )
                )
            }

            // Fetch quiz meta for id to qid conversion, then build the question states asynchronously
            val quizId = sessionInfo.quizId
            // Question infos are loaded before the async block, so each state's questionId can be
            // mapped to its question-bank id. An unknown id is sent as an empty string.
            val questionsMetaDeferred =
                quizDao.getQuestionInfos(quizId)
            val questionMetaMap = questionsMetaDeferred.associateBy { it.id }
            val languageId = sessionInfo.languageId
            val questionStateDeferred = async {
                // Only first-attempt states are read. Each one is sent with status 11 and
                // is_correct left null, and selected_answer holds the single selected option or is
                // empty.
                quizDao.getQuestionStates(sessionId, false).map {
                    val qid = questionMetaMap[it.questionId]?.questionBankId ?: ""
                    QuestionStateRequest(
                        question_id = qid,
                        status = 11,
                        time_spent = it.timeTaken,
                        marked_for_review = it.markedForReview,
                        is_correct = null,
                        lastSelectedOptionId = it.selectedOption,
                        selected_answer = listOfNotNull(it.selectedOption)
                    )
                }
            }

            when(sessionInfo.serverType) {
                QuizServerType.REGULAR -> {
                    // Wait for all api calls to finish
                    val questionState = questionStateDeferred.await()
                    val sessionState = sessionSectionStateDeferred.await()

                    return@coroutineScope questionStateApi.submitTest(
                        SubmitTestRequest(
                            mappingId = sessionInfo.mappingId.toString(),
                            packageId = sessionInfo.packageId.toString(),
                            sectionSessionId = 0,
                            question_bank_info = questionState,
                            session_section_info = sessionState,
                        )
                    ).isSuccess
                }

                QuizServerType.FIXED_MOCK -> {
                    // Question states are written to testState.json and uploaded as a file
                    val jsonFile = File(quizFileManager.getQuizDir(sessionInfo.mappingId), "testState.json").also {
                        withContext(Dispatchers.IO) {
                            it.parentFile?.mkdirs()
                        }
                    }

                    // Wait for question states to be available
                    val questionState = questionStateDeferred.await()

                    // A failure to write the file returns false before any upload is attempted.
                    val isFileWritten = runCatching {
                        fileUtils.saveJSONStringToFile(gson.toJson(questionState), jsonFile)
                    }
                    if (isFileWritten.isFailure) {
                        return@coroutineScope false
                    }

                    // Without an upload URL the file can't be sent
                    val uploadFormLink = sessionInfo.postUrl
                    if (uploadFormLink == null) {
                        return@coroutineScope false
                    }

                    // Build the multipart form fields and file body, then upload
                    val uploadResult = runCatching {
                        val packageIdRequestBody = HashMap(uploadFormLink.formFields.mapValues {
                            it.value.toRequestBody("text/plain".toMediaTypeOrNull())
                        })
                        val uploadedFileBody = jsonFile.asRequestBody("*/*".toMediaTypeOrNull())
                        fixedMockApi.submitFixedMock(uploadFormLink.url, packageIdRequestBody, uploadedFileBody)
                    }

                    return@coroutineScope if (uploadResult.isSuccess) {
                        uploadResult.getOrThrow().isSuccessful
                    } else if (uploadResult.isFailure) {
                        false
                    } else uploadResult.isSuccess
                }
            }
        }
        quizDao.updateSessionSynced(sessionId, sessionState)
        return sessionState
    }

    override suspend fun saveSelection(sessionId: Long, selection: List<Int>?) {
        // A null selection is stored as an empty section list.
        quizDao.updateSelectedSections(sessionId, SessionSection(selection.orEmpty()))
    }

    /**
     * There are three paths. With toServer false, the submission is only stored on the device.
     * With no connection, it is stored, QuizSubmitWorker is enqueued, and an IOException failure
     * is returned. Otherwise submitTestToServer runs; an IOException from it falls back to the
     * same offline handling, while any other error is only logged.
     */
    override suspend fun submitTest(sessionId: Long, toServer: Boolean): Result<Unit> {

        val sessionData = getQuizDao().getQuizSession(sessionId)
            ?: return Result.failure(ItemNotFound())

        // Keeps the submission on the device so it can be synced later
        val offlineSubmit: suspend () -> Result<Unit> = {
            runCatching {
                getQuizDao().markSessionSubmitted(sessionData.serverSessionId)
                // Completed but not synced: QuizSubmitWorker sends it when the network is back.
                getQuizDao().updateSession(sessionData.copy(status = QuizStatus.COMPLETED, isSubmitted = true))
            }
        }

        if(!toServer){
            return offlineSubmit()
        }

        if (!NetworkConnectivityObserver.checkConnection()) {
            QuizSubmitWorker.enqueue()
            // run discards the offline result, so the caller gets an IOException failure even when
            // the local save worked.
            return offlineSubmit().run { Result.failure(IOException()) }
        }

        // onFailure returns the original Result, so the caller still sees the server error after
        // the offline fallback has run.
        return submitTestToServer(sessionData.serverSessionId)
            .onFailure {
                if(it is IOException) {
                    QuizSubmitWorker.enqueue()
                    offlineSubmit()
                } else { ErrorLogger.logError(it) }
            }
    }

    override suspend fun getSession(sessionId: Long): QuizSession?{
      return getQuizDao().getQuizSession(sessionId)?.let {
          QuizSessionMapper.toDomain(it)
      }
    }

    override suspend fun getResult(sessionId: Long): Result<EvaluatedResult> {
       val quizSessionEntity = getQuizDao().getQuizSession(sessionId)
           ?: return Result.failure(ItemNotFound())

        // For REGULAR sessions, a null body or null data throws inside mapCatching and becomes a
        // failed Result. For FIXED_MOCK, any exception thrown by getFixedMockResult is caught by
        // runCatching.
        return when(quizSessionEntity.serverType){
            QuizServerType.REGULAR -> questionStateApi.fetchResult(quizSessionEntity.mappingId.toString() , quizSessionEntity.packageId.toString())
                .mapCatching { response ->
                    response?.data?.toQuizResult() ?: throw NullPointerException()
                }

            QuizServerType.FIXED_MOCK -> runCatching {
                getFixedMockResult(fixedMockApi,quizSessionEntity, getQuizDao(),this)
            }
        }
    }

    override suspend fun saveQuestionState(sessionId: Long, questionState: QuestionState) {
        // Writes a single state under the mutex, so it cannot interleave with batch writes,
        // visit-time updates or clearing.
        mutex.withLock {
            val questionStateEntity = toEntity(questionState, sessionId)
            getQuizDao().saveQuizQuestionState(questionStateEntity)
        }
    }

    /**
     * For example, a pause at 1,000,000 with an estimated submit at 1,900,000 stores 900,000 ms
     * remaining. The session is marked unsynced so that QuizStateSyncWorker, enqueued afterwards,
     * has new state to push.
     */
    override suspend fun quizPaused(sessionId: Long , estimatedSubmitTime : Long) {
        val pausedTime = NetworkTime.currentTime()
        val quizDao = getQuizDao()

        quizDao.updatePausedTime(pausedTime,sessionId)
        quizDao.updateSessionSynced(sessionId , false)
        quizDao.updateSubmitTime(estimatedSubmitTime, estimatedSubmitTime - pausedTime , sessionId)

        QuizStateSyncWorker.enqueueWork(Adda247Quiz.context)
    }

    override suspend fun getQuizDetail(mappingId: Long, packageId: Long): QuizDetails? {
        return getQuizDao().getQuizByMapping(mappingId, packageId)?.let {
            QuizDetailsMapper.toDomain(it)
        }
    }

    override suspend fun saveProcessedFile(originalFile: String, processedFile: String, sessionId: Long) {
        getQuizDao().updateAnswerFiles(originalFile, processedFile, sessionId)
    }

    /**
     * Emits a single value and completes. The value is true unless the quiz's reattempt policy is
     * NOT_ALLOWED, so a missing quiz also yields true.
     */
    override fun observeRetakeAllowed(quizId: Long): Flow<Boolean> = kotlinx.coroutines.flow.flow {
        emit(getQuizDao().getQuizById(quizId)?.reattemptPolicy != com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy.NOT_ALLOWED)
    }

    /** The result the quiz row keeps: the cut-off clear flag and the reward points. */
    override suspend fun clearQuizResult(quizId: Long) {
        getQuizDao().updateQuizCleared(quizId, false)
        getQuizDao().updateQuizReward(0f, quizId)
    }

    override suspend fun clearSessionAnswers(sessionId: Long) {
        // Deletes all of the session's question rows under the mutex, so no concurrent save can
        // recreate a row partway through.
        mutex.withLock { getQuizDao().deleteQuestionStates(sessionId) }
    }

    override suspend fun saveOmrScan(imageUrl: String?, fileName: String?, sessionId: Long) {
        getQuizDao().updateAnswerFiles(imageUrl, fileName, sessionId)
    }

    /**
     * Evaluated answers go straight through saveQuestionStates, so they are written as one batch
     * under the same mutex.
     */
    override suspend fun saveEvaluatedAnswers(sessionId: Long, answers: List<com.cynerix.quiz.domain.model.EvaluatedAnswer>) =
        saveQuestionStates(sessionId, answers)

    override fun getSelectedSection(sessionId: Long): Flow<List<Int>> {
        return getQuizDao().observeSessionSections(sessionId).map { it.sectionIds }

    }

    /**
     * With cached set to false, the stored copy is ignored and the solutions are always fetched.
     * For example, a copy saved at 2,000,000 is reused until 3,800,000 ms. A fresh response is
     * saved before it is mapped, so it replaces the stored copy.
     */
    override suspend fun getVideoSolutions(quizId: Long, cached: Boolean): Result<Map<Long, SolutionLinks>> {
        val quiz = quizDao.getQuizById(quizId) ?: return Result.failure(ItemNotFound())
        val storedSolutions = if (cached) quizFileManager.getVideoSolutions(quiz.id) else null
        // Stored solutions stay valid for 30 minutes
        if (storedSolutions != null && storedSolutions.savedAt + 1800000L > NetworkTime.currentTimeMillis()) return Result.success(storedSolutions.toDomain())
        return testSeriesAPIInterface.getVideoSolutions(quiz.id.toString(), quiz.mappingId.toString()).mapCatching { it.data.let { body -> body.toSaved().also { saved -> quizFileManager.saveVideoSolutions(quiz.id, saved) } }.toDomain() }
    }

    /**
     * Only a NOT_STARTED session can start. A session with any other status gets false.
     */
    override suspend fun startSession(sessionId: Long, syncStates: Boolean): Boolean = coroutineScope {
        quizDao.getQuizSession(sessionId)?.also { session ->
            if (session.status != QuizStatus.NOT_STARTED) return@coroutineScope false

            val updatedSession = when (session.serverType) {
                QuizServerType.FIXED_MOCK -> {
                    val startTime: Long
                    val postUrl: PostUrl?
                    if (session.isRemote) {
                        val data = testSeriesAPIInterface.startSession(SessionStartRequest(session.quizId.toString(), session.packageId.toString())).getOrNull()?.data ?: return@coroutineScope false
                        startTime = data.startedAt
                        postUrl = data.postUrl
                    } else {
                        startTime = NetworkTime.currentTimeMillis()
                        postUrl = null
                    }
                    session.copy(startTime = startTime, status = QuizStatus.IN_PROGRESS)
                }

                // A REGULAR session starts at network time. When syncStates is set and the session
                // is remote, updateSessionToServer runs first, and its result is not checked.
                QuizServerType.REGULAR -> session.copy(startTime = NetworkTime.currentTimeMillis(), status = QuizStatus.IN_PROGRESS).also { regular ->
                    if (syncStates && regular.isRemote) updateSessionToServer(regular.serverSessionId)
                }
            }

            // The status update runs before the row write unless skipStatusUpdate is set. An
            // exception from either step turns the result into false.
            return@coroutineScope runCatching {
                if (!updatedSession.skipStatusUpdate) updateSessionStatus(updatedSession.id, updatedSession.status, false)
                quizDao.updateSession(updatedSession)
            }.isSuccess
        }
        // Reached only when no session row exists.
        false
    }

    override suspend fun saveQuizWebViewData(): Result<Unit> {
        val spUpdateTime = sharePreferences.getLong("quiz_content_view_update_time", 0L)
        val currentUpdateTime = Adda247Quiz.instance.quizGlobalConfig.contentUpdateTime()

        // The download is skipped only when the stored update time is non-zero, equals the
        // config's current content update time, and the content zip still exists.
        if (spUpdateTime != 0L && spUpdateTime == currentUpdateTime && quizFileManager.getContentZipFile().exists())
            return Result.success(Unit)

        // The download URL is decoded from Base64 at run time, and the zip is first written to the
        // app's cache directory before the file manager keeps it.
        val zipFile = String(Base64.decode("aHR0cHM6Ly9zdG9yZWNkbi5hZGRhMjQ3LmNvbS9hbmRyb2lkLXdlYi12aWV3L3YyL2NvbnRlbnQuemlw", Base64.DEFAULT), Charsets.UTF_8)
        val tempFile = File(Adda247Quiz.context.cacheDir, "content.zip")

        // The started and progress values are skipped; the first success or failure decides.
        downloadFile(zipFile, tempFile).first {
            it is QuizMetadata.ContentFetchSuccess || it is QuizMetadata.ContentFetchFailure
        }.let { metadata ->
            when (metadata) {
                is QuizMetadata.ContentFetchSuccess -> quizFileManager.saveWebViewData(metadata.file)

                is QuizMetadata.ContentFetchFailure -> return Result.failure(metadata.error ?: Exception())
                else -> return Result.failure(Exception())
            }
        }

        // The update time is stored only after the content zip is confirmed present, so a failed
        // save is retried on the next call.
        return when {
            quizFileManager.getContentZipFile().exists() -> {
                sharePreferences.edit {
                    putLong("quiz_content_view_update_time", currentUpdateTime)
                }
                Result.success(Unit)
            }

            else -> Result.failure(ItemNotFound())
        }
    }


    override suspend fun isSubmitEventSent(sessionId: Long): Boolean {
        // A null answer from sessionExists counts as false.
        return getQuizDao().sessionExists(sessionId) ?: false
    }

    override suspend fun submitTestToServer(sessionId: Long): Result<Unit> {
        val dao = getQuizDao()

        val session =
            dao.getQuizSession(sessionId) ?: return Result.failure(ItemNotFound())

        // A session that is already synced, or one with no server id, only has its long-answer
        // files uploaded. Otherwise the whole session state is pushed first, and the submit is
        // abandoned if that push fails.
        if (session.isSynced != false || session.serverId == null) {
            syncLocalDTBStates(sessionId)
        } else {
            val synced = updateSessionToServer(sessionId)

            if (synced) {
                dao.updateSessionSynced(session.sessionId, true)
            } else {
                return Result.failure(Exception("Unable to sync required state"))
            }
        }

        // Question infos map each state's row id to the question-bank id that is sent as its
        // title. Only first-attempt states are included.
        val questionInfos =
            dao.getQuestionInfos(session.quizId).associateBy { it.id }

        val selectedQuestions =
            dao.getQuestionStates(session.sessionId, false)
                .map {
                    it.toQuizStateEntity(
                        title = questionInfos[it.questionId]?.questionBankId,
                        selectedLanguage = session.languageId
                    )
                }

        // The current section selection is read once from the observing flow and is null when none
        // is stored.
        val sectionIds =
            dao.observeSessionSections(sessionId).first()?.sectionIds?.toList()

        val response = when (session.serverType) {
            QuizServerType.REGULAR -> {
                questionStateApi.submit(
                    SubmitTestRequest(
                        testId = session.testId.toString(),
                        mappingId = session.mappingId.toString(),
                        packageId = "0",
                        timeTaken = session.lastElapsed,
                        timeAllowed = session.estimatedTime,
                        sectionIds = sectionIds,
                        quizState = selectedQuestions
                    )
                )
            }

            QuizServerType.FIXED_MOCK -> {
                // From five minutes before the deadline on, the request is not sent
                val isExpired = session.autoSubmitPolicy == AutoSubmitPolicyEntity.AT &&
                        (session.deadline
                            ?: (NetworkTime.now() + 300000L + 10)) - 300000L < NetworkTime.now()
                if (!isExpired) {
                    testSeriesAPIInterface.submit(
                        SubmitTestRequest(
                            testId = session.testId.toString(),
                            mappingId = session.mappingId.toString(),
                            packageId = "0",
                            timeTaken = session.lastElapsed,
                            timeAllowed = session.estimatedTime,
                            sectionIds = sectionIds,
                            quizState = selectedQuestions
                        )
                    )
                } else {
                    // Pretend as if the request is successful
                    Result.success(SubmitTestResponse())
                }
            }
        }

        // On success, a reward that is present is saved and tracked in a QuizSubmitted analytics
        // event. The session is then marked COMPLETED and submitted, and the quiz status follows
        // unless this is a one-time session. An exception here turns the Result into a failure
        // whose cause is logged.
        return response.mapCatching { submitResponse ->
            submitResponse?.quizReward?.value?.let {
                dao.updateQuizReward(
                    it.toFloat(),
                    session.quizId
                )

                getQuizDetail(session.quizId)?.let { details ->
                    AnalyticsTracker.track(
                        AnalyticsEvents.QuizSubmitted(
                            topicId = details.lcsTopicId,
                            reward = it.toFloat(),
                            liveId = session.mappingId,
                        )
                    )
                }
            }

            val submittedSession = session.copy(status = QuizStatus.COMPLETED, isSubmitted = true)
            dao.updateSession(submittedSession)

            if (!session.isOneTimeSession)
                updateQuizStatus(session.quizId, QuizStatus.COMPLETED)
        }.onFailure {
            ErrorLogger.log(it.cause)
        }
    }

    override suspend fun getLastSession(mappingId: Long, packageId: Long): QuizSession? {
        val dao = getQuizDao()
        // The quiz id is resolved from the mapping and package, then the quiz-id overload returns
        // its latest session; null when the mapping is unknown.
        val quizId = dao.getQuizIdForMapping(mappingId, packageId) ?: return null
        return getLastSession(quizId)
    }

    /**
     * This is a cold flow: nothing is downloaded until it is collected, and each collection runs
     * the whole sequence again.
     */
    override fun downloadQuizZip(quizDetails: QuizDetails): Flow<QuizMetadata> = flow {
        downloadQuizZipFlow(quizDetails, this)
    }

    /**
     * Fetches the quiz's zip, keeps its progress in the download row, then unzips and converts it
     * into the quiz folder. An already extracted quiz completes at once.
     */
    private suspend fun downloadQuizZipFlow(quizDetails: QuizDetails, collector: FlowCollector<QuizMetadata>) {
        val quizId = quizDetails.quizId
        // When no download row exists, the run starts from a fresh DownloadEntity for this quiz
        // id.
        var download = quizDao.getDownloadById(quizId) ?: DownloadEntity(quizId)
        val folder = quizFileManager.getQuizDir(quizId)
        if (folder.exists() && download.state == DownloadState.DOWNLOADED && download.isComplete) {
            collector.emit(QuizMetadata.Completed(folder))
            return
        }
        collector.emit(QuizMetadata.Started)
        downloadFile(quizDetails.quizDownloadUrl, quizFileManager.getZipFile(quizId)).collect { metadata ->
            when (metadata) {
                is QuizMetadata.DownloadProgress -> {
                    // Each progress step writes the row as DOWNLOADING, so the stored progress is
                    // kept even if collection stops partway.
                    download = download.copy(progress = metadata.progress, state = DownloadState.DOWNLOADING)
                    quizDao.insertDownload(download)
                    collector.emit(QuizMetadata.Progress(metadata.progress))
                }

                is QuizMetadata.ContentFetchFailure -> {
                    // A failed fetch resets the state to NOT_STARTED but keeps the last progress
                    // value stored in the row.
                    quizDao.insertDownload(download.copy(state = DownloadState.NOT_STARTED))
                    collector.emit(QuizMetadata.Failed(metadata.error ?: EmptyResponseException()))
                }

                is QuizMetadata.ContentFetchSuccess -> {
                    // If extraction fails, the zip stays on disk, Failed is emitted, and the
                    // download row is not updated.
                    if (!quizFileManager.unzipAndDecrypt(metadata.file, folder)) {
                        collector.emit(QuizMetadata.Failed(ItemNotFound("Quiz files unreadable")))
                        return@collect
                    }
                    // Only after a successful unzip is the zip deleted and the row marked
                    // DOWNLOADED at 100. The bridge launcher is then asked to launch the quiz
                    // before Completed is emitted.
                    metadata.file.delete()
                    download = download.copy(progress = 100, state = DownloadState.DOWNLOADED, isComplete = true)
                    quizDao.insertDownload(download)
                    Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.launchQuiz(quizDetails)
                    collector.emit(QuizMetadata.Completed(folder))
                }

                else -> Unit
            }
        }
    }

    override suspend fun migrateQuestionZipData(quizId: Long, quizFolderPath: File) {
        val quiz=quizDao.getQuizById(quizId)?:return
        val downloadEntity = quizDao.getDownloadById(quiz.id)

        // A quiz whose download is already complete is skipped. Otherwise a NOT_STARTED row is
        // written before the file copy, so a failed migration leaves the row in that state.
        if (downloadEntity?.isCompleted == true) {
            return
        }
        val newDownloadEntity = DownloadEntity(quiz.id, progress = 0,
            state = DownloadState.NOT_STARTED, isComplete = false)
        quizDao.insertDownloadAndGetId(newDownloadEntity)

        val success = quizFileManager.migrateQuizData(quiz.id, quizFolderPath)
        if (!success) return

        // The row becomes DOWNLOADED at 100 only after the file manager reports that the migration
        // succeeded.
        quizDao.insertDownload(newDownloadEntity.copy(isComplete = true, state = DownloadState.DOWNLOADED, progress = 100))
    }

    override suspend fun getQuizDownload(mappingId: Long): QuizDownload {
        // A missing row is reported as NOT_STARTED with 0 progress instead of null.
        return quizDao.getDownloadById(mappingId)?.let {
            DownloadMapper.map(it)
        } ?: QuizDownload(mappingId, progress = 0, downloadState = DownloadState.NOT_STARTED)
    }
    override suspend fun updateQuestionVisitedAt(
        sessionId: Long,
        question: XbQuestion,
        isReattempt: Boolean,
    ) {
        // The existence check and the insert both run under the mutex, so two visits to a new
        // question cannot both insert a row.
        mutex.withLock {
            // A question without a stored state gets a new one; otherwise only its visit time is updated
            if (!quizDao.isQuestionAnswered(question.id, sessionId, isReattempt)) {
                val questionState = buildQuestionState(sessionId, question, isReattempt).copy(
                    visitedAt = NetworkTime.now()
                )
                quizDao.saveQuizQuestionState(questionState)
            } else {
                quizDao.updateVisitedAt(sessionId, question.id, NetworkTime.now(), isReattempt)
            }
        }
    }

    override suspend fun deleteSession(sessionId: Long) {
        quizDao.deleteSessionsByIds(longArrayOf(sessionId))
    }

    override suspend fun getLastVisitedQuestionId(sessionId: Long): Long? {
        return quizDao.getQuizSession(sessionId)?.questionId
    }

    override suspend fun updateEstimatedSubmitTime(sessionId: Long, estimatedSubmitTime: Long) {
        // Remaining time is the estimate minus network now. For example, an estimate of 2,000,000
        // at now 1,400,000 stores 600,000 ms, and an estimate already in the past stores a
        // negative value.
        quizDao.updateSubmitTime(estimatedSubmitTime, estimatedSubmitTime - NetworkTime.now(), sessionId)
    }

    override suspend fun getEstimatedSubmitTime(sessionId: Long): Long? {
        return quizDao.getQuizSession(sessionId)?.estimatedSubmitTime
    }

    override suspend fun getQuestionStates(
        sessionId: Long,
        isReattempt: Boolean,
    ): Map<Long, QuestionState> {
        val questionStates = mutableMapOf<Long, QuestionState>()
        // The map is keyed by questionId, so if two rows share an id the later row wins.
        quizDao.getQuestionStates(sessionId, isReattempt)
            .forEach { questionState ->
                questionStates[questionState.questionId] = QuestionStateMapper.map(questionState)
            }
        return questionStates
    }

    override suspend fun markSubmitted(sessionId: Long, isSubmitted: Boolean) {
        quizDao.updateSessionSubmitted(sessionId, isSubmitted)
    }

    override suspend fun getElapsedTime(sessionId: Long, isReattempt: Boolean): Long {
        // The time spent on the session's questions in this attempt, 0 when none is saved.
        return quizDao.getQuestionStates(sessionId, isReattempt).sumOf { it.timeTaken }
    }

    override suspend fun reportQuestion(
        quizId: Long,
        qbId: String,
        selectedOptions: String,
        description: String,
        language: String,
        questionMappingId: Long
    ) {
        // A missing quiz returns before any request is sent.
        val latestQuiz = getQuizDao().getQuizById(quizId) ?: return

        val requestDetails = QuestionReportDetails(
            quizId = "${latestQuiz.id}",
            packageId = "${latestQuiz.packageId}",
            questionId = qbId,
            selectedOption = selectedOptions,
            languageCode = language,
        )

        val requestBody = QuestionReportRequest(
            questionId = qbId,
            optionId = language,
            reason = null,
            selectedOptionId = selectedOptions,
            textDescription = description,
            quizInfo = null,
            reportDetails = requestDetails
        )
        val response = questionServiceApi.reportQuestion(
            body = requestBody
        )
        // The question row is flagged as reported only after the report call succeeds. A failed
        // call changes nothing and is not surfaced to the caller.
        if(response.isFailure) return

        getQuizDao().updateQuestionReported(questionMappingId, true)
    }

    override suspend fun updateQuestionTimeTaken(sessionId: Long, mappingId: Long, isReattempt: Boolean) {
        // The time is read before waiting for the mutex, so the stored value is the moment of the
        // call, not the moment the lock is acquired.
        val currentTime = NetworkTime.currentTimeMillis()
        mutex.withLock {
            getQuizDao().updateLastSeenTime(sessionId, mappingId, currentTime, isReattempt)
        }
    }

    override suspend fun getEstimatedSubmitTime(mappingId: Long, packageId: Long): Long? {
        // The id resolved from mapping and package is used to find the latest session, whose
        // submit time is returned. Null when either lookup finds nothing.
        val sessionId = getQuizDao().getQuizIdForMapping(mappingId, packageId) ?: return null

        val session = getQuizDao().getLatestSession(sessionId)
        return session?.submitTime
    }

    override suspend fun isFeedBackPosted(packageId: Long, mappingId: Long): Result<Boolean> {
        val result = questionStateApi.checkFeedbackPosted("$mappingId", "$packageId")
        // A successful call maps to whether the response carries feedback. A failed call passes
        // its exception on as a failure.
        if(result.isSuccess) {
            return kotlin.runCatching {
                result.getOrThrow().feedback != null
            }
        }

        return Result.failure(result.exceptionOrNull()!!)
    }

    override suspend fun showQuestion(
        question: XbQuestion,
        languageId: String,
        isBookmarked: Boolean,
        isCalculator: Boolean,
        testId: Long?,
        videoSolutionAvailable: Boolean
    ) {
        Adda247Quiz.getQuizGlobalConfig().bridgeLauncher.setBookmark(
            question = question,
            languageId = languageId,
            currentlyBookmarked = isBookmarked,
            isCalculator = isCalculator,
            testId = testId,
            videoSolutionAvailable = videoSolutionAvailable
        )
    }

    /**
     * Emits DownloadStarted, then DownloadProgress percentages while the body is copied in
     * 8192-byte chunks, and finishes with ContentFetchSuccess or ContentFetchFailure. flowOn moves
     * the fetch and file writes to the IO dispatcher while the collector stays in its own context.
     */
    suspend fun downloadFile(url: String, finalFile: File): Flow<QuizMetadata> =
        (flow {
            emit(QuizMetadata.DownloadStarted)
            val body = try {
                questionStateApi.fetchFile(url)
            } catch (exception: Exception) {
                emit(QuizMetadata.ContentFetchFailure(exception))
                return@flow
            }
            finalFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            // createNewFile leaves an existing file in place. Opening the FileOutputStream below
            // truncates it, so an older download is overwritten.
            finalFile.createNewFile()
            try {
                body.byteStream().use { inputStream ->
                    FileOutputStream(finalFile).use { outStream ->
                        val contentLength = body.contentLength()
                        val data = ByteArray(8192)
                        var count = inputStream.read(data)
                        var totalBytesRead: Long = 0
                        // A declared length of 0 is treated as an empty response and fails before
                        // anything is written. This also keeps the percentage below from dividing
                        // by zero.
                        if (contentLength == 0L) {
                            emit(QuizMetadata.ContentFetchFailure(EmptyResponseException()))
                            return@flow
                        }
                        // The next chunk is read before the progress of the written one is emitted
                        while (count >= 0) {
                            outStream.write(data, 0, count)
                            totalBytesRead += count.toLong()
                            count = inputStream.read(data)
                            // The percentage is bytes written times 100 divided by the declared
                            // length. For example, 16,384 of 65,536 bytes gives 25.
                            emit(
                                QuizMetadata.DownloadProgress(
                                    ((totalBytesRead * 100) / contentLength).toInt()
                                )
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                emit(QuizMetadata.ContentFetchFailure(exception))
                return@flow
            }
            emit(QuizMetadata.ContentFetchSuccess(finalFile))
        }.flowOn(Dispatchers.IO))

    override suspend fun fetchQuestionPathSession(sessionId: Long) {
        quizDao.updateSessionStatus(sessionId, true)
    }

    override suspend fun isContestSampleQuestion(
        question: XbQuestion,
        languageId: String
    ): Boolean {
        return Adda247Quiz.instance.quizGlobalConfig.bridgeLauncher.isBookmarked(question.questionId)
    }

    override fun getQuizReportInfo(questionMappingId: Long): Flow<QuestionReportInfo> {
        // The DAO's report-info source is wrapped in QuizReportInfoFlow to produce
        // QuestionReportInfo values for this mapping id.
        return QuizReportInfoFlow(quizDao.getQuizReportInfo(questionMappingId))
    }
}
