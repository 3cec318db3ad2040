package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Makes the same calls as TitleEndConstraintsLambda. The icon constraints are remembered keyed on
 * its one reference.
 */
class IconModifierConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(title.top)
        p1.bottom.linkTo(title.bottom)
        p1.end.linkTo(p1.parent.end)
    }
}
