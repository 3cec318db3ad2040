package com.cynerix.modules.doubtRoom.ui

 class ResetAndSkipAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val skipAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        resetAndSkip()
    }

    /**
     * Dismisses the dialog and resets flag, rating, submit, text and reasons to their defaults
     * before skipAction runs.
     */
    private fun resetAndSkip() {
        setShowDialog(false)
        activity.viewModel.flagState().value = null
        activity.viewModel.ratingState().value = 0
        activity.viewModel.submitEnabledState().value = false
        activity.viewModel.feedbackTextState().value = ""
        activity.viewModel.selectedReasonsState().value.clear()
        skipAction()
    }
}
