/*
 * Turns the use case's package, live class, pinned course, announcement and count streams into
 * UI-ready flows and LiveData for an exam's package listing, and sends pin, selection and
 * notify-me changes back to it. Read methods map each item through ChildPackageUIMapper or
 * LiveClassesPackageUIMapper and move upstream work onto Dispatchers.IO. They pass failures to
 * handleError, so a broken source simply ends the flow. Paged flows are cached in viewModelScope,
 * while plain list flows query again on every collection. Each write method launches in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.analytics.AnalyticsLogger

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import com.cynerix.core.data.Resource

/**
 * The use case and the two mappers come in through the constructor and are exposed as internal;
 * the only state held here is the section map and the id collections.
 */
class ExamDetailPackageListingViewModel(
    internal val myContentUseCase: MyContentUseCase,
    internal val childPackageUIMapper: ChildPackageUIMapper,
    internal val liveClassesPackageUIMapper: LiveClassesPackageUIMapper
) : ViewModel() {

    /**
     * asLiveData binds collection to viewModelScope, so it starts when the LiveData gets an active
     * observer and stops shortly after it has none. distinctUntilChanged keeps a repeated count,
     * such as 4 then 4, from notifying observers twice.
     */
    val countLiveData: LiveData<Int> = myContentUseCase.getCountOfRecentlyViewedSyncData()
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged().asLiveData(
        viewModelScope.coroutineContext
    )

    /**
     * Items in each PagingData are mapped one by one, so paging stays lazy. cachedIn is last, so
     * the mapped pages are shared and survive re-collection, but only through the returned flow;
     * calling this again builds a fresh, uncached pipeline.
     */
    fun fetchTodayLiveClasses(
        parentPackageId: Int, examId: String,
        isContentdata: Boolean
    ): Flow<PagingData<PackageUiModel>> = myContentUseCase.fetchTodayLiveClasses(parentPackageId, examId, isContentdata)
        .map { pagingData -> pagingData.map { liveClassesPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)

    fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String
    ): Flow<PagingData<PackageUiModel>> = myContentUseCase.fetchChildPackages(parentPackageId, category, examId)
        .map { pagingData -> pagingData.map { childPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)

    /**
     * flowOn comes before catch here, and catch still intercepts upstream failures. The count is
     * not deduplicated, so equal consecutive values all reach the collector.
     */
    fun getComingSoonPackageCount(
        packageId: Int, examId: String?
    ): Flow<Int> = myContentUseCase.getComingSoonPackageCount(
        packageId, examId,
        true
    )
        .flowOn(Dispatchers.IO)
        .catch { it.handleError() }

    /**
     * true is always passed as the fifth argument. Items go through the live-class mapper, as in
     * fetchTodayLiveClasses.
     */
    fun fetchComingSoonLiveClasses(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean, uiCardsLimit: Int,
        examId: String
    ): Flow<PagingData<PackageUiModel>> = myContentUseCase.getComingSoonLiveClassesForExam(
        parentPackageId,
        isShowMoreClicked,
        isFromDb,
        uiCardsLimit,
        true,
        examId
    )
        .map { pagingData -> pagingData.map { liveClassesPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)

    /**
     * A failure never becomes an error Resource: the flow just ends, so collectors only ever see
     * Success. Consecutive Success values that compare equal are dropped.
     */
    fun fetchExamSpecificCategories(
        parentPackageId: Int,
        examId: String
    ): Flow<Resource<List<String>>> = myContentUseCase.fetchExamSpecificCategories(parentPackageId, examId)
        .map { Resource.Success(it) }
        .flowOn(Dispatchers.IO)
        .catch { it.handleError() }
        .distinctUntilChanged()

    /**
     * Returns the launched Job, so a caller can join or cancel the write; the use-case call itself
     * runs on the IO dispatcher.
     */
    fun updatePinnedPackageSelection(
        category: PackageCategories, parentPackageId: Int,
        packageId: Int, isCourseSelected: Boolean, examId: String,
        isExamModeEnabled: Boolean
    ) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            myContentUseCase.updatePinnedPackageSelection(
                category, parentPackageId,
                packageId, isCourseSelected, examId, isExamModeEnabled
            )
        }
    }

    /**
     * Unlike the paged fetches, this is an uncached list flow, so every collection runs the
     * use-case query again. A null examId is passed on as an empty string, as in the three
     * pinned-list methods below.
     */
    fun getSelectPinnedChildPackageList(
        parentPackageId: Int, category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String?, isPackageSelected: Boolean
    ): Flow<List<PackageUiModel>> = myContentUseCase.selectPinnedChildPackages(
        parentPackageId,
        category, isExamModeEnabled, examId ?: "", isPackageSelected
    )
        .map { packages -> packages.map { childPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)

    fun getSelectPinnedChildLiveClassesPackageList(
        parentPackageId: Int,
        category: PackageCategories, isExamModeEnabled: Boolean, examId: String?,
        isPackageSelected: Boolean
    ): Flow<List<PackageUiModel>> = myContentUseCase.selectPinnedChildLiveClassesPackages(
        parentPackageId, category,
        isExamModeEnabled,
        examId ?: "",
        isPackageSelected
    )
        .map { packages -> packages.map { liveClassesPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)

    fun fetchPinnedCourseList(
        parentPackageId: Int, category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String?, isPackagePinned: Boolean
    ): Flow<List<PackageUiModel>> = myContentUseCase.getPinnedCourses(
        parentPackageId, category,
        isExamModeEnabled, examId ?: "", isPackagePinned
    )
        .map { packages -> packages.map { childPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)

    fun getPinnedChildLiveClassesPackageList(
        parentPackageId: Int, category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String?, isPackagePinned: Boolean
    ): Flow<List<PackageUiModel>> = myContentUseCase.getPinnedChildLiveClassesPackages(
        parentPackageId, category,
        isExamModeEnabled, examId ?: "", isPackagePinned
    )
        .map { packages -> packages.map { liveClassesPackageUIMapper.map(it) } }
        .catch { it.handleError() }
        .flowOn(Dispatchers.IO)

    /**
     * Keyed by section category, so a later update overwrites the earlier id: setting X to 3, then
     * Y to 5, then X to 7 leaves {X=7, Y=5}.
     */
    private val sectionMap: HashMap<SectionCategories, Int> = HashMap()
    private val _sectionMapLiveData: MutableLiveData<HashMap<SectionCategories, Int>> = MutableLiveData()
    val sectionMapLiveData: LiveData<HashMap<SectionCategories, Int>>
        get() = _sectionMapLiveData
    val selectedPackageIds = ArrayList<Int>()

    /** Ids the split-out listing flows keep: today's and pinned live classes, and those left out of the course list. */
    internal val childPackageIds = HashSet<Int>()
    internal val pinnedChildIds = HashSet<Int>()
    internal val excludedIds = HashSet<Int>()

    /**
     * The map is changed on the caller's thread before the post. The same HashMap instance is
     * posted every time, so observers get the live object rather than a snapshot.
     */
    fun updateSectionMap(sectionMap: SectionCategories, sectionId: Int) {
        AppLogger.e("SECTIONS", "updateSectionMap -> ${sectionMap.name} : $sectionId")
        this.sectionMap[sectionMap] = sectionId
        // postValue delivers on the main thread. Several posts made before delivery collapse into
        // one, and nothing is lost because each post carries the same map.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Publish the updated section map to observers
                _sectionMapLiveData.postValue(this@ExamDetailPackageListingViewModel.sectionMap)
            }
        }
    }

    /**
     * Follows the same pattern as updatePinnedPackageSelection: the write runs on IO inside
     * viewModelScope, and the returned Job can be joined or cancelled.
     */
    fun updateCoursePinnedValue(
        category: PackageCategories, parentPackageId: Int,
        packageId: Int, isCoursePinned: Boolean, examId: String,
        isExamModeEnabled: Boolean
    ) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            myContentUseCase.updateCoursePinnedValue(
                category,
                parentPackageId, packageId, isCoursePinned, examId,
                isExamModeEnabled
            )
        }
    }

    /**
     * Wraps each announcement list in Resource.Success. Unlike fetchExamSpecificCategories, this
     * flow does not drop repeated equal lists.
     */
    fun fetchAnnouncementForPackageId(packageId: Int): Flow<Resource<List<AnnouncementData>>> =
        myContentUseCase.getAnnouncements(packageId).map { Resource.Success(it) }
            .flowOn(Dispatchers.IO)
            .catch { it.handleError() }

    /**
     * Nothing is returned, so a caller cannot wait for the cache write to finish.
     */
    fun updateNotifyMeDataToCache(packageId: Int, notifyMe: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateNotifyMeDataToCache(packageId, notifyMe)
            }
        }
    }

    fun updateNotifyMeDataToServer(request: HashMap<String, String>) {
        // An empty request is dropped without launching anything.
        if (request.isNotEmpty()) {
            viewModelScope.launch {
                // This call is not moved to Dispatchers.IO, so it runs in viewModelScope's own
                // context, unlike the cache update above.
                myContentUseCase.updateNotifyMeDataToServer(request)
            }
        }
    }
}

/** A failed flow of this view model is logged; the flow then ends without a value. */
private fun Throwable.handleError() {
    // The throwable is reported to the analytics logger and not rethrown, so the catch operator
    // that calls this completes normally.
    AnalyticsLogger.getInstance().logException(this)
}
