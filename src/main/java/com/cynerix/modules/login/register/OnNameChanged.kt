/*
 * Filters name edits through a regex: matching text replaces the stored name and clears both the
 * invalid-name and blank-name error flags.
 */
package com.cynerix.modules.login.register

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

/**
 * Accepts a new name only when it matches [pattern].
 */
class OnNameChanged(
    private val pattern: Regex,
    private val fullName: MutableState<String>,
    private val nameError: MutableState<Boolean>,
    private val nameEmpty: MutableState<Boolean>
) {
    fun onNameChanged(text: String) {
        // matches requires the whole text to fit, so a non-matching edit is dropped and the
        // previous name stays shown.
        if (pattern.matches(text)) {
            fullName.value = text
            RegistrationUserDetailsDialogFragment.setFullNameErrorState(nameError, false)
            RegistrationUserDetailsDialogFragment.setEmptyNameErrorState(nameEmpty, false)
        }
    }
}
