package com.cynerix.feature.myContent.data

import android.content.ContentValues
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.bool
import com.cynerix.modules.gold.shared.io.db.RoomSql.boolOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.gold.shared.io.db.converter.ListConverter
import kotlinx.coroutines.flow.Flow

/**
 * The packages of the user's batches (BatchPackageEntity), page by page per parent package and
 * exam, with the user's bookmark of each (BatchPackageMappingEntity, kept across refreshes).
 */
interface BatchPackageDao {
    fun insert(batchPackagesList: List<BatchPackage>)
    fun deleteChildPackage(parentPackageId: Int, packageId: Int)
    fun deleteBatchCategories(categories: List<String>, packagePlatformId: Int)
    fun updatePackageSelection(query: BatchPackageQuery)
    fun updateChildPackage(packageId: Int, selectedPackageId: Int)
    fun saveManageBatches(manageBatchList: List<BatchPackage>)
    fun saveBatchPackages(batchPackageEntity: List<BatchPackage>, packageId: Int)
    fun getBatchNames(parentPackageId: Int): Flow<List<String>>
    fun getBatchPackagesFlow(parentPackageId: Int): Flow<BatchPackage?>
    fun getBatchPackagesPagingSource(parentPackageId: Int, categoryId: Int): PagingSource<Int, BatchPackageEntry>
    fun getPackagesForExam(packageId: Int, examId: Int): List<BatchPackageEntry>
    fun getPackagesForParent(packageId: Int): List<BatchPackageEntry>
    fun updatePackage(parentPackageId: Int, packageId: Int, isBookmarked: Boolean)
    fun deletePage(parentPackageId: Int, pageNo: Int)
    fun insertPage(entries: List<BatchPackageEntry>, pageNo: Int)
}

class BatchPackageDaoImpl(private val db: RoomDatabase) : BatchPackageDao {
    private val lists = ListConverter()
    private val tables = arrayOf(TABLE, MAPPING)

    override fun insert(batchPackagesList: List<BatchPackage>) =
        RoomSql.replace(db, TABLE, batchPackagesList) { b ->
            ContentValues().apply {
                put("pageNo", b.startOffset)
                put("parentPackageId", b.mainParentPackageId)
                put("examId", 0)
                put("packageId", b._packageId)
                put("title", b.packageName)
                put("thumbnail", b.imageUrl)
                put("categories", lists.storeList(b.categories))
                put("isBatchExists", b.isBatch)
            }
        }

    override fun deleteChildPackage(parentPackageId: Int, packageId: Int) =
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND packageId = ?", arrayOf(parentPackageId, packageId))

    /** Drops the parent package's batch rows stored under [categories]. */
    override fun deleteBatchCategories(categories: List<String>, packagePlatformId: Int) =
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND categories = ?", arrayOf(packagePlatformId, lists.storeList(categories)))

    /** The user's choice of a package in a batch list (categoryId: the list's exam). */
    override fun updatePackageSelection(query: BatchPackageQuery) =
        setBookmark(query.parentPackageId, query.categoryId, query.packageId, query.isSelected)

    private fun setBookmark(parentPackageId: Int, examId: Int, packageId: Int, value: Boolean) {
        RoomSql.exec(db, "INSERT OR IGNORE INTO $MAPPING (mappingParentPackageId, mappingExamId, mappingPackageId, isBookmarked) VALUES (?, ?, ?, ?)",
            arrayOf(parentPackageId, examId, packageId, value))
        RoomSql.exec(db, "UPDATE $MAPPING SET isBookmarked = ? WHERE mappingParentPackageId = ? AND mappingExamId = ? AND mappingPackageId = ?",
            arrayOf(value, parentPackageId, examId, packageId))
    }

    /** The batch row of [packageId] now stands for the batch the user switched to. */
    override fun updateChildPackage(packageId: Int, selectedPackageId: Int) =
        RoomSql.exec(db, "UPDATE $TABLE SET packageId = ? WHERE packageId = ?", arrayOf(selectedPackageId, packageId))

    override fun saveManageBatches(manageBatchList: List<BatchPackage>) = insert(manageBatchList)

    /** Replaces the batches stored under the parent package [packageId]. */
    override fun saveBatchPackages(batchPackageEntity: List<BatchPackage>, packageId: Int) {
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ?", arrayOf(packageId))
        insert(batchPackageEntity)
    }

    override fun getBatchNames(parentPackageId: Int) = RoomSql.flow(db, tables) {
        RoomSql.list(db, "SELECT title FROM $TABLE WHERE parentPackageId = ? AND title IS NOT NULL ORDER BY pageNo, packageIndex",
            arrayOf(parentPackageId)) { it.getString(0) }
    }

