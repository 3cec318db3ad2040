/*
 * Text-change callback that stores each new password value and resets the shared password error
 * flag.
 */
package com.cynerix.modules.login

import androidx.compose.runtime.MutableState

internal class PasswordChangedLambda(
    private val password: MutableState<String>,
    private val passError: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it
        // Because the error is reset on every edit, an earlier validation error goes away as soon
        // as the user types again.
        passError.value = false
    }
}
