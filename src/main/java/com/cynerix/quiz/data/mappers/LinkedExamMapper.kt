package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.cynerix.quiz.data.datasource.remote.model.LinkedExam

/** The server's linked exam as the saved copy, stamped with the time it was saved. */
object LinkedExamMapper {
    fun toSavedLinkedExam(linkedExam: LinkedExam?): SavedLinkedExam =
        SavedLinkedExam(examId = linkedExam?.examId, savedAt = NetworkTime.currentTimeMillis())
}
