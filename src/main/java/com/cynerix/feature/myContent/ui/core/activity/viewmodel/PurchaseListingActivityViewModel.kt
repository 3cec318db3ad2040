/*
 * Turns package data from MyContentUseCase into UI-ready flows and LiveData for a purchase listing
 * screen. Most chains map domain models through one of the three UI mappers, move work to the IO
 * dispatcher and log failures through AnalyticsLogger; some also wrap results in Resource.Success
 * or Resource.Error. The Flow and FlowCollector classes at the top come in pairs: each Flow
 * collects its upstream through a matching collector, which maps or wraps every value before
 * passing it on and reads the mapper fields the view model exposes as internal. The view model
 * also holds shared state: a count LiveData filled while parent packages are collected, and a
 * section map that callers update.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Maps each incoming PagingData item by item with the view model's parentPackageUIMapper and
 * forwards the mapped PagingData to the downstream collector.
 */
class ParentPackagesCollector(
  private val collector: FlowCollector<PagingData<PackageUiModel>>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : FlowCollector<PagingData<PackageDomainModel>> {
  override suspend fun emit(value: PagingData<PackageDomainModel>) {
    // Each page item is mapped from its domain form to its UI form
    collector.emit(value.map { packageDomainModel ->
      model.parentPackageUIMapper.map(packageDomainModel)
    })
  }
}

/**
 * Wraps every category list in Resource.Success; it never emits Resource.Error, so an upstream
 * exception propagates out of collect.
 */
class ParentPackageCategoriesCollector(
  private val collector: FlowCollector<Resource<List<String>>>
) : FlowCollector<List<String>> {
  override suspend fun emit(value: List<String>) {
    collector.emit(Resource.Success(value))
  }
}

class OneChildPackageCollector(
  private val collector: FlowCollector<PackageUiModel>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : FlowCollector<PackageDomainModel> {
  override suspend fun emit(value: PackageDomainModel) {
    // Mapping runs on the IO dispatcher before the result is passed on
    val packageUiModel = withContext(Dispatchers.IO) {
      model.childPackageUIMapper.map(value)
    }
    // The emit happens after withContext returns, so it runs in the collecting coroutine's
    // context; emitting inside the IO block would break the flow's context-preservation rule.
    collector.emit(packageUiModel)
  }
}

/**
 * A cold flow: each collect call builds a new collector and collects the upstream again, so any
 * upstream work repeats for every collector.
 */
class ParentPackagesFlow(
  private val upstream: Flow<PagingData<PackageDomainModel>>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : Flow<PagingData<PackageUiModel>> {
  override suspend fun collect(collector: FlowCollector<PagingData<PackageUiModel>>) {
    upstream.collect(ParentPackagesCollector(collector, model))
  }
}

class ParentPackageCategoriesFlow(
  private val upstream: Flow<List<String>>
) : Flow<Resource<List<String>>> {
  override suspend fun collect(collector: FlowCollector<Resource<List<String>>>) {
    upstream.collect(ParentPackageCategoriesCollector(collector))
  }
}

class OneChildPackageFlow(
  private val upstream: Flow<PackageDomainModel>,
  private val model: com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
) : Flow<PackageUiModel> {
  override suspend fun collect(collector: FlowCollector<PackageUiModel>) {
    upstream.collect(OneChildPackageCollector(collector, model))
  }
}

/**
 * Only logs the throwable; nothing is emitted to the collector.
 */
internal class ChildPackagesCountErrorHandler() {
  suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
  }
}

internal class OneChildPackageErrorHandler() {
  suspend operator fun invoke(collector: FlowCollector<PackageUiModel>, e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
  }
}

internal class ParentPackageCategoriesErrorHandler() {
  suspend operator fun invoke(
    collector: FlowCollector<Resource<List<String>>>,
    e: Throwable
  ) {
    // The error is emitted before it is logged, so if the emit throws, for example because the
    // downstream was cancelled, the logging step is skipped.
    collector.emit(Resource.Error(e))
    AnalyticsLogger.getInstance().logException(e)
  }
}

class PurchaseListingActivityViewModel(
    private val myContentUseCase: MyContentUseCase,
    internal val parentPackageUIMapper: ParentPackageUIMapper,
    internal val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    internal val childPackageUIMapper: ChildPackageUIMapper
) : ViewModel() {

    /**
     * Written only from the combine step in fetchParentPackages, through postValue, so it may be
     * set from a background thread.
     */
    private val _count = MutableLiveData<Int>()
    val count: LiveData<Int> = _count
    /**
     * Accumulates one entry per SectionCategories; a repeated key overwrites the earlier value.
     */
    private val sectionsDataMap = HashMap<SectionCategories, Int>()
    private val sectionsDataMapLiveData = MutableLiveData<HashMap<SectionCategories, Int>>()
    /**
     * Built once, when the view model is constructed. Because catch comes before flowOn, a failure
     * is logged and the stream simply ends; distinctUntilChanged stops the LiveData from
     * re-delivering a count equal to the previous one.
     */
    val getCountOfRecentlyViewedSyncData = myContentUseCase.getCountOfRecentlyViewedSyncData()
        .catch {
            AnalyticsLogger.getInstance().logException(it)
        }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Each call builds a new cached flow. combine emits whenever either source emits and reuses
     * the latest value from the other: if the exam-mode flow emits 3 and then 5 while the paging
     * data stays the same, the same PagingData is emitted twice and the count is posted as 3 and
     * then 5.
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
                _count.postValue(count)
                data
            })
            .catch {
                // The catch sits before cachedIn, so an upstream failure is logged and the cached
                // flow completes instead of throwing to its collectors.
                AnalyticsLogger.getInstance().logException(it)
            }.flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
    }

    /**
     * Here the whole PagingData is handed to recentlyViewedUIMapper rather than being mapped item
     * by item.
     */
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
                // The explicit type widens Success to Resource<PackageUiModel>, which lets the
                // catch block below emit Resource.Error into the same flow.
                val result: Resource<PackageUiModel> = Resource.Success(parentPackageUIMapper.map(it))
                return@map result
            }.flowOn(Dispatchers.IO)
            .catch {
                // Errors are passed on as Resource.Error and logged, so collectors see the
                // failure state.
                emit(Resource.Error(it))
                AnalyticsLogger.getInstance().logException(it)
            }
    }

    /**
     * Always requests a forced, first-sync fetch. distinctUntilChanged drops a result equal by
     * equals to the one just before it.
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
        val result: Resource<List<String>> = Resource.Success(it)
        return@map result
    }.flowOn(Dispatchers.IO).catch {
        emit(Resource.Error(it))
        AnalyticsLogger.getInstance().logException(it)
    }.distinctUntilChanged()

    /**
     * Unlike fetchParentPackageCategories, the catch emits nothing, so collectors see the flow end
     * without any Resource.Error.
     */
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

    /**
     * Not passed through cachedIn, so each collection of the returned flow asks the use case for
     * child pages again.
     */
    fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PagingData<PackageUiModel>> =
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
                    // A null package from the use case comes through as null rather than being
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

    /**
     * The map is changed on the caller's thread, and then the same map instance is posted. After
     * calls with (A, 2) and (B, 4), observers receive a map holding both A=2 and B=4. Posts made
     * in quick succession may reach observers as only the latest value.
     */
    fun updateSectionMap(sectionMap: SectionCategories, i: Int) {
        AppLogger.e("SECTIONS", "updateSectionMap -> ${sectionMap.name} : $i")
        sectionsDataMap[sectionMap] = i
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                sectionsDataMapLiveData.postValue(sectionsDataMap)
            }
        }
    }

    /**
     * Wraps one suspend call in a flow that emits a single value; on failure it logs the error and
     * completes without emitting.
     */
    fun getSelectedExamsCount(packageId: Int) = flow {
        emit(myContentUseCase.getSelectedExamsCount(packageId))
    }.flowOn(Dispatchers.IO).catch {
        AnalyticsLogger.getInstance().logException(it)
    }

    /**
     * Here catch comes before flowOn, so both the use-case flow and the logging in catch run on
     * the IO dispatcher.
     */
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
