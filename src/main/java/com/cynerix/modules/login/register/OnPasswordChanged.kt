/*
 * Stores each password edit with no check and clears both the password error flag and the
 * blank-password flag, so both errors vanish once the user types.
 */
package com.cynerix.modules.login.register

import androidx.compose.runtime.MutableState

class OnPasswordChanged(
    private val password: MutableState<String>,
    private val passwordError: MutableState<Boolean>,
    private val passwordEmpty: MutableState<Boolean>
) {
    fun onPasswordChanged(text: String) {
        password.value = text
        RegistrationUserDetailsDialogFragment.setPasswordErrorState(passwordError, false)
        RegistrationUserDetailsDialogFragment.setEmptyPasswordErrorState(passwordEmpty, false)
    }
}
