/*
 * Builds the two-line label inside the repurchase dialog's button: a bold heading above a row that
 * pairs a small prefix text with a bold price. The class version picks its heading from a flag and
 * takes its price from a MutableState, so any write to that state, such as the one SetPrice makes,
 * redraws the price in place. The extension version always shows the buy-now heading in white and
 * works out the price itself from the first MahaPack, formatting it through CartUtils.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.nativestore.CartUtils
import com.cynerix.modules.nativestore.payment.MahaPackData

/**
 * Holds the flag and the price state so the label can be passed around as one callable object;
 * both references are fixed for the instance, and only the state's contents change.
 */
internal class RepurchaseButtonContent(
    private val isRepurchaseAllowed: Boolean,
    private val mPrice: MutableState<String>,
) {
    /**
     * Draws the label on the outer_card background, centred horizontally, with the heading first
     * and the price row under it.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Column(
            modifier = Modifier.background(colorResource(id = R.color.outer_card)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // True shows the repurchase string and false shows the buy-now string; the flag is a
            // constructor value, so a different heading needs a new instance.
            val text = if (isRepurchaseAllowed) {
                stringResource(id = R.string.repurchase)
            } else {
                stringResource(id = R.string.buy_now)
            }
            Text(
                text = text,
                style = TextStyle(
                    color = colorResource(id = R.color.coloref3),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Default,
                ),
            )

            // The prefix and the price sit side by side from the start edge, and the price column
            // is padded 2dp away from the prefix.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(id = R.string.for_dialog),
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Default,
                        ),
                    )
                }
                Column(
                    modifier = Modifier.padding(start = 2.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Reading mPrice.value during composition subscribes this Text to the state,
                    // so a new value, for example one written by SetPrice, recomposes the label
                    // with the new amount; an empty string leaves only the prefix visible.
                    Text(
                        text = mPrice.value,
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Default,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Button label: the buy-now text above the starting price of the first MahaPack.
 */
@Composable
internal fun RowScope.RepurchaseButtonContent(
    mahapackData: MahaPackData?
) {
    // Unlike the class version, this takes no flag and no state: the heading is fixed, and the
    // price is recomputed from mahapackData on each composition, so a null argument still renders.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(com.cynerix.app.R.string.buy_now_m),
            style = TextStyle(
                color = colorResource(com.cynerix.app.R.color.white),
                fontSize = 12.sp,
                fontFamily = FontFamily.Default,
                fontWeight = FontWeight.Bold
            )
        )
        Row {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(com.cynerix.app.R.string.starting_fr),
                    style = TextStyle(
                        color = colorResource(com.cynerix.app.R.color.white),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Default
                    )
                )
            }
            // Only the first pack in the list is read; for example, packs priced 499 and 299 give
            // a price built from 499.
            Column(
                modifier = Modifier.padding(start = 2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Price of the first pack, or 0 when there is no data or the list is empty
                val sellPrice = mahapackData?.mahaPacks
                    ?.takeIf { it.isNotEmpty() }
                    ?.get(0)
                    ?.sellPrice ?: 0f
                // Missing data still renders a price: 0 goes through CartUtils.toDisplayString, so the
                // button never shows a blank amount.
                Text(
                    text = CartUtils.formatCurrency(
                        1111,
                        CartUtils.toDisplayString(sellPrice)
                    ),
                    style = TextStyle(
                        color = colorResource(com.cynerix.app.R.color.white),
                        fontSize = 12.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}
