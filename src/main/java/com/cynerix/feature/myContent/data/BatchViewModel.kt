/*
 * Loads batch packages for a package and exam, and writes favourite and server updates back
 * through the content use case. Favourites are posted into LiveData, read via getFavListData,
 * while the full list is returned as a paged flow mapped to UI items. Every load and write runs in
 * viewModelScope with use-case calls on the IO dispatcher, so work stops when the view model is
 * cleared.
 */
package com.cynerix.feature.myContent.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class BatchViewModel(
    private val batchUseCase: BatchNotificationUseCase,
    private val myContentUseCase: MyContentUseCase,
    private val batchPackageUIMapper: PackagesMapper,
) : ViewModel() {

    private val _batchListData by lazy { MutableLiveData<PagingData<Packages>>() }
    private val _batchFavListData by lazy { MutableLiveData<List<Packages>>() }

    private val _batchPagingData = MutableLiveData<PagingData<Packages>>()
    private val batchPagingData: LiveData<PagingData<Packages>> = _batchPagingData

    /**
     * postValue is used because the value is set from the IO thread; on an exception it is only
     * logged and the LiveData keeps its previous list.
     */
    fun getBatchPackagesFvrtList(packageId: Int, examId: Int) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val list = myContentUseCase.getFavBatchPackages(packageId, examId)
                    _batchFavListData.postValue(list)
                }
            } catch (e: Exception) {
                // Failures while loading the favourites are logged
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

    fun getFavListData() = _batchFavListData

    /**
     * Each call builds a new flow cached in viewModelScope, so callers should collect one returned
     * flow rather than call this repeatedly; after an error is logged the flow completes with no
     * further pages.
     */
    fun fetchBatchPackages(packageId: Int, examId: Int): Flow<PagingData<Packages>> {
        return myContentUseCase
            .getBatchPackagesPaged(packageId, examId)
            .map { pagingData ->
                pagingData.map { dto ->
                    withContext(Dispatchers.IO) { batchPackageUIMapper.map(dto) }
                }
            }
            .catch { e ->
                AnalyticsLogger.getInstance().logException(e)
            }
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    /**
     * The returned Job lets a caller wait for the write before reloading favourites.
     */
    fun updateBatchPackagesFvrtList(packageId: Int, examId: Int, item: Packages): Job {
        return viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateBatchPackagesFavouriteList(packageId, examId, item)
            }
        }
    }

    /**
     * The callback runs on the main dispatcher after the IO call and receives its result
     * unchanged.
     */
    fun updateBatchToServer(item: Packages, callback: (isSuccess: Boolean) -> Unit) {
        viewModelScope.launch {
            val isSuccess = withContext(Dispatchers.IO) {
                myContentUseCase.updateBatchToServer(item)
            }
            if (isSuccess) {
                callback(true)
            } else {
                callback(false)
            }
        }
    }


}
