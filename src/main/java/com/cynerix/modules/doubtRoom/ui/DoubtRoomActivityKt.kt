/*
 * Supplies pieces of the doubt room screen as composable lambdas held in one object: a back icon,
 * a live-class-unavailable banner, a rating placeholder text and a 20dp spacer. Each is built once
 * with composableLambdaInstance and kept in a val, so every reader gets the same instance. The
 * text and spacer pieces each appear twice as separate, identical instances. The spacers also
 * receive an AnimatedVisibilityScope they ignore, matching the shape of AnimatedVisibility
 * content.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * Each composableLambdaInstance result is cast to a plain function type, which cannot be checked
 * at runtime, so the warning is suppressed.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$DoubtRoomActivityKt` {
    // BACK
    val `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(
        104557571, false,
        @Composable {
            // The tint comes from the blackWhite color resource, so the icon follows that resource
            // rather than the drawable's own colors.
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "Back",
                tint = colorResource(R.color.blackWhite)
            )
        }
    ) as (Composer, Int) -> Unit

    // LIVE CLASS
    val `lambda-2`: (Composer, Int) -> Unit = composableLambdaInstance(
        1322225790, false,
        @Composable {
            // Vertical centering lines the single line of text up with the middle of the 58dp-tall
            // image column.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The padding is uneven: the column is 12 + 44 + 8 = 64dp wide and 7 + 44 + 7 =
                // 58dp tall, so the text starts 8dp after the image.
                Column(
                    modifier = Modifier.padding(
                        start = 12.dp,
                        top = 7.dp,
                        end = 8.dp,
                        bottom = 7.dp
                    )
                ) {
                    // ContentScale.Fit keeps the drawable's aspect ratio inside the 44dp square,
                    // so a non-square image leaves empty space instead of being cropped.
                    Image(
                        painter = painterResource(R.drawable.ic_live_class),
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.size(44.dp)
                    )
                }
                // This column has no padding, so the message's spacing from the image comes only
                // from the image column's 8dp end padding.
                Column {
                    // Weight 500 is medium; the color comes from the yt_arrow resource.
                    Text(
                        text = stringResource(R.string.live_class_not_available),
                        style = TextStyle(
                            color = colorResource(R.color.yt_arrow),
                            fontSize = 14.sp,
                            fontFamily = appFontFamily(),
                            fontWeight = FontWeight(500)
                        )
                    )
                }
            }
        }
    ) as (Composer, Int) -> Unit

    // RATING PLACE HOLDER
    val `lambda-3`: (Composer, Int) -> Unit = composableLambdaInstance(-1244386709,
        false, @Composable {
            // Weight 700 is bold; at 16sp this is larger than the 14sp banner message.
            Text(
                text = stringResource(R.string.rating_placeholder_txt),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = appFontFamily(),
                    fontWeight = FontWeight(700),
                    color = colorResource(R.color.rating_place_holderTxt_color)
                )
            )
        }) as (Composer, Int) -> Unit

    // SPACER
    val `lambda-4`: (AnimatedVisibilityScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -364915289, false,
            @Composable { _: AnimatedVisibilityScope ->
                Spacer(Modifier.height(20.dp))
            }) as (AnimatedVisibilityScope, Composer, Int) -> Unit

    // RATING PLACE HOLDER
    val `lambda-5`: (Composer, Int) -> Unit = composableLambdaInstance(
        -181382775, false, @Composable {
            // Same content as lambda-3, but it is a separate instance, so editing one does not
            // change the other.
            Text(
                text = stringResource(R.string.rating_placeholder_txt),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = appFontFamily(),
                    fontWeight = FontWeight(700),
                    color = colorResource(R.color.rating_place_holderTxt_color)
                )
            )
        }
    ) as (Composer, Int) -> Unit

    // SPACER
    val `lambda-6`: (AnimatedVisibilityScope, Composer, Int) -> Unit = composableLambdaInstance(
        1312427469, false,
        @Composable { _: AnimatedVisibilityScope ->
            Spacer(Modifier.height(20.dp))
        }) as (AnimatedVisibilityScope, Composer, Int) -> Unit
}
