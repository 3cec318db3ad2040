/*
 * Decides what to do with a free live class by comparing the current time with its shifted start
 * and end times. A missing class or time shows a link-not-active toast and returns early. A class
 * inside its window is launched through AddaIvsUtils and tracked, a future one gets a coming-soon
 * toast, and an ended one plays the view model's current selection.
 */
package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.analytics.Analytics
import com.cynerix.app.R
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

/** Handler that decides whether to launch the live class, show a toast, or play the current selection */
class DeeplinkLiveClassHandler(private val activity: FreeLiveClassActivity) :
    (FreeLiveClassModel?) -> Unit {
    override fun invoke(liveClass: FreeLiveClassModel?) = handleLiveClass(liveClass)

    fun handleLiveClass(liveClass: FreeLiveClassModel?) {
        val start = liveClass?.startTime
        val end = liveClass?.endTime

        if (liveClass == null || start == null || end == null) {
            ToastHelper.show(activity, R.string.link_is_not_active, ToastType.DEFAULT)
            updateEmptyState(activity)
            return
        }

        val now = Utils.currentTimeMillis()
        // shift of 5.5 hours in milliseconds
        val startInUtc = start - 1.98E07
        val endInUtc = end - 1.98E07

        when {
            (startInUtc <= now && endInUtc >= now) -> {
                // Both ends are inclusive, so a now equal to either shifted bound still counts as
                // live; DeeplinkIntentHandler starts whatever Intent the launcher produces.
                AddaIvsUtils().launchLiveClass(liveClass, activity, DeeplinkIntentHandler(activity))
                Analytics.trackLiveClassClick(
                    activity.sourceScreen,
                    liveClass,
                    AddaIvsUtils.isFirstLaunch
                )
            }

            startInUtc > now -> {
                ToastHelper.show(
                    activity,
                    activity.getString(R.string.live_class_will_be_availble_soon),
                    ToastType.DEFAULT
                )
            }

            else -> {
                // Reached once the shifted end is before now; nothing plays when there is no
                // current selection.
                activity.viewModel.currentSelection.value?.let {
                    activity.playSelectedVideoFor(it)
                }
            }
        }
        updateEmptyState(activity)
    }
}
