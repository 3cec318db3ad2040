/*
 * Keeps the remind-me flag of a single free live class in step between the local timeline database
 * and the server. The DAO flow is the single source that observers read. On construction a
 * coroutine looks at its first value and, only when that is null, fetches the status from the API
 * and writes it back, so the result reaches observers through the same flow. remindMeScope sends a
 * reminder request and stores true locally on success. All work runs in one MainScope that the
 * owner must end with cancelScope.
 */
package com.cynerix.modules.timeline

import com.cynerix.app.MainApp
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.modules.timeline.model.RemindMeRequest
import com.cynerix.modules.timeline.model.TimelineEntity
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.await
import retrofit2.awaitResponse

class FreeLiveClassSingleViewModel(private val freeLiveClassModel: FreeLiveClassModel) {

    private val scope = MainScope()
    private val repository: TimelineEntity = MainApp.getInstance().getAppComponent().goldAddaDatabase().timelineEntityDao
    private val api = MainApp.getInstance().getAppComponent().getGoldApi()

    /**
     * A null value means no status is stored yet for this id, which is what triggers the server
     * fetch in init.
     */
    val remindMeState: Flow<Boolean?> = repository.observeRemindMe(freeLiveClassModel.id)

    init {
        // Fetch the remind-me status from the server only when nothing is stored locally
        scope.launch {
            if (remindMeState.first() == null) {
                val liveClassId = freeLiveClassModel.contentId ?: return@launch
                val batchId = freeLiveClassModel.packageId?.toString() ?: return@launch
                // runCatching swallows network and parsing failures, so on error the local value
                // stays null and a later instance will try the fetch again.
                runCatching { api.getRemindMeStatus(liveClassId.toString(), batchId).await() }.onSuccess {
                    repository.updateRemindMe(freeLiveClassModel.id, it.data)
                }
            }
        }
    }

    val remindMeScope = OneOffScope(scope) {
        // With no contentId or packageId the block returns without sending any request or touching
        // the database.
        val liveClassId = freeLiveClassModel.contentId ?: return@OneOffScope
        val batchId = freeLiveClassModel.packageId?.toString() ?: return@OneOffScope
        runCatching {
            api.setRemindMe(RemindMeRequest(batchId = batchId, liveClassId.toString())).awaitResponse()
        }.onSuccess {
            repository.updateRemindMe(freeLiveClassModel.id, true)
        }
    }

    /**
     * Stops any fetch or reminder request still in flight; nothing can be launched on this scope
     * afterwards.
     */
    fun cancelScope() {
        scope.cancel()
    }
}
