/*
 * Implements the my-content operations by combining a local store, a remote source, a repository
 * and mappers that turn stored rows into domain models. Most reads come from the local store as
 * Flows or Paging streams. Where a Pager has a remote mediator, the mediator fills the store from
 * the server and the paging source reads the store back. Suspend calls switch to Dispatchers.IO
 * with withContext, and many flows move their upstream work there with flowOn. Several methods
 * first look up the selected exams of a parent package and pass them as a comma-separated key to
 * both the mediator and the paging source, so both sides are keyed alike. Remote failures are
 * mostly caught and replaced by stored data, empty lists, null or false.
 */
package com.cynerix.feature.myContent.domain.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingState
import androidx.paging.filter
import androidx.paging.map
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.api.ManageExamRequest
import com.cynerix.feature.myContent.data.api.RecentlyViewedRequest
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ChildPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.data.repoimpl.LiveClassesApiMapper
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.ParentPackageDbMapper
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.modules.search.content.repo.model.ExamDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import com.cynerix.feature.myContent.data.repoimpl.ComingSoonLiveClassesApiMapper
import com.cynerix.feature.myContent.data.remotemediator.ComingSoonLiveClassesPackagesRemoteMediator
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.remotemediator.ChildPackagesRemoteMediator
import com.cynerix.feature.myContent.data.remotemediator.ContinueLearningRemoteMediator
import com.cynerix.feature.myContent.data.remotemediator.LiveClassesPackagesRemoteMediator
import com.cynerix.feature.myContent.data.remotemediator.ParentPackageRemoteMediator
import com.cynerix.feature.myContent.data.repoimpl.ChildPackageDbMapper
import com.cynerix.feature.myContent.data.repoimpl.ContinueLearningApiMapper
import com.cynerix.feature.myContent.data.repoimpl.ContinueLearningDbMapper
import com.cynerix.feature.myContent.data.repoimpl.LiveClassesPackagesDbMapper
import com.cynerix.feature.myContent.data.repoimpl.MyContentRepository
import kotlinx.coroutines.flow.flowOf

/**
 * The my-content use case over the device's store ([LocalDataSource], GoldAddaDatabase) and the
 * server ([RemoteDataSource], MyContentApiService): reads come from the store, which the server's
 * answers fill first.
 */
