/*
 * Builds the Compose pieces of a content feedback screen: two five-icon rating rows, a set of
 * toggleable feedback chips laid out in a wrapping flow, a free-text box shown only when the last
 * chip is selected, and a reward message. One instance carries state across compositions. That
 * state is the two ratings, which RatingStarsView writes from the values its RatingView rows
 * return, and the options list, which FeedbackOptionsComponent fills on its first pass and
 * selectOption toggles. SimpleTextInputComponent reads the last entry of options, so
 * FeedbackOptionsComponent has to be composed before it. Chips are arranged by
 * FlowLayoutMeasurePolicy, which moves a child to the next row when it would pass the available
 * width.
 */
package com.cynerix.modules.videos.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily
import kotlin.math.max

class ContentRatingJetpackUi {
        /**
         * One feedback chip: its label and a state holder for whether it is selected. Because
         * isSelected is observable state, flipping its value recomposes any composable that read
         * it, which is how a chip switches between its filled and outlined look.
         */
        data class OptionData(val option: String, var isSelected: MutableState<Boolean>)

        // Held as state, so the sheets' Submit button, which reads them, turns active once both are given.
        var firstRating by mutableStateOf(0)
        var secondRating by mutableStateOf(0)
        /**
         * Chip entries, matched by index to the labels FeedbackOptionsComponent shows, with the
         * appended "other" entry last. Being a field rather than remembered state, it keeps
         * selections for as long as this instance lives, and nothing here ever clears it.
         */
        val options = ArrayList<OptionData>()
        /**
         * Drawn for positions above the current rating; position i uses entry i.
         */
        private val inactiveIcons =
            listOf(
                R.drawable.ic_awful_inactive, R.drawable.ic_bad_inactive,
                R.drawable.ic_okay_inactive, R.drawable.ic_good_inactive, R.drawable.ic_great_inactive
            )
        /**
         * Indexed by the current rating rather than by position, so every highlighted icon shows
         * the same face; both lists must stay five long and in matching order.
         */
        private val activeIcons =
            listOf(
                R.drawable.ic_awful, R.drawable.ic_bad,
                R.drawable.ic_okay, R.drawable.ic_good, R.drawable.ic_great
            )


