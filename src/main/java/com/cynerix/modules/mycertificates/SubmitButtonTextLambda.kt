/*
 * Renders the upper-cased submit string as a 14sp bold label with a 17sp line height in the
 * quiz_resume color. It is padded by Dimensions.dp 8 horizontally and 4 vertically.
 * GenerateCertificateActivityComposables registers it under key -116261943.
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

/**
 * Implements Function3 so the wrapper built by composableLambdaInstance can call invoke with the
 * row scope, composer and changed mask. Invoke only forwards these to the private renderer.
 */
internal object SubmitButtonTextLambda : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        renderSubmitButtonText(rowScope, composer, changed)
    }

    /**
     * Renders the upper-cased "submit" label of a text button.
     */
    private fun renderSubmitButtonText(rowScope: RowScope, composer: Composer, changed: Int) {
        // The mask test mirrors NoButtonTextLambda. With changed = 16 a skipping composer keeps
        // the previous output, while changed = 1 or 17 forces the label to be emitted again.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-116261943, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$GenerateCertificateActivityKt.lambda-2.<anonymous> (GenerateCertificateActivity.kt:284)")
        }
        // Locale.ROOT makes the upper-casing independent of the device locale, so the letters do
        // not change under locales with special casing rules.
        val label = StringResources.string(R.string.submit, composer, 6).uppercase(Locale.ROOT)
        val color = ColorResources.color(R.color.quiz_resume, composer, 6)
        val style = TextStyle(
            color = color, fontSize = TextSizes.sp(14),
            fontWeight = FontWeight(700),
            fontFamily = AppFonts.fontFamily(),
            lineHeight = TextSizes.sp(17)
        )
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
