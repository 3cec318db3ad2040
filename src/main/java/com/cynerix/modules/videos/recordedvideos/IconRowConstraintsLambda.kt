package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Holds only the two references given at construction, so a remembered instance stays valid until
 * either of them changes.
 */
class IconRowConstraintsLambda(
    private val handoutIcon: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(p1.parent.top)
        p1.start.linkTo(handoutIcon.end)
        p1.bottom.linkTo(p1.parent.bottom)
        p1.end.linkTo(icon.start)
        p1.width = Dimension.fillToConstraints
    }
}
