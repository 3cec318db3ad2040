package com.cynerix.feature.myContent.domain.usecase

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.modules.search.content.repo.model.ExamDetail
import kotlinx.coroutines.flow.Flow
import java.util.ArrayList
import java.util.HashMap

/**
 * What the my-content screens (purchase dashboard, listings, exam filter, batches) and the other
 * parts (search, videos) ask of the user's purchased packages.
 */
interface MyContentUseCase {

    // Purchased (parent) packages

    suspend fun getMyContentItems(): List<MyContentItem>

    /** Adds a package the user took up outside a purchase (a free storefront test) to the kept packages. */
    suspend fun addPackage(pkg: com.cynerix.feature.myContent.domain.entities.PackageDomainModel)

    /** Keeps the content (an e-book at its page) as the package's latest "continue learning" item. */
    suspend fun save(pkg: com.cynerix.feature.myContent.domain.entities.PackageDomainModel)

    /** The course (parent package) that the kept package [packageId] belongs to, or null. */
    fun observePackage(packageId: Int, contentId: Int, category: String): Flow<Int?>

    fun getParentPackagesPaged(): Flow<PagingData<MyContentItem>>

    fun getParentPackageUsingId(parentPackageId: Int): Flow<PagingData<MyContentItem>>

    fun getPackageData(packageId: Int): Flow<MyContentItem>

    fun getParentPackageCategories(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        shouldForceFresh: Boolean,
        isFirstSync: Boolean,
        isBatch: Boolean
    ): Flow<List<String>>

    fun getParentPackageCategoriesPop(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        shouldForceFresh: Boolean,
        isExamModeEnabled: Boolean,
        isPop: Boolean
    ): Flow<List<String>>

    fun getAnnouncements(packageId: Int): Flow<List<AnnouncementData>>

    fun getExamModeFlow(): Flow<Int>

    suspend fun updateIsExamModeEnabledToCache(packageId: Int, isExamModeEnabled: Boolean)

    suspend fun updateSectionCategoryToCache(packageId: Int, sectionCategory: SectionCategories)

    // Child packages

