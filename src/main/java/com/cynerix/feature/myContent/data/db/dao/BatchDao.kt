package com.cynerix.feature.myContent.data.db.dao

import androidx.room.RoomDatabase

/** Batch lookups of the my-content screens (BatchEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface BatchDao

class BatchDaoImpl(private val db: RoomDatabase) : BatchDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
