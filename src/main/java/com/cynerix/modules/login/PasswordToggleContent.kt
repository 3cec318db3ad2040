/*
 * Composable icon button that flips a caller-owned visibility flag and draws the eye drawable
 * matching the flag's current value, tinted payment_grey.
 */
package com.cynerix.modules.login

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.cynerix.app.R

@Composable
fun PasswordToggleContent(passVisibility: MutableState<Boolean>) {
    // The click lambda is remembered, so one instance is reused across recompositions; it writes
    // to the caller's state, so any other reader of passVisibility sees the change too.
    IconButton(
        remember { { passVisibility.value = !passVisibility.value } },
    ) {
        Icon(
            painterResource(
                if (passVisibility.value) {
                    R.drawable.ic_password_show
                } else {
                    R.drawable.ic_password_hide
                },
            ),
            null as String?,
            tint = colorResource(R.color.payment_grey),
        )
    }
}
