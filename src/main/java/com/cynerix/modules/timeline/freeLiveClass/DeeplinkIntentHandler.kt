/*
 * Exposes the activity's startActivity as an (Intent) -> Unit, so launchLiveClass can hand back an
 * Intent to start.
 */
package com.cynerix.modules.timeline.freeLiveClass

import android.content.Intent

/** Handler that launches the resolved Intent */
class DeeplinkIntentHandler(private val activity: FreeLiveClassActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) = startIntent(intent)
    fun startIntent(intent: Intent) { activity.startActivity(intent) }
}
