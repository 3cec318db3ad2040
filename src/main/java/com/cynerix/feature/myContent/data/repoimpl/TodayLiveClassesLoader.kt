/*
 * Builds a paged flow of live-class packages for a parent package. Unless fetchFromDb is set, a
 * remote mediator refreshes local data as pages load. Pages are read through
 * LiveClassesPagingSourceProvider, and the pager flow is wrapped in TodayLiveClassesFlow.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.remotemediator.LiveClassesPackagesRemoteMediator
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.flow.Flow

internal class TodayLiveClassesLoader(
    private val fetchFromDb: Boolean,
    private val impl: MyContentRepositoryImpl,
    private val parentPackageId: Int,
    private val isExamModeEnabled: Boolean,
    private val isContentData: Boolean
) {
    @OptIn(ExperimentalPagingApi::class)
    suspend operator fun invoke(examCodes: List<String>): Flow<PagingData<PackageDomainModel>> {
        // With no mediator, paging reads only from the paging source and makes no network refresh.
        val remoteMediator = if (fetchFromDb) null else LiveClassesPackagesRemoteMediator(
            impl.remoteDataSource, impl.localDataSource, impl.contentDatabase,
            impl.liveClassesApiMapper, parentPackageId,
            if (isExamModeEnabled) {
                // A single code passes unchanged. Several are joined with the default ", "
                // separator, so ["A","B"] gives "A, B". With exam mode off the mediator gets null.
                if (examCodes.size == 1) examCodes[0] else examCodes.joinToString { it }
            } else null
        )

        val pagerLiveData = Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            initialKey = null,
            remoteMediator = remoteMediator,
            pagingSourceFactory = LiveClassesPagingSourceProvider(
                impl,
                parentPackageId, isExamModeEnabled, examCodes, isContentData
            ),
        ).flow

        return TodayLiveClassesFlow(pagerLiveData, impl)
    }

}
