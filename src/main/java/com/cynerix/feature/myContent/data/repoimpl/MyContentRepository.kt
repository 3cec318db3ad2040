package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import kotlinx.coroutines.flow.Flow

/** The my-content work that goes to the server and keeps its answer on the device. */
interface MyContentRepository {
    suspend fun syncTodayLiveClasses(examId: Int, examNames: Flow<List<String>>)
    fun syncRecentlyViewedPackages(list: List<LocalPackage>): Flow<Unit>
    fun updateRecentlyViewedData(request: ContentQuery): Flow<Boolean>
    fun deleteRecentlyViewedData(request: ContentQuery): Flow<Boolean>
}
