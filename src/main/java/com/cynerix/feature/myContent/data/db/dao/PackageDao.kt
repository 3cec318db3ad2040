package com.cynerix.feature.myContent.data.db.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.bool
import com.cynerix.modules.gold.shared.io.db.RoomSql.boolOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.dbl
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.longOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.gold.shared.io.db.converter.ListConverter
import kotlinx.coroutines.flow.Flow

/** The user's purchased (parent) packages and the live-class packages inside them. */
interface PackageDao {
    fun saveParentPackages(parentPackagesEntity: List<ContentListingParams>)
    fun getParentPackage(packageId: Int): ContentListingParams?
    fun getParentPackageFlow(packageId: Int): Flow<ContentListingParams?>
    fun getParentPackagesList(): List<ContentListingParams>
    fun getParentPackageCount(): Int
    fun getParentPackagesPagingSource(): PagingSource<Int, ContentListingParams>
    fun deletePackages(packageIds: List<Int>)
    fun updateSectionCategories(parentPackageId: Int, sectionCategories: SectionCategories)
    fun updateBatchCategories(categories: List<String>, packagePlatformId: Int)
    fun updateFlag(isNew: Boolean, packageId: Int)
    fun getRecentlyViewedPagingSource(packageId: Int): PagingSource<Int, LocalPackage>

    fun saveLiveClasses(packagesList: List<PackageEntity>)
    fun getLiveContentPagingSource(parentPackageId: Int, examId: String): PagingSource<Int, PackageEntity>
    fun getPinnedContent(parentPackageId: Int, examId: String, isPackagePinned: Boolean): Flow<List<PackageEntity>>
    fun setPackagePinned(parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String)
    fun setPackageSelected(parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String)
    fun updatePinnedState(packageId: Int, isPinned: Boolean)
    fun updateLiveState(packageId: Int, isLive: Boolean)
    fun updateBatchPackagesStart(packageIds: List<Int>, batchStatus: Long)
    fun updateBatchPackagesRange(packageIds: List<Int>, batchStatus: Long, lastUpdateOn: Long)
    fun getCountForContent(packageId: Int, isContent: Boolean): Flow<Int>
    fun getContentCount(parentPackageId: Int, examId: String): Flow<Int>
    fun getContentPagingSource(packageId: Int, examId: String): PagingSource<Int, PackageEntity>
    fun getLimitedContentPagingSource(packageId: Int, examId: String, uiCardsLimit: Int): PagingSource<Int, PackageEntity>
    fun getBatchPagingSource(parentPackageId: Int, examId: String): PagingSource<Int, PackageEntity>
    fun getSelectedContent(parentPackageId: Int, examId: String, isPackageSelected: Boolean): Flow<List<PackageEntity>>
    fun updateExamPackages(parentPackageId: Int, examId: String, packageIds: List<Int>)
    fun updateExamPackageIds(parentPackageId: Int, examId: String, packageIds: List<Int>)
    fun setExamSelectionMode(changeToCategory: Boolean, parentId: Int)
}

class PackageDaoImpl(private val db: RoomDatabase) : PackageDao {
    private val lists = ListConverter()
    private val parentTables = arrayOf(PARENT)
    private val liveTables = arrayOf(LIVE)

    override fun saveParentPackages(parentPackagesEntity: List<ContentListingParams>) =
        RoomSql.replace(db, PARENT, parentPackagesEntity) { p ->
            ContentValues().apply {
                put("parentPackageId", p.parentPackageId)
                put("title", p.title)
                put("thumbnailUrl", p.thumbnailUrl)
                put("expiry", p.expiry)
                put("childPackagesCount", p.childPackagesCount)
                put("isParentPackage", p.isParentPackage)
                put("isPublished", p.isPublished)
                put("categories", p.categories?.let { lists.storeList(it) })
                put("packageCategories", p.packageCategories?.let { lists.storeList(it) })
                put("packagePurchaseDate", p.packagePurchaseDate)
                put("sectionCategory", p.sectionCategory)
                put("isExamModeEnabled", p.isExamModeEnabled)
                put("repurchased", p.repurchased)
                put("isLiveDoubtEnabled", p.isLiveDoubtEnabled)
                put("orderAmount", p.orderAmount)
                put("orderNo", p.orderNo)
                put("upgradeStatus", p.upgradeStatus)
                put("createdAt", p.createdAt)
                put("courses", p.courses?.let { lists.storeList(it) })
                put("certificationIncluded", p.certificationIncluded)
                put("communityLink", p.communityLink)
                put("liveTest", p.liveTest)
                put("isMahaPack", p.isMahaPack)
                put("isAlreadyExamsSelected", p.isAlreadyExamsSelected)
            }
        }

