package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cynerix.modules.nativestore.payment.MahaPackData

import com.cynerix.modules.nativestore.CartUtils

/**
 * Button label: the buy-now text above the starting price of the first MahaPack.
 */
@Composable
internal fun RowScope.RepurchaseButtonContent(
    mahapackData: MahaPackData?
) {
    // The outer column stacks the buy-now label above the row holding the starting label and the
    // price.
    Column(
        horizontalAlignment = Alignment.Companion.f()
    ) {
        Text(
            text = stringResource(com.cynerix.app.R.string.buy_now_m),
            style = TextStyle(
                color = colorResource(com.cynerix.app.R.color.white),
                fontSize = 12.sp,
                fontFamily = FontFamily.Companion.b(),
                fontWeight = FontWeight.Companion.a()
            )
        )
        // The row keeps the starting label and price on one line, with the price 2dp to its right.
        Row {
            Column(
                horizontalAlignment = Alignment.Companion.f()
            ) {
                // At 11sp with no weight set, this label reads lighter than the 12sp texts around
                // it.
                Text(
                    text = stringResource(com.cynerix.app.R.string.starting_fr),
                    style = TextStyle(
                        color = colorResource(com.cynerix.app.R.color.white),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Companion.b()
                    )
                )
            }
            Column(
                modifier = Modifier.padding(start = 2.dp),
                horizontalAlignment = Alignment.Companion.f()
            ) {
                // Price of the first pack, or 0 when there is no data or the list is empty
                val sellPrice = mahapackData?.mahaPacks
                    ?.takeIf { it.isNotEmpty() }
                    ?.get(0)
                    ?.sellPrice ?: 0f
                // Missing data still renders a price: 0 goes through CartUtils.formatPrice, so the
                // button never shows a blank amount.
                Text(
                    text = CartUtils.appendRsSymbol(
                        1111,
                        CartUtils.formatPrice(sellPrice)
                    ),
                    style = TextStyle(
                        color = colorResource(com.cynerix.app.R.color.white),
                        fontSize = 12.sp,
                        fontFamily = FontFamily.Companion.b(),
                        fontWeight = FontWeight.Companion.a()
                    )
                )
            }
        }
    }
}
