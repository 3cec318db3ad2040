package com.cynerix.feature.myContent.data

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.converter.ListConverter

/** The packages of the user's batches (BatchPackageEntity). */
interface BatchPackageDao {
    fun insert(batchPackagesList: List<BatchPackage>)
}

class BatchPackageDaoImpl(private val db: RoomDatabase) : BatchPackageDao {
    private val lists = ListConverter()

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

    companion object {
        private const val TABLE = "BatchPackageEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
