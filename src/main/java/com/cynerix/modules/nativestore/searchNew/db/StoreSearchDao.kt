package com.cynerix.modules.nativestore.searchNew.db

import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.long
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.search.content.repo.model.RecentSearch
import kotlinx.coroutines.flow.Flow

/** The store's recent searches (StoreRecentSearch) in GoldAddaDatabase. */
interface StoreSearchDao {
    /** Newest first. */
    fun getRecentSearches(): Flow<List<RecentSearch>>

    /** The stored search whose query equals [query] ignoring case, if any. */
    fun getSearchByQuery(query: String): RecentSearch?

    /** Stores the query as the newest search (a stored one of the same text moves up). */
    fun insertSearches(search: RecentSearch)
}

class StoreSearchDaoImpl(private val db: RoomDatabase) : StoreSearchDao {
    override fun getRecentSearches(): Flow<List<RecentSearch>> =
        RoomSql.flow(db, arrayOf("StoreRecentSearch")) {
            RoomSql.list(db, "SELECT * FROM StoreRecentSearch ORDER BY searchId DESC", arrayOf(), ::row)
        }

    override fun getSearchByQuery(query: String): RecentSearch? =
        RoomSql.first(db, "SELECT * FROM StoreRecentSearch WHERE searchQuery = ? COLLATE NOCASE", arrayOf(query), ::row)

    override fun insertSearches(search: RecentSearch) {
        db.runInTransaction {
            RoomSql.exec(db, "DELETE FROM StoreRecentSearch WHERE searchQuery = ? COLLATE NOCASE", arrayOf(search.query))
            RoomSql.exec(db, "INSERT INTO StoreRecentSearch (searchQuery) VALUES (?)", arrayOf(search.query))
        }
    }

    private fun row(c: android.database.Cursor) = RecentSearch(c.long("searchId"), c.str("searchQuery") ?: "")

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
