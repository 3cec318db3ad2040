/*
 * Stores each analytics event through EventRepository and starts AddaEventWorker, either at once
 * for instant events or once per batchSize other events counted by a shared atomic counter. Both
 * entry points do nothing when ConfigProvider reports events as disabled.
 */
package com.cynerix.event.core.analytics

import android.content.Context
import com.cynerix.event.core.repository.EventRepository
import com.cynerix.event.core.worker.AddaEventWorker
import com.cynerix.event.core.config.ConfigProvider
import com.cynerix.event.core.db.entity.AnalyticsEvent
import com.cynerix.event.core.util.EventLogger
import com.cynerix.event.core.util.EventMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

internal object EventHandler {
    /**
     * Counts only non-instant events since the last batch; other classes can read it, but only
     * this object can replace it.
     */
    var counter = AtomicInteger(0)
        private set
    fun setUserIdAttribute(
        context: Context,
        attributeName: String,
        value: String
    ) {
        // Checked on the calling thread before launching, whereas trackEvent checks inside its
        // coroutine.
        if (ConfigProvider.getSettings().isEventDisabled) {
            return
        }
        // attributeName is only logged; only the value is saved, as the user id.
        CoroutineScope(Dispatchers.Default).launch {
            EventLogger.log(message = "attributeName name : $attributeName  values :  $value")
            ConfigProvider.getSettings().setUserId(value)
        }
    }
    /**
     * Returns the launched Job so callers can wait for or cancel the save.
     */
    fun trackEvent(context: Context, eventName: String, value: String, sendInstantly: Boolean): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            if (ConfigProvider.getSettings().isEventDisabled) {
                return@launch
            }
            val repo = EventRepository.getInstance(context)
            val event = AnalyticsEvent(
                0,
                eventName,
                value,
                System.currentTimeMillis().toString(),
                EventMapper.getCommonParams(),
                sendInstantly)
            // The event is saved before any worker is queued, so the worker can pick up this
            // event.
            repo.saveEvent(event)
            EventLogger.log(message = "counter $counter")
            // Instant events never touch the counter, so they neither speed up nor delay the next
            // batch.
            if (sendInstantly) {
                AddaEventWorker.enqueue(context, true)
                EventLogger.log(message = "event worker start")
            } else if ((counter.incrementAndGet() %
                        ConfigProvider.getSettings().batchSize    ) == 0) {
                AddaEventWorker.enqueue(context, false)
                EventLogger.log(message = "event worker start")
                // The counter is lowered by one batch so that concurrent increments still count toward the next batch.
                counter.addAndGet(-ConfigProvider.getSettings().batchSize)
            }
        }
    }
}
