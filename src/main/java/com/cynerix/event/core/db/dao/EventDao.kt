package com.cynerix.event.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.cynerix.event.core.db.entity.AnalyticsEvent

@Dao
interface EventDao {
    @Insert
    suspend fun insertEvent(event: AnalyticsEvent)

    @Insert
    suspend fun insertEvents(vararg events: AnalyticsEvent)

    /**
     * The oldest events first, at most [limit]; an instant fetch takes only instant events.
     */
    @Query("SELECT * FROM Event WHERE (:instant = 0 OR instant = 1) ORDER BY id LIMIT :limit")
    suspend fun fetchEvents(limit: Int, instant: Boolean): List<AnalyticsEvent>

    @Delete
    suspend fun deleteEvents(events: List<AnalyticsEvent>)
}
