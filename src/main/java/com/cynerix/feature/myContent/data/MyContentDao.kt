package com.cynerix.feature.myContent.data

import androidx.room.RoomDatabase

/** The user's batches per parent package and category (BatchEntity, BatchPackageMappingEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface MyContentDao

class MyContentDaoImpl(private val db: RoomDatabase) : MyContentDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
