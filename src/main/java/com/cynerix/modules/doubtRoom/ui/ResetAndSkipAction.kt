/*
 * Hides the dialog and resets the form state in the view model: null radio choice, rating 0,
 * submit disabled, empty text and selections cleared in place. It runs skipAction last, after the
 * reset.
 */
package com.cynerix.modules.doubtRoom.ui

 class ResetAndSkipAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val skipAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        resetAndSkip()
    }

    private fun resetAndSkip() {
        setShowDialog(false)
        activity.viewModel.selectedRadioOption.value = null
        activity.viewModel.rating.value = 0
        activity.viewModel.isSubmitEnabled.value = false
        activity.viewModel.otherReasonText.value = ""
        activity.viewModel.selectedOptions.value.clear()
        skipAction()
    }
}
