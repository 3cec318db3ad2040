/*
 * Holds two shared composable lambdas for a content-rating prompt: a reward row that pairs a coin
 * icon with two pieces of text, and a plain feedback caption. Each lambda is created once, when
 * the object is first used, and every caller reuses that instance. Both are var, so reassigning
 * one changes what every later composition draws. All styling is fixed sizes, resource colours and
 * the AppFonts family.
 */
package com.cynerix.modules.videos.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.AppFonts

object `ComposableSingletons$ContentRatingJetpackUiKt` {

    // Coin icon followed by the "rate and get ... coins" reward text
    var lambda1: @Composable () -> Unit = {
        Row {
            // The 10dp side padding and 8dp vertical padding around the 24dp icon make a cell
            // about 44 by 40dp, which keeps the coin apart from the text.
            Column(modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)) {
                Image(
                    painter = painterResource(R.drawable.ic_coin),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }
            // 11dp above and below an 18sp line height gives roughly 40dp, which matches the icon
            // cell's 8 + 24 + 8, so both parts of the row line up vertically.
            Row(modifier = Modifier.padding(top = 11.dp, bottom = 11.dp)) {
                Text(
                    text = stringResource(R.string.rate_and_get),
                    style = TextStyle(
                        color = colorResource(R.color.fixed_mock_prize_txt),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = AppFonts.fontFamily(),
                        lineHeight = 18.sp
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The coin amount is a separate Text with weight 700 and its own colour, so it
                // stands out from the 600-weight lead-in beside it.
                Text(
                    text = stringResource(R.string.ten_coins),
                    style = TextStyle(
                        color = colorResource(R.color.content_item_red),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = AppFonts.fontFamily(),
                        lineHeight = 18.sp
                    )
                )
            }
        }
    }

    /**
     * The colour is passed as Text's own argument rather than inside TextStyle, and Text applies
     * that argument ahead of any colour set in the style.
     */
    var lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.leave_a_feedback),
            color = colorResource(R.color.caption),
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = AppFonts.fontFamily(),
                lineHeight = 16.sp
            )
        )
    }
}
