package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cynerix.quiz.core.models.DownloadState

/**
 * Download progress of a quiz zip (table download), keyed by the quiz's mapping id.
 */
@Entity(tableName = "download")
data class DownloadEntity(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "downloadProgress") val progress: Int = 0,
    @ColumnInfo(name = "downloadState") val state: DownloadState = DownloadState.NOT_STARTED,
    @ColumnInfo(name = "zipDecrypted") val isComplete: Boolean = false
) {
    val downloadStatus: DownloadState get() = state
    val status: DownloadState get() = state
    val isCompleted: Boolean get() = isComplete
    val isExtracted: Boolean get() = isComplete
}
