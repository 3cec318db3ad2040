/*
 * Collects the player position and the video session's time and flag into a Triple and hands it to
 * the suspend action.
 */
package com.cynerix.modules.flutterVideoConsumption

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateDataToServerTriple(
    activity: FlutterVideoConsumptionActivity,
    action: suspend CoroutineScope.(Triple<Long?, Long, Boolean>) -> Unit
) {
    val triple = Triple<Long?, Long, Boolean>(
        FlutterVideoConsumptionActivity.getPlayer(activity)?.getCurrentPosition(),
        FlutterVideoConsumptionActivity.getVideoSessionOf(activity).getSessionTime(),
        FlutterVideoConsumptionActivity.getVideoSessionOf(activity).getSessionFlag()
    )
    action(this, triple)
}
