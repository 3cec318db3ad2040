package com.cynerix.quiz.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The device named by the server when the account's device limit is reached (HTTP 412), for the
 * screen that shows the device dialog.
 */
object DeviceNameRepository {
    private val deviceNames = MutableSharedFlow<String>(replay = 1)
    val deviceName: SharedFlow<String> = deviceNames.asSharedFlow()

    suspend fun sendDeviceName(name: String) {
        deviceNames.emit(name)
    }
}
