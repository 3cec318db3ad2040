/*
 * Exposes PDF handouts to the UI as LiveData: whether a cached file exists, an open stream from
 * storage or cache, or a stream fetched by URL. Each is a new cold flow that runs on the IO
 * dispatcher and starts once the LiveData is observed. Its empty catch swallows exceptions, so a
 * failure emits nothing rather than null. The public mutable fields are not read by any method
 * here.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.utils.FileUtils2
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class PDFViewerViewModel(
    private val recordedVideosUseCase: RecordedVideosUseCase
) : ViewModel() {

    var tag: String? = null
    var progress = 0
    var downloadState: HandoutItem? = null
    var attachment: Attachment?= null
    var downloading = false

    fun fetchPdfFilePath(fileName: String): LiveData<File?> {
        // Null is emitted when no cached file exists, so observers can tell a missing file from an
        // error, which emits nothing.
        return flow {
            val cacheFile = recordedVideosUseCase.getCacheFile(fileName)
            if (cacheFile.exists()) {
                emit(cacheFile)
            } else {
                emit(null)
            }
        }
            .flowOn(Dispatchers.IO)
            .catch { }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)
    }

    // Prefers the file in storage, then falls back to the cached copy
    fun fetchPdfInternalMem(fileName: String): LiveData<FileInputStream?> {
        return flow {
            val storageFile = recordedVideosUseCase.getStorageFile(fileName)
            if (storageFile.exists()) {
                // The storage copy is opened through FileUtils2, while the cache copy below uses a
                // plain FileInputStream.
                emit(FileUtils2().openStream(storageFile))
            } else {
                val cacheFile = recordedVideosUseCase.getCacheFile(fileName)
                if (cacheFile.exists()) {
                    emit(FileInputStream(cacheFile))
                } else {
                    emit(null)
                }
            }
        }
            .flowOn(Dispatchers.IO)
            .catch { }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)
    }

    fun fetchPdfStreamData(pdfUrl: String): LiveData<InputStream?> {
        return flow {
            // The use case's stream is passed through unchanged; the observer is left to close it.
            emit(recordedVideosUseCase.fetchPdfStreamData(pdfUrl))
        }
            .flowOn(Dispatchers.IO)
            .catch { }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)
    }

    fun updateHandoutDownloadingProgress(tag: String, progress: Int, downloadingId: Long) {
        viewModelScope.launch {
            // Launched in viewModelScope, so the update is cancelled if the ViewModel is cleared
            // first.
            recordedVideosUseCase.updateHandOutDownloadingProgressByTag(tag, progress, downloadingId)
        }
    }
}
