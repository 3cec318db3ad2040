/*
 * Loads inbox messages off the main thread and publishes them through LiveData for the UI. Each
 * loadInboxMessages call queues one job on a single background thread. That job fetches either all
 * messages or those matching the current filter tag, then posts the result. setFilterTag must be
 * called before loading for the filter to apply. The executor is shut down when the ViewModel is
 * cleared.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.internal.InboxUiRepository
import model.InboxData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class InboxViewModel(
    private val inboxUiRepository: InboxUiRepository
) : ViewModel() {

    private val logTag = "InboxUi_3.1.0_InboxViewModel"
    private val executor: ExecutorService
    private val inboxMessagesLiveData: MutableLiveData<InboxData>
    private var filterTag: String

    init {
        // With a single thread, loads run one at a time in the order they were submitted, so a
        // later load's result is posted after an earlier one's.
        executor = Executors.newSingleThreadExecutor()
        inboxMessagesLiveData = MutableLiveData()
        filterTag = ""
    }

    val inboxMessages: LiveData<InboxData>
        get() {
            Logger.print { "$logTag getInboxMessagesLiveData() : Will fetch messages." }
            return inboxMessagesLiveData
        }

    fun loadInboxMessages() {
        Logger.print { "$logTag loadInboxMessages() : " }
        try {
            executor.submit {
                try {
                    inboxMessagesLiveData.postValue(
                        if (filterTag.isBlank()) {
                            inboxUiRepository.fetchInboxMessages()
                        } else {
                            inboxUiRepository.getFilteredInboxMessages(filterTag)
                        }
                    )
                } catch (t: Throwable) {
                    Logger.print(1, t) { "$logTag loadInboxMessages() : " }
                }
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$logTag loadInboxMessages() : " }
        }
    }

    fun setFilterTag(filterTag: String) {
        this.filterTag = filterTag
    }

    override fun onCleared() {
        super.onCleared()
        executor.shutdown()
    }
}