    private fun parent(c: Cursor) = ContentListingParams(
        parentPackageId = c.int("parentPackageId"),
        title = c.str("title") ?: "",
        thumbnailUrl = c.str("thumbnailUrl"),
        expiry = c.long("expiry"),
        childPackagesCount = c.int("childPackagesCount"),
        isParentPackage = c.bool("isParentPackage"),
        isPublished = c.bool("isPublished"),
        categories = c.str("categories")?.let { lists.restoreList(it) },
        packageCategories = c.str("packageCategories")?.let { lists.restoreList(it) },
        packagePurchaseDate = c.longOrNull("packagePurchaseDate"),
        sectionCategory = c.str("sectionCategory"),
        isExamModeEnabled = c.bool("isExamModeEnabled"),
        repurchased = c.bool("repurchased"),
        isLiveDoubtEnabled = c.bool("isLiveDoubtEnabled"),
        orderAmount = c.dbl("orderAmount"),
        orderNo = c.str("orderNo"),
        upgradeStatus = c.str("upgradeStatus"),
        createdAt = c.long("createdAt"),
        courses = c.str("courses")?.let { lists.restoreList(it) },
        certificationIncluded = c.bool("certificationIncluded"),
        communityLink = c.str("communityLink"),
        liveTest = c.bool("liveTest"),
        isMahaPack = c.bool("isMahaPack"),
        isAlreadyExamsSelected = c.bool("isAlreadyExamsSelected"),
    )

    override fun getParentPackage(packageId: Int) =
        RoomSql.first(db, "SELECT * FROM $PARENT WHERE parentPackageId = ?", arrayOf(packageId), ::parent)

    override fun getParentPackageFlow(packageId: Int) = RoomSql.flow(db, parentTables) { getParentPackage(packageId) }

    override fun getParentPackagesList() =
        RoomSql.list(db, "SELECT * FROM $PARENT ORDER BY packagePurchaseDate DESC", arrayOf(), ::parent)

    override fun getParentPackageCount() = RoomSql.count(db, "SELECT COUNT(*) FROM $PARENT", arrayOf())

    override fun getParentPackagesPagingSource() =
        RoomSql.paging(db, parentTables, "SELECT * FROM $PARENT ORDER BY packagePurchaseDate DESC", arrayOf(), ::parent)

    override fun deletePackages(packageIds: List<Int>) =
        RoomSql.exec(db, "DELETE FROM $PARENT WHERE parentPackageId IN (${RoomSql.marks(packageIds.size)})", packageIds.toTypedArray())

    override fun updateSectionCategories(parentPackageId: Int, sectionCategories: SectionCategories) =
        RoomSql.exec(db, "UPDATE $PARENT SET sectionCategory = ? WHERE parentPackageId = ?", arrayOf(sectionCategories.name, parentPackageId))

    override fun updateBatchCategories(categories: List<String>, packagePlatformId: Int) =
        RoomSql.exec(db, "UPDATE $PARENT SET categories = ? WHERE parentPackageId = ?", arrayOf(lists.storeList(categories), packagePlatformId))

    /** A package is new until the user has chosen its exams. */
    override fun updateFlag(isNew: Boolean, packageId: Int) =
        RoomSql.exec(db, "UPDATE $PARENT SET isAlreadyExamsSelected = ? WHERE parentPackageId = ?", arrayOf(!isNew, packageId))

