/*
 * Turns use-case flows into UI models for a package listing screen and forwards the user's pin,
 * selection and notify-me changes back to the use case. Paged reads map each item through one UI
 * mapper, drop upstream errors with catch, run upstream on the IO dispatcher and are cached in
 * viewModelScope; list reads follow the same steps without caching. Writes are launched in
 * viewModelScope, most of them on IO. Section positions and the recently viewed sync count are
 * exposed as LiveData. Changing a live-class pin selection reads the selection back through the
 * select-pinned flow so that at least one package stays selected.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger

import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.HashMap

/**
 * ViewModel at packageId level.
 */
internal class PackagesListingViewModel constructor(
    internal val myContentUseCase: MyContentUseCase,
    internal val parentPackageUIMapper: ParentPackageUIMapper,
    internal val childPackageUIMapper: ChildPackageUIMapper,
    internal val continueLearningUIMapper: ContinueLearningUIMapper,
    internal val liveClassesContentUIMapper: LiveClassesContentUIMapper,
    internal val liveClassesPackageUIMapper: LiveClassesPackageUIMapper,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    defaultArgs: Bundle,
) : ViewModel() {

    /**
     * Holds the last index reported per section; writing a section again replaces its earlier
     * index. This same map instance is what gets posted to sectionMapLiveData.
     */
    private val sectionIndexMap = HashMap<SectionCategories, Int>()
    private val sectionMapLiveData = MutableLiveData<HashMap<SectionCategories, Int>>()
    internal val packageIds = ArrayList<Int>()
    /**
     * A missing PACKAGE_CATEGORY argument is looked up as an empty tag rather than null; whenever
     * findByTag returns null, LIVE_CLASS is used.
     */
    internal val defaultCategory: PackageCategories =
        PackageCategories.findByTag(defaultArgs.getString("PACKAGE_CATEGORY").orEmpty())
            ?: PackageCategories.LIVE_CLASS

    /**
     * Built once, when the ViewModel is created. Errors end the flow quietly, and
     * distinctUntilChanged keeps repeated equal counts from notifying observers again. asLiveData
     * collects only while the LiveData has active observers.
     */
    private val recentlyViewedSyncCount: LiveData<Int> = myContentUseCase.getCountOfRecentlyViewedSyncData()
        .catch { }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Transforms background thread data to Ui ready data for Today Live Classes
     */
    fun fetchTodayLiveClasses(
        parentPackageId: Int,
        isExamModeEnabled: Boolean,
        isContentData: Boolean,
    ): Flow<PagingData<PackageUiModel>> {
        // Uses the same use-case call as fetchTodayLiveClassesContent; only shouldFetchLiveClasses
        // = true and the mapper differ.
        val data = myContentUseCase.getTodayLiveClasses(
            parentPackageId,
            shouldFetchLiveClasses = true,
            isExamModeEnabled,
            isContentData
        ).map { pagingData ->
            pagingData.map {
                // Runs once per loaded item. Because this mapping happens before cachedIn, cached
                // pages already hold mapped models and are not mapped again when collected a
                // second time.
                liveClassesPackageUIMapper.map(it)
            }
        }.catch { }.flowOn(Dispatchers.IO)
        // Each call builds a new cached flow. The cache lasts until the ViewModel is cleared, so
        // callers should keep and reuse the returned flow rather than call this again for each
        // collection.
        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Today Live Classes Content
     */
    fun fetchTodayLiveClassesContent(
        parentPackageId: Int,
        isExamModeEnabled: Boolean,
        isContentData: Boolean,

    ): Flow<PagingData<PackageUiModel>> {
        // shouldFetchLiveClasses = false selects the content variant, which
        // liveClassesContentUIMapper maps below.
        val data = myContentUseCase.getTodayLiveClasses(
            parentPackageId,
            shouldFetchLiveClasses = false,
            isExamModeEnabled,
            isContentData
        ).map { pagingData ->
            pagingData.map {
                liveClassesContentUIMapper.map(it)
            }
        }.catch { }.flowOn(Dispatchers.IO)
        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Todays Coming Soon Live Classes
     */
    fun fetchComingSoonLiveClasses(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean,

    ): Flow<PagingData<PackageUiModel>> {
        // All five arguments are passed to the use case unchanged; uiCardsLimit and
        // isShowMoreClicked are not read here.
        val data = myContentUseCase.getComingSoonLiveClasses(
            parentPackageId,
            isShowMoreClicked,
            isFromDb,
            uiCardsLimit,
            isExamModeEnabled,
        ).map { pagingData ->
            pagingData.map {
                liveClassesPackageUIMapper.map(it)
            }
        }.catch { }.flowOn(Dispatchers.IO)
        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Recently Watched Videos
     */
    fun fetchContinueLearningData(
        parentPackageId: Int,
        category: PackageCategories,

    ): Flow<PagingData<PackageUiModel>> {
        // Both the parent id and the category are passed through; items are mapped with
        // continueLearningUIMapper.
        val data = myContentUseCase.getContinueLearningPackages(
            parentPackageId,
            category
        ).map { pagingData ->
            pagingData.map {
                continueLearningUIMapper.map(it)
            }
        }.catch { }.flowOn(Dispatchers.IO)
        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Package List
     */
    fun fetchParentPackageUsingId(
        parentPackageId: Int,

    ): Flow<PagingData<PackageUiModel>> {
        // Mapped with parentPackageUIMapper, the same mapper the pinned and selected list reads
        // use.
        val data = myContentUseCase.getParentPackageUsingId(
            parentPackageId
        ).map { pagingData ->
            pagingData.map {
                parentPackageUIMapper.map(it)
            }
        }.catch { }.flowOn(Dispatchers.IO)
        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Package List
     */
    fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageUiModel>> {
        // Child packages go through childPackageUIMapper, unlike the pinned lists, which use
        // parentPackageUIMapper.
        val data = myContentUseCase.getChildPackages(parentPackageId, category, isExamModeEnabled)
            .map { pagingData ->
                pagingData.map {
                    childPackageUIMapper.map(it)
                }
            }.catch { }.flowOn(Dispatchers.IO)

        return data.cachedIn(viewModelScope)
    }

    /**
     * Transforms background thread data to Ui ready data for Package List
     */
    fun fetchPinnedCourseList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String?,
        isPackagePinned: Boolean,
    ): Flow<List<PackageUiModel>> {
        // A null examId is sent as an empty string. Not paged and not cached, so each new
        // collector runs the use-case flow again.
        return myContentUseCase.getPinnedCourses(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId.orEmpty(),
            isPackagePinned
        ).map {
            it.map { data ->
                parentPackageUIMapper.map(data)
            }
        }.catch { }.flowOn(Dispatchers.IO)
    }

    /**
     * update section
     */
    fun updateSectionMap(sectionMap: SectionCategories, index: Int) {
        AppLogger.e("SECTIONS", "updateSectionMap -> ${sectionMap.name} : $index")
        sectionIndexMap[sectionMap] = index
        // postValue can be called from the IO thread and delivers on the main thread. If several
        // posts happen before delivery, observers get only the last one.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                sectionMapLiveData.postValue(sectionIndexMap)
            }
        }
    }

    /**
     * isPackagePinned is forwarded as the filter flag; examId is handled the same way as in
     * fetchPinnedCourseList.
     */
    fun getPinnedChildLiveClassesPackageList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String?,
        isPackagePinned: Boolean,
    ): Flow<List<PackageUiModel>> {
        return myContentUseCase.getPinnedChildLiveClassesPackages(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId.orEmpty(),
            isPackagePinned
        )
            .map {
                it.map { data ->
                    parentPackageUIMapper.map(data)
                }
            }.catch { }.flowOn(Dispatchers.IO)
    }

    /**
     * updatePinnedPackageSelection reads through this method with true and false to get the
     * selected and unselected live-class packages.
     */
    fun getSelectPinnedChildLiveClassesPackageList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String?,
        isPackageSelected: Boolean,
    ): Flow<List<PackageUiModel>> {
        return myContentUseCase.selectPinnedChildLiveClassesPackages(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId.orEmpty(),
            isPackageSelected
        )
            .map {
                it.map { data ->
                    parentPackageUIMapper.map(data)
                }
            }.catch { }.flowOn(Dispatchers.IO)
    }

    /**
     * Returns the Job so the caller can wait for the write or cancel it.
     */
    fun updateCoursePinnedValue(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCoursePinned: Boolean,
        examId: String,
        isExamModeEnabled: Boolean,
    ): Job {
        return viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateCoursePinnedValue(
                    category, parentPackageId, packageId, isCoursePinned, examId, isExamModeEnabled
                )
            }
        }
    }

    fun updatePinnedPackageSelection(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCourseSelected: Boolean,
        examId: String,
        isExamModeEnabled: Boolean,
    ): Job {
        return viewModelScope.launch {
            withContext(Dispatchers.IO) {

                // Only LIVE_CLASS packages get the fallback that keeps one selected; every other
                // category just writes the new flag.
                if (category == PackageCategories.LIVE_CLASS) {
                    myContentUseCase.updateParentPackagePinSelectionStatus(
                        packageId,
                        category,
                        parentPackageId,
                        isCourseSelected
                    )
                    // firstOrNull() takes only the current emission of each list and then stops
                    // collecting, so these reads already include the update written just above.
                    // If either read ends without emitting, the fallback selection is skipped.
                    val pinnedLiveClasses =
                        getSelectPinnedChildLiveClassesPackageList(
                            parentPackageId,
                            category,
                            isExamModeEnabled,
                            examId,
                            true
                        ).firstOrNull() ?: return@withContext

                    // Unlike the read above, false asks for the unselected packages.
                    val unPinnedLiveClasses =
                        getSelectPinnedChildLiveClassesPackageList(
                            parentPackageId,
                            category,
                            isExamModeEnabled,
                            examId,
                            false,


                            ).firstOrNull() ?: return@withContext

                    // Runs after the selection change above and both reads, so at least one
                    // live-class package stays selected. When none is selected, the first
                    // unselected entry's packageId gets selected; with no entries,
                    // or a null id, 0 is passed instead.
                    if (pinnedLiveClasses.isEmpty()) {
                        // For example, deselecting 12 when it is the only selected package leaves
                        // the selected list empty; if 12 comes first in the unselected list, it is
                        // selected again.
                        myContentUseCase.updateParentPackagePinSelectionStatus(
                            unPinnedLiveClasses.firstOrNull()?.packageId
                                ?: 0,
                            category,
                            parentPackageId,
                            true
                        )
                    }
                } else {
                    // Same write as the live-class branch, with no read-back afterwards.
                    myContentUseCase.updateParentPackagePinSelectionStatus(
                        packageId,
                        category,
                        parentPackageId,
                        isCourseSelected
                    )
                }
            }
        }
    }

    /**
     * Fire-and-forget: no Job is returned, so callers cannot wait for the cache write.
     */
    fun updateNotifyMeDataToCache(packageId: Int, notifyMe: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateNotifyMeDataToCache(packageId, notifyMe)
            }
        }
    }

    /**
     * An empty request sends nothing. The call is launched without withContext, so it starts on
     * viewModelScope's main dispatcher.
     */
    fun updateNotifyMeDataToServer(request: HashMap<String, String>) {
        if (request.isNotEmpty())
            viewModelScope.launch {
                myContentUseCase.updateNotifyMeDataToServer(request)
            }
    }

    /**
     * Same steps as getSelectPinnedChildLiveClassesPackageList, but it reads from
     * selectPinnedChildPackages.
     */
    fun getSelectPinnedChildPackageList(
        parentPackageId: Int, category: PackageCategories, isExamModeEnabled: Boolean,
        examId: String?, isPackageSelected: Boolean,
    ): Flow<List<PackageUiModel>> {
        return myContentUseCase.selectPinnedChildPackages(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId.orEmpty(),
            isPackageSelected
        ).map {
            it.map { data ->
                parentPackageUIMapper.map(data)
            }
        }.catch { }.flowOn(Dispatchers.IO)
    }


    fun getComingSoonPackageCount(
        packageId: Int,
        examId: String?,
        isExamModeEnabled: Boolean,
    ): Flow<Int> {
        // flowOn comes before catch here, so the catch handler runs in the collector's context; an
        // error ends the flow and no count is emitted.
        return myContentUseCase.getComingSoonPackageCount(packageId, examId, isExamModeEnabled)
            .flowOn(Dispatchers.IO)
            .catch { }
    }

    /**
     * Returns the one LiveData built when the ViewModel was created, so every observer shares a
     * single collection.
     */
    fun observeRecentlyViewedSyncCount(): LiveData<Int> {
        return recentlyViewedSyncCount
    }

    /**
     * Exposed as read-only LiveData; only updateSectionMap posts to it.
     */
    fun observeSectionMap(): LiveData<HashMap<SectionCategories, Int>> = sectionMapLiveData

    /**
     * Returns the ViewModel's own packageIds list, not a copy, so changes the caller makes are
     * seen here too.
     */
    fun getPackageIds(): ArrayList<Int> {
        return packageIds
    }

}