        @Composable
        fun RoundCornerCardView() {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, end = 14.dp, top = 16.dp, bottom = 12.dp),
                backgroundColor = colorResource(id = R.color.card_grey_bg)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                }

            }
        }

        /**
         * Lays out two labels beside two RatingView rows, each seeded with initialRating. It
         * writes each row's 1-to-5 result into firstRating and secondRating whenever this body
         * composes, and returns the pair. The rows hold separate remembered selections, so tapping
         * one does not move the other.
         */
        @Composable
        fun RatingStarsView(initialRating: Int): Pair<Int, Int> {
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column {
                    Text(
                        text = stringResource(id = R.string.faculty),
                        modifier = Modifier.padding(start = 14.dp, top = 6.dp, bottom = 18.dp),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            color = colorResource(id = R.color.fixed_mock_prize_txt),
                            fontFamily = appFontFamily,
                            lineHeight = 18.sp
                        )
                    )
                    Text(
                        text = stringResource(id = R.string.content),
                        modifier = Modifier.padding(start = 14.dp, top = 6.dp, bottom = 18.dp),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            color = colorResource(id = R.color.fixed_mock_prize_txt),
                            fontFamily = appFontFamily,
                            lineHeight = 18.sp
                        )
                    )
                }
                Column {
                    firstRating = RatingView(initialRating)
                    Spacer(modifier = Modifier.height(14.dp))
                    secondRating = RatingView(initialRating)
                }

            }

            return Pair(firstRating, secondRating)
        }


        /**
         * Shows five tappable icons and returns the selected position plus one, so the result is 1
         * to 5. The selection lives in remembered state seeded from initialRating only once;
         * remember has no key, so later changes to initialRating are ignored.
         */
        @OptIn(ExperimentalComposeUiApi::class)
        @Composable
        fun RatingView(initialRating: Int): Int {
            // Current rating
            val rating = remember { mutableStateOf( initialRating) }
            // The target is fixed at 28dp, so the icons are drawn at that size.
            val sizeDp = animateDpAsState(
                targetValue = 28.dp,
                animationSpec = spring(dampingRatio = 0.5f)
            )
            Row {
                for( index in inactiveIcons.indices) {
                    Spacer(modifier = Modifier.width(24.dp))
                    Icon(
                        painter = painterResource(if (index <= rating.value) activeIcons[rating.value] else inactiveIcons [index]),
                        contentDescription = "",
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .width(sizeDp.value)
                            .height(sizeDp.value)
                            .pointerInteropFilter {
                                // Only ACTION_DOWN selects, so a press rates immediately without
                                // waiting for release; the tapped position becomes the rating.
                                when (it.action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        rating.value = index
                                    }
                                }
                                // Returning true claims every event on the icon, including moves
                                // and ups, so no other handler sees them.
                                true
                            }
                    )
                }
            }
            // Converts the 0-based position to a 1-based score: tapping the third icon (index 2)
            // returns 3. Seeded with 0, the row already reports 1 before any tap.
            return rating.value + 1
        }

        /**
         * Shows the given labels plus a trailing "other" label as toggle chips in a wrapping flow.
         * Selection is read from the options field, not local state, so it persists across
         * recompositions. Each chip reads its own isSelected, which makes a toggle redraw it.
         * Chips are matched to options purely by index, so the same list is expected on every
         * call.
         */
        @SuppressLint("UnrememberedMutableState")
        @Composable
        fun FeedbackOptionsComponent(list: List<String>) {
            // Copied so the "other" label can be appended without touching the caller's list; it
            // is always the last label.
            val optionList = ArrayList(list)
            optionList.add(stringResource(R.string.other))
            CustomFlowLayout {
                for (index in optionList.indices) {
                    // A fresh state is created on every pass but kept only while options is still
                    // being filled; after that it is discarded and the stored one is used.
                    val selected = mutableStateOf(false)
                    // Fills options only on the first pass. With three labels plus "other",
                    // entries are added while size goes from 0 to 3, and later passes add nothing
                    // because size already equals 4.
                    if (options.size < optionList.size) {
                        options.add(OptionData(optionList[index], selected))
                    }
                    optionList[index]?.let {
                        Column {
                            // Selected chips get a filled background, white text and a transparent
                            // border; unselected ones are transparent with caption-colored border
                            // and text. Both call selectOption, which toggles, so a second tap
                            // deselects.
                            if (options[index].isSelected.value) {
                                OutlinedButton(
                                    onClick = { selectOption(index, options) },
                                    shape = RoundedCornerShape(20.dp),
                                    border = BorderStroke(1.dp, colorResource(id = R.color.transparent)),
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = colorResource(id = R.color.color_54b)
                                    ),
                                    modifier = Modifier.padding(start = 14.dp, end = 6.dp, top = 0.dp, bottom = 0.dp)
                                ) {
                                    Text(
                                        text = it,
                                        style = TextStyle(
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(400),
                                            color = colorResource(R.color.white),
                                            fontFamily = appFontFamily
                                        ),
                                    )
                                }
                            } else {
                                OutlinedButton(
                                    onClick = { selectOption(index, options) },
                                    shape = RoundedCornerShape(20.dp),
                                    border = BorderStroke(1.dp, colorResource(id = R.color.caption)),
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = colorResource(id = R.color.transparent)
                                    ),
                                    modifier = Modifier.padding(start = 14.dp, end = 6.dp, top = 0.dp, bottom = 0.dp)

                                ) {
                                    Text(
                                        text = it,
                                        style = TextStyle(
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(400),
                                            color = colorResource(R.color.caption),
                                            fontFamily = appFontFamily
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * When the last option, the appended "other" chip, is selected, shows a field of up to
         * three lines and returns what was typed; otherwise returns an empty string. It indexes
         * options directly, so it throws if FeedbackOptionsComponent has not filled the list
         * first.
         */
        @Composable
        fun SimpleTextInputComponent(): String {
            // Use state to hold the text against
            val text = remember { mutableStateOf("") }
            if (options[options.size - 1].isSelected.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(start = 14.dp, end = 14.dp, top = 0.dp, bottom = 6.dp)
                ) {

                    OutlinedTextField(
                        value = text.value, // Current value of the text field
                        onValueChange = { text.value = it }, // Update the state when the user changes the text
                        modifier = Modifier
                            .fillMaxWidth()// Modifier for layout
                            .focusable(),
                        textStyle = TextStyle(color = colorResource(id = R.color.blackWhite)),
                        label = { Text(text = stringResource(id = R.string.otherPlaceHolder)) }, // Label text
                        singleLine = false, // Allow multi-line input
                        maxLines = 3,
                        shape = RoundedCornerShape(7.dp), // Shape of the border
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            cursorColor = colorResource(id = R.color.blackWhite),
                            focusedBorderColor = colorResource(id = R.color.content_filter_divider),
                            unfocusedBorderColor = colorResource(id = R.color.content_filter_divider)
                        ),
                        // Color of the border
                    )
                }
            } else {
                // Clearing on deselect means unselecting "other" discards what was typed, and
                // selecting it again starts empty.
                text.value = ""
            }
            return text.value
        }

        /**
         * Reward confirmation block: a coin image and stacked messages, centered in a box that
         * wraps its content.
         */
        @Composable
        fun CenteredImageWithText() {
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center // Centers the content
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Spacer(modifier = Modifier.height(24.dp))
                    Image(
                        painter = painterResource(id = R.drawable.ic_reward_coin), // Image resource
                        contentDescription = null,
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = stringResource(id = R.string.congratulations),
                        style = TextStyle(
                            fontSize = 20.sp,
                            fontWeight = FontWeight(500),
                            color = colorResource(id = R.color.fixed_mock_prize_txt),
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(id = R.string.received).uppercase(),
                        style = TextStyle(
                            fontSize = 12.sp,
                            color = colorResource(id = R.color.caption),
                            fontFamily = FontFamily.Default
                        ),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(id = R.string.ten_adda_coins),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.red_strip),
                            fontFamily = FontFamily.SansSerif,
                        )
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        text = stringResource(id = R.string.thanks_for_feedback),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.black_grey_medium4),
                            fontFamily = FontFamily.Default
                        )
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                }

            }
        }

        /**
         * Places content with FlowLayoutMeasurePolicy; the modifier is fixed, so callers cannot
         * pass one.
         */
        @Composable
        fun CustomFlowLayout(content: @Composable () -> Unit) {
            Layout(content = content, modifier = Modifier.wrapContentSize(), measurePolicy = FlowLayoutMeasurePolicy)
        }

        /**
         * Wraps children left to right, starting a new row when the next child would pass
         * constraints.maxWidth. It reports the full maxWidth as its own width, and the summed row
         * heights, but at least minHeight, as its height.
         */
        private object FlowLayoutMeasurePolicy : MeasurePolicy {

            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                val lineInfo = mutableListOf<LineInfo>()
                var currentRowWidth = 0
                var currentRowHeight = 0
                var totalHeight = 0
                var maxWidth = 0
                val maxPlaceableWidth = constraints.maxWidth
                // Zeroing the minimums lets each child take its natural size instead of being
                // stretched to a minimum passed down from the parent.
                val childConstraints = constraints.copy(minWidth = 0, minHeight = 0)
                val placeables = ArrayList<Placeable>(measurables.size)
                measurables.forEachIndexed { childIndex, measurable ->
                    val placeable = measurable.measure(childConstraints)
                    placeables.add(placeable)
                    // A child joins the current row if it still fits, counting an exact fit. With
                    // maxWidth 300 and widths 120, 120 and 100 (heights 40, 48 and 40), the first
                    // two make a row 240 wide and 48 tall. The third starts a second row, giving a
                    // total height of 88.
                    if (currentRowWidth + placeable.width <= maxPlaceableWidth) {
                        currentRowWidth += placeable.width
                        currentRowHeight = max(currentRowHeight, placeable.height)
                    } else {
                        lineInfo.add(
                            LineInfo(
                                currentRowWidth,
                                currentRowHeight,
                                childIndex
                            )
                        )
                        maxWidth = max(maxWidth, currentRowWidth.toInt())
                        totalHeight += currentRowHeight
                        // The child that did not fit opens the new row. A child wider than
                        // maxWidth ends up alone on its row and overflows it; if it comes first,
                        // an empty zero-height row is recorded before it.
                        currentRowWidth = placeable.width
                        currentRowHeight = placeable.height
                    }
                }
                lineInfo.add(
                    LineInfo(
                        currentRowWidth,
                        currentRowHeight,
                        measurables.size
                    )
                )
                maxWidth = max(maxWidth, currentRowWidth)
                // Adds the height of the last, still open row, which the loop never closes.
                totalHeight += currentRowHeight
                return layout(constraints.maxWidth, max(totalHeight, constraints.minHeight)) {
                    var xPos = 0
                    var yPos = 0
                    var maxRowHeight = 0

                    // Repeats the wrapping rule from measuring (wrap when x plus width passes
                    // maxWidth) so rows land where the height was computed. Changing one condition
                    // without the other would let children be placed outside the reported height.
                    // In the example above, the children go to (0,0), (120,0) and (0,48).
                    placeables.forEach { placeable ->
                        if (xPos + placeable.width > maxPlaceableWidth) {
                            xPos = 0
                            yPos += maxRowHeight
                            maxRowHeight = 0
                        }
                        // placeRelative mirrors x in right-to-left layouts, so rows fill from the
                        // right there.
                        placeable.placeRelative(xPos, yPos)
                        xPos += placeable.width
                        if (maxRowHeight < placeable.height)
                            maxRowHeight = placeable.height
                    }
                }
            }
        }

        class LineInfo(
            private val width: Int,
            private val height: Int,
            private val nextChildIndex: Int
        )

        /**
         * Flips one option's selection without touching the others, so any number of chips can be
         * selected at once. Throws if index is outside the list.
         */
        private fun selectOption(index: Int, listValue: ArrayList<OptionData>) {
            listValue[index].isSelected.value = !listValue[index].isSelected.value
        }

    }
