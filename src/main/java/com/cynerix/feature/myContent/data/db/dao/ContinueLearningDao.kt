package com.cynerix.feature.myContent.data.db.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.boolOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.intOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.longOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import kotlinx.coroutines.flow.Flow

/** The content the user last opened in each package ("continue learning"), newest first. */
interface ContinueLearningDao {
    fun saveContinueLearning(dataList: List<ContinueLearningEntity>)
    fun getCategoryPagingSource(packageId: Int, category: String): PagingSource<Int, ContinueLearningEntity>
    fun getChildPagingSource(parentPackageId: Int): PagingSource<Int, ContinueLearningEntity>
    fun getCategoryCount(parentPackageId: Int, category: String): Flow<Int>
    fun getContentCountFlow(packageId: Int): Flow<Int>
    fun updateContentIds(packageId: Int, category: String, contentIds: List<Int>)
    fun getChildPackageContent(parentPackageId: Int, packageId: Int, category: String): Flow<List<ContinueLearningEntity>>
    fun saveDrmLicences(dataList: List<ContinueLearningEntity>)
    fun deleteContent(packageId: Int, contentId: Int)
}

class ContinueLearningDaoImpl(private val db: RoomDatabase) : ContinueLearningDao {
    private val tables = arrayOf(TABLE)

    override fun saveContinueLearning(dataList: List<ContinueLearningEntity>) =
        RoomSql.replace(db, TABLE, dataList) { e ->
            ContentValues().apply {
                put("contentId", e.contentId)
                put("parentPackageId", e.parentPackageId)
                put("childPackageId", e.childPackageId)
                put("title", e.title)
                put("thumbnailUrl", e.thumbnailUrl)
                put("lastAccessedAt", e.lastAccessedAt)
                put("onEbookPageNumber", e.onEbookPageNumber)
                put("packageCategories", e.packageCategories)
                put("seekTime", e.seekTime)
                put("videoDuration", e.videoDuration)
                put("videoSolutionAvailable", e.videoSolutionAvailable)
            }
        }

    private fun row(c: Cursor) = ContinueLearningEntity(
        contentId = c.int("contentId"),
        parentPackageId = c.int("parentPackageId"),
        childPackageId = c.int("childPackageId"),
        title = c.str("title") ?: "",
        thumbnailUrl = c.str("thumbnailUrl"),
        lastAccessedAt = c.long("lastAccessedAt"),
        onEbookPageNumber = c.intOrNull("onEbookPageNumber"),
        packageCategories = c.str("packageCategories") ?: "",
        seekTime = c.longOrNull("seekTime"),
        videoDuration = c.longOrNull("videoDuration"),
        videoSolutionAvailable = c.boolOrNull("videoSolutionAvailable"),
    )

    override fun getCategoryPagingSource(packageId: Int, category: String) = RoomSql.paging(
        db, tables, "SELECT * FROM $TABLE WHERE parentPackageId = ? AND packageCategories = ? ORDER BY lastAccessedAt DESC",
        arrayOf(packageId, category), ::row,
    )

    override fun getChildPagingSource(parentPackageId: Int) = RoomSql.paging(
        db, tables, "SELECT * FROM $TABLE WHERE parentPackageId = ? ORDER BY lastAccessedAt DESC", arrayOf(parentPackageId), ::row,
    )

    override fun getCategoryCount(parentPackageId: Int, category: String) = RoomSql.flow(db, tables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $TABLE WHERE parentPackageId = ? AND packageCategories = ?", arrayOf(parentPackageId, category))
    }

    override fun getContentCountFlow(packageId: Int) = RoomSql.flow(db, tables) {
        RoomSql.count(db, "SELECT COUNT(*) FROM $TABLE WHERE parentPackageId = ?", arrayOf(packageId))
    }

    /** Keeps, of the package's continue-learning items in [category], only those in [contentIds] (the server's list). */
    override fun updateContentIds(packageId: Int, category: String, contentIds: List<Int>) = RoomSql.exec(
        db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND packageCategories = ? AND contentId NOT IN (${RoomSql.marks(contentIds.size)})",
        arrayOf<Any?>(packageId, category, *contentIds.toTypedArray()),
    )

    override fun getChildPackageContent(parentPackageId: Int, packageId: Int, category: String) = RoomSql.flow(db, tables) {
        RoomSql.list(db, "SELECT * FROM $TABLE WHERE parentPackageId = ? AND childPackageId = ? AND packageCategories = ? ORDER BY lastAccessedAt DESC",
            arrayOf(parentPackageId, packageId, category), ::row)
    }

    /** The continue-learning items of downloaded (DRM) videos are stored as the others are. */
    override fun saveDrmLicences(dataList: List<ContinueLearningEntity>) = saveContinueLearning(dataList)

    /** Drops an item the user finished from the package's continue-learning list. */
    override fun deleteContent(packageId: Int, contentId: Int) =
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE childPackageId = ? AND contentId = ?", arrayOf<Any?>(packageId, contentId))

    companion object {
        private const val TABLE = "ContinueLearningEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
