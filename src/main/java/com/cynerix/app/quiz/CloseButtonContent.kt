/*
 * Draws the close button's back-arrow icon at the dimen_16dp size with a tint from resources.
 * Tapping the icon runs the same CloseButtonClick as the surrounding button, so startOmrScan gets
 * false and the dialog is dismissed.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.cynerix.app.R

@Composable
fun CloseButtonContent(
    startOmrScan: (Boolean) -> Unit,
    dialog: OMRGuidelinesDialog,
) {
    // contentDescription is null, so the icon gives accessibility services no label of its own.
    Icon(
        painter = painterResource(R.drawable.back_arr),
        contentDescription = null,
        modifier = Modifier
            .clickable(onClick = CloseButtonClick(startOmrScan, dialog))
            .size(dimensionResource(R.dimen.dimen_16dp)),
        tint = colorResource(R.color.rating_black_color)
    )
}
