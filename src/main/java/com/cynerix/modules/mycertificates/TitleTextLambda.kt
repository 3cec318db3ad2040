/*
 * Renders the my_certificates string as an 18sp medium-weight title in the blackWhite color.
 * Unlike the button labels, it keeps its original case. MyCertificatesListComposables registers it
 * under key 1705328402.
 */
package com.cynerix.modules.mycertificates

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

/**
 * This is Function2 rather than Function3 because the block takes no row scope. It fits a plain
 * composable slot and uses the narrower mask test below.
 */
internal object TitleTextLambda : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        renderTitleText(composer, changed)
    }

    /**
     * Renders the "my certificates" title text.
     */
    private fun renderTitleText(composer: Composer, changed: Int) {
        // Here the mask is 11. With changed = 2 the group skips when the composer allows it, while
        // changed = 3 or 10 recomposes, since 3 and 11 is 3 and 10 and 11 is 10.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1705328402, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$MyCertificatesListActivityKt.lambda-1.<anonymous> (MyCertificatesListActivity.kt:89)")
        }
        Text(
            text = StringResources.string(R.string.my_certificates, composer, 6),
            style = TextStyle(
                color = ColorResources.color(R.color.blackWhite, composer, 6),
                fontSize = TextSizes.sp(18),
                fontFamily = AppFonts.fontFamily(),
                fontWeight = FontWeight(500)
            ),
            composer = composer, changed = 0, changed1 = 0, defaultsChanged = 65534
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
