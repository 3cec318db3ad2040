/*
 * Turns MyContentUseCase data into streams the purchase screens can observe, and runs that use
 * case's write calls inside viewModelScope. Read methods return cold Flows or LiveData built with
 * asLiveData. Their upstream work is shifted to Dispatchers.IO, and results are wrapped in
 * Resource, mapped through the UI mappers, or cached for paging. Write methods launch coroutines
 * that return nothing. Two pieces of state are shared: sectionMapCache feeds sectionMapState, and
 * unreadCount is set while getUnReadNotificationCount is collected and read later by
 * updateBatchNotificationCount.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn

import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.utils.AppLogger
import com.cynerix.utils.ExceptionHandler
import com.cynerix.utils.Utils

import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper

import com.cynerix.core.data.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseActivityViewModel(
    internal val myContentUseCase: MyContentUseCase,
    internal val continueLearningUIMapper: ContinueLearningUIMapper,
    internal val liveClassesContentUIMapper: LiveClassesContentUIMapper
) : ViewModel() {

    /**
     * Reset to 0 at the start of each collection of getUnReadNotificationCount and set to the
     * server count once that count passes the early checks. updateBatchNotificationCount sends
     * whatever value it holds at that moment, so it sends 0 if the flow has not run.
     */
    private var unreadCount: Int = 0
    /**
     * Created lazily on first access. It is filled only by getFavouriteBatch.
     */
    private val _batchFavListData: MutableLiveData<List<Packages>> by lazy { MutableLiveData() }
    /**
     * Always posts the same sectionMapCache instance, so an observer holds a live reference to the
     * cache rather than a snapshot.
     */
    private val sectionMapState = MutableLiveData<HashMap<SectionCategories, Int>>()
    /**
     * Holds the latest value per section and collects every key written through updateSectionMap.
     */
    private val sectionMapCache = HashMap<SectionCategories, Int>()

    /**
     * Returns the mutable holder itself, so callers can also post into it.
     */
    fun getBatchFavList(): MutableLiveData<List<Packages>> = _batchFavListData

    fun getSectionMapLiveData(): LiveData<HashMap<SectionCategories, Int>> {
        return sectionMapState
    }

    /**
     * The third use-case argument is fixed to false. flowOn applies IO to the use case and the
     * Success mapping, and catch sits below it, so any upstream failure becomes one DataError
     * carrying the error code. The cast widens the element type so that catch can emit DataError
     * into the same flow. distinctUntilChanged drops a result equal to the previous one.
     */
    fun fetchParentPackageCategories(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        isExamModeEnabled: Boolean,
        isBatch: Boolean
    ) = myContentUseCase.getParentPackageCategories(
        parentPackageId,
        isNetWorkAvailable,
        false,
        isExamModeEnabled,
        isBatch
    )
        .map { value -> Resource.Success(value) as Resource<List<String>> }
        .flowOn(Dispatchers.IO)
        .catch { t ->
            emit(
                Resource.DataError<List<String>>(
                    errorCode = ExceptionHandler.getErrorCode(t)
                )
            )
        }
        .distinctUntilChanged()

    /**
     * Same pipeline as fetchParentPackageCategories, but it calls the "Pop" use-case variant and
     * passes isPop where the other passes isBatch.
     */
    fun fetchParentPackageCategoriesPop(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        isExamModeEnabled: Boolean,
        isPop: Boolean
    ) = myContentUseCase.getParentPackageCategoriesPop(
        parentPackageId,
        isNetWorkAvailable,
        false,
        isExamModeEnabled,
        isPop
    )
        .map { value -> Resource.Success(value) as Resource<List<String>> }
        .flowOn(Dispatchers.IO)
        .catch { t ->
            emit(
                Resource.DataError<List<String>>(
                    errorCode = ExceptionHandler.getErrorCode(t)
                )
            )
        }
        .distinctUntilChanged()

    /**
     * Failures here become NetworkError instead of DataError. There is no distinctUntilChanged, so
     * repeated equal lists are all delivered.
     */
    fun fetchAnnouncementForPackageId(packageId: Int) = myContentUseCase.getAnnouncements(packageId)
        .map { value -> Resource.Success(value) as Resource<List<AnnouncementData>> }
        .flowOn(Dispatchers.IO)
        .catch { t ->
            emit(Resource.NetworkError(errorCode = ExceptionHandler.getErrorCode(t)))
        }

    /**
     * Writes into the cache right away and then posts asynchronously. Because postValue dispatches
     * only the latest pending value, several quick updates may reach observers as a single change,
     * which still shows every key because the map is shared.
     */
    fun updateSectionMap(sectionMap: SectionCategories, value: Int) {
        AppLogger.log("SECTIONS","updateSectionMap -> ${sectionMap.name} : $value")
        sectionMapCache[sectionMap] = value
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                sectionMapState.postValue(sectionMapCache)
            }
        }
    }

    /**
     * The catch rethrows, so errors go to the collector that asLiveData runs in viewModelScope's
     * context. The three methods below differ from this one only in the PackageCategories value.
     */
    fun syncContinueLearningLiveClassesData(parentPackageId: Int) =
        myContentUseCase.syncContinueLearning(parentPackageId, PackageCategories.LIVE_CLASS)
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    fun syncContinueLearningEbooksData(parentPackageId: Int) =
        myContentUseCase.syncContinueLearning(parentPackageId, PackageCategories.E_BOOKS)
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    fun syncContinueLearningTestSeriesData(parentPackageId: Int) =
        myContentUseCase.syncContinueLearning(parentPackageId, PackageCategories.TEST_SERIES)
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    fun syncContinueLearningVideoCoursesData(parentPackageId: Int) =
        myContentUseCase.syncContinueLearning(parentPackageId, PackageCategories.VIDEO_COURSES)
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * The network check runs once, when the flow is built, not on each collection. A flow built
     * offline stays on getBatchesOffline even if connectivity returns. Online failures become
     * NetworkError and offline failures become DataError.
     */
    fun getBatch(parentPackageId : Int, exams: Int) =
        if (Utils.isNetworkAvailable()) {
            myContentUseCase.getBatches(parentPackageId,exams)
                .map { value -> Resource.Success(value) as Resource<List<BatchData>> }
                .flowOn(Dispatchers.IO)
                .catch { t -> emit(Resource.NetworkError(ExceptionHandler.getErrorCode(t))) }
        } else {
            myContentUseCase.getBatchesOffline(parentPackageId,exams)
                .map { value -> Resource.Success(value) as Resource<List<BatchData>> }
                .flowOn(Dispatchers.IO)
                .catch { t -> emit(Resource.DataError(ExceptionHandler.getErrorCode(t))) }
        }

    /**
     * Runs the use-case call on IO and uses postValue, which is allowed off the main thread, to
     * publish the list.
     */
    fun getFavouriteBatch(parentPackageId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _batchFavListData.postValue(myContentUseCase.getFavouriteBatches(parentPackageId))
        }
    }

    /**
     * No Resource wrapping is applied, so a failure reaches the collector as an exception.
     */
    fun fetchTodayLiveClassesContentSize(
        parentPackageId: Int,
        isContentdata: Boolean
    ) = myContentUseCase.getTodayLiveClassesContentSize(
        parentPackageId,
        isContentdata
    )
        .flowOn(Dispatchers.IO)
        .catch { t ->
            throw t
        }

    fun syncTodayLiveClasses(parentPackageId: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.syncTodayLiveClasses(parentPackageId)
            }
        }
    }

    /**
     * Returns the launched Job, so a caller can wait for the favourite update to finish.
     */
    fun updateBatchPackagesFvrtList(packageId: Int, examId: Int, item: Packages) =
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateBatchPackagesFavouriteList(
                    packageId,
                    examId,
                    item
                )
            }
        }

    /**
     * cachedIn requires a PagingData stream, so the mapper's output is paged data. Caching it in
     * viewModelScope lets a recollection, for example after a configuration change, reuse the
     * loaded pages instead of reloading them.
     */
    fun fetchContinueLearningData(parentPackageId: Int, category: PackageCategories) =
        myContentUseCase.getContinueLearningPackages(parentPackageId, category)
            .map { value -> continueLearningUIMapper.map(value) }
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)

    /**
     * The second use-case argument is fixed to false. The mapped paging stream is cached in
     * viewModelScope the same way as fetchContinueLearningData.
     */
    fun fetchTodayLiveClassesContent(
        parentPackageId: Int,
        isExamModeEnabled: Boolean,
        isContentdata: Boolean
    ) = myContentUseCase
        .getTodayLiveClasses(
            parentPackageId,
            false,
            isExamModeEnabled,
            isContentdata
        )
        .map { value -> liveClassesContentUIMapper.map(value) }
        .catch { t -> throw t }
        .flowOn(Dispatchers.IO)
        .cachedIn(viewModelScope)

    fun getContinuePackagesList(parentPackageId: Int) =
        myContentUseCase.getContinuePackages(parentPackageId)
            .map { value -> continueLearningUIMapper.map(value) }
            .catch { t -> throw t }
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)

    /**
     * Counts across all categories. The overload below narrows the count to one PackageCategories
     * value.
     */
    fun getContinuePackagesListSize(parentPackageId: Int) =
        myContentUseCase.getContinuePackagesListSize(parentPackageId)
            .flowOn(Dispatchers.IO)
            .catch { t -> throw t }

    fun getContinuePackagesListSize(parentPackageId: Int, category: PackageCategories) =
        myContentUseCase.getContinuePackagesListSizeByCategory(parentPackageId, category)
            .flowOn(Dispatchers.IO)
            .catch { t -> throw t }

    /**
     * The use-case call runs in viewModelScope's default context, and the callback receives its
     * Boolean result in that same context.
     */
    fun updateBatchToServer(item: Packages, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            callback(myContentUseCase.updateBatchToServer(item))
        }
    }

    /**
     * A null examId is replaced with an empty string before the use-case call. Each emitted
     * package list is wrapped element by element into PackageUiModel.
     */
    fun getSelectPinnedChildPackageList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String?,
        isPackageSelected: Boolean
    ) = myContentUseCase
        .selectPinnedChildPackages(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId ?: "",
            isPackageSelected
        )
        .map { packages -> packages.map { PackageUiModel(it) } }
        .catch { t -> throw t }
        .flowOn(Dispatchers.IO)

    /**
     * Same pipeline as getSelectPinnedChildPackageList, but it reads from the live-classes pinned
     * query.
     */
    fun getSelectPinnedChildLiveClassesPackageList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String?,
        isPackageSelected: Boolean
    ) = myContentUseCase
        .getPinnedChildLiveClassesPackages(
            parentPackageId,
            category,
            isExamModeEnabled,
            examId ?: "",
            isPackageSelected
        )
        .map { packages -> packages.map { PackageUiModel(it) } }
        .catch { t -> throw t }
        .flowOn(Dispatchers.IO)

    /**
     * Returns the Job. Arguments are passed in the use case's order, which differs from this
     * method's order: category comes first there.
     */
    fun updatePinnedPackageSelection(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCourseSelected: Boolean,
        examId: String,
        isExamModeEnabled: Boolean
    ) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            myContentUseCase.updatePinnedPackageSelection(
                category,
                parentPackageId,
                packageId,
                isCourseSelected,
                examId,
                isExamModeEnabled
            )
        }
    }

    /**
     * Same Resource and DataError pipeline as fetchParentPackageCategories, applied to the cached
     * manage-exams list.
     */
    fun fetchManageExamFromCache(parentPackageId: Int) = myContentUseCase.getManageExamsFromCache(parentPackageId)
        .map { value -> Resource.Success(value) as Resource<List<ManageExamsDomainModel>> }
        .flowOn(Dispatchers.IO)
        .catch { t ->
            emit(
                Resource.DataError<List<ManageExamsDomainModel>>(
                    errorCode = ExceptionHandler.getErrorCode(t)
                )
            )
        }
        .distinctUntilChanged()

    fun updateIsExamModeEnabledToCache(packageId: Int, isExamModeEnabled: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateIsExamModeEnabledToCache(packageId, isExamModeEnabled)
            }
        }
    }

    fun updateSectionCategoryToCache(packageId: Int, sectionCategory: SectionCategories) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                myContentUseCase.updateSectionCategoryToCache(packageId, sectionCategory)
            }
        }
    }

    /**
     * Sends the unreadCount from the most recent collection of getUnReadNotificationCount. For
     * example, if that flow last read a server count of 7, 7 is sent here.
     */
    fun updateBatchNotificationCount(id: Int) {
        viewModelScope.launch {
            myContentUseCase.updateBatchNotificationCount(id, unreadCount)
        }
    }

    // Emits 0 when nothing is new, -1 when the stored count equals the server's,
    // otherwise how many notifications arrived since the stored count.
    fun getUnReadNotificationCount(packageId: Int) = flow {
        // Cleared first so an early emit(0) leaves nothing stale for updateBatchNotificationCount
        // to save.
        unreadCount = 0
        // The count the user last saw, stored by updateBatchNotificationCount.
        val seenCount = MainApp.getInstance().getSharedPref().getString("batch_notification_count_$packageId", null)
        // Only the first page, with a capacity of 10, is requested. The count is taken from the
        // response body's data.
        val response = MainApp.getInstance().appComponent.goldApi.fetchNotificationCount(
            batchId = packageId, page = 1, capacity = 10
        )
        // A failed response or a missing count ends the flow with 0 and leaves unreadCount at 0.
        val count = if (response.isSuccessful) {
            response.body()?.data?.count
        } else return@flow emit(0)
        if (count == null) return@flow emit(0)
        // With a count of 0 and nothing stored, (null → 0) >= 0 holds, so 0 is emitted.
        if (count <= 0) {
            if ((seenCount?.toInt() ?: 0) >= count) return@flow emit(0)
        }
        unreadCount = count
        val previousUnreadNotification = seenCount
        // When nothing is stored, count is emitted here. The following line then emits count minus
        // 0, an equal value that distinctUntilChanged drops. Traces: stored "3" and server 5 gives
        // 2, stored "5" and server 5 gives -1.
        if (previousUnreadNotification.isNullOrEmpty()) emit(count)
        if (previousUnreadNotification == count.toString()) emit(-1)
        else emit(count - (previousUnreadNotification?.toInt() ?: 0))
    }
        .catch {
            // Rethrows the error, so it reaches the asLiveData collector running in
            // viewModelScope's context.
            throw it
        }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Saves the given package list on IO. Nothing reports completion or failure back to the
     * caller.
     */
    fun storeBatchPkg(pkg: ArrayList<Packages>) {
        viewModelScope.launch(context = Dispatchers.IO) {
            myContentUseCase.saveBatchPackages(pkg)
        }
    }
}
