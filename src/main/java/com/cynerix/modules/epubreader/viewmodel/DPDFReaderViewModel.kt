/*
 * Supplies PDF data to a reader screen as LiveData, either from a file on device or by HTTP
 * download. Each public method wraps a one-shot flow that emits a single stream or null, runs it
 * on the IO dispatcher, ignores errors and ties collection to the view model's scope. Streams are
 * handed over open, so closing them is up to the observer.
 */
package com.cynerix.modules.epubreader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DPDFReaderViewModel : ViewModel() {

    var loading: Boolean = false

    /**
     * Returns a buffered body stream only for HTTP 200, following redirects. The connection stays
     * open then because the stream reads from it. Any other status or exception disconnects and
     * yields null.
     */
    private suspend fun fetchPdfStream(pdfUrl: String): InputStream? {
        return withContext(Dispatchers.IO) {
            var input1: BufferedInputStream? = null
            var connection: HttpURLConnection? = null
            try {
                val url = URL(pdfUrl)
                connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection.instanceFollowRedirects = true
                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    input1 = BufferedInputStream(connection.inputStream)
                } else {
                    connection.errorStream?.close()
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // any failure yields a null stream
                connection?.disconnect()
            }

            input1
        }
    }

    /**
     * An exception from the file lookup or open ends the flow without emitting, so observers then
     * see no value rather than null.
     */
    fun fetchPdfInternalMem(fileName: String): LiveData<FileInputStream?> {
        return flow {
            val file = FileDownloadManager.getFile(fileName, true)
            if (file.exists())
                emit(FileInputStream(file))
            else
                emit(null)
        }
            .flowOn(Dispatchers.IO)
            .catch {
                // errors are ignored
            }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)
    }


    /**
     * Failures arrive as a null emission, since fetchPdfStream catches its own exceptions.
     */
    fun fetchPdfStreamData(pdfUrl: String): LiveData<InputStream?> {
        return flow {
            emit(fetchPdfStream(pdfUrl))
        }
            .flowOn(Dispatchers.IO)
            .catch {
                // errors are ignored
            }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)
    }
}
