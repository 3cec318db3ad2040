package com.cynerix.quiz.domain.model

import com.cynerix.quiz.core.models.DownloadState

/** Download progress of a quiz's zip. */
data class QuizDownload(val mappingId: Long, val progress: Int, val downloadState: DownloadState)
