package com.cynerix.modules.nativestore.searchNew.db

import androidx.room.RoomDatabase

/** The store's recent searches (StoreRecentSearch) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface StoreSearchDao

class StoreSearchDaoImpl(private val db: RoomDatabase) : StoreSearchDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
