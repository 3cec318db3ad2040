package com.cynerix.feature.myContent.data

import androidx.room.RoomDatabase

/** The batch announcements (BatchNotificationEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface BatchNotificationDao

class BatchNotificationDaoImpl(private val db: RoomDatabase) : BatchNotificationDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
