/*
 * Closes the dialog, then clears the selected options, the other-reason text and the submit flag
 * in the activity's view model before running the go-back callback.
 */
package com.cynerix.modules.doubtRoom.ui

class DismissAndGoBackAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val goBackAction: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        dismissAndGoBack()
    }

    private fun dismissAndGoBack() {
        setShowDialog(false)
        activity.viewModel.selectedOptions.value.clear()
        activity.viewModel.otherReasonText.value = ""
        activity.viewModel.isSubmitEnabled.value = false
        // This runs last, so the callback sees the already cleared state.
        goBackAction()
    }
}
