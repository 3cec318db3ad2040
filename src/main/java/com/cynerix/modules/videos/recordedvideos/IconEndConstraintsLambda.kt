package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Captures one reference, and the divider constraints are remembered keyed on it.
 */
class IconEndConstraintsLambda(
    private val icon: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.start.linkTo(p1.parent.start)
        p1.top.linkTo(icon.bottom)
        p1.end.linkTo(p1.parent.end)
    }
}
