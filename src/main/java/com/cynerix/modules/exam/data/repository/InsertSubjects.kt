/*
 * Converts a sync result's subjects with SubjectDtoMapper and batch-inserts them via examDao; a
 * null list skips the insert, an empty one still calls it.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.data.dto.SubjectDtoMapper
import com.cynerix.modules.exam.model.SyncResult

internal suspend fun ExamDataRepositoryImpl.insertSubjects(examData: SyncResult) {
    examData.subjects?.let {
        // Subjects that fail to map are skipped
        val nestedList = it.mapNotNull { runCatching { SubjectDtoMapper.toEntity(it) }.getOrNull() }
        examDao.insertSubjects(nestedList)
    }
}
