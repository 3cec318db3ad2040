/*
 * Title constraints: top and bottom are linked to the parent, and the start follows handoutIcon's
 * end while the end stops at icon's start. Any change to either reference therefore moves the
 * title.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IconRowConstraintsLambda(
    private val handoutIcon: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.start.linkTo(handoutIcon.end)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        constrainScope.end.linkTo(icon.start)
        // fillToConstraints gives the title exactly the space between the two icons, so a long
        // title wraps or clips there instead of pushing the icon off the row.
        constrainScope.width = Dimension.fillToConstraints
    }
}
