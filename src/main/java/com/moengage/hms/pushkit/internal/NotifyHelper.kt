/*
 * Forwards an HMS RemoteMessage to each registered listener through onNotificationClick.
 */
package com.moengage.hms.pushkit.internal

import com.huawei.hms.push.RemoteMessage
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger

internal fun notifyNonMoEngagePush(remoteMessage: RemoteMessage) {
    PushListenerRegistry.get().forEach {
        // Each call is posted separately, so the caller returns before listeners run, and an
        // exception in one is logged without affecting the rest.
        GlobalResources.androidHandler.post {
            try {
                it.onNotificationClick(remoteMessage)
            } catch (e: Exception) {
                Logger.print(1, e) {
                    "PushKit_5.1.0_NotifyHelper notifyNonMoEngagePush() : "
                }
            }
        }
    }
}
