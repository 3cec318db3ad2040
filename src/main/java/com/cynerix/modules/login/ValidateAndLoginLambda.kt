/*
 * Submit callback that either passes the entered email or phone text to the fragment or sets the
 * shared error flag.
 */
package com.cynerix.modules.login

import androidx.compose.runtime.MutableState
import com.cynerix.utils.Utils
import s1.f_2

internal class ValidateAndLoginLambda(
    private val fragment: LoginDialogFragment,
    private val text: MutableState<String>,
    private val emailOrPhoneError: MutableState<Boolean>,
) : (f_2) -> Unit {
    fun validateAndLogin(value: f_2) {
        if (text.value != "" &&
            (
                Utils.isValidEmail(text.value.trim().toString()) ||
                    Utils.isValidPhoneNumber(text.value.trim().toString())
                )
        ) {
            fragment.onEmailSubmit(text.value.trim().toString())
        } else {
            // Only the error flag changes here, and the typed text is left as it is.
            emailOrPhoneError.value = true
        }
    }

    override fun invoke(p1: f_2) {
        validateAndLogin(p1)
    }
}
