package com.cynerix.modules.videos.recordedvideos.handouts.dao

import androidx.room.RoomDatabase

/** The handouts of recorded videos (HandoutsEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface HandoutDao

class HandoutDaoImpl(private val db: RoomDatabase) : HandoutDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
