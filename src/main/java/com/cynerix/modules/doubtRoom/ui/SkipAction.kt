package com.cynerix.modules.doubtRoom.ui

/**
 * Runs when the rating dialog is skipped: hides the dialog, clears the selected options,
 * disables submitting, clears the typed text and then runs [skipAction].
 *
 * @property setShowDialog Callback to control the visibility of the dialog.
 * @property activity The current activity instance.
 * @property skipAction The action to be executed after the cleanup.
 */

class SkipAction(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val skipAction: () -> Unit
) {
    /**
     * The dialog is hidden first. skipAction runs last, so it sees the selection and text already
     * cleared and submit already off.
     */
    fun onSkip() {
        setShowDialog.invoke(false)
        activity.viewModel.selectedOptions.value.clear()
        activity.viewModel
            .isSubmitEnabled.value = false
        activity.viewModel.otherReasonText.value = ""
        skipAction()
    }
}
