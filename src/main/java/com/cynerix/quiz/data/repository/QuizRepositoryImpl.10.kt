package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestResponse
import com.cynerix.quiz.data.mappers.toQuizStateEntity
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import di.LazyProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import model.AnalyticsEvents
import model.QuizMetadata
import repository.QuizRepository
import service.QuestionServiceApi
import service.QuizDetailsDao
import service.TestSeriesApiInterface

/*
 * Repository for quiz sessions: its injected dependencies and the
 * functions that check whether a submit event was sent, submit a test to the
 * server, look up the last session and start the quiz zip download.
 */
class QuizRepositoryImpl(
    private val storeApiProvider: LazyProvider<QuestionServiceApi>,
    private val storageManagerProvider: LazyProvider<FileManager>,
    private val remoteApiProvider: LazyProvider<TestSeriesApiInterface>,
    private val configProvider: LazyProvider<QuizDetailsDao>,
    private val quizDaoProvider: LazyProvider<QuizDao>,
    private val preferencesProvider: LazyProvider<SharedPreferences>,
) : QuizRepository {
    private val fileUtils = FileUtils()
    private val mutex = Mutex()

    override suspend fun isSubmitEventSent(sessionId: Long): Boolean {
        // A null answer from the DAO counts as not sent.
        return getQuizDao().sessionExists(sessionId) ?: false
    }

    override suspend fun submitTestToServer(sessionId: Long): Result<Unit> {
        val dao = getQuizDao()

        val session =
            dao.getQuizSession(sessionId) ?: return Result.failure(ItemNotFound())

        // A session already marked synced (or with unknown sync state), or one without a server
        // id, goes through syncLocalDTBStates. Only one explicitly unsynced but known to the
        // server has its question infos inserted first. If that fails, nothing is submitted.
        if (session.isSynced != false || session.serverId == null) {
            syncLocalDTBStates(sessionId)
        } else {
            val synced = insertQuestionInfos(sessionId)

            if (synced) {
                dao.updateSessionSynced(session.sessionId, true)
            } else {
                return Result.failure(Exception("Unable to sync required state"))
            }
        }

        // If ids repeat, the last info wins. A state with no matching info is mapped with a null
        // title.
        val questionInfos =
            dao.getQuestionInfos(session.quizId).associateBy { it.id }

        val selectedQuestions =
            dao.getQuestionStates(session.sessionId, false)
                .map {
                    it.toQuizStateEntity(
                        title = questionInfos[it.id]?.title,
                        selectedLanguage = session.languageId
                    )
                }

        // Only the first emitted value is read. With no sections recorded, sectionIds is sent as
        // null.
        val sectionIds =
            dao.observeSessionSections(sessionId).first()?.ids?.toList()

        val response = when (session.serverType) {
            QuizServerType.REGULAR -> {
                getStoreApi().submit(
                    SubmitTestRequest(
                        testId = session.testId.toString(),
                        mappingId = session.mappingId.toString(),
                        packageId = 0,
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
                    getTestSeriesApi().submit(
                        SubmitTestRequest(
                            testId = session.testId.toString(),
                            mappingId = session.mappingId.toString(),
                            packageId = 0,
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

        // Exceptions thrown while storing the reward or updating the session become a failed
        // Result. The reward is stored and tracked only when the response carries one.
        return response.mapCatching { submitResponse ->
            submitResponse?.quizReward?.value?.let {
                dao.updateQuizReward(
                    it.toFloat(),
                    session.quizId
                )

                getQuizDetails(session.quizId)?.let { details ->
                    AnalyticsTracker.track(
                        AnalyticsEvents.QuizSubmitted(
                            topicId = details.topicId,
                            reward = it.toFloat(),
                            liveId = session.mappingId,
                        )
                    )
                }
            }

            val submittedSession = session.copy(status = QuizStatus.COMPLETED, isSubmitted = true)
            dao.updateSession(submittedSession)

            // One-time sessions leave the quiz's own status unchanged.
            if (!session.isOneTimeSession)
                updateQuizStatus(session.quizId, QuizStatus.COMPLETED)
        }.onFailure {
            ErrorLogger.log(it.cause)
        }
    }

    override suspend fun getLastSession(mappingId: Long, packageId: Long): QuizSession? {
        val dao = getQuizDao()
        // There is no session when no quiz is mapped to this mapping and package pair.
        val quizId = dao.getQuizIdForMapping(mappingId, packageId) ?: return null
        return getQuizSessionById(quizId)
    }

    /**
     * The flow is cold, so the download starts only when it is collected, and again on every
     * collection.
     */
    override fun downloadQuizZip(quizDetails: QuizDetails): Flow<QuizMetadata> = flow {
        downloadQuizZipFlow(quizDetails, this)
    }

}