    /** The stored batch [parentPackageId] itself (its name and categories). */
    override fun getBatchPackagesFlow(parentPackageId: Int) = RoomSql.flow(db, tables) {
        RoomSql.first(db, "SELECT * FROM $TABLE WHERE packageId = ?", arrayOf(parentPackageId)) { c ->
            BatchPackage(
                startOffset = c.int("pageNo"),
                _packageId = c.int("packageId"),
                packageName = c.str("title") ?: "",
                categories = c.str("categories")?.let { lists.restoreList(it) }.orEmpty(),
                isBatch = c.bool("isBatchExists"),
                mainParentPackageId = c.int("parentPackageId"),
                imageUrl = c.str("thumbnail") ?: "",
            )
        }
    }

    private fun entry(c: Cursor) = BatchPackageEntry(
        packageIndex = c.long("packageIndex"),
        pageNo = c.int("pageNo"),
        parentPackageId = c.int("parentPackageId"),
        examId = c.int("examId"),
        packageId = c.int("packageId"),
        title = c.str("title"),
        thumbnail = c.str("thumbnail"),
        categories = c.str("categories")?.let { lists.restoreList(it) },
        communityLink = c.str("communityLink"),
        liveTestExists = c.boolOrNull("liveTestExists"),
        isBatchExists = c.bool("isBatchExists"),
        isBookmarked = c.bool("isBookmarked"),
    )

    override fun getBatchPackagesPagingSource(parentPackageId: Int, categoryId: Int) = RoomSql.paging(
        db, tables, "$JOINED WHERE b.parentPackageId = ? AND b.examId = ? ORDER BY b.pageNo, b.packageIndex",
        arrayOf(parentPackageId, categoryId), ::entry,
    )

    override fun getPackagesForExam(packageId: Int, examId: Int) =
        RoomSql.list(db, "$JOINED WHERE b.parentPackageId = ? AND b.examId = ? ORDER BY b.pageNo, b.packageIndex", arrayOf(packageId, examId), ::entry)

    override fun getPackagesForParent(packageId: Int) =
        RoomSql.list(db, "$JOINED WHERE b.parentPackageId = ? ORDER BY b.pageNo, b.packageIndex", arrayOf(packageId), ::entry)

    /** The bookmark of a package, in every exam list of the parent package that holds it. */
    override fun updatePackage(parentPackageId: Int, packageId: Int, isBookmarked: Boolean) {
        RoomSql.exec(db, "INSERT OR IGNORE INTO $MAPPING (mappingParentPackageId, mappingExamId, mappingPackageId, isBookmarked) " +
            "SELECT parentPackageId, examId, packageId, ? FROM $TABLE WHERE parentPackageId = ? AND packageId = ?",
            arrayOf(isBookmarked, parentPackageId, packageId))
        RoomSql.exec(db, "UPDATE $MAPPING SET isBookmarked = ? WHERE mappingParentPackageId = ? AND mappingPackageId = ?",
            arrayOf(isBookmarked, parentPackageId, packageId))
    }

    /** Drops one page of the batch packages listed under the parent package. */
    override fun deletePage(parentPackageId: Int, pageNo: Int) =
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND pageNo = ?", arrayOf(parentPackageId, pageNo))

    /** Stores one page of an exam's batch packages in place of that page's earlier rows. */
    override fun insertPage(entries: List<BatchPackageEntry>, pageNo: Int) {
        entries.map { it.parentPackageId to it.examId }.distinct().forEach { (parentPackageId, examId) ->
            RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND examId = ? AND pageNo = ?",
                arrayOf(parentPackageId, examId, pageNo))
        }
        RoomSql.replace(db, TABLE, entries) { e ->
            ContentValues().apply {
                put("pageNo", pageNo)
                put("parentPackageId", e.parentPackageId)
                put("examId", e.examId)
                put("packageId", e.packageId)
                put("title", e.title)
                put("thumbnail", e.thumbnail)
                put("categories", e.categories?.let { lists.storeList(it) })
                put("communityLink", e.communityLink)
                put("liveTestExists", e.liveTestExists)
                put("isBatchExists", e.isBatchExists)
            }
        }
    }

    companion object {
        private const val TABLE = "BatchPackageEntity"
        private const val MAPPING = "BatchPackageMappingEntity"
        private const val JOINED = "SELECT b.*, IFNULL(m.isBookmarked, 0) AS isBookmarked FROM $TABLE b LEFT JOIN $MAPPING m " +
            "ON m.mappingParentPackageId = b.parentPackageId AND m.mappingExamId = b.examId AND m.mappingPackageId = b.packageId"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
