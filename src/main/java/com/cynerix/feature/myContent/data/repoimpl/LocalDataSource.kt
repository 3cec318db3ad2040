package com.cynerix.feature.myContent.data.repoimpl

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ChildPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import kotlinx.coroutines.flow.Flow

/** What the my-content repository reads from and writes to the device (GoldAddaDatabase). */
interface LocalDataSource {
    fun savePackagesList(packagesList: List<LocalPackage>)
    fun clearParentPackages()
    /** Drops the recently viewed entry of the package ([contentId]) in the category ([contentType]). */
    fun deleteRecentlyViewed(contentId: Int, contentType: String)
    fun getParentPackagesFlow(): Flow<List<LocalPackage>>
    fun getRecentlyViewedPackages(): Flow<PagingData<ContentQuery>>
    fun getRecentlyViewedPackagesCount(): Flow<Int>
    fun getRecentlyViewedPackageList(): List<MyContentItem>
    fun getParentPackageCount(): Int
    fun saveLiveClasses(packagesList: List<PackageEntity>)
    fun saveContinueLearning(dataList: List<ContinueLearningEntity>)
    fun deleteContinueLearning(packageId: Int, contentId: Int)
    fun updateContentIds(packageId: Int, category: String, contentIds: List<Int>)
    fun getCountForContent(packageId: Int, isContent: Boolean): Flow<Int>
    fun getContentCount(parentPackageId: Int, examId: String): Flow<Int>
    fun getSelectedCount(parentPackageId: Int, category: PackageCategories, selectedExams: String): Flow<Int>
    fun getChildPackageIds(parentPackageId: Int): Flow<List<Int>>
    fun getChildPackageContent(parentPackageId: Int, packageId: Int, category: String): Flow<List<ContinueLearningEntity>>
    fun saveDrmLicences(dataList: List<ContinueLearningEntity>)
    fun getContentPagingSource(packageId: Int, examId: String): PagingSource<Int, PackageEntity>
    fun getContentCountFlow(packageId: Int): Flow<Int>
    fun getLimitedContentPagingSource(packageId: Int, examId: String, uiCardsLimit: Int): PagingSource<Int, PackageEntity>
    fun saveParentPackages(parentPackagesEntity: List<ContentListingParams>)
    /** The server's whole list of parent packages is [contentIds]: the other stored ones go. */
    fun saveContentIds(contentIds: List<Int>)
    /**
     * A full page of parent packages, [contentIds], spans createdAt from [beforeCheckpoint] to
     * [afterCheckpoint]: a stored package in that span that the page lacks is gone from the server.
     */
    fun cachePage(contentIds: List<Int>, beforeCheckpoint: Long, afterCheckpoint: Long, page: Int)
    fun getParentPackage(packageId: Int): ContentListingParams?
    fun getParentPackagesPagingSource(): PagingSource<Int, ContentListingParams>
    fun updateParentPackage(packageId: Int, packagePlatformId: Int)
    fun getParentPackageFlow(packageId: Int): Flow<ContentListingParams?>
    fun saveChildPackages(childPackagesEntity: List<ChildPackageEntity>)
    /** The stored child packages whose ids are in the comma-separated [packageIds]. */
    fun getChildPackages(packageIds: String): List<CachedPackageEntity>
    fun getChildPackageCount(packageIds: String): Int
    fun deleteChildPackage(parentPackageId: Int, packageId: Int)
    fun updateSectionCategories(parentPackageId: Int, sectionCategories: SectionCategories)
    fun deletePackages(packageIds: List<Int>)
    fun updateBatchCategories(categories: List<String>, packagePlatformId: Int)
    fun deleteBatchCategories(categories: List<String>, packagePlatformId: Int)
    fun updateBatchPackages(packageIds: List<Int>, batchStatus: Long, lastUpdateOn: Long, categoryType: Int)
    fun getRecentlyViewedPagingSource(packageId: Int): PagingSource<Int, LocalPackage>
    suspend fun updateCategorySelectedExams(parentPackageId: Int, category: String, selectedExams: String)
    fun updateCategoryContent(parentPackageId: Int, category: String, selectedExams: String, contentIds: List<Int>)
    fun getChildPagingSource(parentPackageId: Int): PagingSource<Int, ContinueLearningEntity>
    fun getManageExamsData(packageId: Int): Flow<ArrayList<ManageExamsDomainModel>>
    fun getSelectedManageExamsData(packageId: Int): Flow<ArrayList<ManageExamsDomainModel>>
    fun getExamNames(packageId: Int): List<String>
    fun getExamNameFlow(packageId: Int): Flow<List<String>>
    fun getManageExamFlow(packageId: Int, examId: String): Flow<ManageExamEntity?>
    fun updateFlag(isNew: Boolean, packageId: Int)
    fun updatePackageSelection(parentPackageId: Int, packageId: Int, categoryId: Int, isSelected: Boolean)
    fun updatePinnedState(packageId: Int, isPinned: Boolean)
    fun updateChildPackage(packageId: Int, selectedPackageId: Int)
    fun updateManageExams(manageExamList: List<ManageExamEntity>, parentPackageId: Int, examIds: List<Long>)
    fun updateSelectedExams(selectedExamList: List<Long>, unSelectedExamList: List<Long>, packageId: Int)
    fun getManageExamCounts(packageId: Int): Pair<Int, Int>
    fun deleteManageExam(packageId: Int)
    fun updateExamCategories(categories: List<String>, examId: String)
    fun getManageExamLiveData(packageId: String): LiveData<List<DrmVideoLicence>>
    fun getCategoryCount(parentPackageId: Int, category: PackageCategories): Flow<Int>
    fun getPinnedPackages(parentPackageId: Int, category: PackageCategories, examId: String, isPackagePinned: Boolean): Flow<List<CachedPackageEntity>>
    fun setPackagePinned(category: PackageCategories, parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String)
    fun setPackageSelected(category: PackageCategories, parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String)
    fun getBatchPagingSource(parentPackageId: Int, category: PackageCategories, selectedExams: String): PagingSource<Int, CachedPackageEntity>
    fun getPackageFlow(parentPackageId: Int, packageId: Int, category: PackageCategories, selectedExams: String): Flow<CachedPackageEntity?>
    fun saveManageBatches(manageBatchList: List<BatchPackage>, parentPackageId: Int)
    fun saveBatchPackages(batchPackageEntity: List<BatchPackage>, packageId: Int)
    fun updateLiveState(packageId: Int, isLive: Boolean)
    fun updateExamPackages(parentPackageId: Int, examId: String, packageIds: List<Int>)
    fun updateExamPackageIds(parentPackageId: Int, examId: String, packageIds: List<Int>)
    fun getSelectedPackages(parentPackageId: Int, category: PackageCategories, examId: String, isPackageSelected: Boolean): Flow<List<CachedPackageEntity>>
    fun getSelectedPackage(parentPackageId: Int, category: PackageCategories, selectedExams: String): Flow<CachedPackageEntity?>
    fun getContentOrBatchPagingSource(parentPackageId: Int, examId: String, isContent: Boolean): PagingSource<Int, PackageEntity>
    fun getSelectedContent(parentPackageId: Int, category: PackageCategories, selectedExams: String, isPackageSelected: Boolean): Flow<List<PackageEntity>>
    fun getPinnedContent(parentPackageId: Int, category: PackageCategories, selectedExams: String, isPackagePinned: Boolean): Flow<List<PackageEntity>>
    fun getBatchNames(parentPackageId: Int): Flow<List<String>>
    fun saveBatchList(manageBatchList: List<BatchData>, parentPackageId: Int, categoryId: Int)
    fun getBatchFlow(parentPackageId: Int, categoryId: Int): Flow<List<BatchData>>
    fun getBatchPackagesFlow(parentPackageId: Int): Flow<BatchPackage?>
    fun getCategoryPagingSource(packageId: Int, category: String): PagingSource<Int, ContinueLearningEntity>
    fun saveDrmVideoLicence(drmVideoLicenceEntity: DrmVideoLicence)
    fun getDrmVideoLicenceUrl(packageId: String, id: Int, videoId: String): LiveData<String>
    fun getBatchPackagesPagingSource(parentPackageId: Int, categoryId: Int): PagingSource<Int, BatchPackageEntry>
    fun getPackagesForExam(packageId: Int, examId: Int): List<Packages>
    fun getPackagesForParent(packageId: Int): List<Packages>
    fun updatePackage(parentPackageId: Int, packageId: Int, item: Packages)
    fun deletePackages(parentPackageId: Int, pageNo: Int)
    fun insertPackages(entries: List<BatchPackageEntry>, pageNo: Int)
    /** The parent's live class [packageId] also stands as a child package in [category]. */
    fun insertChildPackage(packageId: Int, category: String, parentPackageId: Int)
    fun refreshChildPackages(parentPackageId: Int)
    fun setExamSelectionMode(changeToCategory: Boolean, parentId: Int)
}
