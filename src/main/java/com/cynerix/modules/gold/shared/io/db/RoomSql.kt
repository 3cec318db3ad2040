package com.cynerix.modules.gold.shared.io.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * What the DAO implementations of GoldAddaDatabase share, in the shape Room's generated code has:
 * queries with bound arguments, rows mapped from the cursor, observable queries (Flow, LiveData,
 * PagingSource) refreshed by the database's invalidation tracker when their tables change.
 */
object RoomSql {

    fun <T> list(db: RoomDatabase, sql: String, args: Array<Any?>, row: (Cursor) -> T): List<T> {
        val out = ArrayList<T>()
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            while (c.moveToNext()) out.add(row(c))
        }
        return out
    }

    fun <T> first(db: RoomDatabase, sql: String, args: Array<Any?>, row: (Cursor) -> T): T? =
        list(db, "$sql LIMIT 1", args, row).firstOrNull()

    fun count(db: RoomDatabase, sql: String, args: Array<Any?>): Int =
        first(db, sql, args) { it.getInt(0) } ?: 0

    fun exec(db: RoomDatabase, sql: String, args: Array<Any?>) {
        db.openHelper.writableDatabase.execSQL(sql, args)
        db.invalidationTracker.refreshVersionsAsync()
    }

    /** INSERT OR REPLACE of each row, in one transaction. */
    fun <T> replace(db: RoomDatabase, table: String, rows: List<T>, values: (T) -> ContentValues) {
        val w = db.openHelper.writableDatabase
        w.beginTransaction()
        try {
            rows.forEach { w.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values(it)) }
            w.setTransactionSuccessful()
        } finally {
            w.endTransaction()
        }
        db.invalidationTracker.refreshVersionsAsync()
    }

    fun <T> flow(db: RoomDatabase, tables: Array<String>, read: () -> T): Flow<T> =
        db.invalidationTracker.createFlow(*tables).map { read() }.flowOn(Dispatchers.IO)

    /** A missing row reads as null, as in Room's LiveData queries. */
    fun <T> liveData(db: RoomDatabase, tables: Array<String>, read: () -> T?): LiveData<T> =
        db.invalidationTracker.createLiveData(tables, false, Callable<T?> { read() })

    /** A LIMIT/OFFSET paging source over [sql] that invalidates itself when [tables] change. */
    fun <T : Any> paging(db: RoomDatabase, tables: Array<String>, sql: String, args: Array<Any?>, row: (Cursor) -> T): PagingSource<Int, T> =
        LimitOffsetSource(db, tables, sql, args, row)

    private class LimitOffsetSource<T : Any>(
        private val db: RoomDatabase,
        tables: Array<String>,
        private val sql: String,
        private val args: Array<Any?>,
        private val row: (Cursor) -> T,
    ) : PagingSource<Int, T>() {
        private val observer = object : InvalidationTracker.Observer(tables) {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            db.invalidationTracker.addObserver(observer)
            registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
        }

        override fun getRefreshKey(state: PagingState<Int, T>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = withContext(Dispatchers.IO) {
            val key = params.key ?: 0
            val prepend = params is LoadParams.Prepend
            val limit = if (prepend) minOf(key, params.loadSize) else params.loadSize
            val offset = if (prepend) maxOf(0, key - params.loadSize) else key
            val items = list(db, "$sql LIMIT ? OFFSET ?", arrayOf(*args, limit, offset), row)
            LoadResult.Page(
                data = items,
                prevKey = if (offset == 0) null else offset,
                nextKey = if (items.size < limit) null else offset + items.size,
            )
        }
    }

    fun Cursor.str(name: String): String? = getColumnIndex(name).let { if (it < 0 || isNull(it)) null else getString(it) }
    fun Cursor.int(name: String): Int = getColumnIndex(name).let { if (it < 0 || isNull(it)) 0 else getInt(it) }
    fun Cursor.long(name: String): Long = getColumnIndex(name).let { if (it < 0 || isNull(it)) 0L else getLong(it) }
    fun Cursor.longOrNull(name: String): Long? = getColumnIndex(name).let { if (it < 0 || isNull(it)) null else getLong(it) }
    fun Cursor.intOrNull(name: String): Int? = getColumnIndex(name).let { if (it < 0 || isNull(it)) null else getInt(it) }
    fun Cursor.bool(name: String): Boolean = int(name) != 0
    fun Cursor.boolOrNull(name: String): Boolean? = intOrNull(name)?.let { it != 0 }
    fun Cursor.dbl(name: String): Double? = getColumnIndex(name).let { if (it < 0 || isNull(it)) null else getDouble(it) }

    /** "?, ?, ?" for an IN (...) list of [n] values. */
    fun marks(n: Int): String = if (n == 0) "NULL" else List(n) { "?" }.joinToString(",")
}
