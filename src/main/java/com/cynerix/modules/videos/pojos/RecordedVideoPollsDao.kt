package com.cynerix.modules.videos.pojos

import androidx.room.RoomDatabase

/** The polls of recorded videos (RecordedVideosPollEntity, RecordedVideosPollOptionEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface RecordedVideoPollsDao

class RecordedVideoPollsDaoImpl(private val db: RoomDatabase) : RecordedVideoPollsDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
