package com.cynerix.quiz.data.repository

import android.content.SharedPreferences
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.EmptyResponseException
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.domain.model.QuestionReportInfo
import download.QuizMetadata
import question.Question
import remote.QuestionStateStore
import remote.TestSeriesApiInterface
import repository.QuizRepository
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class QuizRepositoryImpl(
    private val storageManagerProvider: rv.a_2<FileManager>,
    private val questionStateProvider: rv.a_2<QuestionStateStore>,
    private val remoteApiProvider: rv.a_2<TestSeriesApiInterface>,
    private val cacheProvider: rv.a_2<SharedPreferences>
) : QuizRepository {

    /**
     * flowOn moves the blocking reads and writes onto Dispatchers.IO, while collectors receive
     * events in their own context.
     */
    suspend fun downloadFile(url: String, finalFile: File): Flow<QuizMetadata> =
        kotlinx.coroutines.flow.e_2.p(flow {
            emit(QuizMetadata.DownloadStarted)
            val body = try {
                storeAPIInterface.fetchFile(url)
            } catch (exception: Exception) {
                // A fetch failure ends the flow before any directory or file is created.
                emit(QuizMetadata.ContentFetchFailure(exception))
                return@flow
            }
            finalFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            // createNewFile leaves an existing file alone, and FileOutputStream then truncates it.
            finalFile.createNewFile()
            try {
                body.byteStream().use { inputStream ->
                    FileOutputStream(finalFile).use { outStream ->
                        val contentLength = body.contentLength()
                        val data = ByteArray(8192)
                        var count = inputStream.read(data)
                        var totalBytesRead: Long = 0
                        // A body declaring zero length ends the flow with EmptyResponseException;
                        // the already created file stays and no success is emitted.
                        if (contentLength == 0L) {
                            emit(QuizMetadata.ContentFetchFailure(EmptyResponseException()))
                            return@flow
                        }
                        // The next chunk is read before the progress of the written one is emitted
                        while (count >= 0) {
                            outStream.write(data, 0, count)
                            totalBytesRead += count.toLong()
                            count = inputStream.read(data)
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
            // Reached only when every chunk was written without an exception.
            emit(QuizMetadata.ContentFetchSuccess(finalFile))
        }.flowOn(Dispatchers.IO))

    override suspend fun fetchQuestionPathSession(sessionId: Long) {
        quizDao.updateSessionStatus(sessionId, true)
    }

    override suspend fun isContestSampleQuestion(
        question: Question,
        languageId: String
    ): Boolean {
        // A question with no id for languageId is checked as 0L.
        return Adda247Quiz.instance.quizGlobalConfig.isSampleQuestion(
            question.questionId[languageId] ?: 0L
        )
    }

    override fun getQuizReportInfo(questionMappingId: Long): Flow<QuestionReportInfo> {
        return quizDao.getQuizReportInfo(questionMappingId).map { it.toQuestionReportInfo() }
    }
}
