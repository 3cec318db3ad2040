package com.cynerix.modules.doubtRoom.ui

import android.app.Activity
import android.content.Intent
import com.cynerix.app.MainApp
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomIvsRequiredData

/**
 * Opens a live doubt room in the live player: builds the player's intent for the room's schedule
 * (its channel) and the signed-in user, and hands it to the caller to start.
 */
class IvsSdkLauncher {

    fun launch(data: DoubtRoomIvsRequiredData, activity: Activity, packageId: String, start: (Intent) -> Unit) {
        val app = MainApp.getInstance()
        val intent = Intent(activity, IVSPlayerActivity::class.java)
            .putExtra("USER_ID", app.getUserId())
            .putExtra("USER_NAME", app.getUserName())
            .putExtra("USER_EMAIL", app.getUserEmail())
            .putExtra("CHANNEL_ID", data.externalScheduleId)
            .putExtra("CHANNEL_NAME", data.chatGroupName)
            .putExtra("PACKAGE_ID", packageId)
        start(intent)
    }
}
