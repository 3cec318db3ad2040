/*
 * Validates the registration fields on submit. Each check raises its error flag through the
 * fragment's helpers. The flags are then read back, and the form is submitted only if none is set.
 * Checks here only raise flags and never clear them; the change handlers clear them, so a flag
 * raised earlier stays set until its field is edited, even if the value is now valid.
 */
package com.cynerix.modules.login.register

import androidx.compose.runtime.MutableState
import com.cynerix.utils.Utils

/**
 * Flags every invalid field and submits the trimmed name, the e-mail and the password
 * once no field is flagged.
 */
class ValidateAndSubmitAction(
    private val email: MutableState<String>?,
    private val password: MutableState<String>,
    private val fullName: MutableState<String>,
    private val confirmPass: MutableState<String>,
    private val fragment: RegistrationUserDetailsDialogFragment,
    private val emailError: MutableState<Boolean>,
    private val passwordError: MutableState<Boolean>,
    private val passwordEmpty: MutableState<Boolean>,
    private val nameError: MutableState<Boolean>,
    private val nameEmpty: MutableState<Boolean>,
    private val confirmPassError: MutableState<Boolean>
) {

    fun validateAndSubmit() {
        // A null e-mail state skips this check, but it also blocks the submit below.
        if (email != null && (email.value == "" || !Utils.isValidEmail(email.value)))
            RegistrationUserDetailsDialogFragment.setEmailErrorState(emailError, true)

        // An empty password raises the password error; a password of only whitespace, such as
        // three spaces, raises the blank flag instead.
        if (password.value == "")
            RegistrationUserDetailsDialogFragment.setPasswordErrorState(passwordError, true)
        else if (password.value.isBlank())
            RegistrationUserDetailsDialogFragment.setEmptyPasswordErrorState(passwordEmpty, true)

        // The name follows the same rule: empty raises the name error, and whitespace only raises
        // the blank flag.
        if (fullName.value == "")
            RegistrationUserDetailsDialogFragment.setFullNameErrorState(nameError, true)
        else if (fullName.value.isBlank())
            RegistrationUserDetailsDialogFragment.setEmptyNameErrorState(nameEmpty, true)

        // The confirmation fails when it is empty, or when a non-empty password differs from it;
        // with an empty password, a non-empty confirmation passes here, but the password error
        // already blocks the submit.
        if (confirmPass.value == "" || (password.value != "" && password.value != confirmPass.value))
            RegistrationUserDetailsDialogFragment.setConfirmPasswordErrorState(confirmPassError, true)

        if (
            !RegistrationUserDetailsDialogFragment.isEmailErrorState(emailError) &&
            !RegistrationUserDetailsDialogFragment.isPasswordErrorState(passwordError) &&
            !RegistrationUserDetailsDialogFragment.isEmptyPasswordErrorState(passwordEmpty) &&
            !RegistrationUserDetailsDialogFragment.isFullNameErrorState(nameError) &&
            !RegistrationUserDetailsDialogFragment.isEmptyNameErrorState(nameEmpty) &&
            !RegistrationUserDetailsDialogFragment.isConfirmPasswordErrorState(confirmPassError) &&
            email != null
        ) {
            // The name is trimmed before submit, while the e-mail and password are sent as typed.
            RegistrationUserDetailsDialogFragment.submitFromUi(
                fragment, fullName.value.trim(), email.value, password.value
            )
        }
    }
}
