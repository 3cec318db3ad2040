package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.core.data.Resource

class PurchaseListingActivityViewModel(
    private val myContentUseCase: MyContentUseCase,
    private val parentPackageUIMapper: ParentPackageUIMapper,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    private val childPackageUIMapper: ChildPackageUIMapper
) : ViewModel() {

    private val _count = MutableLiveData<Int>()
    val count: LiveData<Int> = _count
    private val sectionsDataMap = HashMap<SectionCategories, Int>()
    private val sectionsDataMapLiveData = MutableLiveData<HashMap<SectionCategories, Int>>()
    /**
     * Repeated equal counts are dropped. An upstream error is logged and ends the stream, so this
     * LiveData stops updating.
     */
    val getCountOfRecentlyViewedSyncData = myContentUseCase.getCountOfRecentlyViewedSyncData()
        .catch {
            AnalyticsLogger.getInstance().logException(it)
        }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Each call builds a new paged flow cached in viewModelScope. Keep the returned flow and
     * collect it, rather than calling this again on every recreation.
     */
    fun fetchParentPackages(): Flow<PagingData<PackageUiModel>> {
        return myContentUseCase.getParentPackagesPaged()
            .map { paging ->
                withContext(Dispatchers.IO) {
                    paging.map {
                        parentPackageUIMapper.map(it)
                    }
                }
            }.combine(myContentUseCase.getExamModeFlow(), transform = { data, count ->
                // Publish the count that arrives together with the paging data
                _count.value = count
                data
            })
            .catch {
                AnalyticsLogger.getInstance().logException(it)
            }.flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    fun getRecentlyViewedPackages(): Flow<PagingData<PackageUiModel>> {
        return myContentUseCase.getRecentlyViewedPackagesPaged()
            .map { paging ->
                recentlyViewedUIMapper.map(paging)
            }.catch {
                AnalyticsLogger.getInstance().logException(it)
            }.flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    fun getPackageDataUsingId(packageId: Int): Flow<Resource<PackageUiModel>> {
        return myContentUseCase.getPackageData(packageId)
            .map {
                return@map Resource.Success(parentPackageUIMapper.map(it))
            }.flowOn(Dispatchers.IO)
            .catch {
                // Errors are only logged. The flow then completes without emitting any
                // Resource.Error, so collectors see no failure state.
                AnalyticsLogger.getInstance().logException(it)
            }
    }

    /**
     * This always forces a fresh fetch and treats it as a first sync, whatever the network flag
     * says.
     */
    fun fetchParentPackageCategories(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean
    ): Flow<Resource<List<String>>> = myContentUseCase.getParentPackageCategories(
        parentPackageId,
        isNetWorkAvailable = isNetWorkAvailable,
        shouldForceFresh = true,
        isFirstSync = true,
        false
    ).map {
        return@map Resource.Success(it)
    }.flowOn(Dispatchers.IO).catch {
        AnalyticsLogger.getInstance().logException(it)
    }.distinctUntilChanged()

    fun getManageExamsDataOnClickParentPackage(
        parentPackageId: Int,
        parentChildCount: Int,
        isMahaPack: Boolean
    ): Flow<Resource<SectionCategories?>> =
        myContentUseCase.getManageExamsData(parentPackageId, parentChildCount, isMahaPack)
            .map {
                return@map Resource.Success(it)
            }.flowOn(Dispatchers.IO)
            .catch {
                AnalyticsLogger.getInstance().logException(it)
            }

    fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PackageUiModel?> =
        myContentUseCase.getChildPackages(parentPackageId, category)
            .map { pagingData ->
                return@map withContext(Dispatchers.IO) {
                    return@withContext childPackageUIMapper.map(pagingData)
                }
            }
            .catch {
                AnalyticsLogger.getInstance().logException(it)
            }.flowOn(Dispatchers.IO)

    fun fetchOneChildPackage(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PackageUiModel?> =
        myContentUseCase.getOneChildPackage(parentPackageId, category)
            .map {
                withContext(Dispatchers.IO) {
                    // A null package from the use case passes through as null instead of being
                    // mapped.
                    return@withContext it?.let {
                        childPackageUIMapper.map(it)
                    }
                }
            }
            .catch {
                AnalyticsLogger.getInstance().logException(it)
            }.flowOn(Dispatchers.IO)

    fun getSectionMapLiveData(): LiveData<HashMap<SectionCategories, Int>> = sectionsDataMapLiveData

    fun updateSectionMap(sectionMap: SectionCategories, i: Int) {
        AppLogger.e("SECTIONS", "updateSectionMap -> ${sectionMap.name} : $i")
        // A repeated key overwrites the earlier value, so each section keeps only its latest
        // number.
        sectionsDataMap[sectionMap] = i
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The same map instance is posted every time, so observers receive an object that
                // later updates keep changing. postValue is used because this runs on an IO
                // thread.
                sectionsDataMapLiveData.postValue(sectionsDataMap)
            }
        }
    }

    /**
     * This emits exactly once per collection, so collecting again queries the use case again.
     */
    fun getSelectedExamsCount(packageId: Int) = flow {
        emit(myContentUseCase.getSelectedExamsCount(packageId))
    }.flowOn(Dispatchers.IO).catch {
        AnalyticsLogger.getInstance().logException(it)
    }

    fun fetchChildPackagesCount(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ) = myContentUseCase.getChildPackagesCount(
        parentPackageId,
        category,
        isExamModeEnabled
    ).catch {
        AnalyticsLogger.getInstance().logException(it)
    }.flowOn(Dispatchers.IO)
}
