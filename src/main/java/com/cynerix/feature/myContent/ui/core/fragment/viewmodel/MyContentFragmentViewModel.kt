/*
 * Exposes this screen's content data to the UI by wrapping flows from MyContentUseCase, mapping
 * domain items to UI models through the three mappers, and running the upstream work on
 * Dispatchers.IO. Some flows wrap values in Resource and turn failures into Resource.Error. The
 * others print the failure and complete without emitting. The paged flows are cached in
 * viewModelScope so collectors share one paging stream. Two pieces of mutable state are shared:
 * the count LiveData, which is fed as a side effect of collecting fetchParentPackages, and the
 * section map, which updateSectionMap accumulates and republishes.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.map
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyContentFragmentViewModel(internal val myContentUseCase: MyContentUseCase,
                                 internal val parentPackageUIMapper: ParentPackageUIMapper,
                                 internal val recentlyViewedUIMapper: RecentlyViewedUIMapper,
                                 internal val childPackageUIMapper: ChildPackageUIMapper) : ViewModel() {

    /**
     * Written only inside the combine of fetchParentPackages, so count has no value until that
     * flow is collected.
     */
    private val mutableCount = MutableLiveData<Int>()

    /**
     * Holds one entry per SectionCategories key, and a repeated key overwrites its earlier value;
     * the whole map is republished on every update.
     */
    internal val sectionMap = HashMap<SectionCategories, Int>()
    internal val mutableSectionMap = MutableLiveData<HashMap<SectionCategories, Int>>()
    val sectionMapLiveData: LiveData<HashMap<SectionCategories, Int>> get() = mutableSectionMap

    val count: LiveData<Int> = mutableCount

    /**
     * distinctUntilChanged drops repeated counts, so observers see only changes; a failure is
     * printed and the LiveData stops updating.
     */
    val syncDataCount : LiveData<Int> = myContentUseCase.getCountOfRecentlyViewedSyncData()
        .catch {
            it.printStackTrace()
        }.flowOn(Dispatchers.IO).distinctUntilChanged()
        .asLiveData(viewModelScope.coroutineContext)


    /**
     * The cast to Resource widens the element type so that the downstream catch can emit
     * Resource.Error into the same stream. Because catch sits after flowOn, the error is emitted
     * in the collector's context.
     */
    fun fetchParentPackageCategories(parentPackageId: Int, isNetWorkAvailable: Boolean): Flow<Resource<List<String>>> =
        myContentUseCase.getParentPackageCategories(parentPackageId, isNetWorkAvailable, true, true, false)
            .map { categoryNames -> Resource.Success(categoryNames) as Resource<List<String>> }
        .flowOn(Dispatchers.IO).catch {
        it.printStackTrace()
        emit(Resource.Error(it))
    }

    /**
     * Each PagingData page stream is mapped as a whole by childPackageUIMapper; a failure is
     * printed and the flow completes without emitting anything further.
     */
    fun fetchChildPackages(parentPackageId: Int, category: PackageCategories) =
        myContentUseCase.getChildPackages(parentPackageId, category).map { pagingData ->
            withContext(Dispatchers.IO) {
                childPackageUIMapper.map(pagingData)
            }
        }.catch {
            it.printStackTrace()
        }.flowOn(Dispatchers.IO)

    /**
     * A null from the use case passes through as null instead of being mapped.
     */
    fun fetchOneChildPackage(parentPackageId: Int, category: PackageCategories) =
        myContentUseCase.getOneChildPackage(parentPackageId, category).map { it?.let { childPackageUIMapper.map(it) } }
            .catch {
                it.printStackTrace()
            }.flowOn(Dispatchers.IO)

    fun fetchChildPackagesCount(parentPackageId: Int, category: PackageCategories, isExamModeEnabled: Boolean) =
        myContentUseCase.getChildPackagesCount(parentPackageId, category, isExamModeEnabled)
            .catch {
                it.printStackTrace()
            }.flowOn(Dispatchers.IO)

    /**
     * Both sources must emit before anything is produced. For example, packages arriving before
     * the first sync count are held back until that count arrives.
     */
    fun fetchParentPackages() =
        combine(
            myContentUseCase.getParentPackagesPaged().map { pagingData ->
                pagingData.map { parentPackageUIMapper.map(it) }
            },
            myContentUseCase.getCountOfRecentlyViewedSyncData()
        ) { packagePagingData, syncCount ->
            // runs on the IO dispatcher, so the value is posted
            mutableCount.postValue(syncCount)
            // combine emits only after both sources have emitted once; a sync count change alone
            // does not pass the same paging data on again.
            packagePagingData
        }.distinctUntilChanged().catch {
            it.printStackTrace()

        }.flowOn(Dispatchers.IO).cachedIn(viewModelScope)

    /**
     * Queries the use case once per collection, so each collector gets exactly one Success or one
     * Error.
     */
    fun getPackageList(): Flow<Resource<List<PackageUiModel>>> =
        flow { emit(myContentUseCase.getMyContentItems()) }
            .map { items -> Resource.Success(items.map { parentPackageUIMapper.map(it) }) as Resource<List<PackageUiModel>> }
            .flowOn(Dispatchers.IO)
            .catch {
                it.printStackTrace()
                emit(Resource.Error(it))
            }

    fun getRecentlyViewedPackages() = myContentUseCase.getRecentlyViewedPackagesPaged()
        .map { pagingData ->
            pagingData.map { recentlyViewedUIMapper.map(it) }
        }
        .catch {
            it.printStackTrace()
        }
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)

    /**
     * Each package emission from the use case becomes a Success; any upstream failure ends the
     * stream with a single Error.
     */
    fun getPackageDataUsingId(packageId: Int): Flow<Resource<PackageUiModel>> = myContentUseCase.getPackageData(packageId)
        .map { packageData -> Resource.Success(parentPackageUIMapper.map(packageData)) as Resource<PackageUiModel> }.flowOn(Dispatchers.IO).catch {
        it.printStackTrace()
        emit(Resource.Error(it))
    }

    /** The latest expiry among the user's purchased packages (0 when there are none). */
    fun getPaidPackageExpiry(): Flow<Long> =
        flow { emit(myContentUseCase.getMyContentItems().maxOfOrNull { it.expiry } ?: 0L) }
            .flowOn(Dispatchers.IO)
            .catch {
                // On failure nothing is emitted, so the collector sees completion rather than the
                // 0 fallback.
                it.printStackTrace()
            }

    /**
     * Emits a single count per collection; a failure completes the flow without a value.
     */
    fun getSelectedExamsCount(packageId: Int): Flow<Int> {
        return flow { emit(myContentUseCase.getSelectedExamsCount(packageId)) }
            .flowOn(Dispatchers.IO)
            .catch {
                it.printStackTrace()
            }
    }

    /**
     * The parameter named sectionMap is the key being updated, not a map.
     */
    fun updateSectionMap(sectionMap: SectionCategories, examsCount: Int) {
        AppLogger.log("SECTIONS","updateSectionMap -> ${sectionMap.name} : $examsCount")
        // The map write happens synchronously on the caller's thread; only the publish is deferred
        // to the coroutine.
        this.sectionMap[sectionMap] = examsCount
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Posts the same HashMap instance each time, so observers receive a reference to
                // the live, mutable map rather than a snapshot.
                mutableSectionMap.postValue(this@MyContentFragmentViewModel.sectionMap)
            }
        }
    }

    /**
     * A null section from the use case becomes an Error with the message "No exams data"; upstream
     * failures also surface as Error through the catch.
     */
    fun getManageExamsDataOnClickParentPackage(parentPackageId: Int, parentChildCount: Int, isMahaPack: Boolean): Flow<Resource<SectionCategories>> {
        return myContentUseCase.getManageExamsData(parentPackageId, parentChildCount, isMahaPack)
            .map { section -> if (section != null) Resource.Success(section) else Resource.Error(Throwable("No exams data")) }
            .flowOn(Dispatchers.IO)
            .catch {
                it.printStackTrace()
                emit(Resource.Error(it))
            }
    }


}
