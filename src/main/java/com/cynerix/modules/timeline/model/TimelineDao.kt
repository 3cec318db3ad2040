package com.cynerix.modules.timeline.model

import androidx.room.RoomDatabase

/** The free live-class calendar (FreeLiveClassCalenderEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface TimelineDao

class TimelineDaoImpl(private val db: RoomDatabase) : TimelineDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