    /** The recently viewed packages inside one parent package, newest first. */
    override fun getRecentlyViewedPagingSource(packageId: Int) = RoomSql.paging(
        db, arrayOf(RECENT), "SELECT * FROM $RECENT WHERE parentPackageId = ? ORDER BY lastAccessed DESC", arrayOf(packageId),
    ) { c ->
        LocalPackage(
            packageId = c.int("packageId"),
            parentPackageId = c.int("parentPackageId"),
            title = c.str("title") ?: "",
            thumbnailUrl = c.str("thumbnailUrl"),
            lastAccessed = c.long("lastAccessed"),
            category = c.str("category") ?: "",
            isSyncedToServer = c.bool("isSyncedToServer"),
            expiry = c.long("expiry"),
        )
    }

    override fun saveLiveClasses(packagesList: List<PackageEntity>) =
        RoomSql.replace(db, LIVE, packagesList) { p ->
            ContentValues().apply {
                put("packageId", p.packageId)
                put("parentPackageId", p.parentPackageId)
                put("parentPackageTitle", p.parentPackageTitle)
                put("title", p.title)
                put("examIds", p.examIds)
                put("thumbnailUrl", p.thumbnailUrl)
                put("isLiveNow", p.isLiveNow)
                put("isComingSoon", p.isComingSoon)
                put("scheduleId", p.scheduleId)
                put("startTime", p.startTime)
                put("endTime", p.endTime)
                put("isNotifyEnable", p.isNotifyEnable)
                put("isPackagePinned", p.isPackagePinned)
                put("isPackageSelected", p.isPackageSelected)
                put("batchStartDate", p.batchStartDate)
            }
        }

    private fun live(c: Cursor) = PackageEntity(
        packageId = c.int("packageId"),
        parentPackageId = c.int("parentPackageId"),
        parentPackageTitle = c.str("parentPackageTitle") ?: "",
        title = c.str("title") ?: "",
        examIds = c.str("examIds") ?: "",
        thumbnailUrl = c.str("thumbnailUrl"),
        isLiveNow = c.bool("isLiveNow"),
        isComingSoon = c.bool("isComingSoon"),
        scheduleId = c.int("scheduleId"),
        startTime = c.longOrNull("startTime"),
        endTime = c.longOrNull("endTime"),
        isNotifyEnable = c.bool("isNotifyEnable"),
        isPackagePinned = c.boolOrNull("isPackagePinned"),
        isPackageSelected = c.boolOrNull("isPackageSelected"),
        batchStartDate = c.longOrNull("batchStartDate"),
    )

    override fun getLiveContentPagingSource(parentPackageId: Int, examId: String) = RoomSql.paging(
        db, liveTables,
        "SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? ORDER BY isPackagePinned DESC, isLiveNow DESC, startTime",
        arrayOf(parentPackageId, examId), ::live,
    )

    override fun getPinnedContent(parentPackageId: Int, examId: String, isPackagePinned: Boolean) = RoomSql.flow(db, liveTables) {
        RoomSql.list(db, "SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND IFNULL(isPackagePinned, 0) = ?",
            arrayOf(parentPackageId, examId, isPackagePinned), ::live)
    }

    override fun setPackagePinned(parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String) = RoomSql.exec(
        db, "UPDATE $LIVE SET isPackagePinned = ? WHERE parentPackageId = ? AND packageId = ? AND examIds = ?",
        arrayOf(isPinned, parentPackageId, packageId, examId),
    )

    override fun setPackageSelected(parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String) = RoomSql.exec(
        db, "UPDATE $LIVE SET isPackageSelected = ? WHERE parentPackageId = ? AND packageId = ? AND examIds = ?",
        arrayOf(isSelected, parentPackageId, packageId, examId),
    )

    override fun updatePinnedState(packageId: Int, isPinned: Boolean) =
        RoomSql.exec(db, "UPDATE $LIVE SET isPackagePinned = ? WHERE packageId = ?", arrayOf(isPinned, packageId))

    override fun updateLiveState(packageId: Int, isLive: Boolean) =
        RoomSql.exec(db, "UPDATE $LIVE SET isLiveNow = ? WHERE packageId = ?", arrayOf(isLive, packageId))

