package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

import com.cynerix.app.MainApp

/**
 * Handles the logic related to updating the state of a text field based on the selection of an "Others" option
 * within a list of text items, and manages focus in a Compose UI environment.
 *
 * @property activity The activity that hosts the Compose UI.
 * @property isTextFieldEnabled A mutable state holding the enabled state of the text field.
 * @property focusManager The focus manager used to clear focus from the text field.
 * @property focusRequester The focus requester used to request focus on the text field.
 */

class OthersSelectionHandler(
    private val activity: DoubtRoomActivity,
    private val isTextFieldEnabled: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester
) {

    /**
     * Turns the text field on or off depending on whether the selected options contain the entry
     * "Others".
     */
    fun updateTextFieldState() {
        if (activity.viewModel.selectedOptions.value.contains("Others")) {
            isTextFieldEnabled.value = true
            val handler = MainApp.getInstance().getMainHandler()
            // Focus is requested 300 ms later on the main handler. This lets recomposition enable
            // the field before it takes focus.
            handler.postDelayed({ requestFocusAndEnable(focusRequester, activity) }, 300)
        } else {
            focusManager.clearFocus()
            isTextFieldEnabled.value = false
            // The text is cleared so a later Others pick starts empty. Submit then depends only on
            // whether any option is selected.
            activity.viewModel.otherReasonText.value = ""
            activity.viewModel.isSubmitEnabled.value =
                activity.viewModel.selectedOptions.value.isNotEmpty()
        }
    }

    private companion object {
        /**
         * While Others is selected, submit stays off until some text has been typed.
         */
        private fun requestFocusAndEnable(focusRequester: FocusRequester, activity: DoubtRoomActivity) {
            focusRequester.requestFocus()
            activity.viewModel
                .isSubmitEnabled.value =
                activity.viewModel.otherReasonText.value.isNotEmpty()
        }
    }
}
