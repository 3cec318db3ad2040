/*
 * Applies an e-mail edit: stores the text, clears the e-mail error flag and disables OTP on the
 * fragment's view model.
 */
package com.cynerix.modules.login.register

import androidx.compose.runtime.MutableState

class OnEmailChanged(
    private val email: MutableState<String>,
    private val fragment: RegistrationUserDetailsDialogFragment,
    private val emailError: MutableState<Boolean>
) {
    fun onEmailChanged(text: String) {
        email.value = text
        RegistrationUserDetailsDialogFragment.setEmailErrorState(emailError, false)
        fragment.otpViewModel.setOtpEnabled(false)
    }
}
