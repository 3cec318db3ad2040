/*
 * Exposes a paged list of one package's batch notifications and a call to mark one as read, both
 * through the injected use case. Each paging emission passes through three steps in order: each
 * notification's display time is filled in, date headers are inserted between items, then
 * notifications with null content are removed.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertSeparators
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.BatchNotification
import com.cynerix.feature.myContent.data.BatchNotificationEntity
import com.cynerix.feature.myContent.data.BatchNotificationUseCase
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class BatchNotificationViewModel(private val batchNotificationUseCase: BatchNotificationUseCase) :
    ViewModel() {

    /**
     * The returned flow is cached in the view model's scope, so collectors share loaded pages
     * until the view model is cleared.
     */
    fun fetchBatchNotifications(packageId: Int): Flow<PagingData<BatchNotificationEntity>> {
        return batchNotificationUseCase.getBatchNotifications(packageId)
            .map { pagingData ->
                pagingData
                    .map { item ->
                        val application = MainApp.getInstance()
                        val context = application.applicationContext
                        // The item is changed in place. A null timestamp counts as 0 and has a
                        // fixed offset subtracted before formatting.
                        item.formattedTime =
                            Utils.getFormattedTime(
                                context,
                                ((item.timestamp ?: 0L) - 1.98E07).toLong()
                            )
                        item
                    }
                    // Insert a date header wherever the date changes between neighbouring items
                    .insertSeparators<BatchNotification, BatchNotificationEntity> { before, after ->
                        if (after == null) return@insertSeparators null

                        // At the start of the list, before is null and counts as 0, so a header
                        // comes before the first item unless its date string matches that of 0.
                        val beforeDateInLong = before?.timestamp ?: 0L
                        val afterDateInLong = after.timestamp ?: 0L

                        val beforeSecond = Utils.getFormattedDate(beforeDateInLong)
                        val afterSecond = Utils.getFormattedDate(afterDateInLong)

                        // Two items on the same formatted date produce equal strings, so no header
                        // goes between them.
                        if (beforeSecond == afterSecond) return@insertSeparators null

                        return@insertSeparators BatchNotificationEntity(Utils.getFormattedDate(after.timestamp ?: 0L))
                    }
                    // Headers are kept; notifications without content are dropped
                    .filter { item ->
                        if (item is BatchNotification) item.content != null else true
                    }
            }
            .catch {
                // After an error is logged, the flow completes without emitting further pages.
                AnalyticsLogger.getInstance().logException(it)
            }
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    fun updateNotificationRead(
        isRead: Boolean, notificationId: Int, packageId: Int,
    ): Job = viewModelScope.launch {
        // The returned Job is cancelled with the view model's scope.
        withContext(Dispatchers.IO) {
            batchNotificationUseCase.update(isRead, notificationId, packageId)
        }
    }
}