class MyContentUseCaseImpl @Inject constructor(
    private val local: LocalDataSource,
    private val remote: RemoteDataSource,
    private val parentPackageDbMapper: ParentPackageDbMapper,
    private val liveClassesApiMapper: LiveClassesApiMapper,
    private val repository: MyContentRepository,
    private val childPackageDbMapper: ChildPackageDbMapper,
    private val liveClassesPackagesDbMapper: LiveClassesPackagesDbMapper,
    private val continueLearningApiMapper: ContinueLearningApiMapper,
) : MyContentUseCase {

    /**
     * Every Pager in this class uses this config, with pages of 10 items. getOneChildPackage also
     * passes it into the PagingState it builds by hand.
     */
    private val pagingConfig = PagingConfig(pageSize = 10)

    // Purchased (parent) packages

    override suspend fun getMyContentItems(): List<MyContentItem> = withContext(Dispatchers.IO) {
        // The refresh runs first, so the read sees whatever it wrote. The refresh returns quietly
        // on any failure, so this call still returns what is already stored.
        refreshParentPackages()
        local.getRecentlyViewedPackageList()
    }

    override suspend fun addPackage(pkg: PackageDomainModel) = withContext(Dispatchers.IO) {
        // A missing child package id is stored as 0, and a missing title or category as an empty
        // string. The access date is stored as epoch milliseconds taken from Date.time.
        local.savePackagesList(listOf(com.cynerix.feature.myContent.data.db.entity.LocalPackage(
            packageId = pkg.childPackageId ?: 0,
            parentPackageId = pkg.parentPackageId,
            title = pkg.title.orEmpty(),
            thumbnailUrl = pkg.thumbnail,
            lastAccessed = pkg.lastAccessedAt.time,
            category = pkg.packageCat.orEmpty(),
        )))
    }

    override suspend fun save(pkg: PackageDomainModel) = withContext(Dispatchers.IO) {
        // Null ids are stored as 0. The title comes only from packageName, while
        // saveContentProgress falls back to title. This save keeps the ebook page but sets no seek
        // time or duration.
        local.saveContinueLearning(listOf(ContinueLearningEntity(
            contentId = pkg.contentId ?: 0,
            parentPackageId = pkg.parentPackageId,
            childPackageId = pkg.childPackageId ?: 0,
            title = pkg.packageName.orEmpty(),
            thumbnailUrl = pkg.thumbnail,
            lastAccessedAt = pkg.lastAccessedAt.time,
            onEbookPageNumber = pkg.onPageNumber,
            packageCategories = pkg.packageCat.orEmpty(),
        )))
    }

    /**
     * Only packageId is matched; contentId and category play no part. It emits null while no
     * stored parent package has that id, and emits again each time the stored list changes.
     */
    override fun observePackage(packageId: Int, contentId: Int, category: String): Flow<Int?> =
        local.getParentPackagesFlow().map { packages -> packages.firstOrNull { it.packageId == packageId }?.parentPackageId }

    /** Replaces the stored parent packages with the server's first page (the user's purchases). */
    private suspend fun refreshParentPackages() {
        // Only page 0 is requested. Any exception thrown by the call becomes null and ends the
        // refresh with nothing written.
        val response = runCatching { remote.getParentPackages(0) }.getOrNull() ?: return
        val body = response.body() ?: return
        // A response that is not successful is ignored even if it has a body, so the stored
        // packages stay as they were.
        if (!response.isSuccessful) return
        // The id list is saved before the rows; each server item becomes a ContentListingParams
        // row through the mapper.
        local.saveContentIds(body.data.map { it.packageId })
        local.saveParentPackages(body.data.map { parentPackageDbMapper.toContentListingParams(it) })
    }

    /** The user's purchases, page by page from the server into the store. */
    override fun getParentPackagesPaged(): Flow<PagingData<MyContentItem>> =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(pagingConfig, remoteMediator = ParentPackageRemoteMediator(remote, local, parentPackageDbMapper)) {
            // Paging calls this factory for every new generation, for example after the mediator
            // invalidates the source, so it must hand back a fresh source each time.
            local.getParentPackagesPagingSource()
        }.flow.map { page -> page.map { parentPackageDbMapper.map(it) } }

    /**
     * The filter runs after paging, so the Pager still loads every parent package. A page can come
     * out empty when none of its items match.
     */
    override fun getParentPackageUsingId(parentPackageId: Int): Flow<PagingData<MyContentItem>> =
        getParentPackagesPaged().map { page -> page.filter { it.parentPackageId == parentPackageId } }

    /**
     * filterNotNull holds back emissions while the row is absent, so the flow stays silent until
     * the package is stored.
     */
    override fun getPackageData(packageId: Int): Flow<MyContentItem> =
        local.getParentPackageFlow(packageId).filterNotNull().map { parentPackageDbMapper.map(it) }.flowOn(Dispatchers.IO)

    override fun getParentPackageCategories(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        shouldForceFresh: Boolean,
        isFirstSync: Boolean,
        isBatch: Boolean
    ): Flow<List<String>> = flow {
        // Uses the stored categories, or an empty list when the package is not stored or has no
        // categories.
        val stored = local.getParentPackage(parentPackageId)?.categories.orEmpty()
        // The store answers when offline, or when it has categories and neither a forced refresh
        // nor a first sync is asked. Example: online with stored ["A"] and both flags false emits
        // ["A"] without a network call. An empty store always goes to the server when online. Any
        // exception, including one from the server call, makes the catch re-read the store and
        // emit its categories.
        if (!isNetWorkAvailable || (stored.isNotEmpty() && !shouldForceFresh && !isFirstSync)) {
            emit(stored)
            return@flow
        }
        // The stored exam names are sent along to narrow the server's answer.
        val exams = local.getExamNames(parentPackageId)
        // Only the first value of the remote flow is taken; batch packages use their own endpoint.
        val fromServer = if (isBatch) remote.getBatchParentPackageCategories(parentPackageId, exams).first()
        else remote.getParentPackageCategories(parentPackageId, exams).first()
        // A null answer from the server falls back to the stored list.
        emit(fromServer ?: stored)
    }.catch { emit(local.getParentPackage(parentPackageId)?.categories.orEmpty()) }.flowOn(Dispatchers.IO)

    /**
     * isExamModeEnabled and isPop are not used. The call always runs as neither a first sync nor a
     * batch.
     */
    override fun getParentPackageCategoriesPop(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        shouldForceFresh: Boolean,
        isExamModeEnabled: Boolean,
        isPop: Boolean
    ): Flow<List<String>> = getParentPackageCategories(parentPackageId, isNetWorkAvailable, shouldForceFresh, false, false)

    /**
     * A failing announcements flow ends with one empty list instead of an error. There is no
     * flowOn, so it runs in the collector's context.
     */
    override fun getAnnouncements(packageId: Int): Flow<List<AnnouncementData>> =
        remote.getLiveTestAnnouncement(packageId).catch { emit(emptyList()) }

    /**
     * Emits the number of stored parent packages, not a flag. It emits again on each change of the
     * stored list.
     */
    override fun getExamModeFlow(): Flow<Int> = local.getParentPackagesFlow().map { it.size }

    override suspend fun updateIsExamModeEnabledToCache(packageId: Int, isExamModeEnabled: Boolean) = withContext(Dispatchers.IO) {
        // Does nothing when the package is not stored. Otherwise it saves the row again with only
        // the exam-mode flag changed through copy.
        val stored = local.getParentPackage(packageId) ?: return@withContext
        local.saveParentPackages(listOf(stored.copy(isExamModeEnabled = isExamModeEnabled)))
    }

    /**
     * Only the store is updated; nothing is sent to the server.
     */
    override suspend fun updateSectionCategoryToCache(packageId: Int, sectionCategory: SectionCategories) =
        withContext(Dispatchers.IO) { local.updateSectionCategories(packageId, sectionCategory) }

    // Child packages

    private suspend fun selectedExams(parentPackageId: Int, isExamModeEnabled: Boolean): String =
        if (isExamModeEnabled) local.getSelectedManageExamsData(parentPackageId).first().joinToString(",") { it.examId.toString() } else ""

    /**
     * Built here, not injected; both continue-learning paging methods map their rows with it.
     */
    private val continueLearningDbMapper = ContinueLearningDbMapper()

    override fun getChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageDomainModel>> = flow {
        // The exam key is read once, when the flow is collected. Example: exams 3 and 7 selected
        // gives "3,7", and exam mode off gives "". A later change of selection reaches this Pager
        // only when the flow is collected again.
        val exams = selectedExams(parentPackageId, isExamModeEnabled)
        emitAll(fetchChildPackages(parentPackageId, category, exams))
    }.flowOn(Dispatchers.IO)

    /**
     * The mediator and the paging source get the same parentPackageId, category and examId. The
     * rows the mediator writes and the rows the source reads therefore share one key.
     */
    override fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String
    ): Flow<PagingData<PackageDomainModel>> =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(
            pagingConfig,
            remoteMediator = ChildPackagesRemoteMediator(remote, ContentDatabase.getInstance(), local, parentPackageId, examId, category),
        ) { local.getBatchPagingSource(parentPackageId, category, examId) }.flow
            .map { page -> page.map { childPackageDbMapper.map(it) } }

    override fun getOneChildPackage(parentPackageId: Int, category: PackageCategories): Flow<PackageDomainModel?> = flow {
        // Exam mode is forced on here, so the selected exams always narrow the lookup.
        val exams = selectedExams(parentPackageId, true)
        // The category's packages from the server into the store while it holds none, as the paged reads' mediator
        // keeps them; the listing's count watches these rows, so a write on every read would start the next read.
        if (local.getSelectedPackage(parentPackageId, category, exams).first() == null) {
            // The mediator's load is called directly with an empty PagingState (no pages, no
            // anchor, no leading placeholders) and outside any Pager. Its result is discarded, so
            // a failed fetch still goes on to watch the store.
            @OptIn(androidx.paging.ExperimentalPagingApi::class)
            ChildPackagesRemoteMediator(remote, ContentDatabase.getInstance(), local, parentPackageId, exams, category)
                .load(LoadType.REFRESH, PagingState(emptyList(), null, pagingConfig, 0))
        }
        // Emits the mapped package, or null, each time the stored selection changes.
        emitAll(local.getSelectedPackage(parentPackageId, category, exams).map { it?.let(childPackageDbMapper::map) })
    }.flowOn(Dispatchers.IO)

    override fun getChildPackagesCount(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<Int> = flow {
        // As in getChildPackages, the exam key is worked out once when the flow is collected.
        emitAll(local.getSelectedCount(parentPackageId, category, selectedExams(parentPackageId, isExamModeEnabled)))
    }.flowOn(Dispatchers.IO)

    override fun getChildPackageIds(parentPackageId: Int): Flow<List<Int>> =
        local.getChildPackageIds(parentPackageId).flowOn(Dispatchers.IO)

    // Pins and selections

    override fun getPinnedCourses(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>> =
        local.getPinnedPackages(parentPackageId, category, examId, isPackagePinned).map { list -> list.map(childPackageDbMapper::map) }

    /**
     * As with the pinned courses above, isExamModeEnabled is unused and the caller's examId is
     * passed straight through. Rows are mapped with the live-classes mapper, not the child-package
     * one.
     */
    override fun getPinnedChildLiveClassesPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>> =
        local.getPinnedContent(parentPackageId, category, examId, isPackagePinned).map { list -> list.map(liveClassesPackagesDbMapper::map) }

    /**
     * Reads through the store's selected-packages query with isPackageSelected. isExamModeEnabled
     * is unused here and in the live-classes variant below.
     */
    override fun selectPinnedChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>> =
        local.getSelectedPackages(parentPackageId, category, examId, isPackageSelected).map { list -> list.map(childPackageDbMapper::map) }

    override fun selectPinnedChildLiveClassesPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>> =
        local.getSelectedContent(parentPackageId, category, examId, isPackageSelected).map { list -> list.map(liveClassesPackagesDbMapper::map) }

    /**
     * Only the local pin state changes, and isExamModeEnabled is unused. Nothing is sent to the
     * server.
     */
    override suspend fun updateCoursePinnedValue(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCoursePinned: Boolean,
        examId: String,
        isExamModeEnabled: Boolean
    ) = withContext(Dispatchers.IO) { local.setPackagePinned(category, parentPackageId, packageId, isCoursePinned, examId) }

    /**
     * Writes the selection to the store only; isExamModeEnabled is unused.
     */
    override suspend fun updatePinnedPackageSelection(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCourseSelected: Boolean,
        examId: String,
        isExamModeEnabled: Boolean
    ) = withContext(Dispatchers.IO) { local.setPackageSelected(category, parentPackageId, packageId, isCourseSelected, examId) }

    /**
     * The category goes to the store as its id, not as the enum.
     */
    override suspend fun updateParentPackagePinSelectionStatus(
        packageId: Int,
        category: PackageCategories,
        parentPackageId: Int,
        isSelected: Boolean
    ) = withContext(Dispatchers.IO) { local.updatePackageSelection(parentPackageId, packageId, category.id, isSelected) }

    // Live classes

    override fun getTodayLiveClasses(
        parentPackageId: Int,
        shouldFetchLiveClasses: Boolean,
        isExamModeEnabled: Boolean,
        isContentData: Boolean
    ): Flow<PagingData<PackageDomainModel>> = flow {
        // shouldFetchLiveClasses decides whether a mediator is attached. When it is false, only
        // stored live classes are paged.
        emitAll(todayLiveClasses(parentPackageId, selectedExams(parentPackageId, isExamModeEnabled), isContentData, shouldFetchLiveClasses))
    }.flowOn(Dispatchers.IO)

    /**
     * Always attaches the mediator, so the server is asked on refresh.
     */
    override fun fetchTodayLiveClasses(
        parentPackageId: Int,
        examId: String,
        isContentData: Boolean
    ): Flow<PagingData<PackageDomainModel>> = todayLiveClasses(parentPackageId, examId, isContentData, true)

    /** The stored live classes of the package and exams; [fetch] fills them from the server first. */
    private fun todayLiveClasses(parentPackageId: Int, examId: String, isContentData: Boolean, fetch: Boolean) =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(
            pagingConfig,
            remoteMediator = if (!fetch) null else LiveClassesPackagesRemoteMediator(
                remote, local, ContentDatabase.getInstance(), liveClassesApiMapper, parentPackageId, examId,
            ),
        ) { local.getContentOrBatchPagingSource(parentPackageId, examId, isContentData) }.flow
            .map { page -> page.map { liveClassesPackagesDbMapper.map(it) } }

    /**
     * Counts stored rows only; nothing is fetched.
     */
    override fun getTodayLiveClassesContentSize(parentPackageId: Int, isContentData: Boolean): Flow<Int> =
        local.getCountForContent(parentPackageId, isContentData)

    /** The package's live classes of all its exams, from the server into the store. */
    override suspend fun syncTodayLiveClasses(parentPackageId: Int) = withContext(Dispatchers.IO) {
        // runCatching swallows any failure of the sync. flowOf(emptyList()) is passed as the
        // repository's second argument.
        runCatching { repository.syncTodayLiveClasses(parentPackageId, flowOf(emptyList())) }
        // Makes the block return Unit whatever the repository call returns.
        Unit
    }

    override fun getComingSoonLiveClasses(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageDomainModel>> = flow {
        // The exam key is worked out once at collection, then handed to the explicit-exam variant.
        emitAll(getComingSoonLiveClassesForExam(parentPackageId, isShowMoreClicked, isFromDb, uiCardsLimit,
            isExamModeEnabled, selectedExams(parentPackageId, isExamModeEnabled)))
    }.flowOn(Dispatchers.IO)

    /**
     * isFromDb=true drops the mediator, so only stored rows are paged. isExamModeEnabled is
     * unused, and the caller's examId decides the filter.
     */
    override fun getComingSoonLiveClassesForExam(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean,
        examId: String
    ): Flow<PagingData<PackageDomainModel>> =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(
            pagingConfig,
            remoteMediator = if (isFromDb) null else ComingSoonLiveClassesPackagesRemoteMediator(
                remote, local, ContentDatabase.getInstance(), ComingSoonLiveClassesApiMapper(), parentPackageId, examId, isShowMoreClicked,
            ),
        ) {
            // With "show more", the whole stored list is paged. Otherwise the source is capped at
            // uiCardsLimit rows. The mediator is told the same isShowMoreClicked.
            if (isShowMoreClicked) local.getContentPagingSource(parentPackageId, examId)
            else local.getLimitedContentPagingSource(parentPackageId, examId, uiCardsLimit)
        }.flow.map { page -> page.map { liveClassesPackagesDbMapper.map(it) } }

    /**
     * The exam key is examId only in exam mode. Example: enabled with "5" counts for "5";
     * disabled, or enabled with null, counts for "".
     */
    override fun getComingSoonPackageCount(packageId: Int, examId: String?, isExamModeEnabled: Boolean): Flow<Int> =
        local.getContentCount(packageId, if (isExamModeEnabled) examId ?: "" else "")

    /**
     * Only the stored flag changes; updateNotifyMeDataToServer is the separate server call.
     */
    override suspend fun updateNotifyMeDataToCache(packageId: Int, notifyMe: Boolean) =
        withContext(Dispatchers.IO) { local.updateFlag(notifyMe, packageId) }

    /**
     * The request map goes to the remote source unchanged, and any failure reaches the caller.
     */
    override suspend fun updateNotifyMeDataToServer(request: HashMap<String, String>) =
        withContext(Dispatchers.IO) { remote.updateNotifyMeData(request) }

    // Continue learning and recently viewed

    override fun syncContinueLearning(parentPackageId: Int, category: PackageCategories): Flow<Boolean> =
        remote.getContinueLearningDataSync(parentPackageId, category, 1)
            .onEach { local.saveContinueLearning(it) }
            .map { true }
            .catch { emit(false) }
            .flowOn(Dispatchers.IO)

    /**
     * The mediator gets the category itself, while the paging source reads the store by
     * category.tag.
     */
    override fun getContinueLearningPackages(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PagingData<PackageDomainModel>> =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(
            pagingConfig,
            remoteMediator = ContinueLearningRemoteMediator(remote, local, continueLearningApiMapper, category, parentPackageId),
        ) { local.getCategoryPagingSource(parentPackageId, category.tag) }.flow
            .map { page -> page.map { continueLearningDbMapper.map(it) } }

    /**
     * There is no mediator, so only continue-learning rows already stored for the parent package
     * are paged.
     */
    override fun getContinuePackages(parentPackageId: Int): Flow<PagingData<PackageDomainModel>> =
        Pager(pagingConfig) { local.getChildPagingSource(parentPackageId) }.flow
            .map { page -> page.map { continueLearningDbMapper.map(it) } }

    override fun getContinuePackagesListSize(parentPackageId: Int): Flow<Int> =
        local.getContentCountFlow(parentPackageId)

    /**
     * Counts stored rows for the category; nothing is fetched.
     */
    override fun getContinuePackagesListSizeByCategory(parentPackageId: Int, category: PackageCategories): Flow<Int> =
        local.getCategoryCount(parentPackageId, category)

    /**
     * The local source's paging stream is returned as is, with no mapping step.
     */
    override fun getRecentlyViewedPackagesPaged(): Flow<PagingData<ContentQuery>> = local.getRecentlyViewedPackages()

    override fun getCountOfRecentlyViewedSyncData(): Flow<Int> = local.getRecentlyViewedPackagesCount()

    /** Uploads the recently viewed rows not yet on the server (viewed offline) and marks them synced. */
    override suspend fun syncRecentlyViewed() = withContext(Dispatchers.IO) {
        // Takes one snapshot of the stored parent packages with first() and keeps those whose
        // isSyncedToServer is false.
        val unsynced = local.getParentPackagesFlow().first().filter { !it.isSyncedToServer }
        // collect {} runs the repository's flow to its end and drops its values. With no unsynced
        // rows, the repository is not called.
        if (unsynced.isNotEmpty()) repository.syncRecentlyViewedPackages(unsynced).collect {}
    }

    // Exams

    override fun getManageExamsFromCache(parentPackageId: Int): Flow<ArrayList<ManageExamsDomainModel>> =
        local.getManageExamsData(parentPackageId)

    /**
     * The examId argument is ignored, and the remote call gets null for its count. Only the pair's
     * second part, the exam list, is emitted. On error, the stored exams are emitted once instead.
     */
    override fun fetchManageExams(
        parentPackageId: Int,
        examId: String?,
        isMahaPack: Boolean
    ): Flow<List<ManageExamsDomainModel>> =
        remote.getManageExamsData(parentPackageId, null, isMahaPack).map { it.second }
            .catch { emit(local.getManageExamsData(parentPackageId).first()) }
            .flowOn(Dispatchers.IO)

    override fun saveManageExamSelection(
        selectedExamIds: List<Long>,
        deselectedExamIds: List<Long>,
        parentPackageId: Int
    ): Flow<Unit> = flow {
        // A package that is not stored counts as not a MahaPack.
        val isMahaPack = local.getParentPackage(parentPackageId)?.isMahaPack ?: false
        // Only the first server answer is used. An exception here ends the flow before any local
        // write, so the store changes only after the call returns.
        val section = remote.saveManageExamSelection(ManageExamRequest(parentPackageId, selectedExamIds), isMahaPack).first()
        // Both the newly selected and the deselected exam ids are written, so the store's
        // selection matches the request.
        local.updateSelectedExams(selectedExamIds, deselectedExamIds, parentPackageId)
        // A null section from the server leaves the stored section category unchanged.
        section?.let { local.updateSectionCategories(parentPackageId, it) }
        // One Unit tells the collector the save has finished.
        emit(Unit)
    }.flowOn(Dispatchers.IO)

    /**
     * The stored name is matched to the enum by name. A null name, an unknown name or a missing
     * package falls back to MANAGE_EXAMS. isMahaPack is unused.
     */
    override fun getSectionCategory(parentPackageId: Int, isMahaPack: Boolean): Flow<SectionCategories> =
        local.getParentPackageFlow(parentPackageId).map { stored ->
            SectionCategories.values().firstOrNull { it.name == stored?.sectionCategory } ?: SectionCategories.MANAGE_EXAMS
        }

    /**
     * Each section from the server is stored before it is emitted; any error emits a single null
     * instead.
     */
    override fun getManageExamsData(
        parentPackageId: Int,
        parentChildCount: Int,
        isMahaPack: Boolean
    ): Flow<SectionCategories?> =
        remote.getManageExamsData(parentPackageId, parentChildCount, isMahaPack).map { (section, _) ->
            local.updateSectionCategories(parentPackageId, section)
            // Widening the type to nullable lets the catch below emit null into the same flow.
            section as SectionCategories?
        }.catch { emit(null) }.flowOn(Dispatchers.IO)

    /**
     * Returns the first part of the pair of counts that the store gives.
     */
    override suspend fun getSelectedExamsCount(packageId: Int): Int =
        withContext(Dispatchers.IO) { local.getManageExamCounts(packageId).first }

    /**
     * Each category list is stored under examId before it reaches the collector. A failure emits
     * one empty list.
     */
    override fun fetchExamSpecificCategories(parentPackageId: Int, examId: String): Flow<List<String>> =
        remote.getExamSpecificCategories(parentPackageId, examId)
            .onEach { local.updateExamCategories(it, examId) }
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)

    /**
     * Errors become an empty list; with no flowOn, the call runs in the collector's context.
     */
    override fun popularPackages(): Flow<List<ExamDetail>> = remote.getPopularPackages().catch { emit(emptyList()) }

    // Batches

    override fun getBatches(parentPackageId: Int, examId: Int): Flow<List<BatchData>> =
        remote.getBatchData(parentPackageId, examId)
            .onEach { local.saveBatchList(it, parentPackageId, examId) }
            .catch { emitAll(local.getBatchFlow(parentPackageId, examId)) }
            .flowOn(Dispatchers.IO)

    /**
     * Reads the same stored batches that getBatches falls back to when the server fails.
     */
    override fun getBatchesOffline(parentPackageId: Int, examId: Int): Flow<List<BatchData>> =
        local.getBatchFlow(parentPackageId, examId)

    /**
     * Returns the stored packages of the parent package; nothing is fetched.
     */
    override suspend fun getFavouriteBatches(parentPackageId: Int): List<Packages> = withContext(Dispatchers.IO) {
        local.getPackagesForParent(parentPackageId)
    }

    override suspend fun getFavBatchPackages(packageId: Int, examId: Int): List<Packages> =
        withContext(Dispatchers.IO) { local.getPackagesForExam(packageId, examId) }

    /** An exam's batch packages of the parent package, page by page from the server into the database. */
    override fun getBatchPackagesPaged(packageId: Int, examId: Int): Flow<PagingData<com.cynerix.feature.myContent.data.BatchPackageEntry>> =
        @OptIn(androidx.paging.ExperimentalPagingApi::class)
        Pager(
            pagingConfig,
            remoteMediator = com.cynerix.feature.myContent.data.BatchPackageRemoteMediator(
                remote, local, com.cynerix.feature.myContent.data.BatchPackageDbMapper(), packageId, examId,
            ),
        ) { local.getBatchPackagesPagingSource(packageId, examId) }.flow

    /**
     * The stored entry is found by the parent packageId and item.packageId. examId is unused.
     */
    override suspend fun updateBatchPackagesFavouriteList(packageId: Int, examId: Int, item: Packages) =
        withContext(Dispatchers.IO) { local.updatePackage(packageId, item.packageId, item) }

    /**
     * Any exception thrown by the server call counts as false.
     */
    override suspend fun updateBatchToServer(item: Packages): Boolean =
        withContext(Dispatchers.IO) { runCatching { remote.updateBatchData(item) }.getOrDefault(false) }

    /**
     * Packages are grouped by their parent, so each parent's list is saved in one call with that
     * parent id. Example: items with parents 1, 1 and 2 give two saves, one of two entries for 1
     * and one of a single entry for 2.
     */
    override suspend fun saveBatchPackages(packages: ArrayList<Packages>) = withContext(Dispatchers.IO) {
        packages.groupBy { it.parentPackageId }.forEach { (parentId, list) ->
            local.saveBatchPackages(list.map {
                // Null titles and thumbnails become empty strings, and startOffset takes the
                // item's page number.
                BatchPackage(
                    startOffset = it.pageNo, _packageId = it.packageId, packageName = it.title ?: "",
                    categories = it.categories.orEmpty(), isBatch = it.isBatchExists, mainParentPackageId = parentId,
                    imageUrl = it.thumbnail ?: "",
                )
            }, parentId)
            // Only bookmarked items are passed on to updatePackage afterwards. Other items keep
            // whatever the batch save wrote.
            list.filter { it.isBookmarked }.forEach { local.updatePackage(parentId, it.packageId, it) }
        }
    }

    override suspend fun updateBatchNotificationCount(id: Int, count: Int) =
        withContext(Dispatchers.IO) {
            // The stored flag is true only for a positive count; a count of 0 or less clears it.
            local.updateFlag(count > 0, id)
            // The count is kept in shared preferences as a string under a key that includes the
            // id; id 12 uses "batch_notification_count_12". apply() writes to disk in the
            // background.
            com.cynerix.app.MainApp.getInstance().getSharedPref().edit().putString("batch_notification_count_$id", count.toString()).apply()
        }

    // Opening a package, DRM

    override fun saveContentListing(params: ContentListingParams) = local.saveParentPackages(listOf(params))

    override fun saveDrmLicence(licence: DrmVideoLicence) = local.saveDrmVideoLicence(licence)

    /**
     * The provider id goes into the middle slot of the store lookup, after packageId.
     */
    override fun getPackageInfo(packageId: String, id: Int, videoId: String): LiveData<String> =
        local.getDrmVideoLicenceUrl(packageId, id, videoId)

    /** Sends the view to the server and keeps it in the recently viewed list, marked with whether the server took it. */
    override fun addRecentlyViewed(query: ContentQuery): LiveData<Boolean> =
        repository.updateRecentlyViewedData(query).flowOn(Dispatchers.IO).asLiveData()

    /**
     * Same as addRecentlyViewed; the update and add paths are not told apart.
     */
    override fun updateRecentlyViewed(query: ContentQuery): LiveData<Boolean> = addRecentlyViewed(query)

    /**
     * Another alias of addRecentlyViewed.
     */
    override fun addContent(query: ContentQuery): LiveData<Boolean> = addRecentlyViewed(query)

    /**
     * asLiveData collects only while the LiveData has an active observer. The delete starts when
     * it is observed, and it can be cancelled if observers go away for longer than the default
     * timeout.
     */
    override fun removeContent(query: ContentQuery): LiveData<Boolean> =
        repository.deleteRecentlyViewedData(query).flowOn(Dispatchers.IO).asLiveData()

    /**
     * The same store lookup as getPackageInfo; the arguments are reordered so that packageId comes
     * first.
     */
    override fun fetchLicenseData(videoId: String, drmProviderId: Int, packageId: String): LiveData<String> =
        local.getDrmVideoLicenceUrl(packageId, drmProviderId, videoId)

    /**
     * Starts the cache write on a new IO scope and returns at once. No one holds the job, so
     * callers cannot wait for it or cancel it.
     */
    override fun updateNotification(packageId: Int, notify: Boolean) {
        kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch { updateNotifyMeDataToCache(packageId, notify) }
    }

    /**
     * Same as updateNotification.
     */
    override fun updateContentStatus(packageId: Int, notify: Boolean) = updateNotification(packageId, notify)

    /**
     * The liveData builder runs the save only once the result is observed.
     */
    override fun saveContent(entry: com.cynerix.feature.myContent.domain.entities.MyContentEntry): LiveData<Boolean> =
        androidx.lifecycle.liveData(Dispatchers.IO) {
            // No thumbnail is set in this row, while addPackage sets one.
            local.savePackagesList(listOf(com.cynerix.feature.myContent.data.db.entity.LocalPackage(
                packageId = entry.packageId,
                parentPackageId = entry.parentPackageId,
                title = entry.title.orEmpty(),
                lastAccessed = entry.updatedAt.time,
                category = entry.category,
                isSyncedToServer = entry.syncedToServer,
                expiry = entry.expiryDate,
            )))
            // true is emitted only after the save returns, so an exception in the save means
            // nothing is emitted.
            emit(true)
        }

    /**
     * Same as saveContent; saving again overwrites only as far as savePackagesList does.
     */
    override fun updateContent(entry: com.cynerix.feature.myContent.domain.entities.MyContentEntry): LiveData<Boolean> =
        saveContent(entry)

    override suspend fun markCompleted(packageId: String, contentId: Int, category: PackageCategories) = withContext(Dispatchers.IO) {
        // A packageId that is not an integer returns without deleting anything. Example: "42"
        // deletes for 42, and "abc" deletes nothing. category is unused.
        local.deleteContinueLearning(packageId.toIntOrNull() ?: return@withContext, contentId)
    }

    /**
     * Runs without waiting, like updateNotification; the caller gets no result or error.
     */
    override fun saveContentProgress(pkg: PackageDomainModel) {
        kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
            // The title prefers packageName, then title, then an empty string. Seek time and video
            // duration are kept, but no ebook page number is set, unlike save.
            local.saveContinueLearning(listOf(ContinueLearningEntity(
                contentId = pkg.contentId ?: 0,
                parentPackageId = pkg.parentPackageId,
                childPackageId = pkg.childPackageId ?: 0,
                title = pkg.packageName ?: pkg.title.orEmpty(),
                thumbnailUrl = pkg.thumbnail,
                lastAccessedAt = pkg.lastAccessedAt.time,
                packageCategories = pkg.packageCat.orEmpty(),
                seekTime = pkg.seekTime,
                videoDuration = pkg.videoDuration,
            )))
        }
    }
}
