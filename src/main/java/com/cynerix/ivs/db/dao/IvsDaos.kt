package com.cynerix.ivs.db.dao

import androidx.room.Dao
import com.cynerix.ivs.db.model.IvsBufferLogsEntity
import com.cynerix.ivs.db.model.IvsPlayerLatencyEntity

@Dao
interface BufferLogDao {
    /** Stores a buffering event of the class now, with the user's network speed text. */
    fun insertBufferLog(scheduleId: String, userId: String, internetBandwidth: String)

    fun keys(): List<String>

    fun getLogs(scheduleId: String): List<IvsBufferLogsEntity>

    fun delete(scheduleId: String)
}

@Dao
interface PlayerLatencyDao {
    /** Stores the live latency (seconds as text, or not a number when unknown) of the class now. */
    fun insertPlayerLatency(scheduleId: String, userId: String, playerLatency: String, classMinutesConsumed: Int)

    fun keys(): List<String>

    fun getLatencies(scheduleId: String): List<IvsPlayerLatencyEntity>

    fun delete(scheduleId: String)
}
