package com.cynerix.ivs.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One buffering event of a live class, with the network speed at that moment.
 */
@Entity
data class IvsBufferLogsEntity(
    @PrimaryKey(autoGenerate = true) val issueId: Long = 0,
    val scheduleId: String?,
    val internetBandwidth: String?,
    val downBandwidthInKbps: Int?,
    val upBandwidthInKbps: Int?,
    val currentQuality: String?,
    val timeStamp: String?,
)

/**
 * The player's live latency at one moment of a class.
 */
@Entity
data class IvsPlayerLatencyEntity(
    @PrimaryKey(autoGenerate = true) val issueId: Long = 0,
    val scheduleId: String?,
    val playerLatency: Long?,
    val classMinutesConsumed: Int?,
    val timeStamp: String?,
)
