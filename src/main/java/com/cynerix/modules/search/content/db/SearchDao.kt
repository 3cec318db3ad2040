package com.cynerix.modules.search.content.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.search.content.repo.model.RecentSearch

/** The content search's recent searches (ContentRecentSearch) in GoldAddaDatabase. */
interface SearchDao {
    fun clear()

    /** Newest first. */
    fun getRecentSearches(): LiveData<List<RecentSearch>>

    /** The stored search whose query equals [query] ignoring case, if any. */
    fun getRecentSearch(query: String): RecentSearch?

    /** Stores the query as the newest search (a stored one of the same text moves up). */
    fun insert(search: RecentSearch)
}

class SearchDaoImpl(private val db: RoomDatabase) : SearchDao {
    override fun clear() = RoomSql.exec(db, "DELETE FROM ContentRecentSearch", arrayOf())

    override fun getRecentSearches(): LiveData<List<RecentSearch>> =
        RoomSql.liveData(db, arrayOf("ContentRecentSearch")) {
            RoomSql.list(db, "SELECT * FROM ContentRecentSearch ORDER BY searchId DESC", arrayOf(), ::row)
        }

    override fun getRecentSearch(query: String): RecentSearch? =
        RoomSql.first(db, "SELECT * FROM ContentRecentSearch WHERE searchQuery = ? COLLATE NOCASE", arrayOf(query), ::row)

    override fun insert(search: RecentSearch) {
        db.runInTransaction {
            RoomSql.exec(db, "DELETE FROM ContentRecentSearch WHERE searchQuery = ?", arrayOf(search.query))
            RoomSql.exec(db, "INSERT INTO ContentRecentSearch (searchQuery) VALUES (?)", arrayOf(search.query))
        }
    }

    private fun row(c: android.database.Cursor) = RecentSearch(c.long("searchId"), c.str("searchQuery") ?: "")

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
