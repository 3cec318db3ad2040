package com.cynerix.ivs.db

import androidx.room.RoomDatabase
import dao.BufferLogDao
import dao.PlayerLatencyDao

/**
 * Room generates the implementation and the accessor behind each abstract DAO property.
 */
abstract class IVSDatabase : RoomDatabase() {
    abstract val chatDao: BufferLogDao

    abstract val pollDao: PlayerLatencyDao
}
