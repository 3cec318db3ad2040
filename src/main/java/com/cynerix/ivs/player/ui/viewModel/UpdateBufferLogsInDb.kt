/*
 * Records one buffering sample per call, combining the network speed triple, the current quality
 * label and a dd/MM/yyyy HH:mm:ss local timestamp into one inserted row.
 */
package com.cynerix.ivs.player.ui.viewModel

import u6.BufferLogEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun IVSPlayerViewModel.updateBufferLogsInDb() {
    val networkInfo = fetchNetworkSpeedInfo()
    // No row is written when the download-speed value is empty.
    if (networkInfo.first.isEmpty()) return
    fetchBufferLogsDao().insert(
        BufferLogEntity(
            channel = channelArn,
            networkDownloadSpeed = networkInfo.first,
            networkJitter = networkInfo.second,
            networkPingSpeed = networkInfo.third,
            bufferCount = qualityLabelLive.value,
            time = SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss",
                Locale.getDefault()
            ).format(Date().time)
        )
    )
}
