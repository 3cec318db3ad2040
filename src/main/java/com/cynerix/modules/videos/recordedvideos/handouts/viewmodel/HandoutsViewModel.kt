/*
 * Holds the state of a handouts screen for one channel, built from a Bundle that carries the
 * channel id and two PDF names. init starts every load: class notes and DPP notes go into Compose
 * state, and the channel's handout list goes through a private MutableStateFlow mapped into
 * messages. Each loaded handout has its progress checked once, against the download manager or a
 * local file, and the result is written back through the use case. Download statuses reported from
 * outside are turned into progress values stored by download id.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.viewmodel

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.core.data.ErrorEntry
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HandoutsViewModel constructor(private val videosUseCase: RecordedVideosUseCase, defaultArgs: Bundle?) : ViewModel() {
    /**
     * Starts with isLoading true, so the first value of messages shows loading before any data
     * arrives.
     */
    private val uiState = MutableStateFlow(HandoutsUiState(isLoading = true))
    var currentHandout:HandoutItem? = null
    private var pdfName = "PDF"
    private var dppName = "PDF"
    /**
     * Kept for loadHandouts; init reads the same argument again by itself.
     */
    private val channelId = defaultArgs?.getString("CHANNEL_ID")
    /**
     * Left true unless init finds no PDF_NAME argument, and only this class can change it.
     */
    var pdfEnabled : Boolean = true
        private set
    var dppEnabled : Boolean = true
        private set
    /**
     * Backed by mutableStateOf so Compose recomposes when the collectors below assign a handout,
     * null included.
     */
    var pdfHandout: HandoutItem? by mutableStateOf(null)
    var dppHandout: HandoutItem? by mutableStateOf(null)

    /**
     * Eager sharing runs the mapping from construction on, and the initial value is taken from the
     * current uiState.
     */
    val messages: StateFlow<HandoutsScreenState> = uiState.map {
        it.toUiState()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = uiState.value.toUiState(),
    )

    init {
        // orEmpty turns a missing argument into "", which the checks below treat as disabled, so
        // no load is started for it.
        pdfName = defaultArgs?.getString("PDF_NAME").orEmpty()
        dppName = defaultArgs?.getString("DPP_NAME").orEmpty()
        if (pdfName == "") {
            pdfEnabled = false
        } else {
            loadClassNotes(pdfName)
        }
        if (dppName == "") {
            dppEnabled = false
        } else {
            loadDppNotes(dppName)
        }

        loadHandOutMessages(defaultArgs?.getString("CHANNEL_ID"))
    }

    /**
     * Finds a handout's progress and stores it under its id as tag. A downloadId of 0 means no
     * tracked download: the result is 100 when fileExists is true, else the stored progress.
     * Otherwise the manager's status decides: Progress gives its value, Completed gives 100, and
     * any other status falls back to the file check. For example, downloadId 42 with Failed status
     * and the file present gives 100.
     */
    private suspend fun checkHandoutProgress(
        handoutsEntity: HandoutItem,
        fileExists: () -> Boolean
    ) {
        if (handoutsEntity.downloadId == 0L) {   //no downloading
            val progress = if(fileExists()) {
                100
            }else{
                handoutsEntity.progress
            }
            updateHandoutDownloadingProgress(
                handoutsEntity.id,
                progress,
                handoutsEntity.downloadId
            )
        } else{
            val result = SimpleDownloadManager.getCurrentStatus(handoutsEntity.downloadId)
            val progress = when (result) {
                is SimpleDownloadManager.DownloadStatus2.Progress -> result.progress
                is SimpleDownloadManager.DownloadStatus2.Completed -> 100
                else -> {    // 判断文件是否下载完整
                    if (fileExists()) {
                       100
                    } else {
                        handoutsEntity.progress
                    }
                }
            }
            updateHandoutDownloadingProgress(
                handoutsEntity.id, //tag
                progress,
                handoutsEntity.downloadId
            )
        }
    }

    /**
     * The url must contain a ".", since lastIndexOf would return -1 and substring would then
     * throw.
     */
    private fun hasLocalFile(handoutsEntity: HandoutItem): Boolean {
        // The extension comes from the link, as HandoutsDialog names the file it downloads, e.g.
        // ".../notes.pdf" gives ".pdf".
        val ext = handoutsEntity.url.substring(handoutsEntity.url.lastIndexOf("."))
        // The file name is built from the handout's channel id, its id and the extension.
        val localPdfFile = FileDownloadManager.getFile(
            FileDownloadManager.getFileName(
                handoutsEntity.channelId,
                handoutsEntity.id, ext
            ), true
        )
        return localPdfFile.exists()
    }

    /**
     * Collects for the life of the ViewModel. Only the first non-null emission gets a progress
     * check, and every emission, null included, replaces pdfHandout.
     */
    private fun loadClassNotes(pdfName: String) = viewModelScope.launch {

        var isUpdated = false
        videosUseCase.getClassNotes(pdfName).collect {
            if (!isUpdated && it != null) { // check first
                checkHandoutProgress(it) {
                    // The local name is the id up to its first dot plus ".pdf", e.g. id "abc.v2"
                    // gives "abc.pdf", whatever the link's extension.
                    val pdfHandoutFile = FileDownloadManager.getFile(
                        it.id.split(".")[0] + ".pdf"
                        , true
                    )
                    pdfHandoutFile.exists()
                }
                isUpdated = true
            }
            pdfHandout = it
        }
    }

    /**
     * Same flow as loadClassNotes, but reads the DPP notes into dppHandout.
     */
    private fun loadDppNotes(dppName: String) = viewModelScope.launch {

        var isUpdated = false
        videosUseCase.getDppNotes(dppName).collect {
            if (!isUpdated && it != null) { // check first
                checkHandoutProgress(it) {
                    val pdfHandoutFile = FileDownloadManager.getFile(
                        it.id.split(".")[0] + ".pdf"
                        , true
                    )
                    pdfHandoutFile.exists()
                }
                isUpdated = true
            }
            dppHandout = it
        }
    }

    /**
     * Marks loading, asks the use case to fetch the channel's handouts, then observes the stored
     * list. Its result is not used here.
     */
    private fun loadHandOutMessages(channelId: String?) {
        uiState.update { value ->
            value.copy(isLoading = true)
        }

        viewModelScope.launch {
            channelId?.let {
                videosUseCase.getHandOutMessages(channelId = it)
            }
            // Shared by every emission of the list, so the download check below runs only for the
            // first list whose check completes.
            var isUpdatedWithDownloadDB = false //download DB has updated, ignoring the future.
            when (val handoutsFlow = channelId?.let  {
                videosUseCase.observeHandouts(
                    channelId = it
                )
            }) {
                null -> {//当前没有找到有关的handout
                }

                else -> {
                    // Equal consecutive lists are skipped. A newer list cancels the block still
                    // running for the older one.
                    handoutsFlow.distinctUntilChanged().collectLatest { handouts ->
                        if (handouts.isEmpty()) {
                            // Each empty emission appends another ErrorEntry with a random id and
                            // ends loading.
                            uiState.update { value ->
                                value.copy(
                                isLoading = false,
                                messages = value.messages + ErrorEntry(
                                    id = UUID.randomUUID().mostSignificantBits,
                                    messageRes = R.string.something_went_wrong
                                )
                            )
                            }
                        } else {
                            // Waits 300 ms before publishing, so under collectLatest only the last
                            // of a quick burst of lists is shown.
                            uiState.update {  value ->
                                delay(300)
                                value.copy(
                                    handouts = handouts,
                                    isLoading = false
                                )
                            }

                            // Launched in viewModelScope rather than in the collector, so a newer
                            // list does not cancel the check. The flag is set only after every
                            // check finishes, so a list arriving earlier starts another round.
                            viewModelScope.launch {
                                if (!isUpdatedWithDownloadDB) {
                                    // One async per handout runs the checks in parallel, and
                                    // awaitAll waits for all of them.
                                    handouts.map { handout ->
                                        async {
                                            //下载数据库
                                            checkHandoutProgress(handout) {
                                                hasLocalFile(handout)
                                            }
                                        }
                                    }.awaitAll()
                                    isUpdatedWithDownloadDB = true
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    /** Fetches the channel's handouts from the server again; the list observed since init shows them. */
    fun loadHandouts(refresh: Boolean) {
        // Does nothing without a channel id or when refresh is false.
        val channel = channelId ?: return
        if (refresh) viewModelScope.launch { videosUseCase.getHandOutMessages(channelId = channel) }
    }

    /** A tracked download's status written to its handout: enqueued 1, its progress, completed 100, failed 0. */
    fun updateDownloadStatus(status: SimpleDownloadManager.DownloadStatus2) {
        // A Progress of 0 writes nothing, which keeps 0 for Failed. For example, Enqueue for
        // download 7 stores 1, and a later Progress 40 stores 40.
        when (status) {
            is SimpleDownloadManager.DownloadStatus2.Enqueue -> updateDownloadProgress(1, status.downloadDetails.downloadId)
            is SimpleDownloadManager.DownloadStatus2.Progress ->
                if (status.progress != 0) updateDownloadProgress(status.progress, status.downloadDetails.downloadId)
            is SimpleDownloadManager.DownloadStatus2.Completed -> updateDownloadProgress(100, status.downloadDetails.downloadId)
            is SimpleDownloadManager.DownloadStatus2.Failed -> updateDownloadProgress(0, status.downloadDetails.downloadId)
            else -> {}
        }
    }

    /**
     * Targets the handout only by download id, as tracked downloads report no tag.
     */
    fun updateDownloadProgress(progress: Int, downloadingId: Long) {
        viewModelScope.launch {
            videosUseCase.updateHandOutDownloadingProgress(
                progress = progress, downloadingId = downloadingId
            )
        }
    }

    /**
     * Targets the handout by its id as tag together with the download id. A downloadId of 0 is
     * passed on as is.
     */
    fun updateHandoutDownloadingProgress(tag: String, progress: Int, downloadingId: Long) {
        viewModelScope.launch {
            videosUseCase.updateHandOutDownloadingProgress(
                tag = tag, progress = progress, downloadingId = downloadingId
            )
        }
    }
}
