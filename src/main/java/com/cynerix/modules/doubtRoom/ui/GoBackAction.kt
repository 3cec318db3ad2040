/*
 * Going back hides the dialog, clears the selected options and the typed reason, turns off submit,
 * and only then runs goBackAction.
 */
package com.cynerix.modules.doubtRoom.ui

class GoBackAction constructor(
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: DoubtRoomActivity,
    private val goBackAction: () -> Unit
) {
    fun onGoBack() {
        setShowDialog.invoke(false)
        activity.viewModel.selectedOptions.value.clear()
        activity.viewModel.otherReasonText.value = ""
        activity.viewModel
            .isSubmitEnabled.value = false
        goBackAction()
    }
}
