/*
 * Implements LocalDataSource for the my-content screens by passing each read and write to DAOs
 * taken from goldAddaDatabase. The only logic added here is small: pruning stale parent packages,
 * parsing id strings, mapping rows to domain models and removing duplicate packages. Writes arrive
 * as entity lists or single-field updates. Reads go back out as Flow, LiveData, PagingSource, a
 * paged Flow or plain lists, so callers can observe the same tables they write. Several DAO fields
 * resolve to one shared DAO object, so a write through one name is seen by a read through another.
 */
package com.cynerix.feature.myContent.data.repoimpl

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.map
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ChildPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageDbMapper
import com.cynerix.feature.myContent.data.BatchPackageEntry
import com.cynerix.feature.myContent.data.BatchPackageQuery
import com.cynerix.feature.myContent.data.PackagesMapper
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Every DAO used below comes from goldAddaDatabase. Each injected mapper turns one kind of DAO row
 * into the type the interface returns.
 */
class MyContentLocalDataSourceImpl(
    val goldAddaDatabase: GoldAddaDatabase,
    private val contentDatabase: ContentDatabase,
    private val recentlyViewedDbMapper: RecentlyViewedDbMapper,
    private val manageExamDbMapper: ManageExamDbMapper,
    private val parentPackageDbMapper: ParentPackageDbMapper,
    private val batchPackageDbMapper: BatchPackageDbMapper,
) : LocalDataSource {

    /**
     * DAOs are fetched lazily, on first use of each field, so building this class reads no DAO
     * property. manageExamsDao and recentlyViewedPackagesDao both read goldAddaDao.
     */
    private val manageExamsDao by lazy {
        goldAddaDatabase.goldAddaDao
    }
    private val parentPackagesDao by lazy {
        goldAddaDatabase.packageDao
    }

    /**
     * Resolves to the same object as manageExamsDao, so recently viewed calls and manage exam
     * calls share one DAO.
     */
    private val recentlyViewedPackagesDao by lazy {
        goldAddaDatabase.goldAddaDao
    }
    /**
     * Resolves to the same object as parentPackagesDao, so live class calls and parent package
     * calls go to one DAO.
     */
    private val liveClassesPackagesDao by lazy {
        goldAddaDatabase.packageDao
    }
    private val continueLearningDao by lazy {
        goldAddaDatabase.continueLearningDao
    }
    private val childPackagesDao by lazy {
        goldAddaDatabase.childPackageDao
    }

    private val drmVideoLicenceDao by lazy {
        goldAddaDatabase.drmVideoLicenceDao
    }

    private val batchPackagesDao by lazy {
        goldAddaDatabase.batchPackageDao
    }

    /**
     * batchDao and batchFavDao both read myContentDao and therefore point at the same object.
     */
    private val batchDao by lazy {
        goldAddaDatabase.myContentDao
    }

    private val batchFavDao by lazy {
        goldAddaDatabase.myContentDao
    }
    /**
     * Built here rather than injected. getPackagesForExam uses it to turn rows into Packages.
     */
    private val packagesMapper = PackagesMapper()

    override fun savePackagesList(packagesList: List<LocalPackage>) {
        recentlyViewedPackagesDao.savePackagesList(packagesList = packagesList)
    }

    override fun clearParentPackages() {
        recentlyViewedPackagesDao.clearParentPackages()
    }

    override fun deleteRecentlyViewed(contentId: Int, contentType: String) {
        recentlyViewedPackagesDao.deleteRecentlyViewed(contentId, contentType)
    }

    /**
     * Returns the DAO's flow unchanged; no mapping is applied.
     */
    override fun getParentPackagesFlow() = recentlyViewedPackagesDao.getParentPackagesFlow()

    /**
     * Each call builds a new Pager that loads five items per page. The factory lambda creates a
     * new paging source every time the previous one is invalidated, because Paging needs a fresh
     * source for each generation.
     */
    override fun getRecentlyViewedPackages() =
        Pager(
            pagingSourceFactory = { recentlyViewedPackagesDao.getRecentlyViewedPackagesSource() },
            config = PagingConfig(pageSize = 5),
        ).flow.map { pagedData ->
            pagedData.map {
                // PagingData.map accepts a suspending transform, which lets each row be mapped on
                // Dispatchers.IO. Mapper work therefore stays off the collector's dispatcher.
                withContext(Dispatchers.IO) {
                    recentlyViewedDbMapper.map(it)
                }
            }
        }

    override fun getRecentlyViewedPackagesCount() = recentlyViewedPackagesDao.getRecentlyViewedPackagesCount()

    /**
     * Reads from the parent packages DAO, not the recently viewed one, and maps each row with
     * parentPackageDbMapper. The query runs synchronously on the caller's thread.
     */
    override fun getRecentlyViewedPackageList() = parentPackagesDao.getParentPackagesList().map {
        parentPackageDbMapper.map(it)
    }.toList()

    override fun getParentPackageCount() = parentPackagesDao.getParentPackageCount()

    override fun saveLiveClasses(packagesList: List<PackageEntity>) {
        liveClassesPackagesDao.saveLiveClasses(packagesList = packagesList)
    }

    override fun saveContinueLearning(dataList: List<ContinueLearningEntity>) {
        continueLearningDao.saveContinueLearning(dataList)
    }

    /**
     * Expression body, so whatever the DAO delete returns is passed back to the caller.
     */
    override fun deleteContinueLearning(packageId: Int, contentId: Int) = continueLearningDao.deleteContent(packageId, contentId)

    override fun updateContentIds(packageId: Int, category: String, contentIds: List<Int>) {
        continueLearningDao.updateContentIds(packageId, category, contentIds)
    }

    override fun getCountForContent(packageId: Int, isContent: Boolean) = liveClassesPackagesDao.getCountForContent(packageId, isContent)

    override fun getContentCount(parentPackageId: Int, examId: String) = liveClassesPackagesDao.getContentCount(parentPackageId, examId)

    /**
     * PackageCategories is passed to the DAO as its tag string. Every method below that takes a
     * category converts it the same way.
     */
    override fun getSelectedCount(
        parentPackageId: Int,
        category: PackageCategories,
        selectedExams: String,
    ) = childPackagesDao.getSelectedCount(parentPackageId, category.tag, selectedExams)

    override fun getChildPackageIds(parentPackageId: Int) = childPackagesDao.getChildPackageIds(parentPackageId)

    override fun getChildPackageContent(parentPackageId: Int, packageId: Int, category: String) =
        continueLearningDao.getChildPackageContent(parentPackageId, packageId, category)

    override fun saveDrmLicences(dataList: List<ContinueLearningEntity>) {
        continueLearningDao.saveDrmLicences(dataList)
    }

    override fun getContentPagingSource(
        packageId: Int,
        examId: String,
    ) = liveClassesPackagesDao.getContentPagingSource(packageId, examId)

    override fun getContentCountFlow(packageId: Int) =
        continueLearningDao.getContentCountFlow(packageId)

    override fun getLimitedContentPagingSource(packageId: Int, examId: String, uiCardsLimit: Int) =
        liveClassesPackagesDao.getLimitedContentPagingSource(packageId, examId, uiCardsLimit)

    override fun saveParentPackages(parentPackagesEntity: List<ContentListingParams>) {
        parentPackagesDao.saveParentPackages(parentPackagesEntity)
    }

    /**
     * Nothing is inserted here; the method only removes rows. Each stored parent package whose id
     * is absent from contentIds is deleted. Example: stored ids 4, 7 and 9 with contentIds [7]
     * delete 4 and 9. An empty contentIds deletes every stored parent package.
     */
    override fun saveContentIds(contentIds: List<Int>) {
        val gone = parentPackagesDao.getParentPackagesList().map { it.parentPackageId }.filter { it !in contentIds }
        // The delete call is skipped when nothing is stale, so the DAO never receives an empty id
        // list.
        if (gone.isNotEmpty()) parentPackagesDao.deletePackages(gone)
    }

    /**
     * Works like saveContentIds but only considers rows whose createdAt lies in the inclusive
     * range beforeCheckpoint..afterCheckpoint, so packages outside that window survive. Example:
     * with range 100..200, rows (id 1, 150), (id 2, 250) and (id 3, 120), and contentIds [3], only
     * id 1 is deleted. If beforeCheckpoint is greater than afterCheckpoint, the range is empty and
     * nothing is deleted.
     */
    override fun cachePage(contentIds: List<Int>, beforeCheckpoint: Long, afterCheckpoint: Long, page: Int) {
        val gone = parentPackagesDao.getParentPackagesList()
            .filter { it.createdAt in beforeCheckpoint..afterCheckpoint && it.parentPackageId !in contentIds }
            .map { it.parentPackageId }
        if (gone.isNotEmpty()) parentPackagesDao.deletePackages(gone)
    }

    override fun getParentPackage(packageId: Int) = parentPackagesDao.getParentPackage(packageId)

    override fun getParentPackagesPagingSource() = parentPackagesDao.getParentPackagesPagingSource()

    override fun updateParentPackage(packageId: Int, packagePlatformId: Int) {
        recentlyViewedPackagesDao.updateParentPackage(packageId, packagePlatformId)
    }

    override fun getParentPackageFlow(packageId: Int) = parentPackagesDao.getParentPackageFlow(packageId)

    override fun saveChildPackages(childPackagesEntity: List<ChildPackageEntity>) {
        childPackagesDao.saveChildPackages(childPackagesEntity)
    }

    /**
     * Accepts a comma-separated id string. Each piece is trimmed, and pieces that are not integers
     * are dropped. Example: "12, 7,x,,3" becomes [12, 7, 3]. An empty string yields an empty list.
     */
    override fun getChildPackages(packageIds: String) =
        childPackagesDao.getChildPackages(packageIds.split(",").mapNotNull { it.trim().toIntOrNull() })

    /**
     * Counts by loading the full list through getChildPackages, so the same parsing rules apply
     * and every matching row is fetched just to take its size.
     */
    override fun getChildPackageCount(packageIds: String) = getChildPackages(packageIds).size

    override fun deleteChildPackage(parentPackageId: Int, packageId: Int) {
        batchPackagesDao.deleteChildPackage(parentPackageId, packageId)
    }


    override fun updateSectionCategories(parentPackageId: Int, sectionCategories: SectionCategories) {
        parentPackagesDao.updateSectionCategories(parentPackageId, sectionCategories)
    }

    override fun deletePackages(packageIds: List<Int>) {
        parentPackagesDao.deletePackages(packageIds)
    }

    override fun updateBatchCategories(categories: List<String>, packagePlatformId: Int) {
        parentPackagesDao.updateBatchCategories(categories, packagePlatformId)
    }

    override fun deleteBatchCategories(categories: List<String>, packagePlatformId: Int) {
        batchPackagesDao.deleteBatchCategories(categories, packagePlatformId)
    }

    /**
     * When categoryType is 0, the start update runs before the range update. For any other value,
     * only the range update runs. Both calls receive the same packageIds and batchStatus.
     */
    override fun updateBatchPackages(packageIds: List<Int>, batchStatus: Long, lastUpdateOn: Long, categoryType: Int) {
        if(categoryType == 0) {
            parentPackagesDao.updateBatchPackagesStart(packageIds, batchStatus)
        }
        parentPackagesDao.updateBatchPackagesRange(packageIds, batchStatus, lastUpdateOn)
    }

    override fun getRecentlyViewedPagingSource(packageId: Int) = parentPackagesDao.getRecentlyViewedPagingSource(packageId)

    override suspend fun updateCategorySelectedExams(parentPackageId: Int, category: String, selectedExams: String) {
        childPackagesDao.updateCategorySelectedExams(parentPackageId, category, selectedExams)
    }

    override fun updateCategoryContent(
        parentPackageId: Int,
        category: String,
        selectedExams: String,
        contentIds: List<Int>,
    ) {
        childPackagesDao.updateCategoryContent(parentPackageId, category, selectedExams, contentIds)
    }

    override fun getChildPagingSource(parentPackageId: Int) = continueLearningDao.getChildPagingSource(parentPackageId)

    /**
     * Each emission of the DAO flow becomes a new ArrayList of domain models in the DAO's order.
     * An empty emission becomes an empty list.
     */
    override fun getManageExamsData(packageId: Int): Flow<ArrayList<ManageExamsDomainModel>> {
        return manageExamsDao.getManageExamsData(packageId).map { listofManageExamEntity ->
            val mappedList = arrayListOf<ManageExamsDomainModel>()
            listofManageExamEntity.forEach {
                mappedList.add(manageExamDbMapper.map(it))
            }
            mappedList
        }
    }

    /**
     * Applies the same per-emission mapping as getManageExamsData, over the selected-exams query.
     */
    override fun getSelectedManageExamsData(packageId: Int): Flow<ArrayList<ManageExamsDomainModel>> {
        return manageExamsDao.getSelectedManageExamsData(packageId).map { listofManageExamEntity ->
            val mappedList = arrayListOf<ManageExamsDomainModel>()
            listofManageExamEntity.forEach {
                mappedList.add(manageExamDbMapper.map(it))
            }
            mappedList
        }
    }
    override fun getExamNames(packageId: Int): List<String> {
        return manageExamsDao.getExamNames(packageId)
    }

    override fun getExamNameFlow(packageId: Int): Flow<List<String>> = manageExamsDao.getExamNameFlow(packageId)

    /**
     * examId is converted with String.toLong, which throws NumberFormatException for non-numeric
     * text before the DAO is reached.
     */
    override fun getManageExamFlow(packageId: Int, examId: String): Flow<ManageExamEntity?> {
        return manageExamsDao.getManageExamFlow(packageId, examId.toLong())
    }

    override fun updateFlag(isNew: Boolean, packageId: Int) {
        parentPackagesDao.updateFlag(isNew, packageId)
    }

    /**
     * Bundles the four values into one BatchPackageQuery, so the DAO takes a single argument.
     */
    override fun updatePackageSelection(parentPackageId: Int, packageId: Int, categoryId: Int, isSelected: Boolean) {
        val query = BatchPackageQuery(parentPackageId, packageId, categoryId, isSelected)
        batchPackagesDao.updatePackageSelection(query)
    }

    /**
     * The pinned flag is written to the child package DAO first, then to the package DAO, so both
     * stores carry it. If the first call throws, the second is never reached.
     */
    override fun updatePinnedState(packageId: Int, isPinned: Boolean) {
        childPackagesDao.updatePinnedState(packageId, isPinned)
        liveClassesPackagesDao.updatePinnedState(packageId, isPinned)
    }

    override fun updateChildPackage(packageId: Int, selectedPackageId: Int) {
        batchPackagesDao.updateChildPackage(packageId,selectedPackageId)
    }

    override fun updateManageExams(
        manageExamList: List<ManageExamEntity>,
        parentPackageId: Int,
        examIds: List<Long>,
    ) {
        manageExamsDao.updateManageExams(manageExamList, parentPackageId, examIds)
    }

    override fun updateSelectedExams(
        selectedExamList: List<Long>,
        unSelectedExamList: List<Long>,
        packageId: Int,
    ) {
        manageExamsDao.updateSelectedExams(selectedExamList, unSelectedExamList, packageId)
    }

    /**
     * Returns a pair of (total exam count, selected exam count). The two values come from two
     * separate DAO calls made in that order.
     */
    override fun getManageExamCounts(packageId: Int): Pair<Int, Int> {

        return Pair(
            manageExamsDao.getManageExamCounts(packageId),
            manageExamsDao.getSelectedExamCount(packageId)
        )
    }

    override fun deleteManageExam(packageId: Int) {
        manageExamsDao.deleteManageExam(packageId)
    }

    /**
     * Uses the same toLong conversion as getManageExamFlow, with the same exception for
     * non-numeric ids.
     */
    override fun updateExamCategories(categories: List<String>, examId: String) {
        manageExamsDao.updateExamCategories(categories, examId.toLong())
    }

    override fun getManageExamLiveData(packageId: String): LiveData<List<DrmVideoLicence>> {
        return drmVideoLicenceDao.getManageExamLiveData(packageId)
    }

    /**
     * Reads the count from the continue-learning DAO, keyed by parent package and the category's
     * tag.
     */
    override fun getCategoryCount(parentPackageId: Int, category: PackageCategories): Flow<Int> {
        return continueLearningDao.getCategoryCount(parentPackageId, category.tag)
    }

    override fun getPinnedPackages(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String,
        isPackagePinned: Boolean
    ): Flow<List<CachedPackageEntity>> {
        return childPackagesDao.getPinnedPackages(category.tag, parentPackageId, examId, isPackagePinned)
    }

    /**
     * Performs the same two-store write as updatePinnedState, scoped by parent and exam. Only the
     * child package call also receives the category tag.
     */
    override fun setPackagePinned(category: PackageCategories, parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String) {
        childPackagesDao.setPackagePinned(category.tag, parentPackageId, packageId, isPinned, examId)
        liveClassesPackagesDao.setPackagePinned(parentPackageId, packageId, isPinned, examId)
    }

    /**
     * Selection follows the same order as setPackagePinned: the child store is written first, then
     * the package store.
     */
    override fun setPackageSelected(category: PackageCategories, parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String) {
        childPackagesDao.setPackageSelected(category.tag, parentPackageId, packageId, isSelected, examId)
        liveClassesPackagesDao.setPackageSelected(parentPackageId, packageId, isSelected, examId)
    }

    override fun getBatchPagingSource(
        parentPackageId: Int,
        category: PackageCategories,
        selectedExams: String
    ): PagingSource<Int, CachedPackageEntity> {
        return childPackagesDao.getBatchPagingSource(category.tag, parentPackageId, selectedExams)
    }

    override fun getPackageFlow(parentPackageId: Int, packageId: Int, category: PackageCategories, selectedExams: String): Flow<CachedPackageEntity?> {
        return childPackagesDao.getPackageFlow(parentPackageId, packageId, category.tag, selectedExams)
    }

    override fun saveManageBatches(manageBatchList: List<BatchPackage>, parentPackageId: Int) {
        batchPackagesDao.saveManageBatches(manageBatchList)
    }

    override fun saveBatchPackages(batchPackageEntity: List<BatchPackage>, packageId: Int) {
        batchPackagesDao.saveBatchPackages(batchPackageEntity,packageId)
    }

    override fun updateLiveState(packageId: Int, isLive: Boolean) {
        parentPackagesDao.updateLiveState(packageId, isLive)
    }

    override fun updateExamPackages(parentPackageId: Int, examId: String, packageIds: List<Int>) {
        liveClassesPackagesDao.updateExamPackages(parentPackageId, examId, packageIds)
    }

    override fun updateExamPackageIds(parentPackageId: Int, examId: String, packageIds: List<Int>) {
        liveClassesPackagesDao.updateExamPackageIds(parentPackageId, examId, packageIds)
    }

    override fun getSelectedPackages(
        parentPackageId: Int,
        category: PackageCategories,
        examId: String,
        isPackageSelected: Boolean
    ): Flow<List<CachedPackageEntity>> {
        return childPackagesDao.getSelectedPackages(category.tag, parentPackageId, examId, isPackageSelected)
    }

    override fun getSelectedPackage(
        parentPackageId: Int,
        category: PackageCategories,
        selectedExams: String
    ): Flow<CachedPackageEntity?> {
        return childPackagesDao.getSelectedPackage(category.tag, parentPackageId, selectedExams)
    }

    /**
     * isContent set to true picks the live content source, and false picks the batch source. Both
     * come from the same DAO with identical arguments.
     */
    override fun getContentOrBatchPagingSource(
        parentPackageId: Int,
        examId: String,
        isContent: Boolean
    ): PagingSource<Int, PackageEntity> {
        return if(isContent) liveClassesPackagesDao.getLiveContentPagingSource(parentPackageId, examId)
        else liveClassesPackagesDao.getBatchPagingSource(parentPackageId, examId)
    }

    override fun getSelectedContent(
        parentPackageId: Int,
        category: PackageCategories,
        selectedExams: String,
        isPackageSelected: Boolean
    ): Flow<List<PackageEntity>> {
        return liveClassesPackagesDao.getSelectedContent(parentPackageId, selectedExams, isPackageSelected)
    }

    override fun getPinnedContent(
        parentPackageId: Int,
        category: PackageCategories,
        selectedExams: String,
        isPackagePinned: Boolean
    ): Flow<List<PackageEntity>> {
        return liveClassesPackagesDao.getPinnedContent(parentPackageId, selectedExams, isPackagePinned)
    }

    override fun getBatchNames(parentPackageId: Int): Flow<List<String>> {
        return batchPackagesDao.getBatchNames(parentPackageId)
    }

    /**
     * Writes through myContentDao, keyed by parent package and category id; getBatchFlow reads the
     * same pair back.
     */
    override fun saveBatchList(manageBatchList: List<BatchData>, parentPackageId: Int, categoryId: Int) {
        batchDao.saveBatchList(manageBatchList, parentPackageId, categoryId)
    }

    override fun getBatchFlow(parentPackageId: Int, categoryId: Int): Flow<List<BatchData>> {
        return batchDao.getBatchFlow(parentPackageId, categoryId)
    }

    override fun getBatchPackagesFlow(parentPackageId: Int): Flow<BatchPackage?> {
        return batchPackagesDao.getBatchPackagesFlow(parentPackageId)
    }

    override fun getCategoryPagingSource(
        packageId: Int,
        category: String
    ): PagingSource<Int, ContinueLearningEntity> {
        return continueLearningDao.getCategoryPagingSource(packageId, category)
    }

    override fun saveDrmVideoLicence(drmVideoLicenceEntity: DrmVideoLicence) {
        drmVideoLicenceDao.saveDrmVideoLicence(drmVideoLicenceEntity)
    }

    override fun getDrmVideoLicenceUrl(packageId: String, id: Int, videoId: String): LiveData<String> {
        return drmVideoLicenceDao.getDrmVideoLicenceUrl(packageId,id,videoId)
    }

    override fun getBatchPackagesPagingSource(
        parentPackageId: Int,
        categoryId: Int
    ): PagingSource<Int, BatchPackageEntry> {
        return batchPackagesDao.getBatchPackagesPagingSource(parentPackageId, categoryId)
    }

    /**
     * Rows are mapped with packagesMapper. distinctBy then keeps the first Packages for each
     * packageId, preserving query order.
     */
    override fun getPackagesForExam(packageId: Int, examId: Int): List<Packages> {
       return batchPackagesDao.getPackagesForExam(packageId, examId).map { packagesMapper.map(it) }.distinctBy { it.packageId }
    }

    /**
     * Builds each Packages directly from a DAO row. Fields the row does not supply get fixed
     * defaults: an empty list, an empty string and false.
     */
    override fun getPackagesForParent(packageId: Int): List<Packages> {
        val packagesList = arrayListOf<Packages>()
        batchPackagesDao.getPackagesForParent(packageId).forEach {
            try {
                val packages = Packages(
                    it.packageIndex,
                    it.pageNo,
                    it.parentPackageId,
                    it.examId,
                    it.packageId,
                    it.title,
                    it.thumbnail,
                    emptyList(),
                    "",
                    false,
                    isBookmarked = it.isBookmarked
                )
                // Duplicates are judged by Packages.equals, not by packageId as in
                // getPackagesForExam. Each check scans the list built so far.
                if (!packagesList.contains(packages)) {
                    packagesList.add(packages)
                }
            } catch (e:Exception) {
                // A row whose conversion throws is logged at debug level and skipped, and the loop
                // moves on to the next row.
                Log.d("Error",e.toString())
            }
        }
        return packagesList
    }

    override fun updatePackage(
        parentPackageId: Int,
        packageId: Int,
        item: Packages
    ) {
       // The row is located by item.parentPackageId and item.packageId, and only item.isBookmarked
       // is written.
       batchPackagesDao.updatePackage(item.parentPackageId, item.packageId, item.isBookmarked)
    }

    /**
     * This deletePackages overload removes one page (pageNo) of a parent's rows, rather than a
     * list of package ids.
     */
    override fun deletePackages(parentPackageId: Int, pageNo: Int) =
        batchPackagesDao.deletePage(parentPackageId, pageNo)

    /**
     * Writes entries under the given pageNo; deletePackages(parentPackageId, pageNo) removes rows
     * by that same page number.
     */
    override fun insertPackages(entries: List<BatchPackageEntry>, pageNo: Int) =
        batchPackagesDao.insertPage(entries, pageNo)

    override fun insertChildPackage(packageId: Int, category: String, parentPackageId: Int) =
        childPackagesDao.insertChildPackage(packageId, category, parentPackageId)

    override fun refreshChildPackages(parentPackageId: Int) = childPackagesDao.refreshChildPackages(parentPackageId)

    /**
     * Passes the flag and the parent id straight to the parent packages DAO.
     */
    override fun setExamSelectionMode(changeToCategory: Boolean, parentId: Int) =
        parentPackagesDao.setExamSelectionMode(changeToCategory, parentId)
}
