package com.cynerix.modules.veeksha.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.boolOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.longOrNull
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import com.cynerix.modules.veeksha.model.VeekshaModelEntity
import kotlinx.coroutines.flow.Flow

/** The Veeksha items (VeekshaModelEntity) in GoldAddaDatabase. */
interface VeekshaDao {
    fun deleteModels(packageId: String)
    fun insertUa(models: List<VeekshaModelEntity>)
    /** The package's models, in their order of creation. */
    fun observeAllUa(packageId: String): Flow<List<VeekshaModelEntity>>
    /** The package's group names, each once. */
    fun observeUaIds(packageId: String): Flow<List<String>>
}

class VeekshaDaoImpl(private val db: RoomDatabase) : VeekshaDao {
    companion object {
        private const val TABLE = "VeekshaModelEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }

    override fun deleteModels(packageId: String) =
        RoomSql.exec(db, "DELETE FROM $TABLE WHERE packageId = ?", arrayOf(packageId))

    override fun insertUa(models: List<VeekshaModelEntity>) =
        RoomSql.replace(db, TABLE, models) { m ->
            ContentValues().apply {
                put("entityId", m.id)
                put("packageId", m.packageId)
                put("title", m.title)
                put("thumbnail", m.thumbnail)
                put("comingSoonDate", m.comingSoonDate)
                put("createdAt", m.createdAt)
                put("updatedAt", m.updatedAt)
                put("comingSoon", m.comingSoon)
                put("published", m.published)
                put("category", m.groupName)
                put("andBaseVersion", m.minVersion)
                put("andHashCode", m.hashCode)
                put("andLink", m.url)
                put("downloadedPercentage", m.downloadedPercentage)
                put("downloadingId", m.downloadingId)
            }
        }

    override fun observeAllUa(packageId: String): Flow<List<VeekshaModelEntity>> =
        RoomSql.flow(db, arrayOf(TABLE)) {
            RoomSql.list(db, "SELECT * FROM $TABLE WHERE packageId = ? ORDER BY createdAt, entityId", arrayOf(packageId), ::row)
        }

    override fun observeUaIds(packageId: String): Flow<List<String>> =
        RoomSql.flow(db, arrayOf(TABLE)) {
            RoomSql.list(
                db,
                "SELECT DISTINCT category FROM $TABLE WHERE packageId = ? AND category IS NOT NULL ORDER BY category",
                arrayOf(packageId),
            ) { it.getString(0) }
        }

    private fun row(c: Cursor) = VeekshaModelEntity(
        id = c.int("entityId"),
        packageId = c.str("packageId"),
        title = c.str("title"),
        thumbnail = c.str("thumbnail"),
        comingSoonDate = c.longOrNull("comingSoonDate"),
        createdAt = c.longOrNull("createdAt"),
        updatedAt = c.longOrNull("updatedAt"),
        comingSoon = c.boolOrNull("comingSoon"),
        published = c.boolOrNull("published"),
        groupName = c.str("category"),
        minVersion = c.str("andBaseVersion"),
        hashCode = c.str("andHashCode"),
        url = c.str("andLink"),
        downloadedPercentage = c.int("downloadedPercentage"),
        downloadingId = c.int("downloadingId"),
    )
}
