/*
 * Draws the ic_back_btn drawable as an icon tinted with the blackWhite color and given no content
 * description. MyCertificatesListComposables registers this object under key 1404785200, the same
 * key its trace event uses.
 */
package com.cynerix.modules.mycertificates

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.cynerix.app.R
import resources.AttachmentUiState
import resources.ColorResources

internal object BackIconLambda : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        renderBackIcon(composer, changed)
    }

    /**
     * Renders the back button icon.
     */
    private fun renderBackIcon(composer: Composer, changed: Int) {
        // Skips only when the masked bits equal exactly 2 and the composer allows skipping. With
        // changed = 2 the group is skipped, but changed = 3 renders because 3 and 11 is 3.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(1404785200, changed, -1, "com.cynerix.modules.mycertificates.ComposableSingletons\$MyCertificatesListActivityKt.lambda-2.<anonymous> (MyCertificatesListActivity.kt:94)")
        }
        Icon(
            painter = AttachmentUiState.painter(R.drawable.ic_back_btn, composer, 6),
            contentDescription = null,
            tint = ColorResources.color(R.color.blackWhite, composer, 6),
            composer = composer, changed = 56, defaultsChanged = 4
        )
        // The skip path returns before traceEventStart, so it never needs a matching end.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
