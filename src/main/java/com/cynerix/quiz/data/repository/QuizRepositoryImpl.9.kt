package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.core.models.PostUrl
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.SessionStartRequest
import com.cynerix.quiz.data.mappers.toDomain
import com.cynerix.quiz.data.mappers.toSaved
import com.cynerix.quiz.domain.model.SolutionLinks
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import datasource.QuestionStateStore
import datasource.QuizDetailsDao
import datasource.TestSeriesApiInterface
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import repository.QuizRepository
import state.QuizMetadata

class QuizRepositoryImpl(
    private val questionStateProvider: rv.a<QuestionStateStore>,
    private val storageManagerProvider: rv.a<FileManager>,
    private val remoteApiProvider: rv.a<TestSeriesApiInterface>,
    private val configProvider: rv.a<QuizDetailsDao>,
    private val quizDaoProvider: rv.a<QuizDao>,
    private val preferencesProvider: rv.a<SharedPreferences>,
    private val gson: Gson,
    private val fileUtils: FileUtils,
) : QuizRepository {

    private val mutex = Mutex()

    override suspend fun getVideoSolutions(quizId: Long, cached: Boolean): Result<Map<Long, SolutionLinks>> {
        val quiz = quizDao.getQuizById(quizId) ?: return Result.failure(ItemNotFound())
        val storedSolutions = if (cached) quizStorageManager.getSavedVideoSolutions(quiz.serverId) else null
        // Stored solutions stay valid for 30 minutes
        if (storedSolutions != null && storedSolutions.savedAt + 1800000L > NetworkTime.currentTimeMillis()) return Result.success(storedSolutions.toDomain())
        // A fresh fetch is stored before mapping, so cached calls within the next 1,800,000 ms
        // skip the network.
        return downloadQuizApi.getVideoSolutions(quiz.serverId.toString(), quiz.mappingId.toString()).mapCatching { it.data.let { body -> body.toSaved().also { saved -> quizStorageManager.saveVideoSolutions(quiz.serverId, saved) } }.toDomain() }
    }

    override suspend fun startSession(sessionId: Long, syncStates: Boolean): Boolean = coroutineScope {
        quizDao.getQuizSession(sessionId)?.also { session ->
            if (session.status != QuizStatus.NOT_STARTED) return@coroutineScope false

            val updatedSession = when (session.serverType) {
                QuizServerType.FIXED_MOCK -> {
                    val startTime: Long
                    val postUrl: PostUrl?
                    if (session.isRemote) {
                        // A remote fixed mock takes its start time and post URL from the server. A
                        // failed or empty response returns false and nothing is saved.
                        val data = downloadQuizApi.startSession(SessionStartRequest(session.quizId.toString(), session.packageId.toString())).getOrNull()?.data ?: return@coroutineScope false
                        startTime = data.startedAt
                        postUrl = data.postUrl
                    } else {
                        startTime = NetworkTime.currentTimeMillis()
                        postUrl = null
                    }
                    session.copy(startedAt = startTime, status = QuizStatus.IN_PROGRESS, postUrl = postUrl)
                }

                // Regular sessions start on network time. The server is told only when syncStates
                // is set and the session is remote.
                QuizServerType.REGULAR -> session.copy(startedAt = NetworkTime.currentTimeMillis(), status = QuizStatus.IN_PROGRESS).also { regular ->
                    if (syncStates && regular.isRemote) updateSessionToServer(regular.serverSessionId)
                }
            }

            return@coroutineScope runCatching {
                // The server status update runs before the local row is written. If it throws, the
                // local session stays NOT_STARTED and false is returned.
                if (!updatedSession.skipStatusUpdate) updateSessionStatus(updatedSession.mappingId, updatedSession.status)
                quizDao.updateSession(updatedSession)
            }.isSuccess
        }
        // Reached only when no session exists for the id.
        false
    }

    override suspend fun saveQuizWebViewData(): Result<Unit> {
        val spUpdateTime = sharedPreferences.getLong("quiz_content_view_update_time", 0L)
        val currentUpdateTime = Adda247Quiz.instance.quizGlobalConfig.contentUpdateTime()

        // Skips the download only when a stored stamp exists, equals the current config value and
        // the content file is present. A stamp of 0 always forces a fresh download.
        if (spUpdateTime != 0L && spUpdateTime == currentUpdateTime && quizStorageManager.getContentZipFile().exists())
            return Result.success(Unit)

        val zipFile = String(Base64.decode("aHR0cHM6Ly9zdG9yZWNkbi5hZGRhMjQ3LmNvbS9hbmRyb2lkLXdlYi12aWV3L3YyL2NvbnRlbnQuemlw", Base64.DEFAULT), Charsets.UTF_8)
        val tempFile = quizStorageManager.getTempZipFile()

        // Only the first emitted value is used. Any state other than success or failure is treated
        // as a failure.
        downloadFile(zipFile, tempFile).first().let { metadata ->
            when (metadata) {
                is QuizMetadata.ContentFetchSuccess -> quizStorageManager.unzipContent(metadata.file)

                is QuizMetadata.ContentFetchFailure -> return Result.failure(metadata.error ?: Exception())
                else -> return Result.failure(Exception())
            }
        }

        // The stamp is saved only after unzipping leaves the content file in place, so a failed
        // unzip is retried on the next call.
        return when {
            quizStorageManager.getContentZipFile().exists() -> {
                sharedPreferences.edit {
                    putLong("quiz_content_view_update_time", currentUpdateTime)
                }
                Result.success(Unit)
            }

            else -> Result.failure(ItemNotFound())
        }
    }

}
