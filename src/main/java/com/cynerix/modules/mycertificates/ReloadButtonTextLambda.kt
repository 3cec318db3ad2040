/*
 * Renders the reload string, upper-cased, as a 14sp bold label with a 17sp line height in plain
 * white, for a row-scoped button slot. MyCertificatesListComposables registers it under key
 * 915757052.
 */
package com.cynerix.modules.mycertificates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.cynerix.app.R
import com.cynerix.utils.AppFonts
import resources.ColorResources
import resources.StringResources
import units.TextSizes
import java.util.Locale

/**
 * Because this is a singleton object, the block passed to composableLambdaInstance is the same
 * instance on every access.
 */
internal object ReloadButtonTextLambda : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        renderReloadButtonText(rowScope, composer, changed)
    }

    /**
     * Renders the upper-cased "reload" button label.
     */
    private fun renderReloadButtonText(rowScope: RowScope, composer: Composer, changed: Int) {
        // With changed = 16 and a skipping composer, the group is skipped. Changed = 48 also
        // skips, since 48 and 81 is 16, but changed = 80 does not.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(915757052, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$MyCertificatesListActivityKt.lambda-5.<anonymous> (MyCertificatesListActivity.kt:299)")
        }
        Text(
            text = StringResources.string(R.string.reload, composer, 6).uppercase(Locale.ROOT),
            style = TextStyle(
                color = ColorResources.color(R.color.white, composer, 6),
                fontSize = TextSizes.sp(14),
                fontFamily = AppFonts.fontFamily(),
                fontWeight = FontWeight(700),
                lineHeight = TextSizes.sp(17)
            ),
            composer = composer, changed = 0, changed1 = 0, defaultsChanged = 65534
        )
        // Ends the trace span begun above. The skip path returns before either trace call, so it
        // needs no end.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
