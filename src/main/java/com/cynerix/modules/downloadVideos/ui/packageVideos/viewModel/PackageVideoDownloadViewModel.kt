/*
 * Loads and deletes downloaded video packages through the use case and publishes the results to
 * observers. Each call runs in viewModelScope, so pending work is cancelled when the ViewModel is
 * cleared. A non-empty list is posted to downloadedPackages, followed by Succeeded; a null or
 * empty result posts only Failure and leaves the last list in place.
 */
package com.cynerix.modules.downloadVideos.ui.packageVideos.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.modules.downloadVideos.repo.PackageVideoDownloadUseCase
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.pojos.MyPackages
import kotlinx.coroutines.launch
import com.cynerix.modules.pdf.viewModel.StatusLiveData

class PackageVideoDownloadViewModel(private var packageVideoDownloadUseCase: PackageVideoDownloadUseCase) :
    ViewModel() {

    private val _downloadedPackages = MutableLiveData<List<MyPackages>>()
    val downloadedPackages: LiveData<List<MyPackages>>
        get() = _downloadedPackages
    val status = StatusLiveData<STATUS>()

    /**
     * The use case receives the whole list and the index and returns the list to show next, so
     * removing the only remaining package returns empty and reports Failure.
     */
    fun deleteDownloadedPackage(packageDownloadedList: List<MyPackages>, position: Int) {
        viewModelScope.launch {
            val list = packageVideoDownloadUseCase.deleteDbDownloadedVideo(packageDownloadedList, position)
            if (list.isNullOrEmpty().not()) {
                _downloadedPackages.postValue(list)
                status.postValue(STATUS.Succeeded)
            } else {
                status.postValue(STATUS.Failure)
            }
        }
    }

    fun getDownloadedPackageVideoList() {
        viewModelScope.launch {
            val list = packageVideoDownloadUseCase.fetchDownloadedPackageList()
            if (list.isNullOrEmpty().not()) {
                _downloadedPackages.postValue(list)
                status.postValue(STATUS.Succeeded)
            } else {
                status.postValue(STATUS.Failure)
            }
        }
    }

}
