package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.domain.model.QuizDownload

/** A download row as the domain's download progress. */
object DownloadMapper {
    fun map(entity: DownloadEntity): QuizDownload = QuizDownload(entity.id, entity.progress, entity.state)
}
