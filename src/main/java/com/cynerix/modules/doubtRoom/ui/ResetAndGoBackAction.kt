package com.cynerix.modules.doubtRoom.ui

class ResetAndGoBackAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val goBackAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        resetAndGoBack()
    }

    /**
     * Dismisses the dialog and resets flag, rating, submit, text and reasons to their defaults
     * before goBackAction runs.
     */
    private fun resetAndGoBack() {
        setShowDialog(false)
        activity.viewModel.flagState().value = null
        activity.viewModel.ratingState().value = 0
        activity.viewModel.submitEnabledState().value = false
        activity.viewModel.feedbackTextState().value = ""
        activity.viewModel.selectedReasonsState().value.clear()
        goBackAction()
    }
}
