/*
 * Renders the navigation button label as a centered column of uppercase white text. The dialog
 * picks the string resource according to the pager's current page.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import androidx.compose.foundation.pager.PagerState

@Composable
fun RowScope.NavigationButtonContent(
    dialog: OMRGuidelinesDialog,
    pageState: PagerState
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The current page is read during composition, so a page change recomposes this text with
        // that page's label.
        val buttonText = stringResource(
            id = dialog.getButtonLabelResFor(pageState.currentPage)
        ).uppercase()
        Text(
            text = buttonText,
            style = TextStyle(
                color = colorResource(R.color.white),
                fontSize = dimensionResource(R.dimen.dimen_14sp).value.sp,
                fontFamily = FontFamily.Default
            )
        )
    }
}
