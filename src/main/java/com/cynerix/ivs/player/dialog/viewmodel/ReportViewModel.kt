/*
 * Submits issue reports and exposes their outcome as LiveData. At construction it starts
 * collecting the repository's issueReportStateFlow into reportSubmitted. postIssueReport only
 * launches the request, so the result reaches observers through that flow rather than a return
 * value.
 */
package com.cynerix.ivs.player.dialog.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.models.IssueReportRequest
import com.cynerix.ivs.common.launchInLifecycle
import com.cynerix.ivs.player.networking.PlayerRepository
import kotlinx.coroutines.launch

class ReportViewModel(private var repository: PlayerRepository) : ViewModel() {
    val reportSubmitted = MutableLiveData<Boolean>()
    var reason = ""
    init {
        launchInLifecycle {
            repository.issueReportStateFlow.collect {
                reportSubmitted.value  = it
            }
        }
    }
    fun postIssueReport(request: IssueReportRequest) {
        viewModelScope.launch {
            repository.postIssueReport(request)
        }
    }
}
