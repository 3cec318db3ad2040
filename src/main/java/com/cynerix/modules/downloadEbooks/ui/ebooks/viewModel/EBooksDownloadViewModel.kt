/*
 * Runs each use-case call on the view model's coroutine scope and turns the result into observable
 * state for the UI. Listing and deleting publish a list to downloadedEbooks plus a Succeeded or
 * Failure value to status, so observers of status cannot tell which call reported. The file check
 * reports only through fileStatus.
 */
package com.cynerix.modules.downloadEbooks.ui.ebooks.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.downloadEbooks.repo.EBooksDownloadUseCase
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.storefront.model.EbookDownloadItem
import kotlinx.coroutines.launch
import com.cynerix.modules.pdf.viewModel.StatusLiveData
import java.io.File

class EBooksDownloadViewModel(private var useCase: EBooksDownloadUseCase) : ViewModel() {

    private val _downloadedEbooks = MutableLiveData<List<EbookDownloadItem>?>()
    val downloadedEbooks: LiveData<List<EbookDownloadItem>?>
        get() = _downloadedEbooks

    val status = StatusLiveData<STATUS>()
    val fileStatus = StatusLiveData<Pair<STATUS, String>>()

    /**
     * A null or empty list publishes only Failure and leaves downloadedEbooks holding whatever
     * list it had before.
     */
    fun getDownloadedEbookList(packageId: String) {
        viewModelScope.launch {
            val pList = useCase.fetchDownloadedEbookList(packageId)
            if (!pList.isNullOrEmpty()) {
                _downloadedEbooks.value = pList
                status.value = STATUS.Succeeded
            } else {
                status.value = STATUS.Failure
            }
        }
    }

    /**
     * On success the pair carries the returned File's name, and on failure the caller's fileName.
     */
    fun checkFilePathExists(fileName: String) {
        viewModelScope.launch {
            var file: File = useCase.checkFilePathExists(fileName)
            if (file.exists()) {
                fileStatus.value = Pair(STATUS.Succeeded, file.name)
            } else
                fileStatus.value = Pair(STATUS.Failure, fileName)
        }
    }

    fun deleteDownloadedEbook(downloadedList: List<EbookDownloadItem>, position: Int) {
        viewModelScope.launch {
            val list = useCase.deleteDbDownloadedEbook(downloadedList, position)
            // A null or empty result counts as Failure, and the previously published list stays in
            // place.
            if (!list.isNullOrEmpty()) {
                _downloadedEbooks.value = list
                status.value = STATUS.Succeeded
            } else {
                status.value = STATUS.Failure
            }
        }
    }
}
