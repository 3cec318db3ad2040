/*
 * Holds two checks used before push registration: whether the device maker string is exactly
 * "HUAWEI", and whether Huawei Mobile Services report an accepted status code.
 */
package com.moengage.hms.pushkit.internal

import android.content.Context
import com.huawei.hms.api.HuaweiApiAvailability
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.deviceManufacturer

internal fun isHuaweiDevice(): Boolean {
    return deviceManufacturer() == "HUAWEI"
}

internal fun isHuaweiMobileServicesAvailable(context: Context): Boolean {
    // This stays -1 when the availability call throws, so any failure counts as unavailable.
    var responseCode = -1
    try {
        responseCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
    } catch (e: Exception) {
        Logger.print(1, e) { "PushKit_5.1.0_Utils isHuaweiMobileServicesAvailable() : " }
    }
    Logger.print { "PushKit_5.1.0_Utils isHuaweiMobileServicesAvailable() : Response Code: $responseCode" }
    // Response codes 0 and 2 are treated as available
    return responseCode == 0 || responseCode == 2
}
