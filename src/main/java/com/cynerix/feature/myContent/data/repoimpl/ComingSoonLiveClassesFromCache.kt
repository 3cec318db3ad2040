/*
 * Builds a Flow of paged coming-soon live class packages. A Pager reads PackageEntity pages from
 * the source made by comingSoonLiveClassesPagingSourceFactory. When isFromDb is false, a
 * ComingSoonLiveClassesPackagesRemoteMediator is attached to fetch remote pages into the local
 * store. Each PagingData the Pager emits is then mapped item by item into PackageDomainModel.
 */
package com.cynerix.feature.myContent.data.repoimpl

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.remotemediator.ComingSoonLiveClassesPackagesRemoteMediator
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal suspend fun MyContentRepositoryImpl.comingSoonLiveClassesFromCache(
    packageTypes: List<String>,
    isFromDb: Boolean,
    uiCardsLimit: Int,
    parentPackageId: Int,
    isExamModeEnabled: Boolean,
    isShowMoreClicked: Boolean
): Flow<PagingData<PackageDomainModel>> {
    // Without a card limit full pages are loaded, otherwise only a few cards
    val pageSize = if (uiCardsLimit == 0) 10 else 3
    return Pager(
        config = PagingConfig(
            pageSize = pageSize,
            enablePlaceholders = false
        ),
        initialKey = null,
        // The network is only queried when the data is not served from the database alone
        remoteMediator = if (isFromDb.not()) {
            ComingSoonLiveClassesPackagesRemoteMediator(
                remoteSource = remoteDataSource,
                dbSource = localDataSource,
                appDatabase = contentDatabase,
                apiMapper = comingSoonLiveClassesApiMapper,
                parentId = parentPackageId,
                examId = when {
                    isExamModeEnabled -> {
                        // With exam mode on, one package type is passed unchanged and several are
                        // joined with commas, so ["a","b"] becomes "a,b" and an empty list gives
                        // an empty string. With exam mode off, the mediator gets null.
                        if (packageTypes.size == 1) packageTypes[0]
                        else packageTypes.joinToString(",")
                    }

                    else -> null
                },
                viewAll = isShowMoreClicked
            )
        } else null,
        pagingSourceFactory = comingSoonLiveClassesPagingSourceFactory(
            isShowMoreClicked = isShowMoreClicked,
            repository = this,
            parentPackageId = parentPackageId,
            isExamModeEnabled = isExamModeEnabled,
            packageTypes = packageTypes,
            uiCardsLimit = uiCardsLimit
        )
    ).flow
        .map {
            val res: PagingData<PackageEntity> = it
            res.map { packageEntity ->
                withContext(Dispatchers.IO) {
                    liveClassesPackagesDbMapper.toDomainModel(packageEntity)
                }
            }
        }
}
