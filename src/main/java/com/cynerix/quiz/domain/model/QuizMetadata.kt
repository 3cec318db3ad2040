package com.cynerix.quiz.domain.model

import java.io.File

/**
 * Steps of fetching a quiz's files: the quiz zip (Started, Progress, Completed, Failed) and other
 * downloaded content (DownloadStarted, DownloadProgress, ContentFetchSuccess, ContentFetchFailure).
 */
sealed class QuizMetadata {
    object Idle : QuizMetadata()
    object Started : QuizMetadata()
    data class Progress(val progress: Int) : QuizMetadata()
    data class Completed(val file: File) : QuizMetadata()
    data class Failed(val error: Throwable) : QuizMetadata()

    object DownloadStarted : QuizMetadata()
    data class DownloadProgress(val progress: Int) : QuizMetadata()
    data class ContentFetchSuccess(val file: File) : QuizMetadata()
    data class ContentFetchFailure(val error: Throwable?) : QuizMetadata()
}
