/*
 * Handles a tap on one doubt room entry as a no-argument callback. After a debounce whose last
 * click time is kept on the activity, it acts only if faculty are available: it logs the join,
 * marks the entry selected, and then opens the room according to its olcType.
 */
package com.cynerix.modules.doubtRoom.ui

import com.cynerix.analytics.AnalyticsTracker
import android.os.SystemClock
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomIvsRequiredData

class DoubtItemClickAction(
    private val activity: DoubtRoomActivity,
    private val item: DoubtRoomData
) : () -> Unit {
    override fun invoke() = handleItemClick()

    fun handleItemClick() {
        val now = SystemClock.elapsedRealtime()
        // The debounce uses the monotonic clock. With a 1000 ms interval and a last click at 5000,
        // a tap at 5600 gives 600 < 1000 and is dropped.
        if (now - DoubtRoomActivity.getLastItemClickTime(activity) <
            DoubtRoomActivity.getClickDebounceInterval(activity)
        ) {
            return
        }
        // The time is stored before the faculty check, so a tap on an unavailable entry still
        // starts a new debounce window.
        DoubtRoomActivity.setLastItemClickTime(activity, SystemClock.elapsedRealtime())
        if (item.facultyAvailable) {
            AnalyticsTracker.trackDoubtJoin(
                activity.viewModel.userId,
                activity.viewModel.sessionId,
                item.chatGroupName,
                item.facultyName
            )
            DoubtRoomActivity.markItemSelected(activity, item.id)
            // olcType is matched ignoring case. Any other type is still tracked and marked
            // selected, but nothing is opened.
            if (item.olcType.equals("AddaLive", ignoreCase = true)) {
                val data = DoubtRoomIvsRequiredData(
                    item.chatGroupName,
                    item.externalScheduleId,
                    item.startDateTimeMillis,
                    item.endDateTimeMillis,
                    item.facultyName,
                    activity.viewModel.sessionId,
                    item.realTimeEnabled
                )
                DoubtRoomActivity.openIvsRoom(activity, data)
            } else if (item.olcType.equals("Impartus", ignoreCase = true)) {
                activity.viewModel.requestImpartus(item.id, item.chatGroupName)
            }
        }
    }
}
