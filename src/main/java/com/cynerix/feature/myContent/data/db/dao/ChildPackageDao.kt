package com.cynerix.feature.myContent.data.db.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ChildPackageEntity
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.bool
import com.cynerix.modules.gold.shared.io.db.RoomSql.boolOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.longOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The packages inside a parent package by category (live classes, videos, test series, e-books) and
 * exam choice, with the user's pin / selection of each (kept in ChildPackagesMappingEntity, so a
 * refresh of the packages from the server keeps them).
 */
interface ChildPackageDao {
    fun saveChildPackages(childPackagesEntity: List<ChildPackageEntity>)
    fun getBatchPagingSource(category: String, parentPackageId: Int, selectedExams: String): PagingSource<Int, CachedPackageEntity>
    fun getPinnedPackages(category: String, parentPackageId: Int, examId: String, isPackagePinned: Boolean): Flow<List<CachedPackageEntity>>
    fun getSelectedPackages(category: String, parentPackageId: Int, examId: String, isPackageSelected: Boolean): Flow<List<CachedPackageEntity>>
    fun getSelectedPackage(category: String, parentPackageId: Int, selectedExams: String): Flow<CachedPackageEntity?>
    fun getPackageFlow(parentPackageId: Int, packageId: Int, category: String, selectedExams: String): Flow<CachedPackageEntity?>
    fun getSelectedCount(parentPackageId: Int, category: String, selectedExams: String): Flow<Int>
    /** The ids of the parent's child packages synced so far, in every category. */
    fun getChildPackageIds(parentPackageId: Int): Flow<List<Int>>
    fun setPackagePinned(category: String, parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String)
    fun setPackageSelected(category: String, parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String)
    fun updatePinnedState(packageId: Int, isPinned: Boolean)
    suspend fun updateCategorySelectedExams(parentPackageId: Int, category: String, selectedExams: String)
    fun updateCategoryContent(parentPackageId: Int, category: String, selectedExams: String, contentIds: List<Int>)
    fun getChildPackages(packageIds: List<Int>): List<CachedPackageEntity>
    fun insertChildPackage(packageId: Int, category: String, parentPackageId: Int)
    fun refreshChildPackages(parentPackageId: Int)
}

class ChildPackageDaoImpl(private val db: RoomDatabase) : ChildPackageDao {
    private val tables = arrayOf(CHILD, MAPPING)

    override fun saveChildPackages(childPackagesEntity: List<ChildPackageEntity>) =
        RoomSql.replace(db, CHILD, childPackagesEntity) { p ->
            ContentValues().apply {
                put("packageId", p.packageId)
                put("parentPackageId", p.parentPackageId)
                put("title", p.title)
                put("thumbnailUrl", p.thumbnailUrl)
                put("category", p.category)
                put("examIds", p.examIds)
                put("isNotifyEnable", p.isNotifyEnable)
                put("expiry", p.expiry)
                put("batchStartDate", p.batchStartDate)
                put("liveTest", p.liveTest)
                put("liveTestCount", p.liveTestCount)
            }
        }

    private fun cached(c: Cursor) = CachedPackageEntity(
        ChildPackageEntity(
            packageId = c.int("packageId"),
            parentPackageId = c.int("parentPackageId"),
            title = c.str("title") ?: "",
            thumbnailUrl = c.str("thumbnailUrl"),
            category = c.str("category") ?: "",
            examIds = c.str("examIds") ?: "",
            isNotifyEnable = c.bool("isNotifyEnable"),
            expiry = c.long("expiry"),
            batchStartDate = c.longOrNull("batchStartDate"),
            liveTest = c.bool("liveTest"),
            liveTestCount = c.int("liveTestCount"),
        ),
        isPackagePinned = c.boolOrNull("isPackagePinned"),
        isPackageSelected = c.boolOrNull("isPackageSelected"),
    )

    private fun select(where: String, args: Array<Any?>) = RoomSql.list(db, "$JOINED WHERE $where ORDER BY m.isPackagePinned DESC, c.title", args, ::cached)

    override fun getBatchPagingSource(category: String, parentPackageId: Int, selectedExams: String) = RoomSql.paging(
        db, tables, "$JOINED WHERE c.category = ? AND c.parentPackageId = ? AND c.examIds = ? ORDER BY m.isPackagePinned DESC, c.title",
        arrayOf(category, parentPackageId, selectedExams), ::cached,
    )

    override fun getPinnedPackages(category: String, parentPackageId: Int, examId: String, isPackagePinned: Boolean) = RoomSql.flow(db, tables) {
        select("c.category = ? AND c.parentPackageId = ? AND c.examIds = ? AND IFNULL(m.isPackagePinned, 0) = ?",
            arrayOf(category, parentPackageId, examId, isPackagePinned))
    }

    override fun getSelectedPackages(category: String, parentPackageId: Int, examId: String, isPackageSelected: Boolean) = RoomSql.flow(db, tables) {
        select("c.category = ? AND c.parentPackageId = ? AND c.examIds = ? AND IFNULL(m.isPackageSelected, 0) = ?",
            arrayOf(category, parentPackageId, examId, isPackageSelected))
    }

    override fun getSelectedPackage(category: String, parentPackageId: Int, selectedExams: String) = RoomSql.flow(db, tables) {
        select("c.category = ? AND c.parentPackageId = ? AND c.examIds = ?",
            arrayOf(category, parentPackageId, selectedExams)).firstOrNull()
    }

