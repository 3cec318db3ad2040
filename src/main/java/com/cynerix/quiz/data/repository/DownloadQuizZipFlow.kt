/*
 * Produces a cold flow that yields a quiz zip, either reusing an earlier complete download or
 * fetching a new one and relaying its events. A DownloadEntity record is kept in quizDao and
 * rewritten as each Idle, Progress, Success or Error event arrives. On success the fetched file is
 * moved to the zip path, the record is marked complete, the quiz is launched and Success is
 * emitted with the zip file.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.utils.ErrorLogger
import kotlinx.coroutines.flow.flow
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity

private fun QuizRepositoryImpl.downloadQuizZipFlow(
    quizDetails: QuizDetails
) = (flow {

    val quizUrl = quizDetails.quizDownloadUrl
    val mappingId = quizDetails.mappingId
    val zipFile = fileManager.getZipFile(mappingId)

    // With no stored record, this starts from progress 0 and NOT_STARTED, so every later copy has
    // a base.
    var download = quizDao.getDownloadById(quizDetails.mappingId)
        ?: DownloadEntity(quizDetails.mappingId, 0, DownloadState.NOT_STARTED, false)

    val folder = fileManager.getExtractFolder(mappingId)
    // Already downloaded and complete: reuse the existing zip
    if (zipFile.exists() && download.state == DownloadState.DOWNLOADED && download.isComplete) {
        emit(QuizMetadata.Success(zipFile))
        return@flow
    }
    // The fetch targets the extract folder, not the zip path, so a successful file must still be
    // moved.
    fetchQuizZip(quizUrl, folder)
        .collect { metadata ->
            when (metadata) {

                is QuizMetadata.Error -> {
                    // Stores the record as last updated, so it keeps the last progress percent
                    // reached.
                    quizDao.updateDownload(download)
                    emit(metadata)
                    ErrorLogger.log("Download Error", metadata.exception)
                }

                is QuizMetadata.Success -> {
                    val moved = fileManager.moveFile(metadata.file, fileManager.getZipFile(mappingId))
                    // On a failed move the record is never marked complete, so the next collection
                    // fetches again.
                    if (!moved) {
                        emit(QuizMetadata.Error(FileSystemException(folder)))
                        quizDao.updateDownload(download)
                        return@collect
                    }
                    download = download.copy(
                        isComplete = true,
                        progress = 100,
                        state = DownloadState.DOWNLOADED
                    )
                    quizDao.insertDownload(download)
                    Adda247Quiz.getInstance().bridgeLauncher.launchQuiz(quizDetails)
                    emit(metadata.withFile(zipFile))

                }

                QuizMetadata.Idle -> {
                    quizDao.insertDownloadAndGetId(download)
                    emit(metadata)
                }

                is QuizMetadata.Progress -> {
                    // For example, Progress(40) stores progress 40 with state DOWNLOADING, and
                    // later events copy from this value.
                    download = download.copy(
                        progress = metadata.percent,
                        state = DownloadState.DOWNLOADING
                    )
                    quizDao.insertDownload(download)
                    emit(metadata)
                }
            }
        }
})
