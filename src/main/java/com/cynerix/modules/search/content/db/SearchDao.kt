package com.cynerix.modules.search.content.db

import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql

/** The content search's recent searches (ContentRecentSearch) in GoldAddaDatabase. */
interface SearchDao {
    fun clear()
}

class SearchDaoImpl(private val db: RoomDatabase) : SearchDao {
    override fun clear() = RoomSql.exec(db, "DELETE FROM ContentRecentSearch", arrayOf())

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
