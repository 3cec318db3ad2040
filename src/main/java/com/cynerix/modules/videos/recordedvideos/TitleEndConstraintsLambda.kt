package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Captures one reference, which is also the remember key when the progress constraints are built.
 */
class TitleEndConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(title.top)
        p1.bottom.linkTo(title.bottom)
        p1.end.linkTo(p1.parent.end)
    }
}
