/*
 * Holds the downloaded package e-book list for the UI and reports the outcome of each load or
 * delete on a separate status stream. Both methods run the use case in viewModelScope and post the
 * returned list before posting Succeeded, so an observer of status can read the list once it sees
 * success. A null or empty result posts only Failure and leaves the previously posted list
 * untouched.
 */
package com.cynerix.modules.downloadEbooks.ui.packageEbooks.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cynerix.modules.downloadEbooks.repo.PackageEBooksDownloadUseCase
import com.cynerix.modules.gold.shared.net.STATUS

import kotlinx.coroutines.launch

import com.cynerix.modules.downloadEbooks.repo.model.PackageDownloadInfo
import com.cynerix.modules.pdf.viewModel.StatusLiveData

class PackageEBooksDownloadViewModel(private var packageEBooksDownloadUseCase: PackageEBooksDownloadUseCase) :
    ViewModel() {
    private val downloadedPackageEbooks = MutableLiveData<List<PackageDownloadInfo>>()
    private val status = StatusLiveData<STATUS>()
    val downloadedPackageEbooksLL: LiveData<List<PackageDownloadInfo>>
        get() = downloadedPackageEbooks

    fun getStatus(): StatusLiveData<STATUS> = status

    fun getDownloadedPackageEbookList() {
        viewModelScope.launch {
            val packageEbookList = packageEBooksDownloadUseCase.fetchDownloadedPackageList()
            if (!packageEbookList.isNullOrEmpty()) {
                downloadedPackageEbooks.postValue(packageEbookList)
                status.postValue(STATUS.Succeeded)
            } else {
                status.postValue(STATUS.Failure)
            }

        }
    }

    /**
     * Passes the caller's list and position straight to the use case, with no bounds check here;
     * if the use case returns an empty list, only Failure is posted.
     */
    fun deleteDownloadedEbook(packageDownloadedList: List<PackageDownloadInfo>, position: Int) {
        viewModelScope.launch {
            val getEbookList = packageEBooksDownloadUseCase.deleteDbDownloadedEbook(packageDownloadedList, position)
            if (getEbookList.isNullOrEmpty()) {
                status.postValue(STATUS.Failure)
            } else {
                downloadedPackageEbooks.postValue(getEbookList)
                status.postValue(STATUS.Succeeded)
            }
        }

    }

}
