package com.cynerix.modules.doubtRoom.ui

/**
 * Action helper for finishing the activity.
 */
class FinishActivityAction(
    private val activity: DoubtRoomActivity
) : () -> Unit {
    /**
     * Only finishes the activity and does not touch any dialog state.
     */
    fun finishActivity() {
        activity.finish()
    }

    override fun invoke() {
        finishActivity()
    }
}
