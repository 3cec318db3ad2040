package com.cynerix.quiz.data.datasource.local.db

import androidx.room.TypeConverter
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.QuizStatus

/**
 * Quiz and download states are stored by constant name.
 */
class QuizDbConverters {
    @TypeConverter
    fun fromQuizStatus(status: QuizStatus): String = status.name

    @TypeConverter
    fun toQuizStatus(value: String): QuizStatus = QuizStatus.valueOf(value)

    @TypeConverter
    fun fromDownloadState(state: DownloadState): String = state.name

    @TypeConverter
    fun toDownloadState(value: String): DownloadState = DownloadState.valueOf(value)
}