    override fun getPackageFlow(parentPackageId: Int, packageId: Int, category: String, selectedExams: String) = RoomSql.flow(db, tables) {
        select("c.parentPackageId = ? AND c.packageId = ? AND c.category = ? AND c.examIds = ?",
            arrayOf(parentPackageId, packageId, category, selectedExams)).firstOrNull()
    }

    override fun getChildPackageIds(parentPackageId: Int) = RoomSql.flow(db, tables) {
        RoomSql.list(db, "SELECT DISTINCT packageId FROM $CHILD WHERE parentPackageId = ?", arrayOf(parentPackageId)) { it.getInt(0) }
    }

    override fun getSelectedCount(parentPackageId: Int, category: String, selectedExams: String) = RoomSql.flow(db, tables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $CHILD WHERE parentPackageId = ? AND category = ? AND examIds = ?",
            arrayOf(parentPackageId, category, selectedExams))
    }

    private fun setFlag(column: String, category: String, parentPackageId: Int, packageId: Int, value: Boolean, examId: String) {
        RoomSql.exec(db, "INSERT OR IGNORE INTO $MAPPING (mappingPackageId, mappingParentPackageId, mappingCategory, mappingExamIds) VALUES (?, ?, ?, ?)",
            arrayOf(packageId, parentPackageId, category, examId))
        RoomSql.exec(db, "UPDATE $MAPPING SET $column = ? WHERE mappingPackageId = ? AND mappingParentPackageId = ? AND mappingCategory = ? AND mappingExamIds = ?",
            arrayOf(value, packageId, parentPackageId, category, examId))
    }

    override fun setPackagePinned(category: String, parentPackageId: Int, packageId: Int, isPinned: Boolean, examId: String) =
        setFlag("isPackagePinned", category, parentPackageId, packageId, isPinned, examId)

    override fun setPackageSelected(category: String, parentPackageId: Int, packageId: Int, isSelected: Boolean, examId: String) =
        setFlag("isPackageSelected", category, parentPackageId, packageId, isSelected, examId)

    override fun updatePinnedState(packageId: Int, isPinned: Boolean) =
        RoomSql.exec(db, "UPDATE $MAPPING SET isPackagePinned = ? WHERE mappingPackageId = ?", arrayOf(isPinned, packageId))

    /** Drops the category's packages stored for an earlier exam choice than [selectedExams]. */
    override suspend fun updateCategorySelectedExams(parentPackageId: Int, category: String, selectedExams: String) = withContext(Dispatchers.IO) {
        RoomSql.exec(db, "DELETE FROM $CHILD WHERE parentPackageId = ? AND category = ? AND examIds <> ?",
            arrayOf(parentPackageId, category, selectedExams))
    }

    /** Keeps, of the category's packages for the exam choice, only those in [contentIds] (the server's list). */
    override fun updateCategoryContent(parentPackageId: Int, category: String, selectedExams: String, contentIds: List<Int>) = RoomSql.exec(
        db, "DELETE FROM $CHILD WHERE parentPackageId = ? AND category = ? AND examIds = ? AND packageId NOT IN (${RoomSql.marks(contentIds.size)})",
        arrayOf<Any?>(parentPackageId, category, selectedExams, *contentIds.toTypedArray()),
    )

    override fun getChildPackages(packageIds: List<Int>) =
        select("c.packageId IN (${RoomSql.marks(packageIds.size)})", arrayOf<Any?>(*packageIds.toTypedArray()))

    /** Stores the parent's live class [packageId] (as the live-class rows hold it) as a child package in [category]. */
    override fun insertChildPackage(packageId: Int, category: String, parentPackageId: Int) = RoomSql.exec(
        db, "INSERT OR REPLACE INTO $CHILD (packageId, parentPackageId, title, thumbnailUrl, category, examIds, isNotifyEnable, expiry, " +
            "batchStartDate, liveTest, liveTestCount) SELECT l.packageId, l.parentPackageId, l.title, l.thumbnailUrl, ?, l.examIds, " +
            "l.isNotifyEnable, IFNULL((SELECT p.expiry FROM ParentPackagesEntity p WHERE p.parentPackageId = l.parentPackageId), 0), " +
            "l.batchStartDate, 0, 0 FROM LiveClassesPackagesEntity l WHERE l.packageId = ? AND l.parentPackageId = ?",
        arrayOf(category, packageId, parentPackageId),
    )

    /** Drops the parent's stored child packages, so the next load takes them from the server anew (pins stay in the mapping). */
    override fun refreshChildPackages(parentPackageId: Int) =
        RoomSql.exec(db, "DELETE FROM $CHILD WHERE parentPackageId = ?", arrayOf(parentPackageId))

    companion object {
        private const val CHILD = "ChildPackagesEntity"
        private const val MAPPING = "ChildPackagesMappingEntity"
        private const val JOINED = "SELECT c.*, m.isPackagePinned AS isPackagePinned, m.isPackageSelected AS isPackageSelected " +
            "FROM $CHILD c LEFT JOIN $MAPPING m ON m.mappingPackageId = c.packageId AND m.mappingParentPackageId = c.parentPackageId " +
            "AND m.mappingCategory = c.category AND m.mappingExamIds = c.examIds"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
