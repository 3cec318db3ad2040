/*
 * Shows a full-screen dialog that steps the user through the three entries of guidelinePages and
 * then reports whether they chose to scan. onCreateView hosts OMRGuidelinesScreen in a
 * ComposeView. That screen places a HorizontalPager of GuidelinePage items above
 * NavigationControls, and both share one PagerState. The primary button moves to the next page
 * until the last one, where it starts the scan path. Both scan and cancel end in omrScanCallback,
 * so setStartOmrScanCallback has to run before the user taps for either choice to be reported.
 */
package com.cynerix.app.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R
import com.cynerix.modules.login.PagerData
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Its only mutable state is omrScanCallback. onCreate sets the dialog style and onViewCreated sets
 * the window size, so the final look depends on both lifecycle steps.
 */
class OMRGuidelinesDialog : DialogFragment() {

    companion object {
        /** Sets the state's value (the pieces that animate a text's visibility call it). */
        fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }

    /**
     * This is a plain property, so it is not restored when the fragment is recreated. Until it is
     * set again, scan taps do nothing and cancel taps only close the dialog. true means scan,
     * false means cancel.
     */
    private var omrScanCallback: ((Boolean) -> Unit)? = null

    /** The callback setStartOmrScanCallback set (null: none). */
    val startOmrScanCallback: ((Boolean) -> Unit)?
        get() = omrScanCallback

    /**
     * List order is pager order, and the list size sets the pager's page count. The navigation
     * button and getButtonLabelRes compare against a literal 2, which equals size − 1 only while
     * there are three entries, so adding or removing a page means changing those checks too.
     */
    internal val guidelinePages = listOf(
        PagerData(
            R.drawable.omr_1,
            R.string.omr_positioning,
            R.string.keep_omr_flat
        ),
        PagerData(
            R.drawable.omr_2,
            R.string.scanning_tips,
            R.string.no_folds_on_omr
        ),
        PagerData(
            R.drawable.omr_3,
            R.string.marker_visibility,
            R.string.ensure_marker
        )
    )

    /**
     * Lays out one page as a vertical column of image, title and description, taken from the
     * PagerData's image, title and description resource ids.
     */
    @Composable
    private fun GuidelinePage(
        pagerData: PagerData
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(dimensionResource(R.dimen.dimen_16dp))
        ) {
            val (icon, title, message) = createRefs()
            // Used as the gap above the icon and below the message; the title sits between them
            // through its own links.
            val verticalMargin = dimensionResource(R.dimen.dimen_20dp)

            // Icon
            Image(
                painter = painterResource(pagerData.image),
                contentDescription = null,
                modifier = Modifier.constrainAs(icon) {
                    // The icon is linked to the parent top and to the message top, so together
                    // with the title it takes the space above the message.
                    top.linkTo(parent.top, verticalMargin)
                    bottom.linkTo(message.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )

            // Title
            Text(
                text = stringResource(pagerData.title),
                fontSize = getFontSize(dimensionResource(R.dimen.font_large_18sp)),
                color = colorResource(R.color.black),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight(700),
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.dimen_24dp))
                    .constrainAs(title) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(icon.bottom)
                        bottom.linkTo(message.top)
                    }
            )

