package com.cynerix.ivs.content.ui.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.player.networking.PlayerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.InputStream

class PDFFragmentViewModel(private var repository: PlayerRepository) : ViewModel() {
    var position: Long = 0
    var subject: String? = null
    var title: String? = null

    /**
     * Loading runs on Dispatchers.IO. A failed fetch emits null, so observers learn the load
     * failed. The LiveData is tied to viewModelScope.
     */
    fun fetchPdfStreamData(pdfUrl: String): LiveData<InputStream?> {
        return flow<InputStream?> {
            val fileStream = repository.fetchPdfStreamData(pdfUrl)
            emit(fileStream)
        }.flowOn(Dispatchers.IO)
            .catch {
                // a failed load is reported as null
                emit(null)
            }
            .conflate()
            .asLiveData(viewModelScope.coroutineContext)
    }
}
