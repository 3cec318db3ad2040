/*
 * Renders the view string, not upper-cased, as a 14sp bold label with a 20sp line height in the
 * whiteBlack color. It is padded by Dimensions.dp 12 horizontally and 2 vertically.
 * MyCertificatesListComposables registers it under key 1417236743.
 */
package com.cynerix.modules.mycertificates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.cynerix.app.R
import resources.ColorResources
import resources.StringResources
import units.Dimensions
import units.TextSizes

internal object ViewButtonTextLambda : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        renderViewButtonText(rowScope, composer, changed)
    }

    /**
     * Renders the "view" button label.
     */
    private fun renderViewButtonText(rowScope: RowScope, composer: Composer, changed: Int) {
        // Skipping needs both the mask match and composer.skipping. With changed = 16 on a first
        // composition the label still renders, because the composer does not skip while inserting
        // new content.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1417236743, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$MyCertificatesListActivityKt.lambda-3.<anonymous> (MyCertificatesListActivity.kt:234)")
        }
        // No fontFamily is set, so unlike the other labels this text uses the TextStyle default
        // family rather than AppFonts.fontFamily().
        val style = TextStyle(
            color = ColorResources.color(R.color.whiteBlack, composer, 6),
            fontSize = TextSizes.sp(14),
            fontWeight = FontWeight(700),
            lineHeight = TextSizes.sp(20)
        )
        // The padding makes the label Dimensions.dp(12f) wider on each side and Dimensions.dp(2f)
        // taller above and below than its text.
        Text(
            text = StringResources.string(R.string.view, composer, 6), modifier = Modifier.padding(
                start = Dimensions.dp(12f), top = Dimensions.dp(2f), end = Dimensions.dp(12f),
                bottom = Dimensions.dp(2f)
            ), style = style, composer = composer, changed = 48, changed1 = 0, defaultsChanged = 65532
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