    fun getChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean = false
    ): Flow<PagingData<PackageDomainModel>>

    fun fetchChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String
    ): Flow<PagingData<PackageDomainModel>>

    fun getOneChildPackage(parentPackageId: Int, category: PackageCategories): Flow<PackageDomainModel?>

    fun getChildPackagesCount(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<Int>

    /** The ids of the parent's child packages synced so far, in every category. */
    fun getChildPackageIds(parentPackageId: Int): Flow<List<Int>>

    // Pins and selections

    fun getPinnedCourses(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>>

    fun getPinnedChildLiveClassesPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>>

    fun selectPinnedChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>>

    fun selectPinnedChildLiveClassesPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>>

    suspend fun updateCoursePinnedValue(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCoursePinned: Boolean,
        examId: String,
        isExamModeEnabled: Boolean
    )

    suspend fun updatePinnedPackageSelection(
        category: PackageCategories,
        parentPackageId: Int,
        packageId: Int,
        isCourseSelected: Boolean,
        examId: String,
        isExamModeEnabled: Boolean
    )

    suspend fun updateParentPackagePinSelectionStatus(
        packageId: Int,
        category: PackageCategories,
        parentPackageId: Int,
        isSelected: Boolean
    )

    // Live classes

    fun getTodayLiveClasses(
        parentPackageId: Int,
        shouldFetchLiveClasses: Boolean,
        isExamModeEnabled: Boolean,
        isContentData: Boolean
    ): Flow<PagingData<PackageDomainModel>>

    fun fetchTodayLiveClasses(
        parentPackageId: Int,
        examId: String,
        isContentData: Boolean
    ): Flow<PagingData<PackageDomainModel>>

    fun getTodayLiveClassesContentSize(parentPackageId: Int, isContentData: Boolean): Flow<Int>

    suspend fun syncTodayLiveClasses(parentPackageId: Int)

    fun getComingSoonLiveClasses(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageDomainModel>>

    fun getComingSoonLiveClassesForExam(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean,
        examId: String
    ): Flow<PagingData<PackageDomainModel>>

    fun getComingSoonPackageCount(packageId: Int, examId: String?, isExamModeEnabled: Boolean): Flow<Int>

    suspend fun updateNotifyMeDataToCache(packageId: Int, notifyMe: Boolean)

    suspend fun updateNotifyMeDataToServer(request: HashMap<String, String>)

    // Continue learning and recently viewed

    fun syncContinueLearning(parentPackageId: Int, category: PackageCategories): Flow<Boolean>

    fun getContinueLearningPackages(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PagingData<PackageDomainModel>>

    fun getContinuePackages(parentPackageId: Int): Flow<PagingData<PackageDomainModel>>

    fun getContinuePackagesListSize(parentPackageId: Int): Flow<Int>

    fun getContinuePackagesListSizeByCategory(parentPackageId: Int, category: PackageCategories): Flow<Int>

    fun getRecentlyViewedPackagesPaged(): Flow<PagingData<ContentQuery>>

    fun getCountOfRecentlyViewedSyncData(): Flow<Int>

    suspend fun syncRecentlyViewed()

    // Exams

    fun getManageExamsFromCache(parentPackageId: Int): Flow<ArrayList<ManageExamsDomainModel>>

    fun fetchManageExams(
        parentPackageId: Int,
        examId: String?,
        isMahaPack: Boolean
    ): Flow<List<ManageExamsDomainModel>>

    fun saveManageExamSelection(
        selectedExamIds: List<Long>,
        deselectedExamIds: List<Long>,
        parentPackageId: Int
    ): Flow<Unit>

    fun getSectionCategory(parentPackageId: Int, isMahaPack: Boolean): Flow<SectionCategories>

    fun getManageExamsData(
        parentPackageId: Int,
        parentChildCount: Int,
        isMahaPack: Boolean
    ): Flow<SectionCategories?>

    suspend fun getSelectedExamsCount(packageId: Int): Int

    fun fetchExamSpecificCategories(parentPackageId: Int, examId: String): Flow<List<String>>

    fun popularPackages(): Flow<List<ExamDetail>>

    // Batches

    fun getBatches(parentPackageId: Int, examId: Int): Flow<List<BatchData>>

    fun getBatchesOffline(parentPackageId: Int, examId: Int): Flow<List<BatchData>>

    suspend fun getFavouriteBatches(parentPackageId: Int): List<Packages>

    suspend fun getFavBatchPackages(packageId: Int, examId: Int): List<Packages>

    fun getBatchPackagesPaged(packageId: Int, examId: Int): Flow<PagingData<com.cynerix.feature.myContent.data.BatchPackageEntry>>

    suspend fun updateBatchPackagesFavouriteList(packageId: Int, examId: Int, item: Packages)

    suspend fun updateBatchToServer(item: Packages): Boolean

    suspend fun saveBatchPackages(packages: ArrayList<Packages>)

    suspend fun updateBatchNotificationCount(id: Int, count: Int)

    // Opening a package, DRM

    fun saveContentListing(params: ContentListingParams)

    fun saveDrmLicence(licence: DrmVideoLicence)

    /** The stored DRM licence of a package's video ([id], [videoId]); null while none is stored. */
    fun getPackageInfo(packageId: String, id: Int, videoId: String): LiveData<String>

    /** Tells the server the user viewed [query]'s package; true once it took it. */
    fun addRecentlyViewed(query: ContentQuery): LiveData<Boolean>

    /** Tells the server the user viewed [query]'s package again; true once it took it. */
    fun updateRecentlyViewed(query: ContentQuery): LiveData<Boolean>

    /** Adds [query]'s package to the user's content (the recently viewed list); true once the server took it. */
    fun addContent(query: ContentQuery): LiveData<Boolean>

    /** Takes [query]'s package out of the user's content (the recently viewed list); true once the server dropped it. */
    fun removeContent(query: ContentQuery): LiveData<Boolean>

    /** The stored DRM licence of [videoId] under [packageId] from provider [drmProviderId]; null while none is stored. */
    fun fetchLicenseData(videoId: String, drmProviderId: Int, packageId: String): LiveData<String>

    /** Turns a package's class reminders on or off in the store (the bell on the video screen). */
    fun updateNotification(packageId: Int, notify: Boolean)

    /** The same reminder flag, as the video screen's subscribe step sets it. */
    fun updateContentStatus(packageId: Int, notify: Boolean)

    /** Keeps a package the video screen opened among the user's packages; true once stored. */
    fun saveContent(entry: com.cynerix.feature.myContent.domain.entities.MyContentEntry): LiveData<Boolean>

    /** Stores the package's row anew (title, expiry, when opened); true once stored. */
    fun updateContent(entry: com.cynerix.feature.myContent.domain.entities.MyContentEntry): LiveData<Boolean>

    /** A video watched to its end leaves the package's continue-learning list. */
    suspend fun markCompleted(packageId: String, contentId: Int, category: PackageCategories)

    /** Keeps where the user stopped in a video (seek time, duration) among the package's continue-learning items. */
    fun saveContentProgress(pkg: PackageDomainModel)
}
