/*
 * Renders a repurchase dialog's body inside a full-size box: a bold heading, a one-line subtitle,
 * a scrollable list of check-marked labels taken from the pack data, and a purchase button pinned
 * to the bottom. The list column keeps 68dp of bottom padding so its rows stay above the button
 * row. Tapping the button builds an OpenRecommendationAction from the dialog, the main package id
 * and the pack data, then invokes it at once. The button label comes from RepurchaseButtonContent,
 * which gets the same data.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cynerix.app.R
import com.cynerix.modules.nativestore.payment.MahaPackData

/**
 * mahapackData may be null. The heading, subtitle and button still render, and only the label list
 * is left empty.
 */
@Composable
internal fun RepurchaseOptionPurchaseContent(
    mahapackData: MahaPackData?,
    dialog: RepurchaseOptionDialog,
    mainPackageId: Int,
) {

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(colorResource(id = R.color.outer_card))
    ) {
        // Bottom padding keeps the list clear of the purchase button row
        Column(
            modifier = Modifier
                .padding(bottom = 68.dp)
        ) {

            Column(modifier = Modifier.padding(8.dp, 12.dp, 14.dp, 0.dp)) {
                Text(
                    text = stringResource(R.string.save_more_p),
                    style = TextStyle(
                        color = colorResource(id = R.color.adda_black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, top = 4.dp)
                    .fillMaxWidth(1f)
            ) {
                // The subtitle is capped at one line with an ellipsis, so longer text is cut off
                // instead of wrapping and pushing the list down.
                Text(
                    text = stringResource(id = R.string.buy_our_mah),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = colorResource(id = R.color.color_4040),
                        fontSize = 12.sp
                    )
                )
            }

            // weight(1f, fill = false) lets this column shrink to its content but take no more
            // than the height left in the parent. A long list then scrolls inside that space and
            // does not push the headings away. The scroll position is remembered across
            // recompositions.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)
            ) {
                // Only the first pack's hlsJson entries are shown, one row per entry, with the
                // entry's key as the text. takeIf stops get(0) from being called on an empty list.
                // Null data, null or empty mahaPacks, or a null hlsJson all give zero rows instead
                // of an error.
                mahapackData?.mahaPacks?.takeIf { it.isNotEmpty() }?.get(0)?.hlsJson?.forEach { hlsData ->
                    Row(modifier = Modifier) {
                        // contentDescription is null, so accessibility services treat the tinted
                        // check mark as decorative and read only the label beside it.
                        Column(modifier = Modifier.padding(8.dp, 16.dp, 0.dp, 8.dp)) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_check),
                                colorFilter = ColorFilter.tint(color = colorResource(id = R.color.blackWhite)),
                                contentDescription = null,
                            )
                        }
                        Column(modifier = Modifier.padding(5.dp, 12.dp, 3.dp, 0.dp)) {
                            Text(
                                text = hlsData.key,
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_4040),
                                    fontSize = 12.sp
                                )
                            )
                        }
                    }
                }

            }
        }
        // Aligned to the bottom centre of the Box and painted in the card colour, so it reads as
        // part of the card over the padded space the list leaves free.
        Row(
            modifier = Modifier
                .background(colorResource(id = R.color.outer_card))
                .align(Alignment.BottomCenter)
                .background(colorResource(id = R.color.outer_card))
        ) {
            Column(modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .background(colorResource(id = R.color.outer_card))) {
                Row(modifier = Modifier.background(colorResource(id = R.color.outer_card))) {
                    // A Row measures its unweighted children first. The full-width button is
                    // measured before this weighted spacer, and the spacer gets whatever width is
                    // left.
                    Spacer(modifier = Modifier.weight(1f))

                    // Each click builds a new action object and invokes it immediately. The
                    // nullable pack data is passed through unchanged.
                    Button(
                        modifier = Modifier
                            .height(50.dp)
                            .fillMaxWidth()
                            .padding(start = 8.dp, end = 8.dp),
                        onClick = {
                            OpenRecommendationAction(dialog, mainPackageId, mahapackData)()
                        },
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.pdp_validity_color)),
                        border = BorderStroke(1.dp, Color.DarkGray)

                    ) {
                        // The label is built from the same nullable pack data that the click
                        // action receives.
                        RepurchaseButtonContent(mahapackData)
                    }
                }

            }
        }

    }
}
