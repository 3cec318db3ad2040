/*
 * Builds the upper-cased no string into a 14sp bold label with an 18sp line height in the
 * video_sol_text color. It is padded by 8 on the sides and 4 above and below.
 * GenerateCertificateActivityComposables registers it under key 740334816.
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
import com.cynerix.utils.AppFonts
import resources.ColorResources
import resources.StringResources
import units.Dimensions
import units.TextSizes
import java.util.Locale

internal object NoButtonTextLambda : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        renderNoButtonText(rowScope, composer, changed)
    }

    /**
     * Renders the upper-cased "no" label of a text button.
     */
    private fun renderNoButtonText(rowScope: RowScope, composer: Composer, changed: Int) {
        // Uses the same skip rule as the other row-scoped labels. With changed = 16 the last
        // output is reused when the composer is skipping, while changed = 17 fails the test
        // because its low bit stays set.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(740334816, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$GenerateCertificateActivityKt.lambda-1.<anonymous> (GenerateCertificateActivity.kt:268)")
        }
        // Upper-casing uses Locale.ROOT so the label reads the same whatever the device locale.
        val label = StringResources.string(R.string.no, composer, 6).uppercase(Locale.ROOT)
        val color = ColorResources.color(R.color.video_sol_text, composer, 6)
        val style = TextStyle(
            color = color, fontSize = TextSizes.sp(14),
            fontWeight = FontWeight(700),
            fontFamily = AppFonts.fontFamily(),
            lineHeight = TextSizes.sp(18)
        )
        // The padding adds Dimensions.dp(8f) on each side and Dimensions.dp(4f) above and below.
        // The label therefore takes twice each of those beyond its text in width and in height.
        Text(
            text = label, modifier = Modifier.padding(
                start = Dimensions.dp(8f), top = Dimensions.dp(4f), end = Dimensions.dp(8f),
                bottom = Dimensions.dp(4f)
            ), style = style, composer = composer, changed = 0, changed1 = 0, defaultsChanged = 65532
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
