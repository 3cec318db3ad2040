/*
 * Maps synced languages to entities and inserts them through the DAO; a null list is sent as an
 * empty list.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.model.SyncResult
import com.cynerix.modules.exam.data.dto.LanguageMapper

suspend fun insertLanguages(r: ExamDataRepositoryImpl, examData: SyncResult) {

    r.examDao.insertLanguages(
        examData.languages?.map { LanguageMapper.toEntity(it) } ?: emptyList()
    )
}
