/*
 * Builds the Compose pieces of a login flow: a PIN entry drawn as boxed digits, an onboarding
 * pager that advances on its own and has a dot indicator, a Google sign-in button and two error
 * banners. PinView wraps a BasicTextField whose decoration draws one DigitView per slot, and every
 * slot reads its own character from the same pinText. showViewPager remembers one PagerState and
 * passes it both to HorizontalPager, which renders each PagerData through PageItem, and to
 * HorizontalPagerIndicator, which reads it to slide the highlight. The only state the composables
 * hold is that remembered pager state; the caller owns the PIN text.
 */
package com.cynerix.modules.login

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.Utils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.cynerix.utils.AppFonts
import kotlinx.coroutines.delay

/**
 * Groups the composables as member functions with no fields, so an instance is needed only to
 * reach them.
 */
class JetpackForLogin {

    /**
     * Draws one PIN slot, choosing its border colour and character from where index falls in
     * pinText.
     */
    @Composable
    fun DigitView(
        index: Int, pinText: String, digitColor: Color, digitSize: TextUnit, containerSize: Dp
    ) {
        // This is the same as index < pinText.length, so with pinText "12" and four slots, indexes
        // 0 and 1 get the active border and 2 and 3 keep digitColor.
        val isFilled = pinText.length - 1 >= index
        // Indexes past the end give an empty string instead of indexing pinText, so an empty or
        // short PIN leaves the remaining slots blank without going out of range.
        val character = when {
            index >= pinText.length -> ""
            else -> pinText[index].toString()
        }

        Box(
            modifier = Modifier
                .size(containerSize)
                .border(
                    width = 1.dp,
                    color = if (isFilled) colorResource(id = R.color.active) else digitColor,
                    shape = MaterialTheme.shapes.small
                ), contentAlignment = Alignment.Center
        ) {
            Text(
                text = character,
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(id = R.color.signtext),
                fontSize = digitSize,
                textAlign = TextAlign.Start,
                style = TextStyle(
                    fontFamily = AppFonts.fontFamily(),
                    fontWeight = FontWeight(400),
                ),
            )
        }
    }


    /**
     * Draws one static dot per page with inactiveColor, then lays a single active dot over them
     * and shifts it with the scroll. By default inactiveColor is activeColor at disabled alpha,
     * and height and spacing both equal indicatorWidth.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun HorizontalPagerIndicator(
        pagerState: PagerState,
        modifier: Modifier = Modifier,
        activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
        inactiveColor: Color = activeColor.copy(ContentAlpha.disabled),
        indicatorWidth: Dp = 6.dp,
        indicatorHeight: Dp = indicatorWidth,
        spacing: Dp = indicatorWidth,
        indicatorShape: Shape = CircleShape,
    ) {
        // The offset lambda below works in whole pixels, so the dot width and the spacing are
        // turned into px once here.
        val indicatorWidthPx = with(LocalDensity.current) { indicatorWidth.roundToPx() }
        val spacingPx = with(LocalDensity.current) { spacing.roundToPx() }

        Box(
            modifier = modifier,
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Draws one background dot for each page, so a pager with zero pages draws none.
                repeat(pagerState.pageCount) {
                    Box(
                        modifier = Modifier
                            .size(width = indicatorWidth, height = indicatorHeight)
                            .background(color = inactiveColor, shape = indicatorShape)
                    )
                }
            }

            // Moving indicator that follows the current scroll position
            Box(
                modifier = Modifier
                    .offset {
                        // The position is the page index plus the fraction scrolled toward the
                        // next page, clamped to the last page. coerceAtLeast(0) stops the upper
                        // bound from becoming -1 when pageCount is 0, since coerceIn throws when
                        // its maximum is below its minimum.
                        val scrollPosition = (pagerState.currentPage + pagerState.currentPageOffset)
                            .coerceIn(0f, (pagerState.pageCount - 1).coerceAtLeast(0).toFloat())
                        // Each page moves the dot by one dot width plus one spacing. For example,
                        // 6dp and 6dp at density 2 give 12px + 12px = 24px per page, so position
                        // 1.5 puts the dot at x = 36px, halfway between the second and third dots.
                        IntOffset(x = ((spacingPx + indicatorWidthPx) * scrollPosition).toInt(), y = 0)
                    }
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .background(color = colorResource(id = R.color.active), shape = indicatorShape)
            )
        }
    }

    /**
     * Renders one onboarding page: an image, then a title and a description, all taken as resource
     * ids from PagerData.
     */
    @Composable
    fun PageItem(pager: PagerData) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Below 1920 from Utils.getScreenHeight, the image is limited to 38% of the
                // available height. Otherwise it fills the width and takes its height from its own
                // aspect ratio.
                if (Utils.getScreenHeight() < 1920) {
                    Image(
                        painter = painterResource(id = pager.image),
                        contentDescription = "vs",
                        modifier = Modifier.fillMaxHeight(.38f),
                    )
                } else {
                    Image(
                        painter = painterResource(id = pager.image),
                        contentDescription = "vs",
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // A fixed 100dp block spaced evenly gives every page's text area the same height,
                // whatever the length of its title and description.
                Column(
                    modifier = Modifier
                        .height(100.dp),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(id = pager.title),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = colorResource(id = R.color.title_large),
                            fontSize = 22.sp,
                            fontFamily = AppFonts.semiBold(),
                            fontWeight = FontWeight(600),
                        ),
                    )
                    // The description is inset 50dp on each side, while the title above is inset
                    // 16dp.
                    Text(
                        text = stringResource(id = pager.description),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 50.dp),
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = colorResource(id = R.color.caption),
                            fontSize = 16.sp,
                            fontFamily = AppFonts.fontFamily(),
                            fontWeight = FontWeight(400),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Has no state of its own. The caller must hold pinText and write back what onPinTextChange
     * receives, or typing shows nothing. Every edit is passed on unchanged, so the length is not
     * capped at digitCount, and characters past the last slot are not drawn. containerSize
     * defaults to twice the digit size in dp: 16sp gives 32dp boxes.
     */
    @Composable
    fun PinView(
        pinText: String,
        onPinTextChange: (String) -> Unit,
        digitColor: Color = colorResource(id = R.color.gglborder),
        digitSize: TextUnit = 16.sp,
        containerSize: Dp = digitSize.value.dp * 2,
        digitCount: Int = 4
    ) {
        // The decoration box never calls its innerTextField, so the field's own text and cursor
        // are not drawn; only the DigitView boxes show the value.
        BasicTextField(
            value = pinText,
            onValueChange = onPinTextChange,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            decorationBox = {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 5dp spacer follows every box, the last one too, so the row has 5dp of
                    // extra space after the final slot.
                    repeat(digitCount) { index ->
                        DigitView(
                            index = index,
                            pinText = pinText,
                            digitColor = digitColor,
                            digitSize = digitSize,
                            containerSize = containerSize
                        )
                        Spacer(Modifier.width(5.dp))
                    }
                }
            },
        )
    }

