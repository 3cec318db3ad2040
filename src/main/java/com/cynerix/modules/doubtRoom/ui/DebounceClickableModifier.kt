/*
 * Wraps a clickable modifier so that repeated taps within the debounce interval are ignored, and
 * each accepted tap shares the given doubt room through the activity.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData

internal class DebounceClickableModifier(
    private val debounceInterval: Long,
    private val activity : DoubtRoomActivity,
    private val item : DoubtRoomData
) {

    fun Modifier.applyDebounceClickable(): Modifier = composed {
        // Starting at 0 lets the first tap through; for example, with a 500 ms interval, a tap 300
        // ms after an accepted one is dropped.
        var lastClickTime by remember { mutableStateOf(0L) }
        this.clickable(
            onClick = {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < debounceInterval) return@clickable
                lastClickTime = currentTime
                activity.shareDoubtRoom(item.id, item.chatGroupName)
            }
        )
    }
}
