/*
 * Exposes a paged stream of batch notifications for one package, read from the local database and
 * topped up from the network by a remote mediator, and lets callers change a stored notification's
 * bookmark flag. The pager reads pages from the DAO's paging source while the mediator fetches
 * more, and each stored row is mapped to a BatchNotification on the IO dispatcher.
 */
package com.cynerix.feature.myContent.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class BatchNotificationUseCase @javax.inject.Inject constructor(
    private val goldApi: GoldApi,
    private val goldAddaDatabase: GoldAddaDatabase
) {
    /**
     * Resolved on first use, so the database's DAO is not fetched until paging or update runs.
     */
    private val batchNotificationDao by lazy { goldAddaDatabase.batchNotificationDao }

    private val mapper = BatchNotificationDbMapper()

    @OptIn(ExperimentalPagingApi::class)
    fun getBatchNotifications(packageId: Int): Flow<PagingData<BatchNotification>> {
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            initialKey = null,
            remoteMediator = BatchNotificationRemoteMediator(
                batchNotificationDao, goldApi, packageId
            ),
            pagingSourceFactory = {
                batchNotificationDao.getBatchNotifications(packageId)
            }
        ).flow.map {
            it.map {
                withContext(Dispatchers.IO) {
                    mapper.map(it)
                }
            }
        }
    }

    fun update(isBookmarked: Boolean, id: Int, batchId: Int) {
        // Runs on the caller's thread, unlike the mapping above.
        batchNotificationDao.updateBookmark(isBookmarked, id, batchId)
    }
}
