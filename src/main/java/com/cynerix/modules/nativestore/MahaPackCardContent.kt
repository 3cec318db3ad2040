/*
 * Draws one pack as a Compose card: an optional image banner on top, then a fixed-height text
 * block with the title and the sell price. Every render reads the item passed to the constructor,
 * so the card shows that item's fields as they are at composition time.
 */
package com.cynerix.modules.nativestore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.cynerix.app.R
import com.cynerix.modules.nativestore.payment.MahaPackItem

import com.cynerix.modules.nativestore.CartUtils

internal class MahaPackCardContent(
    private val mahaPackItem: MahaPackItem,
) {

    /**
     * Must be called from composable code, since colorResource and the Coil painter both read
     * composition state.
     */
    @Composable
    fun renderPackCard() {
        Column(
            modifier = Modifier.background(
                colorResource(R.color.whiteBlack_mahapack),
            ),
        ) {
            val item = mahaPackItem

            // The image section appears only when imgUrl is non-null; otherwise the text block
            // sits directly at the top of the card.
            item.imgUrl?.let {
                Column {
                    // The painter is remembered across recompositions and loads the URL
                    // asynchronously, so the banner can appear after the text.
                    val image = rememberAsyncImagePainter(item.imgUrl)
                    // Integer arguments to RoundedCornerShape are percentages, so only the two top
                    // corners are rounded and the banner meets the text block flush.
                    Image(
                        painter = image,
                        contentDescription = null,
                        modifier = Modifier
                            .height(100.dp)
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(5, 5, 0, 0),
                            ),
                        contentScale = ContentScale.Companion.b(),
                    )
                }
            }
            // The height is fixed at 93dp and there is 8dp of padding on each side, which leaves
            // 77dp for the title and price; a long title is held to that space by maxLines below
            // rather than growing the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(93.dp)
                    .padding(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 8.dp,
                    )
                    .fillMaxHeight()
                    .background(
                        colorResource(R.color.whiteBlack_mahapack),
                    ),
                verticalArrangement = Arrangement.e(),
            ) {
                Column {
                    // A null title renders as empty text, and a longer title is cut to two lines
                    // ending in an ellipsis.
                    Text(
                        text = item.title ?: "",
                        style = TextStyle(
                            color = colorResource(R.color.listing_title),
                            fontSize = 15.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // The 4dp top padding keeps the price apart from the title.
                Column(
                    modifier = Modifier.padding(top = 4.dp),
                ) {
                    Text(
                        text = CartUtils.appendRsSymbol(
                            1111,
                            item.sellPrice.toString() ?: "",
                        ),
                        style = TextStyle(
                            color = colorResource(R.color.blackWhite),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Companion.a(),
                            fontFamily = FontFamily.Companion.b(),
                        ),
                    )
                }
            }
        }
    }
}
