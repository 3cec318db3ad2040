/*
 * Reacts to a user being identified by queuing a background task that checks the SDK state and
 * then calls CardManager.syncCardsElseLoadOffline. handleUserIdentified only enqueues the task;
 * processUserIdentified does the work later on the task queue. Both catch every Throwable and log
 * it, so no failure reaches the caller.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.cards.CardManager
import com.moengage.core.internal.executor.Task
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils

internal class UserIdentificationHandler(private val sdkInstance: SdkInstance) {

    private val tag = "Core_UserIdentificationHandler"

    internal fun handleUserIdentified(context: Context) {
        try {
            sdkInstance.taskHandler.submitToTaskQueue(
                    Task("TAG_USER_IDENTIFIED", false) {
                        processUserIdentified(context)
                    }
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag handleUserIdentified() : " }
        }
    }

    private fun processUserIdentified(context: Context) {
        try {
            // If either check fails, the task stops early after one log line, so cards are touched
            // only for an enabled SDK and a registered user.
            if (!CoreUtils.isSDKEnabled(context, sdkInstance) || !CoreUtils.userRegistered(context, sdkInstance)) {
                sdkInstance.logger.log { "$tag deleteUser(): SDK is disabled / User Not Registered" }
                return
            }
            CardManager.syncCardsElseLoadOffline(context, sdkInstance)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag onUserIdentified() : " }
        }
    }

}
