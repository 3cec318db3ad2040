/*
 * Draws the body of a repurchase dialog in Compose: a heading, the product title, a scrollable
 * list of items, and a button pinned to the bottom. The content sits in a Box with two children.
 * The first is a column holding the text and the list, with bottom padding so that its end stays
 * clear of the second child, a button row aligned to the bottom. Clicking the button runs the
 * handler that NavigateAndDismiss builds from the dialog. The button's label is drawn by
 * RepurchaseButtonContent, which receives isRepurchaseAllowed and the price state.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cynerix.app.R
import com.cynerix.modules.nativestore.model.StoreProductData

/**
 * All inputs are fixed when the object is built, and the object is drawn by calling it like a
 * function. mPrice is passed on as the MutableState itself, not as a String, so
 * RepurchaseButtonContent gets the state holder rather than a copy of the price.
 */
internal class RepurchaseOptionPlanContent(
    private val title: String,
    private val list: List<StoreProductData.HLSObj>?,
    private val dialog: RepurchaseOptionDialog,
    private val isRepurchaseAllowed: Boolean,
    private val mPrice: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        val productTitle = title

        val list = list

        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .background(color = colorResource(id = R.color.outer_card))
        ) {
            // The bottom padding of 60.dp is larger than the space the pinned button takes: a
            // height of 50.dp plus 8.dp of bottom padding comes to 58.dp. This leaves 2.dp between
            // the end of the list and the button.
            Column(
                modifier = Modifier
                    .padding(end = 10.dp, bottom = 60.dp)
            ) {
                Column(
                    modifier = Modifier.padding(start = 8.dp, top = 12.dp, end = 14.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.renew_your_),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = colorResource(id = R.color.adda_black)
                        )
                    )
                }
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 4.dp)
                        .fillMaxWidth(1f)
                ) {
                    // With maxLines = 1 and ellipsis overflow, a long product title is cut to a
                    // single line that ends in "…" instead of wrapping.
                    Text(
                        text = productTitle,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            fontSize = 12.sp,
                            color = colorResource(id = R.color.color_4040)
                        ),
                        maxLines = 1
                    )
                }
                // The column uses weight(1f, false). Because fill is false, it takes only the
                // height its rows need, up to the space left under the two header texts. The
                // verticalScroll modifier then lets the user scroll any rows that don't fit. The
                // scroll position starts at 0, the top of the list.
                Column(
                    modifier = Modifier
                        .verticalScroll(state = rememberScrollState(0))
                        .weight(1f, false)
                        .padding(bottom = 5.dp)
                ) {
                    // If the list is null or empty, no rows are drawn, and the heading and button
                    // still show. Each item gives one row: a tinted check icon, then the item's
                    // key as text.
                    list?.forEach {

                        Row {
                            Column(
                                modifier = Modifier.padding(start = 8.dp, top = 16.dp, bottom = 10.dp)
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_check),
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(colorResource(id = R.color.blackWhite)),
                                )
                            }
                            Column(
                                modifier = Modifier.padding(
                                    start = 5.dp,
                                    top = 12.dp
                                )
                            ) {
                                Text(
                                    text = it.key,
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        color = colorResource(id = R.color.color_4040)
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // This row comes after the column inside the Box, so it is drawn on top of it. It is
            // aligned to the bottom centre, and its solid background hides any list content that
            // would otherwise show behind the button.
            Row(
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.outer_card),
                    )
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(color = colorResource(id = R.color.outer_card))
            ) {
                Column(
                    modifier = Modifier
                        .background(color = colorResource(id = R.color.outer_card))
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier
                            .padding(bottom = 8.dp, end = 8.dp)
                            .background(color = colorResource(id = R.color.outer_card))
                    ) {
                        // The button's background colour matches the card, so only the 1.dp
                        // red_strip border marks it out as an outlined button. It spans the full
                        // width at a fixed height of 50.dp.
                        Button(
                            onClick = NavigateAndDismiss(dialog),
                            modifier = Modifier
                                .height(50.dp)
                                .fillMaxWidth()
                                .padding(start = 8.dp),
                            shape = RoundedCornerShape(6.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.outer_card)
                            ),
                            border = BorderStroke(1.dp, colorResource(id = R.color.red_strip))
                        ) {
                            // A RepurchaseButtonContent is built from the allowed flag and the
                            // price state, then called straight away with the button's RowScope as
                            // this. That call lays out the label inside the button.
                            RepurchaseButtonContent(isRepurchaseAllowed, mPrice)(this)
                        }
                    }
                }
            }
        }
    }
}
