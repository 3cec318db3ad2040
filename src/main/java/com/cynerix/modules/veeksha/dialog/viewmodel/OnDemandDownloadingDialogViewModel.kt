/*
 * Drives a module-download dialog. On creation it asks the handler to install the module unless it
 * is already installed, and once that request succeeds it starts collecting the handler's
 * download-state flow. Each download state is mapped to a view state in one StateFlow, while
 * confirmation prompts and byte progress go to a separate nullable progress StateFlow. One-off
 * messages, such as the notice about a cancelled prompt, travel through a SharedFlow of events.
 */
package com.cynerix.modules.veeksha.dialog.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.splitsmanager.ModuleDownloadState
import com.cynerix.splitsmanager.ModuleError
import com.cynerix.splitsmanager.ModuleInstallResult
import com.cynerix.splitsmanager.OnDemandModuleHandler
import com.cynerix.utils.UiText
import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.cynerix.splitsmanager.DownloadProgress

class OnDemandDownloadingDialogViewModel : ViewModel() {

    private val moduleHandler: OnDemandModuleHandler = OnDemandModuleHandler(OnDemandModuleHandler.Module.VEEKSHA)
    /**
     * Set once the collector coroutine starts, so a second call cannot open a second collection of
     * the same flow.
     */
    private var observingDownloads: Boolean = false
    /**
     * Becomes true as soon as the install request returns Success, which is before the download
     * has actually finished.
     */
    private var moduleInstalled: Boolean = false

    /**
     * Null until a session first asks for the user's confirmation or a Progress update arrives.
     */
    private val mutableProgress = MutableStateFlow<DownloadProgress?>(null)
    val progress: StateFlow<DownloadProgress?> = mutableProgress.asStateFlow()

    private val mutableState = MutableStateFlow<DownloadViewState>(
        DownloadViewState.Idle
    )
    val state: StateFlow<DownloadViewState> = mutableState.asStateFlow()

    /**
     * With no replay or buffer, an event emitted while nothing is collecting is dropped rather
     * than queued.
     */
    private val mutableEvents = MutableSharedFlow<ViewModelEvent>()
    val events: SharedFlow<ViewModelEvent> = mutableEvents.asSharedFlow()

    init {
        // Runs only here, so each ViewModel instance makes at most one install request.
        downloadModule()
    }

    private fun downloadModule() = viewModelScope.launch {
        // only call install if not already installed
        if (!moduleInstalled && !isModuleInstalled()) {
            when (val result = moduleHandler.installModule()) {
                ModuleInstallResult.Success -> {
                    moduleInstalled = true
                    observeModuleDownload()
                    mutableState.emit(
                        DownloadViewState.Loading()
                    )
                }
                is ModuleInstallResult.Failure -> {
                    // On failure the state flow is never observed, so Failed remains the final
                    // view state.
                    emitErrorEvent(result.error)
                }
            }
        }
    }

    private fun isModuleInstalled(): Boolean {
        return moduleHandler.isModuleInstalled()
    }

    /**
     * Only an event is sent; the view state stays as it was.
     */
    fun userCanceledPlayPrompt() = viewModelScope.launch {
        mutableEvents.emit(
            ViewModelEvent.ShowErrorMessage(
                UiText.StringText("You need to allow us to download the required files for access the content")
            )
        )
    }

    private suspend fun emitErrorEvent(error: ModuleError) {
        // Errors go to the persistent view state rather than the one-shot events, so a newly
        // attached collector still sees them.
        mutableState.emit(DownloadViewState.Failed(error.message))
    }

    /**
     * Adapter that hands every collected value to emitDownloadState in arrival order.
     */
    private inner class ModuleDownloadCollector : FlowCollector<ModuleDownloadState> {
        override suspend fun emit(value: ModuleDownloadState) {
            emitDownloadState(value)
        }
    }

    private suspend fun emitDownloadState(downloadState: ModuleDownloadState) {
        when (downloadState) {
            ModuleDownloadState.Cancelled, ModuleDownloadState.Aborted -> {
                mutableState.emit(DownloadViewState.Idle)
            }
            // Cancelling maps to Ready, while the finished Cancelled or Aborted states fall back
            // to Idle.
            ModuleDownloadState.Cancelling -> {
                mutableState.emit(DownloadViewState.Ready)
            }
            is ModuleDownloadState.Downloading -> {
                // The byte pair passes through unchanged. For example, (5000000, 20000000) reaches
                // the view as is, and the view must work out the 25% itself.
                mutableState.emit(
                    DownloadViewState.ProgressUpdated(
                        downloadState.currentTotalBytesPair,
                        UiText.StringText("Please wait while we download required files")
                    )
                )
            }

            is ModuleDownloadState.Failed -> {
                emitErrorEvent(downloadState.error)
            }
            is ModuleDownloadState.UserConfirmationRequired -> {
                // Nothing is installed yet: the dialog asks the user to confirm the held session.
                mutableProgress.emit(DownloadProgress(downloadState.state))
            }
            ModuleDownloadState.Installed -> {
                mutableState.emit(DownloadViewState.Completed)
            }
            ModuleDownloadState.Installing -> {
                mutableState.emit(DownloadViewState.Loading(UiText.StringText("Please wait while we download required files")))
            }
            ModuleDownloadState.Downloaded, ModuleDownloadState.Pending -> {
                mutableState.emit(DownloadViewState.Loading())
            }
            is ModuleDownloadState.Progress -> {
                // Progress updates only the progress flow and leaves the current view state in
                // place.
                mutableProgress.emit(downloadState.progress)
            }
        }
    }

    private fun observeModuleDownload() = viewModelScope.launch {
        if (observingDownloads) {
            return@launch
        }
        observingDownloads = true
        // collect suspends this coroutine until the flow completes or viewModelScope is cancelled.
        moduleHandler
            .getModuleDownloadStateUpdateFlow()
            .collect(ModuleDownloadCollector())
    }

    sealed interface DownloadViewState {
        /**
         * helperText defaults to null when no message is shown, as for the Downloaded, Pending and
         * install-success states.
         */
        data class Loading(val helperText: UiText? = null): DownloadViewState
        data class Failed(val message: UiText): DownloadViewState
        data class ProgressUpdated(val currentTotalBytesPair: Pair<Long, Long>,val  helperText: UiText?): DownloadViewState
        object Idle : DownloadViewState
        object Ready : DownloadViewState
        object Completed : DownloadViewState
    }

    sealed interface ViewModelEvent {
        data class ShowErrorMessage(val uiText: UiText) : ViewModelEvent
    }
}
