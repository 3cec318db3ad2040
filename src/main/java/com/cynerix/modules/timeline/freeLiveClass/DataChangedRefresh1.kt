/*
 * Wraps the activity's immediate timeline refresh as a (Boolean) -> Unit callback; the Boolean is
 * ignored, so every call refreshes.
 */
package com.cynerix.modules.timeline.freeLiveClass

/** Refreshes the timeline data when invoked */
class DataChangedRefresh1(private val activity: FreeLiveClassActivity) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) = onDataChanged(changed)
    fun onDataChanged(changed: Boolean) {
        activity.refreshTimelineDataNow()
    }
}
