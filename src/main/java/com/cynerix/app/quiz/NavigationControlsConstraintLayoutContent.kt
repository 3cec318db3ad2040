/*
 * Builds the single next/scan button for the guidelines dialog inside a ConstraintLayout scope
 * supplied by the caller. Taps advance the shared PagerState until the last guideline page, and
 * there they call performScan instead. The label inside the button follows the same page index.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.compose.foundation.shape.RoundedCornerShape
import com.cynerix.app.R
import kotlinx.coroutines.launch

@Composable
fun NavigationControlsConstraintLayoutContent(
    scope: ConstraintLayoutScope,
    dialog: OMRGuidelinesDialog,
    pageState: PagerState,
    performScan: () -> Unit
) {
    // This scope is tied to the composition, so a pending page animation is cancelled if the
    // button leaves it.
    val coroutineScope = rememberCoroutineScope()
    val (btnNext) = scope.createRefs()
    val buttonShape = RoundedCornerShape(dimensionResource(R.dimen.dimen_8dp))
    Button(
        onClick = {
            // Advance to the next guideline page, or start the scan on the last one
            if (pageState.currentPage <
                dialog.guidelinePages.size - 1
            ) {
                // animateScrollToPage suspends, so the click handler has to launch it rather than
                // call it directly. With three guideline pages, taps on pages 0 and 1 scroll on
                // and a tap on page 2 scans. With no pages, size - 1 is -1, so the first tap
                // scans.
                coroutineScope.launch {
                    goToNextPage(pageState)
                }
            } else {
                performScan()
            }
        },
        modifier = with(scope) {
            Modifier
                .size(dimensionResource(R.dimen.dimen_40dp))
                .constrainAs(btnNext) { constrainButtonToParent() }
        },
        elevation = null,
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.colorPrimary)
        )
    ) {
        NavigationButtonContent(
            dialog = dialog,
            pageState = pageState
        )
    }
}
