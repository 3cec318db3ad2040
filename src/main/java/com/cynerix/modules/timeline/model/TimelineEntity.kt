package com.cynerix.modules.timeline.model

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/** The free live classes (FreeLiveClassModel) in GoldAddaDatabase. */
interface TimelineEntity {
    fun getByDateAndPackage(date: String, packageId: Int): List<FreeLiveClassModel>
    fun getByDateAndCategory(date: String, category: String): List<FreeLiveClassModel>
    fun getFlowByDate(date: String): Flow<List<FreeLiveClassModel>>
    fun getFlowByDateAndCategory(date: String, category: String): Flow<List<FreeLiveClassModel>>

    /** Stores the server's classes of a category, keeping what the user did on each (reminder, watch time). */
    fun updateAll(items: List<FreeLiveClassModel>, category: String)
    fun getByExternalScheduleId(id: String): FreeLiveClassModel?
    fun getById(id: String): FreeLiveClassModel?
    fun update(item: FreeLiveClassModel)
    fun updateDownloadProgress(progress: Int, downloaded: Boolean, uri: String)

    /** Whether the user asked to be reminded of a class; null until known. */
    fun observeRemindMe(id: String): Flow<Boolean?>
    suspend fun updateRemindMe(id: String, isSet: Boolean?)
}

class TimelineEntityImpl(private val db: RoomDatabase) : TimelineEntity {
    private val tables = arrayOf("FreeLiveClassModel")

    private fun Cursor.str(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
    private fun Cursor.long(name: String): Long? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getLong(it) }
    private fun Cursor.bool(name: String): Boolean? = long(name)?.let { it != 0L }

    private fun row(c: Cursor) = FreeLiveClassModel(
        id = c.str("id") ?: "",
        updatedAt = c.str("updatedAt"),
        contentId = c.long("contentId"),
        joinUrl = c.str("joinUrl"),
        thumbnail = c.str("thumbnail"),
        duration = c.long("duration"),
        createdAtMillis = c.long("createdAtMillis"),
        startDate = c.str("startDate"),
        facultyName = c.str("facultyName"),
        drmEnabled = c.bool("drmEnabled"),
        startTime = c.long("startDateTime"),
        endTime = c.long("endDateTime"),
        title = c.str("title"),
        videoUrl = c.str("videoUrl"),
        uri = c.str("uri"),
        classNumber = c.str("classNumber"),
        watchedTime = c.long("watchedTime"),
        downloadProgress = c.long("downloadProgress")?.toInt(),
        externalScheduleId = c.str("externalScheduleId"),
        downloadState = c.str("downloadState"),
        isDownloaded = c.bool("isDownloaded"),
        packageId = c.long("packageId"),
        packageIds = c.str("freeLiveClassPackages")?.split(',')?.filter { it.isNotEmpty() },
        currentlyPlaying = c.bool("currentlyPlaying") ?: false,
        category = c.str("category"),
        isReminderSet = c.bool("isReminderSet"),
    )

    private fun values(m: FreeLiveClassModel) = ContentValues().apply {
        put("id", m.id)
        put("updatedAt", m.updatedAt)
        put("contentId", m.contentId)
        put("joinUrl", m.joinUrl)
        put("thumbnail", m.thumbnail)
        put("duration", m.duration)
        put("createdAtMillis", m.createdAtMillis)
        put("startDate", m.startDate)
        put("facultyName", m.facultyName)
        put("drmEnabled", m.drmEnabled)
        put("startDateTime", m.startTime)
        put("endDateTime", m.endTime)
        put("title", m.title)
        put("videoUrl", m.videoUrl)
        put("uri", m.uri)
        put("classNumber", m.classNumber)
        put("watchedTime", m.watchedTime)
        put("downloadProgress", m.downloadProgress)
        put("externalScheduleId", m.externalScheduleId)
        put("downloadState", m.downloadState)
        put("isDownloaded", m.isDownloaded)
        put("packageId", m.packageId)
        put("freeLiveClassPackages", m.packageIds?.joinToString(","))
        put("currentlyPlaying", m.currentlyPlaying)
        put("category", m.category)
        put("isReminderSet", m.isReminderSet)
    }

    private val byDate = "SELECT * FROM FreeLiveClassModel WHERE startDate = ?"
    private val byDateAndCategory = "$byDate AND category = ?"

    override fun getByDateAndPackage(date: String, packageId: Int) = RoomSql.list(db,
        "$byDate AND (packageId = ? OR (',' || freeLiveClassPackages || ',') LIKE ?)",
        arrayOf(date, packageId, "%,$packageId,%"), ::row)

    override fun getByDateAndCategory(date: String, category: String) =
        RoomSql.list(db, byDateAndCategory, arrayOf(date, category), ::row)

    override fun getFlowByDate(date: String) =
        RoomSql.flow(db, tables) { RoomSql.list(db, byDate, arrayOf(date), ::row) }

    override fun getFlowByDateAndCategory(date: String, category: String) =
        RoomSql.flow(db, tables) { getByDateAndCategory(date, category) }

    override fun updateAll(items: List<FreeLiveClassModel>, category: String) {
        val rows = items.map { item ->
            getById(item.id)?.let { old ->
                item.copy(watchedTime = item.watchedTime ?: old.watchedTime, isReminderSet = item.isReminderSet ?: old.isReminderSet)
            } ?: item
        }.onEach { it.category = category }
        RoomSql.replace(db, "FreeLiveClassModel", rows, ::values)
    }

    override fun getByExternalScheduleId(id: String) =
        RoomSql.first(db, "SELECT * FROM FreeLiveClassModel WHERE externalScheduleId = ?", arrayOf(id), ::row)

    override fun getById(id: String) =
        RoomSql.first(db, "SELECT * FROM FreeLiveClassModel WHERE id = ?", arrayOf(id), ::row)

    override fun update(item: FreeLiveClassModel) = RoomSql.replace(db, "FreeLiveClassModel", listOf(item), ::values)

    override fun updateDownloadProgress(progress: Int, downloaded: Boolean, uri: String) = RoomSql.exec(db,
        "UPDATE FreeLiveClassModel SET downloadProgress = ?, isDownloaded = ? WHERE uri = ?",
        arrayOf(progress, if (downloaded) 1 else 0, uri))

    override fun observeRemindMe(id: String): Flow<Boolean?> =
        RoomSql.flow(db, tables) { getById(id)?.isReminderSet }

    override suspend fun updateRemindMe(id: String, isSet: Boolean?) = withContext(Dispatchers.IO) {
        RoomSql.exec(db, "UPDATE FreeLiveClassModel SET isReminderSet = ? WHERE id = ?",
            arrayOf(isSet?.let { if (it) 1 else 0 }, id))
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
