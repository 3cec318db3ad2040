/*
 * Constraint block for the download progress indicator, with the same links as
 * ConstrainIconModifier, so the indicator and the cancel icon share one spot level with the title.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainProgressLayout(
    val title: ConstrainedLayoutReference
) : (ConstrainScope) -> kotlin.Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
