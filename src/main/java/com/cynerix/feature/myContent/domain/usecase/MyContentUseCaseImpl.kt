package com.cynerix.feature.myContent.domain.usecase

import androidx.lifecycle.LiveData
import androidx.paging.PagingData

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackageDto
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.utils.Utils

import repository.MyContentRepository

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence

import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.MyContentItem

import exam.ExamDetail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Every method forwards to the repository unchanged, except getContentFlow, getPackageNames,
 * getPackageNamesForExam and updateManageExamsListSelection, which combine or wrap repository
 * flows.
 */
class MyContentUseCaseImpl constructor(private val repository: MyContentRepository) :
    MyContentUseCase {
    override fun getAllContent(): Flow<PagingData<MyContentItem>> {
        return repository.getAllContent()
    }

    override fun getPagedContent(packageId: Int): Flow<PagingData<MyContentItem>> {
        return repository.getPagedContent(packageId)
    }

    override fun getContentById(packageId: Int): Flow<MyContentItem?> {
        return repository.getContentById(packageId)
    }

    override fun getLocalContent(): List<MyContentItem> {
        return repository.getLocalContent()
    }

    override fun setPackageVisibility(packageId: Int, status: Boolean) {
        repository.setPackageVisibility(packageId, status)
    }

    override fun getCurrentCount(): Flow<Int> {
        return repository.getCurrentCount()
    }

    override fun getPackageTotal(): Flow<Int> {
        return repository.getPackageTotal()
    }

    override fun getParentCount(parentPackageId: Int): Flow<Int> {
        return repository.getParentCount(parentPackageId)
    }

    override fun getChildCount(childPackageId: Int, contentId: Int, category: String): Flow<Int> {
        return repository.getChildCount(childPackageId, contentId, category)
    }

    override fun getPackageSize(parentPackageId: Int, isContentdata: Boolean): Flow<Int> {
        return repository.getPackageSize(parentPackageId, isContentdata)
    }

    override fun getPackageByCategory(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PackageDomainModel?> {
        return repository.getPackageByCategory(parentPackageId, category)
    }
    /**
     * Only parentPackageId and isExamModeEnabled reach the repository. Changing
     * isNetWorkAvailable, isOneParentOneChildFlow or isPopCourses has no effect on the result.
     */
    override fun getPopCoursesPackageNames(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        isOneParentOneChildFlow: Boolean, isExamModeEnabled: Boolean, isPopCourses: Boolean
    ): Flow<List<String>> {
        return repository.getPopCoursesPackageNames(parentPackageId, isExamModeEnabled)

    }

    override fun getSectionCategories(
        parentPackageId: Int,
        isMahaPack: Boolean
    ): Flow<SectionCategories?> {
        return repository.getSectionCategories(parentPackageId, isMahaPack)
    }

    override fun getSectionCategoriesForParent(
        parentPackageId: Int,
        parentChildCount: Int?,
        isMahaPack: Boolean
    ): Flow<SectionCategories?> {
        return repository.getSectionCategoriesForParent(parentPackageId, parentChildCount, isMahaPack)
    }

    override fun getPackageDetail(
        parentPackageId: Int,
        category: PackageCategories
    ): Flow<PackageDomainModel?> {
        return repository.getPackageDetail(parentPackageId, category)
    }

    override suspend fun getPackageList(packageId: Int): List<Packages> {
        return repository.getPackageList(packageId)
    }

    override fun getExamContent(packageId: Int, examId: Int): Flow<PagingData<BatchPackageDto>> {
        return repository.getExamContent(packageId, examId)
    }

    override fun setPackageStatus(packageId: Int, status: Boolean) {
        repository.setPackageStatus(packageId, status)
    }

    override fun setCategoryState(
        category: PackageCategories,
        packageId: Int,
        categoryId: Int,
        isScheduler: Boolean, examId: String, isBatch: Boolean
    ) {
        repository.setCategoryState(category, packageId, categoryId, isScheduler, examId, isBatch)
    }

    override fun getPagedCategoryPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getPagedCategoryPackages(parentPackageId, category, isExamModeEnabled)
    }

    override fun getChildPackages(parentPackageId: Int): Flow<PagingData<PackageDomainModel>> {
        return repository.getChildPackages(parentPackageId)
    }

    override fun updateCategory(
        category: PackageCategories,
        packageId: Int,
        categoryId: Int,
        isEnabled: Boolean,
        examId: String, isBatch: Boolean
    ) {
        repository.updateCategory(category, packageId, categoryId, isEnabled, examId, isBatch)
    }

    override fun updatePackage(category: Int, newPackageId: Int, item: Packages) {
        return repository.updatePackage(category, newPackageId, item)
    }

    override suspend fun isPackageSaved(item: Packages): Boolean {
        return repository.isPackageSaved(item)
    }

    override fun updateManageExamsListSelection(
        selectedExamList: List<Long>,
        unSelectedExamList: List<Long>, parentPackageId: Int
    ): Flow<Unit> {
        // The flow is cold, so nothing is updated until it is collected, and each new collection
        // runs the update again. If the repository call throws, the error goes to the collector
        // and Unit is never emitted.
        return flow {
            repository.updateManageExamsListSelection(selectedExamList, unSelectedExamList, parentPackageId)
            // Unit is emitted exactly once, after the update call returns, so a collector can
            // treat it as the completion signal.
            emit(Unit)
        }
    }

    /**
     * Emits Unit without a payload, so collectors must re-query whatever data they depend on after
     * each signal.
     */
    override fun observeChanges(): Flow<Unit> {
        return repository.observeChanges()
    }

    override fun countChildPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean
    ): Flow<Int> {
        return repository.countChildPackages(parentPackageId, category, isExamModeEnabled)
    }


    override fun getSelectedPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String, isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>> {
        return repository.getSelectedPackages(parentPackageId, category, isExamModeEnabled, examId, isPackageSelected)
    }

    override suspend fun refreshPackage(packageId: Int) {
        repository.refreshPackage(packageId)
    }

    override fun getPinnedPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String, isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>> {
        return repository.getPinnedPackages(parentPackageId, category, isExamModeEnabled, examId, isPackagePinned)
    }

    override fun savePackages(packages: ContentListingParams) {
        return repository.savePackages(packages)
    }

    override fun getManageExams(parentPackageId: Int): Flow<java.util.ArrayList<ManageExamsDomainModel>> {
        return repository.getManageExams(parentPackageId)
    }

    override fun getContentPagedData(
        parentPackageId: Int,
        examId: String,
        isContentdata: Boolean
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getContentPagedData(parentPackageId, examId, isContentdata)
    }

    override fun getPagedPackages(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getPagedPackages(
            parentPackageId,
            isShowMoreClicked,
            isFromDb,
            uiCardsLimit,
            isExamModeEnabled
        )
    }

    override fun getPagedPackagesForExam(
        parentPackageId: Int,
        isShowMoreClicked: Boolean,
        isFromDb: Boolean,
        uiCardsLimit: Int,
        isExamModeEnabled: Boolean, examId: String
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getPagedPackagesForExam(parentPackageId, isShowMoreClicked, isFromDb, uiCardsLimit, isExamModeEnabled, examId)
    }

    override fun getPackageCount(parentPackageId: Int, examId: String, isExamModeEnabled: Boolean): Flow<Int> {
        return repository.getPackageCount(parentPackageId, examId, isExamModeEnabled)
    }


    override fun getPagedPackagesByCategory(parentPackageId: Int, category: PackageCategories): Flow<PagingData<PackageDomainModel>> {
        return repository.getPagedPackagesByCategory(parentPackageId, category)
    }


    override fun getParentId(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getParentId(parentPackageId, category, examId)
    }

    override fun getDrmVideoLicense(packageId: String, drmProviderId: Int, videoId: String): LiveData<String?> {
        return repository.getDrmVideoLicense(packageId, drmProviderId, videoId)
    }

    override fun getDrmVideoLicences(packageId: String): LiveData<List<DrmVideoLicence>> {
        return repository.getDrmVideoLicences(packageId)
    }

    override fun savePackageDetail(request: PackageDomainModel) {
        return repository.savePackageDetail(request)
    }

    override fun loadPackages(parentPackageId: Int, category: PackageCategories): Flow<Unit> {
        return repository.loadPackages(parentPackageId, category)
    }

    /**
     * Both repository flows are collected at the same time, so primary and secondary pages
     * interleave in arrival order, not primary first. A value is dropped only when it equals the
     * one emitted just before it, whichever source sent it.
     */
    override fun getContentFlow(): Flow<PagingData<ContentQuery>> {
        return flowOf(
            repository.getPrimaryContentFlow(),
            repository.getSecondaryContentFlow()
        ).flattenMerge(2)
            .distinctUntilChanged()
    }

    override fun getPackages(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageDomainModel>> {
        return repository.getPackages(parentPackageId, category, isExamModeEnabled, examId, isPackageSelected)
    }

    override fun getPinnedPackageList(
        parentPackageId: Int,
        category: PackageCategories,
        isExamModeEnabled: Boolean, examId: String, isPackagePinned: Boolean
    ): Flow<List<PackageDomainModel>> {
        return repository.getPinnedPackageList(parentPackageId, category, isExamModeEnabled, examId, isPackagePinned)
    }

    /**
     * Each branch returns names as separate emissions. The merged branches never concatenate the
     * lists, so a collector sees the parent list and the child list one after another and keeps
     * only what it needs.
     */
    override fun getPackageNames(
        parentPackageId: Int,
        isNetWorkAvailable: Boolean,
        isOneParentOneChildFlow: Boolean,
        isExamModeEnabled: Boolean,
        isBatch: Boolean
    ): Flow<List<String>> {
        // Online: merge parent and child names; offline: read a single source
        val mergedFlow =
            if (isNetWorkAvailable && !isOneParentOneChildFlow && !isBatch) {
                // A child list equal to the parent list that was just emitted is dropped by
                // distinctUntilChanged. The collector then sees one emission instead of two.
                flowOf(
                    repository.getParentPackageNames(parentPackageId),
                    repository.getChildPackageNames(parentPackageId, isExamModeEnabled)
                ).flattenMerge(2)
                    .distinctUntilChanged()
            } else if (isNetWorkAvailable && isBatch) {
                // Batch mode ignores isOneParentOneChildFlow and, when online, always merges batch
                // parent and batch child names.
                flowOf(
                    repository.getBatchParentPackageNames(parentPackageId),
                    repository.getBatchChildPackageNames(parentPackageId, isExamModeEnabled)
                ).flattenMerge(2)
                    .distinctUntilChanged()
            } else if (isOneParentOneChildFlow && !isBatch) {
                // This branch is reached even when the network is available, if the flow is
                // one-parent-one-child and not batch. In that case parent names are never read.
                repository.getChildPackageNames(parentPackageId, isExamModeEnabled)
            } else if (!isBatch) {
                // Reached when the network is unavailable, not batch, and not
                // one-parent-one-child. It reads only parent names.
                repository.getParentPackageNames(parentPackageId)
            } else {
                // Only batch and offline ends here, and only batch parent names are read.
                repository.getBatchParentPackageNames(parentPackageId)
            }

        return mergedFlow
    }

    override fun getPackageContentList(packageId: Int, examId: Int): Flow<List<BatchData>> {
        return repository.getPackageContentList(packageId, examId)
    }

    override fun getPackageBatches(packageId: Int, examId: Int): List<Packages> {
        return repository.getPackageBatches(packageId, examId)
    }

    override fun getExamContentList(packageId: Int, examId: Int): Flow<List<BatchData>> {
        return repository.getExamContentList(packageId, examId)
    }

    override fun saveBatchPackages(batchPackageEntity: ArrayList<Packages>) {
        return repository.saveBatchPackages(batchPackageEntity)
    }

    override fun getPackagesFromSource(
        parentPackageId: Int,
        fetchFromDb: Boolean,
        isExamModeEnabled: Boolean,
        isContentdata: Boolean
    ): Flow<PagingData<PackageDomainModel>> {
        return repository.getPackagesFromSource(parentPackageId, fetchFromDb, isExamModeEnabled, isContentdata)
    }

    override fun getAnnouncements(packageId: Int): Flow<List<AnnouncementData>> {
        return repository.getAnnouncements(packageId)
    }

    override fun getExamDetails(): Flow<List<ExamDetail>> {
        return repository.getExamDetails()
    }

    override fun getChildCountPair(parentPackageId: Int): Pair<Int, Int> {
        return repository.getChildCountPair(parentPackageId)
    }

    override fun getCategoryCount(parentPackageId: Int, category: PackageCategories): Flow<Int> {
        return repository.getCategoryCount(parentPackageId, category)
    }

    override suspend fun syncRequest(request: HashMap<String, String>) {
        repository.syncRequest(request)
    }

    override fun checkRequest(request: ContentQuery): LiveData<Boolean> {
       return repository.checkRequest(request)
    }

    override fun validateRequest(request: ContentQuery): LiveData<Boolean> {
      return repository.validateRequest(request)
    }

    override fun saveSectionCategories(packageId: Int, sectionCategories: SectionCategories) {
        return repository.saveSectionCategories(packageId, sectionCategories)
    }

    override fun getPackageNamesForExam(parentPackageId: Int, examId: String): Flow<List<String>> {
        // The flag is read when this method is called, not when the flow is collected. A flow
        // already handed out keeps its merged or single-source shape even if the flag changes
        // later.
        if (Utils.isMergedExamNamesEnabled()) {
            // Both exam name sources run concurrently, and their lists arrive as separate
            // emissions in whatever order they complete.
            return flowOf(
                repository.getPackageNamesForExam(parentPackageId, examId),
                repository.getAdditionalPackageNamesForExam(parentPackageId, examId)
            ).flattenMerge(2)
                .distinctUntilChanged()
        }
        // When merging is off, additional exam package names are never requested.
        return repository.getPackageNamesForExam(parentPackageId, examId)
    }

    override fun saveDrmLicence(drmVideoLicenceEntity: DrmVideoLicence) {
        return repository.saveDrmLicence(drmVideoLicenceEntity)
    }


}
