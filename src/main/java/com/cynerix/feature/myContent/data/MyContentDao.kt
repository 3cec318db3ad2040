package com.cynerix.feature.myContent.data

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.gold.shared.io.db.converter.ListConverter
import kotlinx.coroutines.flow.Flow

/** The user's batches per parent package and exam (BatchEntity) in GoldAddaDatabase. */
interface MyContentDao {
    fun saveBatchList(manageBatchList: List<BatchData>, parentPackageId: Int, categoryId: Int)
    fun getBatchFlow(parentPackageId: Int, categoryId: Int): Flow<List<BatchData>>
}

class MyContentDaoImpl(private val db: RoomDatabase) : MyContentDao {
    private val lists = ListConverter()

    /** Replaces the batches stored for the parent package and exam ([categoryId]). */
    override fun saveBatchList(manageBatchList: List<BatchData>, parentPackageId: Int, categoryId: Int) {
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE parentPackageId = ? AND examId = ?", arrayOf(parentPackageId, categoryId))
        RoomSql.replace(db, TABLE, manageBatchList) { b ->
            ContentValues().apply {
                put("parentPackageId", parentPackageId)
                put("examId", categoryId)
                put("liveClass", b.onLineLiveCount)
                put("video", b.videoCount)
                put("ebook", b.ebookCount)
                put("testSeries", b.testSeriesCount)
                put("packageId1", b.classroomId)
                put("title1", b.classroomTitle)
                put("thumbnail1", b.classroomImageUrl)
                put("categories1", b.classroomCat?.let { lists.storeList(it) })
                put("communityLink1", b.classroomCommLink)
                put("packageId2", b.otherBatchId)
                put("title2", b.otherBatchTitle)
                put("thumbnail2", b.otherBatchImageUrl)
                put("categories2", b.otherBatchCat?.let { lists.storeList(it) })
                put("communityLink2", b.otherBatchCommLink)
                put("subParentCount", b.subParentCount)
            }
        }
    }

    private fun row(c: Cursor) = BatchData(
        parentPackageId = c.int("parentPackageId"),
        examId = c.int("examId"),
        onLineLiveCount = c.int("liveClass"),
        videoCount = c.int("video"),
        ebookCount = c.int("ebook"),
        testSeriesCount = c.int("testSeries"),
        classroomId = c.int("packageId1"),
        classroomTitle = c.str("title1"),
        classroomImageUrl = c.str("thumbnail1"),
        classroomCat = c.str("categories1")?.let { lists.restoreList(it) },
        classroomCommLink = c.str("communityLink1"),
        otherBatchId = c.int("packageId2"),
        otherBatchTitle = c.str("title2"),
        otherBatchImageUrl = c.str("thumbnail2"),
        otherBatchCat = c.str("categories2")?.let { lists.restoreList(it) },
        otherBatchCommLink = c.str("communityLink2"),
        subParentCount = c.int("subParentCount"),
    )

    override fun getBatchFlow(parentPackageId: Int, categoryId: Int) = RoomSql.flow(db, arrayOf(TABLE)) {
        RoomSql.list(db, "SELECT * FROM $TABLE WHERE parentPackageId = ? AND examId = ?", arrayOf(parentPackageId, categoryId), ::row)
    }

    companion object {
        private const val TABLE = "BatchEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
