package com.cynerix.quiz.data.datasource.local.storage.model.saved

import com.cynerix.quiz.data.datasource.remote.model.ReceivedItem
import com.cynerix.quiz.data.datasource.remote.model.ReceivedSection

/** The quiz's metadata as kept in the plain saved data. */
data class SavedMetadata(
    val languages: Set<String>,
    val totalTime: Long,
    val totalMarks: Float,
    val positiveMarks: Float,
    val negativeMarks: Float,
    val cutOffMarks: Float,
    val canSkipSections: Boolean,
    val allowCalculator: Boolean,
    val sections: List<ReceivedSection>,
) {
    companion object {
        fun fromReceivedData(meta: ReceivedItem?, languages: Set<String>): SavedMetadata = SavedMetadata(
            languages = languages,
            totalTime = meta?.totalTime ?: 0L,
            totalMarks = meta?.totalMarks ?: 0F,
            positiveMarks = meta?.positiveMarks ?: 0F,
            negativeMarks = meta?.negativeMarks ?: 0F,
            cutOffMarks = meta?.cutOffMarks ?: 0F,
            canSkipSections = meta?.canSkipSections ?: true,
            allowCalculator = meta?.allowCalculator ?: false,
            sections = meta?.sections.orEmpty(),
        )
    }
}
