/*
 * Holds the attachments passed in the arguments bundle, with each one's download progress, as
 * screen state. At creation it reads the list and resolves every item in parallel from the file on
 * disk and the download manager's status. It then publishes the updated list and the set of
 * download ids that are still unfinished. updateProgress later records an id and rewrites matching
 * items, and syncAttachmentProgress copies the published progress back into the lookup map.
 */
package com.cynerix.modules.videos.recordedvideos

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AttachmentViewModel(defaultArgs: Bundle?) : ViewModel() {
    /**
     * Stays in the loading state until getHandOutMessages publishes the resolved list.
     */
    private val attachmentItems = MutableStateFlow(AttachmentUiState(loading = true))

    val channelId = defaultArgs?.getString("CHANNEL_ID")

    var selectedAttachment: Attachment? = null
        private set

    private val downloadIdSet = mutableSetOf<Long>()

    /**
     * The flow holds copies of downloadIdSet, never the set itself, so each change emits a set that
     * differs from the one it holds.
     */
    private val attachmentPairState = MutableStateFlow<Set<Long>>(downloadIdSet.toSet())
    val downloadIdsState = attachmentPairState.asStateFlow()

    /**
     * Starts eagerly with the current viewState, so collectors get a value before any change.
     */
    val items = attachmentItems
        .map { it.viewState }
        .stateIn(viewModelScope, SharingStarted.Eagerly, attachmentItems.value.viewState)

    /**
     * Keyed by the attachment id as text and holds the same objects that go into the first
     * published list.
     */
    private val attachmentMerged = hashMapOf<String, Attachment>()

    init {
        defaultArgs?.let {
            // A missing or wrongly typed list yields null, so nothing loads and the state stays
            // loading.
            @Suppress("UNCHECKED_CAST")
            val attachmentList: java.util.ArrayList<Attachment>? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    defaultArgs.getSerializable("ATTACH_LIST", java.util.ArrayList::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    defaultArgs.getSerializable("ATTACH_LIST")
                } as? java.util.ArrayList<Attachment>

            attachmentList?.let { list ->
                getHandOutMessages(list)
            }
        }
    }

    private fun getHandOutMessages(list: java.util.ArrayList<Attachment>) =
        viewModelScope.launch {

            // Each item is resolved in its own async block, and awaitAll keeps the input order.
            val newList = list.map {
                async {
                    val fileExt = FileDownloadManager.getFile(
                        FileDownloadManager.getFileName(channelId, it.id.toString(), it.name), true
                    )

                    var progressValue: Int

                    val fileExists = fileExt.exists()
                    // Example: stored progress 100 with the file gone resets downloadId to 0 and
                    // progress to 0, and that 0 id then enters the set.
                    if (!fileExists && it.progress == 100) {
                        // A finished download whose file is gone starts over
                        it.downloadId = 0L
                        progressValue = 0
                    } else {
                        // Order of precedence: the manager's Progress value, then Completed or an
                        // existing file as 100, else the stored progress. For example, an id whose
                        // status is Progress(40) gets 40.
                        if (it.downloadId != 0L) {
                            val status = SimpleDownloadManager.getCurrentStatus(it.downloadId)
                            progressValue = if (status is SimpleDownloadManager.DownloadStatus2.Progress) {
                                status.progress
                            } else if (status is SimpleDownloadManager.DownloadStatus2.Completed) {
                                100
                            } else if (fileExists) {
                                100
                            } else {
                                it.progress
                            }
                        } else {
                            progressValue = if (fileExists) 100 else it.progress
                        }
                    }

                    it.progress = progressValue
                    attachmentMerged[it.id.toString()] = it
                    // Only unfinished items add their id to the set.
                    if (it.progress < 100) {
                        downloadIdSet.add(it.downloadId)
                    }
                    it
                }
            }.awaitAll()

            attachmentItems.update { it.copy(attachmentItems = newList, loading = false) }

            // Emitted only after the list, as a fresh copy of the set.
            attachmentPairState.update { downloadIdSet.toSet() }
        }


    /**
     * Matches items by id and writes their published progress and downloadId onto the map's
     * objects, which updateProgress leaves stale.
     */
    fun syncAttachmentProgress() {
        val attachmentList = attachmentItems.value.attachmentItems
        attachmentList?.forEach {
            val attachmentUpdateMerged = attachmentMerged[it.id.toString()]
            attachmentUpdateMerged?.let { attachment ->
                attachment.progress = it.progress
                attachment.downloadId = it.downloadId
            }
        }
    }

    fun updateProgress(progress: Int, downloadId: Long) {
        downloadIdSet.add(downloadId)
        // An id already present gives an equal set, and the StateFlow does not emit equal values
        // again.
        attachmentPairState.update { downloadIdSet.toSet() }

        viewModelScope.launch {
            attachmentItems.update { state ->
                val newList = state.attachmentItems?.map {
                    // Every item with this id is copied with the new progress, and the others stay
                    // as they are.
                    if (it.downloadId == downloadId) {
                        it.copy(progress = progress)
                    } else {
                        it
                    }
                }
                state.copy(attachmentItems = newList, loading = false)
            }
        }
    }
}
