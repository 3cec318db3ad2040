/*
 * Renders the explore_courses string, upper-cased, as a 14sp bold label in the whiteBlack color
 * for a row-scoped button slot. MyCertificatesListComposables registers it under key -1192136041.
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

internal object ExploreCoursesButtonTextLambda : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        renderExploreCoursesButtonText(rowScope, composer, changed)
    }

    /**
     * Renders the upper-cased "explore courses" button label.
     */
    private fun renderExploreCoursesButtonText(rowScope: RowScope, composer: Composer, changed: Int) {
        // With changed = 16 the masked value is 16, so a skipping composer keeps the whole group
        // from the last pass. With changed = 17 or 80 the test fails (17 and 81 is 17, 80 and 81
        // is 80), and the label is emitted again.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1192136041, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$MyCertificatesListActivityKt.lambda-4.<anonymous> (MyCertificatesListActivity.kt:260)")
        }
        // Locale.ROOT keeps the casing the same on every device. Under a Turkish default locale,
        // plain uppercase() would turn i into a dotted capital İ.
        Text(
            text = StringResources.string(R.string.explore_courses, composer, 6).uppercase(Locale.ROOT),
            style = TextStyle(
                color = ColorResources.color(R.color.whiteBlack, composer, 6),
                fontSize = TextSizes.sp(14),
                fontFamily = AppFonts.fontFamily(),
                fontWeight = FontWeight(700),
                lineHeight = TextSizes.sp(17)
            ),
            composer = composer, changed = 0, changed1 = 0, defaultsChanged = 65534
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
