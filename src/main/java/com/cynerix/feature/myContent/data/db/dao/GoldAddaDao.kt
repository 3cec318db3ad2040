package com.cynerix.feature.myContent.data.db.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.data.db.entity.ManageExamEntity
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.bool
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.gold.shared.io.db.converter.ListConverter
import kotlinx.coroutines.flow.Flow

/** The user's recently viewed packages and the exams chosen inside each parent package. */
interface GoldAddaDao {
    fun savePackagesList(packagesList: List<LocalPackage>)
    fun clearParentPackages()
    fun deleteRecentlyViewed(packageId: Int, category: String)
    fun getParentPackagesFlow(): Flow<List<LocalPackage>>
    fun getRecentlyViewedPackagesSource(): PagingSource<Int, LocalPackage>
    fun getRecentlyViewedPackagesCount(): Flow<Int>
    fun updateParentPackage(packageId: Int, packagePlatformId: Int)

    fun updateManageExams(manageExamList: List<ManageExamEntity>, parentPackageId: Int, examIds: List<Long>)
    fun getManageExamsData(packageId: Int): Flow<List<ManageExamEntity>>
    fun getSelectedManageExamsData(packageId: Int): Flow<List<ManageExamEntity>>
    fun getExamNames(packageId: Int): List<String>
    fun getExamNameFlow(packageId: Int): Flow<List<String>>
    fun getManageExamFlow(packageId: Int, examId: Long): Flow<ManageExamEntity?>
    fun updateSelectedExams(selectedExamList: List<Long>, unSelectedExamList: List<Long>, packageId: Int)
    fun getManageExamCounts(packageId: Int): Int
    fun getSelectedExamCount(packageId: Int): Int
    fun deleteManageExam(packageId: Int)
    fun updateExamCategories(categories: List<String>, examId: Long)
}

class GoldAddaDaoImpl(private val db: RoomDatabase) : GoldAddaDao {
    private val lists = ListConverter()
    private val recentTables = arrayOf(RECENT)
    private val examTables = arrayOf(EXAMS)

    override fun savePackagesList(packagesList: List<LocalPackage>) =
        RoomSql.replace(db, RECENT, packagesList) { p ->
            ContentValues().apply {
                put("packageId", p.packageId)
                put("parentPackageId", p.parentPackageId)
                put("title", p.title)
                put("thumbnailUrl", p.thumbnailUrl)
                put("lastAccessed", p.lastAccessed)
                put("category", p.category)
                put("isSyncedToServer", p.isSyncedToServer)
                put("expiry", p.expiry)
            }
        }

    override fun clearParentPackages() = RoomSql.exec(db, "DELETE FROM $RECENT", arrayOf())

    override fun deleteRecentlyViewed(packageId: Int, category: String) =
        RoomSql.exec(db, "DELETE FROM $RECENT WHERE packageId = ? AND category = ?", arrayOf(packageId, category))

    private fun recent(c: Cursor) = LocalPackage(
        packageId = c.int("packageId"),
        parentPackageId = c.int("parentPackageId"),
        title = c.str("title") ?: "",
        thumbnailUrl = c.str("thumbnailUrl"),
        lastAccessed = c.long("lastAccessed"),
        category = c.str("category") ?: "",
        isSyncedToServer = c.bool("isSyncedToServer"),
        expiry = c.long("expiry"),
    )

    override fun getParentPackagesFlow() = RoomSql.flow(db, recentTables) {
        RoomSql.list(db, "SELECT * FROM $RECENT ORDER BY lastAccessed DESC", arrayOf(), ::recent)
    }

    override fun getRecentlyViewedPackagesSource() =
        RoomSql.paging(db, recentTables, "SELECT * FROM $RECENT ORDER BY lastAccessed DESC", arrayOf(), ::recent)

    override fun getRecentlyViewedPackagesCount() = RoomSql.flow(db, recentTables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $RECENT", arrayOf())
    }

    /** Files the recently viewed package under the parent package it belongs to on the platform. */
    override fun updateParentPackage(packageId: Int, packagePlatformId: Int) =
        RoomSql.exec(db, "UPDATE $RECENT SET parentPackageId = ? WHERE packageId = ?", arrayOf(packagePlatformId, packageId))

