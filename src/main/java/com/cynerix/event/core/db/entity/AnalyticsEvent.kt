package com.cynerix.event.core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One tracked event waiting for upload (table "Event"). instant events are sent by their own
 * worker run instead of waiting for a full batch.
 */
@Entity(tableName = "Event")
data class AnalyticsEvent(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "event_name")
    val eventName: String?,
    @ColumnInfo(name = "event_values")
    val eventValues: String?,
    @ColumnInfo(name = "event_g_time")
    val eventGTime: String?,
    @ColumnInfo(name = "event_l_time")
    val eventLTime: String?,
    @ColumnInfo(name = "instant")
    val instant: Boolean,
)
