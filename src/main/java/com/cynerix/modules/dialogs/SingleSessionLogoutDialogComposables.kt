/*
 * Holds a composable lambda that draws the text of the single-session logout dialog's go-to-login
 * button. Its RowScope receiver matches a Material Button's content slot, so it can only be called
 * inside a Row-based scope.
 */
package com.cynerix.modules.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

internal object SingleSessionLogoutDialogComposables {
    // Label of the "go to login" button
    val goToLoginLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.go_to_login), style = TextStyle(color = colorResource(R.color.whiteBlack), fontSize = 14.sp, fontWeight = FontWeight(600), lineHeight = 22.sp))
    }
}
