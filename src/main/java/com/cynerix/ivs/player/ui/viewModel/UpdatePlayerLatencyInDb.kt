/*
 * Appends a latency row that pairs the player's live latency with the caller's minutes count and a
 * formatted local timestamp.
 */
package com.cynerix.ivs.player.ui.viewModel

import u6.PlayerLatencyEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stores the current player latency in the local database.
 */
internal fun IVSPlayerViewModel.updatePlayerLatencyInDb(classMinutesConsumed: Int) {
    // Latency stays null if no player view or player exists, but the row is inserted anyway.
    fetchPlayerLatencyDao().insert(
        PlayerLatencyEntity(
            channel = channelArn,
            playerLatency = playerView?.player?.liveLatency,
            classMinutesConsumed = classMinutesConsumed,
            time = SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss",
                Locale.getDefault()
            ).format(Date().time)
        )
    )
}
