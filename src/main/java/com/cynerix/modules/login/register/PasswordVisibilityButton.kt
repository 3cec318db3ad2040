/*
 * Renders an icon button bound to a boolean state that the caller passes in, and each click flips
 * that state.
 */
package com.cynerix.modules.login.register

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.cynerix.app.R

/**
 * Icon button that toggles whether the password is shown.
 */
class PasswordVisibilityButton(
    private val passwordVisibility: MutableState<Boolean>
) {
    @Composable
    fun passwordVisibilityButton() {
        // Writing the MutableState makes Compose recompose whatever reads it, including the icon
        // below.
        IconButton(onClick = { passwordVisibility.value = !passwordVisibility.value }) {
            // True picks the show drawable and false the hide drawable; no content description is
            // set, and the tint comes from a colour resource.
            Icon(
                painter = painterResource(
                    if (passwordVisibility.value) R.drawable.ic_password_show
                    else R.drawable.ic_password_hide
                ),
                contentDescription = null,
                tint = colorResource(R.color.payment_grey)
            )
        }
    }
}