    private fun exam(c: Cursor) = ManageExamEntity(
        examId = c.long("examId"),
        parentPackageId = c.int("parentPackageId"),
        childPackageCount = c.int("childPackageCount"),
        examName = c.str("examName") ?: "",
        thumbnailUrl = c.str("thumbnailUrl"),
        isSelected = c.bool("isSelected"),
        categories = c.str("categories")?.let { lists.restoreList(it) },
    )

    /** Stores the package's exams, keeping each kept exam's choice, and drops exams not in [examIds]. */
    override fun updateManageExams(manageExamList: List<ManageExamEntity>, parentPackageId: Int, examIds: List<Long>) {
        val chosen = RoomSql.list(db, "SELECT examId FROM $EXAMS WHERE parentPackageId = ? AND isSelected = 1",
            arrayOf(parentPackageId)) { it.getLong(0) }.toSet()
        RoomSql.exec(db, "DELETE FROM $EXAMS WHERE parentPackageId = ? AND examId NOT IN (${RoomSql.marks(examIds.size)})",
            arrayOf<Any?>(parentPackageId, *examIds.toTypedArray()))
        RoomSql.replace(db, EXAMS, manageExamList) { e ->
            ContentValues().apply {
                put("examId", e.examId)
                put("parentPackageId", e.parentPackageId)
                put("childPackageCount", e.childPackageCount)
                put("examName", e.examName)
                put("thumbnailUrl", e.thumbnailUrl)
                put("isSelected", e.isSelected || e.examId in chosen)
                put("categories", e.categories?.let { lists.storeList(it) })
            }
        }
    }

    private fun exams(packageId: Int, selectedOnly: Boolean) = RoomSql.list(
        db, "SELECT * FROM $EXAMS WHERE parentPackageId = ?" + (if (selectedOnly) " AND isSelected = 1" else "") + " ORDER BY examName",
        arrayOf(packageId), ::exam,
    )

    override fun getManageExamsData(packageId: Int) = RoomSql.flow(db, examTables) { exams(packageId, false) }

    override fun getSelectedManageExamsData(packageId: Int) = RoomSql.flow(db, examTables) { exams(packageId, true) }

    override fun getExamNames(packageId: Int) = exams(packageId, true).map { it.examName }

    override fun getExamNameFlow(packageId: Int) = RoomSql.flow(db, examTables) { getExamNames(packageId) }

    override fun getManageExamFlow(packageId: Int, examId: Long) = RoomSql.flow(db, examTables) {
        RoomSql.first(db, "SELECT * FROM $EXAMS WHERE parentPackageId = ? AND examId = ?", arrayOf(packageId, examId), ::exam)
    }

    override fun updateSelectedExams(selectedExamList: List<Long>, unSelectedExamList: List<Long>, packageId: Int) {
        RoomSql.exec(db, "UPDATE $EXAMS SET isSelected = 1 WHERE parentPackageId = ? AND examId IN (${RoomSql.marks(selectedExamList.size)})",
            arrayOf<Any?>(packageId, *selectedExamList.toTypedArray()))
        RoomSql.exec(db, "UPDATE $EXAMS SET isSelected = 0 WHERE parentPackageId = ? AND examId IN (${RoomSql.marks(unSelectedExamList.size)})",
            arrayOf<Any?>(packageId, *unSelectedExamList.toTypedArray()))
    }

    override fun getManageExamCounts(packageId: Int) =
        RoomSql.count(db, "SELECT COUNT(*) FROM $EXAMS WHERE parentPackageId = ?", arrayOf(packageId))

    override fun getSelectedExamCount(packageId: Int) =
        RoomSql.count(db, "SELECT COUNT(*) FROM $EXAMS WHERE parentPackageId = ? AND isSelected = 1", arrayOf(packageId))

    override fun deleteManageExam(packageId: Int) = RoomSql.exec(db, "DELETE FROM $EXAMS WHERE parentPackageId = ?", arrayOf(packageId))

    override fun updateExamCategories(categories: List<String>, examId: Long) =
        RoomSql.exec(db, "UPDATE $EXAMS SET categories = ? WHERE examId = ?", arrayOf(lists.storeList(categories), examId))

    companion object {
        private const val RECENT = "RecentlyViewedPackagesEntity"
        private const val EXAMS = "ManageExamsEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
