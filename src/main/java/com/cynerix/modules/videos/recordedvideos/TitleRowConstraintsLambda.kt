package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Captures one reference. ComposeContentLambda remembers this instance keyed on that reference
 * alone.
 */
class TitleRowConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.start.linkTo(p1.parent.start)
        p1.top.linkTo(title.top)
        p1.bottom.linkTo(title.bottom)
        p1.end.linkTo(title.start)
    }
}