    /**
     * An error banner with an info icon and the given text, sized from dimension resources, drawn
     * on the otp_error colour with text weight 400.
     */
    @Composable
    fun errorMessageUi(error: String) {
        Surface(
            modifier = Modifier
                .padding(
                    top = dimensionResource(id = R.dimen.dimen_20dp),
                    start = dimensionResource(id = R.dimen.dp16),
                    end = dimensionResource(id = R.dimen.dp16)
                )
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.dp54)),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.dp6)),
        ) {
            Row(
                modifier = Modifier
                    .background(colorResource(id = R.color.otp_error)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_i_btn), contentDescription = null,
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dimen_18dp))
                )
                Text(
                    text = error,
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp10)),
                    style = TextStyle(
                        color = colorResource(id = R.color.active),
                        fontSize = 12.sp,
                        fontFamily = AppFonts.fontFamily(),
                        fontWeight = FontWeight(400),
                    ),
                )
            }
        }
    }

    /**
     * A full-width, 48dp white button labelled with the Google sign-in string that calls onClick.
     * The border's RoundedCornerShape(6) takes an Int, so it means 6 percent of the size, while
     * the button's own shape uses 6.dp.
     */
    @Composable
    fun google_button(onClick: () -> Unit) {
        Button(
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth()
                .border(
                    0.5.dp, colorResource(id = R.color.gglborder),
                    shape = RoundedCornerShape(6)
                ),
            shape = RoundedCornerShape(6.dp),
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.white),
            ), content = {
                Text(text = stringResource(id = R.string.sign_in_with_google))
            }
        )
    }

    /**
     * Shows pagerList in a horizontal pager with the indicator below it, and starts a loop that
     * turns the pages automatically.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun showViewPager(pagerList: List<PagerData>) {
        // Remembering the state keeps the current page across recompositions and lets the pager,
        // the indicator and the loop below share one position.
        val pagerState = rememberPagerState(initialPage = 0)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HorizontalPager(
                count = pagerList.size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState,
            ) { page ->
                PageItem(pagerList[page])
            }

            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier.padding(top = 22.dp, bottom = 22.dp)
            )
        }

        // Auto-advances the pager every 3 seconds
        LaunchedEffect(Unit, block = {
            if (pagerState.pageCount > 0) {
                // LaunchedEffect(Unit) starts this loop once, and the coroutine is cancelled when
                // the composable leaves composition, which ends the loop at its next suspension
                // point. pageCount is checked only when the loop starts.
                while (true) {
                    // For example, with three pages and currentPage 2, the next target is (2 + 1)
                    // % 3 = 0. The target comes from currentPage at the time the delay ends, so a
                    // manual swipe changes where the next step goes.
                    delay(3000)
                    // The last page wraps back to page 0.
                    val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                    tween<Float>(durationMillis = 600)
                    // animateScrollToPage suspends until the scroll has finished, so each 3-second
                    // wait is counted from the end of the previous animation.
                    pagerState.animateScrollToPage(nextPage)
                }
            }
        })
    }

    /**
     * The same banner layout as errorMessageUi but with fixed dp sizes: 50dp top padding, 56dp
     * height, the invalid_user background and text weight 500.
     */
    @Composable
    fun userNotRegistered(errorToShow: String) {
        Surface(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 50.dp)
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(6.dp),
        ) {
            Row(
                modifier = Modifier
                    .background(colorResource(id = R.color.invalid_user)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_i_btn), contentDescription = null,
                    modifier = Modifier.padding(start = 18.dp)
                )
                Text(
                    text = errorToShow,
                    modifier = Modifier.padding(start = 14.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.active),
                        fontSize = 12.sp,
                        fontFamily = AppFonts.fontFamily(),
                        fontWeight = FontWeight(500),
                    ),
                )
            }
        }
    }
}
