/*
 * Closes the dialog and clears the selected options, submit flag and other-reason text in the view
 * model, then runs the skip callback.
 */
package com.cynerix.modules.doubtRoom.ui

class DismissAndSkipAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val skipAction: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        dismissAndSkip()
    }

    private fun dismissAndSkip() {
        setShowDialog(false)
        activity.viewModel.selectedOptions.value.clear()
        activity.viewModel.isSubmitEnabled.value = false
        activity.viewModel.otherReasonText.value = ""
        // This is called only after the reset, so any screen it opens starts from empty answers.
        skipAction()
    }
}
