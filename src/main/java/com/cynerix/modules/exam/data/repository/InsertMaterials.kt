/*
 * Maps the materials of a sync result through ExamDataRepository.toEntity and batch-inserts them
 * via examDao; a null list inserts nothing.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.domain.ExamDataRepository
import com.cynerix.modules.exam.model.SyncResult

internal suspend fun ExamDataRepositoryImpl.insertMaterials(examData: SyncResult) {
    examData.materials?.let { srcList ->
        val nestedList = srcList.map { materialEntity ->
            ExamDataRepository.toEntity(materialEntity)
        }
        examDao.insertMaterials(nestedList)
    }
}
