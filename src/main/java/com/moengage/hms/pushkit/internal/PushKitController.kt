/*
 * Saves a new HMS push token and requests OEM push registration when it differs from the stored
 * one. processPushToken queues its work on the SDK task handler. It returns early if the feature
 * or HMS registration is off, no provider is registered, the token is blank or the maker is not
 * HUAWEI. It then compares and stores the token under a lock.
 */
package com.moengage.hms.pushkit.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.PushTokenType
import com.moengage.core.internal.utils.DeviceUtils
import sdk.SdkInstance

internal class PushKitController(private val sdkInstance: SdkInstance) {

    private val tag = "PushKit_5.1.0_PushKitController"

    // Guards the comparison and update of the stored token against concurrent calls.
    private val lock = Any()

    fun processPushToken(context: Context, token: String) {
        // Failures inside this task are only logged and are never thrown to the caller.
        sdkInstance.taskHandler.submit {
            try {
                val storeInstance = PushStoreProvider.getStore(context, sdkInstance)
                if (!storeInstance.isFeatureEnabled()) {
                    return@submit
                }
                if (sdkInstance.getInitConfig().push.isHmsTokenRegistrationDisabled) {
                    return@submit
                }
                if (!storeInstance.isAnyPushProviderRegistered()) {
                    return@submit
                }

                if (token.isBlank()) {
                    return@submit
                }
                // This is an exact, case-sensitive match, so a maker reported as "Huawei" is
                // rejected.
                if (DeviceUtils.getManufacturerName() != "HUAWEI") {
                    sdkInstance.logger.log(2) {
                        "$tag processPushToken() : Not a Huawei device, rejecting."
                    }
                    return@submit
                }

                // The lock makes the read, compare and write one step, so two concurrent calls
                // with the same new token register only once.
                synchronized(lock) {
                    if (token.isBlank())
                        return@submit

                    sdkInstance.logger.log { "$tag processPushToken() : Token: $token" }

                    val storedToken = storeInstance.getAndroidHmsPushToken()
                    // For example, stored "a" and incoming "b" gives true, while a later repeat of
                    // "b" gives false and skips registration.
                    val isTokenRefreshRequired = token != storedToken
                    sdkInstance.logger.log {
                        "$tag processPushToken() : Token Update Required: $isTokenRefreshRequired \n Current Token: $token \n Saved Token: $storedToken"
                    }
                    if (isTokenRefreshRequired) {
                        // The token is saved before registration is requested, so a registration
                        // failure is not retried for the same token.
                        storeInstance.setAndroidHmsPushToken(token)
                        storeInstance.setPushTokenGenerationTime("HMS_PUSH")

                        CoreInternalHelper.registerForAndroidPush(
                            context,
                            sdkInstance,
                            PushTokenType.OEM_TOKEN
                        )
                    }
                }
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "$tag processPushToken() :" }
            }
        }
    }
}