    /** Sets the batch start of the packages. */
    override fun updateBatchPackagesStart(packageIds: List<Int>, batchStatus: Long) = RoomSql.exec(
        db, "UPDATE $LIVE SET batchStartDate = ? WHERE packageId IN (${RoomSql.marks(packageIds.size)})",
        arrayOf<Any?>(batchStatus, *packageIds.toTypedArray()),
    )

    /** Sets the batch start of the packages whose stored one is not after [lastUpdateOn]. */
    override fun updateBatchPackagesRange(packageIds: List<Int>, batchStatus: Long, lastUpdateOn: Long) = RoomSql.exec(
        db, "UPDATE $LIVE SET batchStartDate = ? WHERE packageId IN (${RoomSql.marks(packageIds.size)}) AND IFNULL(batchStartDate, 0) <= ?",
        arrayOf<Any?>(batchStatus, *packageIds.toTypedArray(), lastUpdateOn),
    )

    /** Live classes of the package (isContent) or its batches (rows with a batch start). */
    override fun getCountForContent(packageId: Int, isContent: Boolean) = RoomSql.flow(db, liveTables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $LIVE WHERE parentPackageId = ?" + if (isContent) "" else " AND batchStartDate IS NOT NULL",
            arrayOf(packageId))
    }

    override fun getContentCount(parentPackageId: Int, examId: String) = RoomSql.flow(db, liveTables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $LIVE WHERE parentPackageId = ? AND examIds = ?", arrayOf(parentPackageId, examId))
    }

    /** The coming-soon live classes of the package for the exam choice, soonest first. */
    override fun getContentPagingSource(packageId: Int, examId: String) = RoomSql.paging(
        db, liveTables, "SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND isComingSoon = 1 ORDER BY startTime",
        arrayOf(packageId, examId), ::live,
    )

    /** The first [uiCardsLimit] of [getContentPagingSource]. */
    override fun getLimitedContentPagingSource(packageId: Int, examId: String, uiCardsLimit: Int) = RoomSql.paging(
        db, liveTables,
        "SELECT * FROM (SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND isComingSoon = 1 ORDER BY startTime LIMIT ?)",
        arrayOf(packageId, examId, uiCardsLimit), ::live,
    )

    override fun getBatchPagingSource(parentPackageId: Int, examId: String) = RoomSql.paging(
        db, liveTables,
        "SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND batchStartDate IS NOT NULL ORDER BY isPackagePinned DESC, batchStartDate",
        arrayOf(parentPackageId, examId), ::live,
    )

    override fun getSelectedContent(parentPackageId: Int, examId: String, isPackageSelected: Boolean) = RoomSql.flow(db, liveTables) {
        RoomSql.list(db, "SELECT * FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND IFNULL(isPackageSelected, 0) = ?",
            arrayOf(parentPackageId, examId, isPackageSelected), ::live)
    }

    /** Keeps, of the package's live classes for the exam choice, only those in [packageIds] (the server's list). */
    override fun updateExamPackages(parentPackageId: Int, examId: String, packageIds: List<Int>) = keepOnly(parentPackageId, examId, packageIds, false)

    /** As [updateExamPackages], for the coming-soon live classes. */
    override fun updateExamPackageIds(parentPackageId: Int, examId: String, packageIds: List<Int>) = keepOnly(parentPackageId, examId, packageIds, true)

    private fun keepOnly(parentPackageId: Int, examId: String, packageIds: List<Int>, comingSoon: Boolean) = RoomSql.exec(
        db, "DELETE FROM $LIVE WHERE parentPackageId = ? AND examIds = ? AND isComingSoon = ? AND packageId NOT IN (${RoomSql.marks(packageIds.size)})",
        arrayOf<Any?>(parentPackageId, examId, comingSoon, *packageIds.toTypedArray()),
    )

    /** The parent package shows its categories ([changeToCategory]) or its exams. */
    override fun setExamSelectionMode(changeToCategory: Boolean, parentId: Int) =
        RoomSql.exec(db, "UPDATE $PARENT SET isExamModeEnabled = ? WHERE parentPackageId = ?", arrayOf(!changeToCategory, parentId))

    companion object {
        private const val RECENT = "RecentlyViewedPackagesEntity"
        private const val PARENT = "ParentPackagesEntity"
        private const val LIVE = "LiveClassesPackagesEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
