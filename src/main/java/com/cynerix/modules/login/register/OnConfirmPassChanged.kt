/*
 * Stores the edited confirmation text and clears its error flag, so an earlier mismatch error
 * disappears as soon as the user types again.
 */
package com.cynerix.modules.login.register

import androidx.compose.runtime.MutableState

class OnConfirmPassChanged(
    private val confirmPass: MutableState<String>,
    private val confirmPassError: MutableState<Boolean>
) {

    fun onConfirmPassChanged(text: String) {
        confirmPass.value = text
        RegistrationUserDetailsDialogFragment.setConfirmPasswordErrorState(confirmPassError, false)
    }
}
