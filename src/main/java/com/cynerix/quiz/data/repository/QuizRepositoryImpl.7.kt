package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import api.QuestionStateStore
import api.QuizDetailsDao
import api.TestSeriesApiInterface
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.QuestionState
import com.cynerix.quiz.data.datasource.remote.model.SessionSectionState
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import di.DependencyProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import model.SessionSection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import repository.QuizRepository

class QuizRepositoryImpl(
    // DAO, CLIENTS AND PROVIDERS
    private val questionStateProvider: DependencyProvider<QuestionStateStore>,
    private val storageManagerProvider: DependencyProvider<FileManager>,
    private val remoteApiProvider: DependencyProvider<TestSeriesApiInterface>,
    private val configProvider: DependencyProvider<QuizDetailsDao>,
    private val quizDaoProvider: DependencyProvider<QuizDao>,
    private val preferencesProvider: DependencyProvider<SharedPreferences>,

    // INTERNALS
    private val gson: Gson,
    private val fileUtils: FileUtils,
    private val mutex: Mutex
) : QuizRepository {

    /**
     * Sends the state of a session to the server and stores locally whether that succeeded.
     */
    override suspend fun updateSessionToServer(sessionId: Long): Boolean {
        val sessionState = coroutineScope {
            // Grab session info from local data
            val sessionInfo = quizDao.getQuizSession(sessionId) ?: return@coroutineScope false
            if (!sessionInfo.isSynced) {
                // Nothing to send for this session
                return@coroutineScope true
            }

            // Asynchronously fetch session section state
            val sessionSectionStateDeferred = async {
                // Runs alongside the question meta lookup and the question-state mapping below;
                // both results are awaited only inside the branch that needs them.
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
            val questionsMetaDeferred =
                quizDao.getQuestionInfos(quizId)
            // If two meta rows share an id, the last one wins.
            val questionMetaMap = questionsMetaDeferred.associateBy { it.id }
            val languageId = sessionInfo.languageId
            val questionStateDeferred = async {
                quizDao.getQuestionStates(sessionId).map {
                    // A question id with no matching meta row is sent with an empty question_id
                    // instead of being dropped.
                    val qid = questionMetaMap[it.qid]?.qid ?: ""
                    val questionState = it.questionState
                    QuestionState(
                        question_id = qid,
                        status = 11,
                        time_spent = questionState.timeSpent,
                        marked_for_review = questionState.markedForReview,
                        is_correct = questionState.isCorrect,
                        lastSelectedOptionId = questionState.lastSelectedOptionId,
                        selected_answer = questionState.selectedOptions?.values?.toList() ?: listOf()
                    )
                }
            }

            when(sessionInfo.serverType) {
                QuizServerType.REGULAR -> {
                    // Wait for all api calls to finish
                    val questionState = questionStateDeferred.await()
                    val sessionState = sessionSectionStateDeferred.await()

                    // sectionSessionId is always 0 for this request.
                    return@coroutineScope questionStore.submitTest(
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
                    val jsonFile = File(quizFileManager.sessionDirectory(sessionInfo.mappingId), "testState.json").also {
                        // The parent directory must exist before saveJSONStringToFile writes into
                        // it; mkdirs does nothing if it already exists.
                        withContext(Dispatchers.IO) {
                            it.parentFile?.mkdirs()
                        }
                    }

                    // Wait for question states to be available
                    val questionState = questionStateDeferred.await()

                    // A write failure ends the attempt with false instead of throwing, so the
                    // upload is never tried with a partial file.
                    val isFileWritten = runCatching {
                        fileUtils.saveJSONStringToFile(gson.toJson(questionState), jsonFile)
                    }
                    if (isFileWritten.isFailure) {
                        return@coroutineScope false
                    }

                    // Without an upload URL the file can't be sent
                    val uploadFormLink = sessionInfo.postUrl
                    // Checked after the file is written, so testState.json can be left on disk
                    // even when this returns false.
                    if (uploadFormLink == null) {
                        return@coroutineScope false
                    }

                    // Build the multipart form fields and file body, then upload
                    val uploadResult = runCatching {
                        // Each form field becomes a text/plain part, copied into a HashMap for the
                        // upload call.
                        val packageIdRequestBody = HashMap(uploadFormLink.formFields.mapValues {
                            it.value.toRequestBody("text/plain".toMediaTypeOrNull())
                        })
                        val uploadedFileBody = jsonFile.asRequestBody("*/*".toMediaTypeOrNull())
                        fixedMockAPIInterface.submitFixedMock(uploadFormLink.url, packageIdRequestBody, uploadedFileBody)
                    }

                    // An exception during the upload gives false; otherwise the result is the HTTP
                    // response's success flag.
                    return@coroutineScope if (uploadResult.isSuccess) {
                        uploadResult.getOrThrow().isSuccessful
                    } else if (uploadResult.isFailure) {
                        false
                    } else uploadResult.isSuccess
                }
            }
        }
        // Every outcome is persisted, including false when the session row is missing and true
        // from the unsynced early return.
        quizDao.updateSessionSynced(sessionId, sessionState)
        return sessionState
    }


    override suspend fun saveSelection(sessionId: Long, selection: List<Int>?) {
        // A null selection is stored as null, not as an empty SessionSection.
        quizDao.updateSelectedSections(sessionId, selection?.let {
            SessionSection(it)
        })
    }
}
