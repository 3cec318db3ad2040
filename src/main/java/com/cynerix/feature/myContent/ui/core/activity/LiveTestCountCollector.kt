package com.cynerix.feature.myContent.ui.core.activity

/**
 * Stores the live-test count on the activity and updates [PurchaseActivity.yourCoursesAdapter] from it.
 */
suspend fun invokeWithCount(activity: PurchaseActivity,count: Int): Boolean {
    // setHasLiveTest gets true only for a count above zero.
    activity.liveTestCount = count

    activity.yourCoursesAdapter.setHasLiveTest(
        activity.liveTestCount != null && activity.liveTestCount!! > 0
    )
    activity.yourCoursesAdapter.refresh()
    // Always true, so the caller's first accepts the first emitted count.
    return true
}
