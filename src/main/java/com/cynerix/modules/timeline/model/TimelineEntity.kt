package com.cynerix.modules.timeline.model

import androidx.room.RoomDatabase

/** The free live classes (FreeLiveClassModel) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface TimelineEntity

class TimelineEntityImpl(private val db: RoomDatabase) : TimelineEntity {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
