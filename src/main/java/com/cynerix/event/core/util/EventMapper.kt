package com.cynerix.event.core.util

import android.content.Context
import android.os.Build
import com.cynerix.event.core.config.ConfigProvider
import com.cynerix.event.core.db.entity.AnalyticsEvent
import com.cynerix.event.core.retrofit.model.ViewInfo
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Turns stored events into the request's view infos and adds the parameters common to a batch.
 */
internal object EventMapper {

    /**
     * Now in UTC, ISO 8601 with milliseconds.
     */
    fun currentTimestamp(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    /**
     * The event's local time, stored with each event beside its epoch time.
     */
    fun getCommonParams(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())

    fun addCommonParams(body: HashMap<String, String>, context: Context) {
        val config = ConfigProvider.getConfig()
        body["app_id"] = config.appKey ?: context.packageName
        body["app_version"] = config.clientVersion
        body["device_id"] = config.deviceId
        body["os"] = "Android"
        body["os_version"] = Build.VERSION.SDK_INT.toString()
        body["model"] = Build.MODEL ?: ""
    }

    fun toViewInfos(events: List<AnalyticsEvent>): List<ViewInfo> =
        events.map { event ->
            ViewInfo(
                EVENT_ACTION = event.eventName,
                EVENT_ATTRS = toMap(event.eventValues),
                EVENT_G_TIME = event.eventGTime,
                EVENT_L_TIME = event.eventLTime,
            )
        }

    private fun toMap(json: String?): Map<String, String> {
        val map = HashMap<String, String>()
        if (json.isNullOrEmpty()) return map
        return try {
            val obj = JSONObject(json)
            obj.keys().forEach { key -> map[key] = obj.optString(key) }
            map
        } catch (e: Exception) {
            map
        }
    }
}
