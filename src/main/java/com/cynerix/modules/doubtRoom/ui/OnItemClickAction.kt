/*
 * Handles a tap on a doubt room item by throttling taps through the activity's shared last request
 * time. Only for rooms with a faculty available, it logs analytics, records the room id on the
 * activity and opens the room according to its type.
 */
package com.cynerix.modules.doubtRoom.ui

import com.cynerix.analytics.Analytics
import android.os.SystemClock
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomIvsRequiredData

class OnItemClickAction(
    private val activity: DoubtRoomActivity,
    private val item: DoubtRoomData
) : () -> Unit {

    override fun invoke() {
        // Elapsed realtime is used, so wall clock changes do not affect the throttle; an accepted
        // tap resets the timer even when the faculty is unavailable.
        if ((SystemClock.elapsedRealtime() - activity.lastRequestTime) >= activity.refreshIntervalMillis) {
            activity.lastRequestTime = SystemClock.elapsedRealtime()
            if (item.facultyAvailable) {
                Analytics.logDoubtRoom(
                    activity.viewModel.packageId,
                    activity.viewModel.mainParentPackageName,
                    item.chatGroupName,
                    item.facultyName
                )

                activity.chatRoomId = item.id

                // Room types other than these two still get logged and recorded, but nothing
                // opens.
                if (item.olcType.equals("AddaLive", ignoreCase = true)) {
                    val ivsData = DoubtRoomIvsRequiredData(
                        chatGroupName = item.chatGroupName,
                        externalScheduleId = item.externalScheduleId,
                        startDateTimeMillis = item.startDateTimeMillis,
                        endDateTimeMillis = item.endDateTimeMillis,
                        facultyName = item.facultyName,
                        packageName = activity.viewModel.mainParentPackageName,
                        realTimeEnabled = item.realTimeEnabled
                    )

                    activity.addaLiveIvsSdkInvoke(ivsData)
                } else if (item.olcType.equals("Impartus", ignoreCase = true)) {
                    activity.viewModel.joinRoom(item.id, item.chatGroupName)
                }
            }
        }
    }
}