            // Message
            Text(
                text = stringResource(pagerData.description),
                fontSize = getFontSize(dimensionResource(R.dimen.font_regular_14sp)),
                color = colorResource(R.color.black),
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.dimen_8dp))
                    .constrainAs(message) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // The message is linked to the title above and to the parent bottom, which
                        // closes the vertical chain from the icon down.
                        top.linkTo(title.bottom)
                        bottom.linkTo(parent.bottom, verticalMargin)
                    }
            )
        }
    }

    /**
     * Shows the page dots above a row holding the primary button and a Cancel text, all driven by
     * the PagerState passed in.
     */
    @Composable
    private fun NavigationControls(
        pageState: PagerState,
        performScan: () -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(R.dimen.dimen_16dp))
        ) {
            val (pagerIndicator, buttons) = createRefs()
            // Needed because scrollToPage is a suspend call; this scope belongs to the
            // composition, so a scroll still in progress is cancelled when these controls leave
            // it.
            val coroutineScope = rememberCoroutineScope()

            HorizontalPagerIndicator(
                pagerState = pageState,
                modifier = Modifier.constrainAs(pagerIndicator) {
                    // The indicator is only linked at its bottom, to the top of the button row, so
                    // it sits directly above the buttons.
                    bottom.linkTo(buttons.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )

            Row(
                modifier = Modifier.constrainAs(buttons) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dimen_14dp))
            ) {
                // Worked example: on page 0 a tap scrolls to page 1, and on page 1 to page 2,
                // jumping without animation because scrollToPage is used; on page 2 the else
                // branch calls performScan.
                Button(
                    onClick = {
                        if (pageState.currentPage < 2) {
                            coroutineScope.launch { pageState.scrollToPage(pageState.currentPage + 1) }
                        } else {
                            // Reports true through the screen's startOmrScan. Unlike cancel, this
                            // path does not call dismiss() here.
                            performScan()
                        }
                    },
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = dimensionResource(R.dimen.elevation_0)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.primary),
                        contentColor = colorResource(R.color.black)
                    ),
                    contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.dimen_10dp))
                ) {
                    // The label resource and the alpha key both follow currentPage, so the text
                    // changes to scan_now when page 2 is reached.
                    Text(
                        text = stringResource(getButtonLabelRes(pageState.currentPage)),
                        fontWeight = FontWeight(700),
                        color = colorResource(R.color.white),
                        modifier = animatedTextModifier(
                            modifier = Modifier,
                            visibleKey = pageState.currentPage
                        )
                    )
                }

                Text(
                    text = stringResource(R.string.report_dialog_cancel),
                    fontWeight = FontWeight(900),
                    color = colorResource(R.color.primary),
                    modifier = Modifier
                        .padding(start = dimensionResource(R.dimen.dimen_16dp))
                        .clickable {
                            // Cancel reports false on every page and closes the dialog.
                            omrScanCallback?.invoke(false)
                            dismiss()
                        }
                )
            }
        }
    }

    /**
     * Returns the modifier with an alpha that starts at 0.5 and rises to 1 over 600 ms once the
     * LaunchedEffect sets isVisible. isVisible is held in remember, so it keeps its value across
     * recompositions of the same call site.
     */
    @Composable
    private fun animatedTextModifier(modifier: Modifier, visibleKey: Any?): Modifier {
        var isVisible by remember { mutableStateOf(false) }
        // Restarts whenever visibleKey changes, but it only ever writes true.
        LaunchedEffect(visibleKey) {
            isVisible = true
        }
        val alpha by animateFloatAsState(
            targetValue = if (isVisible) 1f else 0.5f,
            animationSpec = tween(durationMillis = 600)
        )
        return modifier.alpha(alpha)
    }

    /**
     * Draws one inactive dot per page in a Row, then one active dot in the same Box. The active
     * dot is drawn last so it sits on top, and an offset shifts it along the row. Height and
     * spacing default to the width.
     */
    @Composable
    fun HorizontalPagerIndicator(
        pagerState: PagerState,
        modifier: Modifier = Modifier,
        indicatorWidth: Dp = dimensionResource(id = R.dimen.dimen_6dp),
        indicatorHeight: Dp = indicatorWidth,
        spacing: Dp = indicatorWidth,
        indicatorShape: Shape = CircleShape
    ) {
        // Converted to whole pixels because the offset lambda builds an IntOffset, which is in
        // pixels, while the Row spacing stays in dp.
        val indicatorWidthPx = with(LocalDensity.current) { indicatorWidth.roundToPx() }
        val spacingPx = with(LocalDensity.current) { spacing.roundToPx() }

        Box(modifier = modifier) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing)
            ) {
                val indicatorModifier = Modifier
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .background(colorResource(R.color.in_active), indicatorShape)
                repeat(pagerState.pageCount) {
                    Box(modifier = indicatorModifier)
                }
            }

            // Active indicator slides over the inactive ones as the pager scrolls
            Box(
                modifier = Modifier
                    .offset {
                        // The step is one dot width plus one gap. Example: 6 dp at density 2 gives
                        // 12 px + 12 px = 24 px; halfway from page 1 to page 2 (fraction 0.5)
                        // gives 24 × 1.5 = 36 px. The lambda form reads the pager state at
                        // placement time, so the dot follows the scroll as it moves.
                        IntOffset(
                            ((indicatorWidthPx + spacingPx) *
                                (pagerState.currentPage + pagerState.currentPageOffsetFraction)).roundToInt(),
                            0
                        )
                    }
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .background(colorResource(R.color.active), indicatorShape)
            )
        }
    }

    /**
     * Only calls startOmrScan with true, from the last page's button. Cancel does not go through
     * this parameter; it uses omrScanCallback directly inside NavigationControls.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun OMRGuidelinesScreen(
        startOmrScan: (Boolean) -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white))
        ) {
            val (pager, controls) = createRefs()
            // The page count lambda returns guidelinePages.size, so the pager and the dot row both
            // show one item per entry.
            val pagerState = rememberPagerState(initialPage = 0) { guidelinePages.size }

            // Each page is keyed by its index. The page content reads guidelinePages by that same
            // index.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.constrainAs(pager) {
                    top.linkTo(parent.top)
                    bottom.linkTo(controls.top)
                    // fillToConstraints stretches the pager over the whole height between the
                    // parent top and the top of the controls.
                    height = Dimension.fillToConstraints
                },
                key = { it }
            ) {
                GuidelinePage(
                    pagerData = guidelinePages[it]
                )
            }

            Box(
                modifier = Modifier.constrainAs(controls) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            ) {
                NavigationControls(
                    pageState = pagerState,
                    performScan = { startOmrScan(true) }
                )
            }
        }
    }

    /**
     * Passing null clears the callback. Both composed lambdas read the field when tapped, so
     * setting it after the view is built still takes effect.
     */
    fun setStartOmrScanCallback(callback: ((Boolean) -> Unit)?) {
        omrScanCallback = callback
    }

    /** One guideline page, for the pager's page renderer. */
    @Composable
    fun GuidelinePageWithDialog(pagerData: PagerData) = GuidelinePage(pagerData)

    /** The button label of the page (see getButtonLabelRes). */
    fun getButtonLabelResFor(currentPage: Int): Int = getButtonLabelRes(currentPage)

    /**
     * Worked example: pages 0 and 1 get report_dialog_next, and page 2 or any higher page gets
     * scan_now.
     */
    private fun getButtonLabelRes(currentPage: Int): Int {
        return if (currentPage < 2) R.string.report_dialog_next else R.string.scan_now
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is in place before the dialog is created. STYLE_NO_TITLE
        // removes the dialog's title area.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The startOmrScan lambda looks up omrScanCallback each time it is invoked, not once at
        // composition.
        return ComposeView(requireContext()).apply {
            setContent {
                OMRGuidelinesScreen(
                    startOmrScan = { omrScanCallback?.invoke(it) }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dialog is null when the fragment is not shown as a dialog, and the safe calls then skip
        // the resize. MATCH_PARENT in both directions makes the window fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
