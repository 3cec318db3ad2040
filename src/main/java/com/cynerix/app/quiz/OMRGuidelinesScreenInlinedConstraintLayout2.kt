/*
 * Lays out the OMR guidelines dialog inside the ConstraintLayout scope it is handed. The layout
 * has a step counter, the current page's title, a horizontal pager, the page description, a bottom
 * column with indicator, divider and navigation controls, and a close button. One pager state
 * drives the whole layout: its current page picks the step number, title and description, and the
 * indicator and controls read that state. Vertically the elements chain as top bar, title, pager,
 * description, then controls, with the pager and controls filling whatever height the texts leave.
 * Starting the scan passes true to startOmrScan and closing passes false, and both then dismiss
 * the dialog.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R

// =============================
// Content of the OMR guidelines screen's ConstraintLayout
// =============================
class OMRGuidelinesScreenInlinedConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val dialog: OMRGuidelinesDialog,
    private val startOmrScan: (Boolean) -> Unit,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun content() {
        // The hash is read before reset so that, once refs and constraints are rebuilt below, any
        // change can be detected at the end of this pass.
        val prevHash = scope.helpersHashCode
        // Clears the scope's state from the previous pass before refs and constraints are created
        // again.
        scope.reset()
        // The page count is given as a lambda, so the pager rereads the list size. With an empty
        // list, currentPage stays 0 and the indexing below throws.
        val pagerState =
            rememberPagerState(pageCount = { dialog.getGuidelinePages().size })
        with(scope) {
            // guideline is the description Text's ref, not a ConstraintLayout guideline.
            val (topBar, title, pager, guideline, controls, close) = createRefs()

            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.dimen_16dp))
                    .constrainAs(topBar, ConstrainFullWidth)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // currentPage is zero-based, so page 0 shows "Step 1".
                Text(
                    text = "Step ${pagerState.currentPage.plus(1)}",
                    modifier = dialog.animatedTextModifier(
                        Modifier,
                        pagerState.currentPage
                    ),
                    style = TextStyle(
                        color = colorResource(R.color.colorAccent),
                        fontSize = dimensionResource(R.dimen.dimen_18sp).value.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // The Spacer has no constrainAs and nothing links to it, so it sits at the parent's
            // top-start and does not move the other elements.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.dimen_6dp)))

            // Title and description resolve string resource ids from the current page's entry, so
            // both change as soon as currentPage changes.
            Text(
                text = dialog.resources.getString(dialog.getGuidelinePages()[pagerState.currentPage].getTitleResId()),
                modifier = dialog.animatedTextModifier(
                    Modifier,
                    pagerState.currentPage
                )
                    .padding(vertical = dimensionResource(R.dimen.dimen_8dp))
                    .constrainAs(title, remember(topBar) { ApplyTopBarConstraints(topBar) }),
                style = TextStyle(
                    color = colorResource(R.color.adda_black),
                    fontSize = dimensionResource(R.dimen.dimen_24sp).value.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )

            // Each page body comes from dialog.PageContent. The constraint block is remembered per
            // title and guideline ref, so it is reused across recompositions.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.constrainAs(
                    pager,
                    remember(title, guideline) { ApplyGuidelineConstraints(title, guideline) }
                )
            ) { page ->
                dialog.PageContent(page)
            }

            // minLines = 2 keeps the description at least two lines tall, which limits how much
            // the pager above resizes when a page's text is short.
            Text(
                text = dialog.resources.getString(dialog.getGuidelinePages()[pagerState.currentPage].getDescriptionResId()),
                modifier = dialog.animatedTextModifier(
                    Modifier,
                    pagerState.currentPage
                )
                    .padding(vertical = dimensionResource(R.dimen.dimen_8dp))
                    .constrainAs(guideline) {
                        // Linking to both neighbours chains this wrapped text between the pager
                        // and the controls, whose fillToConstraints heights absorb the remaining
                        // space.
                        top.linkTo(pager.bottom)
                        bottom.linkTo(controls.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                minLines = 2,
                style = TextStyle(
                    color = colorResource(R.color.adda_black),
                    fontSize = dimensionResource(R.dimen.dimen_22sp).value.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )

            // The column stretches from the description down to the parent's bottom. Bottom
            // arrangement pushes the indicator, divider and controls to its foot.
            Column(
                modifier = Modifier.constrainAs(controls) {
                    top.linkTo(guideline.bottom)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                },
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                dialog.HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier.padding(
                        bottom =
                            dimensionResource(R.dimen.dimen_22dp)
                    )
                )
                Divider(
                    color = colorResource(R.color.pdp_divider_bg),
                    thickness = 0.5f.dp
                )
                // Starting the scan reports true before dismissing, the counterpart of the close
                // handler's false.
                dialog.NavigationControls(
                    pagerState = pagerState,
                    onStartScan = {
                        startOmrScan(true)
                        dialog.dismiss()
                    }
                )
            }

            // The close button shares the top-start corner with the full-width top bar row. The
            // zIndex, taken from the dimen_1dp value, raises it above that row.
            IconButton(
                onClick = CloseButtonClick(startOmrScan, dialog),
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.dimen_16dp))
                    .zIndex(dimensionResource(R.dimen.dimen_1dp).value)
                    .constrainAs(close, CloseButtonConstraints),
                content = { CloseButtonContent(startOmrScan, dialog) },
            )
        }

        // The caller is notified only when the hash differs from the value read before reset, so
        // unchanged passes do not call onHelpersChanged.
        if (scope.helpersHashCode != prevHash)
            onHelpersChanged()
    }
}
