/*
 * Turns an event's map into a JSON string off the main thread and passes it to EventHandler, while
 * user attributes go straight through.
 */
package com.cynerix.event.core.analytics

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap

object AnalyticsController {
    fun setUserAttribute(
        context: Context,
        attributeName: String,
        attributeValue: String
    ) {
        EventHandler.setUserIdAttribute(context, attributeName, attributeValue)
    }
    fun trackEvent(
        context: Context,
        eventName: String,
        value: Map<String, Any>,
        sendInstantly: Boolean = false
    ) {
        // The copy is made before launching, so changes the caller makes to its map afterwards do
        // not reach the payload.
        val valueCopy = HashMap(value)
        CoroutineScope(Dispatchers.Default).launch {
            val heap = JSONObject()
            for ((k, v) in valueCopy) {
                // double quotes become single quotes in the event payload
                val singleQuoted = v.toString().replace("\"", "'")
                // Every value is stored as its string form; e.g. the number 5 becomes "5".
                heap.put(k, singleQuoted)
            }
            val payload = heap.toString()
            EventHandler.trackEvent(context, eventName, payload, sendInstantly)
        }
    }
}
