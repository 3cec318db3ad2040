/*
 * Room database base class that declares two DAO properties and exposes each through an accessor
 * function returning that same property.
 */
package com.cynerix.ivs.db

import androidx.room.RoomDatabase
import com.cynerix.ivs.db.dao.BufferLogDao
import com.cynerix.ivs.db.dao.PlayerLatencyDao

abstract class IVSDatabase : RoomDatabase() {
    abstract val chatDao: BufferLogDao

    abstract val pollDao: PlayerLatencyDao

    fun bufferLogsDao(): BufferLogDao = chatDao

    fun playerLatencyDao(): PlayerLatencyDao = pollDao
}
