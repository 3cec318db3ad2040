/*
 * Records sync bookkeeping in examDao as key-value entries: network time as last sync time, the
 * caller's saved date, the cached category id, then that category's navigation data.
 */
package com.cynerix.modules.exam.data.repository

import com.cynerix.modules.exam.data.datasource.db.entity.model.ExamCommonDataKey
import com.cynerix.modules.exam.data.dto.NavigationDataMapper
import com.cynerix.quiz.core.time.NetworkTime
import entity.ExamCommonDataEntry
import com.cynerix.modules.exam.model.SyncResult

internal suspend fun ExamDataRepositoryImpl.insertSmallData(
    savedDate: String,
    categoryId: String,
    examData: SyncResult
) {
    examDao.upsert(
        ExamCommonDataEntry(
            key = ExamCommonDataKey.LAST_SYNC_TIME,
            value = NetworkTime.currentTimeMillis().toString()
        )
    )
    examDao.upsert(
        ExamCommonDataEntry(
            key = ExamCommonDataKey.RESPONSE_HEADER_RECEIVED_TIME,
            value = savedDate
        )
    )
    examDao.upsert(
        ExamCommonDataEntry(
            key = ExamCommonDataKey.CACHED_EXAM_ID,
            value = categoryId
        )
    )
    // Navigation data is stored only for the category that was just cached
    examData.categories?.find {
        // Only the first category with a matching id is used; no match or null navigation skips
        // both steps below.
        it.id == categoryId
    }?.let {
        it.navigation?.let {
            cacheSubjectSummaries(it)
            // When toJson returns null no NAVIGATION_DATA upsert happens, though
            // cacheSubjectSummaries has already run on the same navigation.
            NavigationDataMapper.toJson(it)?.let {
                examDao.upsert(
                    ExamCommonDataEntry(
                        key = ExamCommonDataKey.NAVIGATION_DATA,
                        value = it
                    )
                )
            }
        }
    }
}
