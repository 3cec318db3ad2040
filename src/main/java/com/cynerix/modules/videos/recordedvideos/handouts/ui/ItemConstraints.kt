/*
 * Builds the constraints for one item so it can be passed directly as a constrainAs block. The
 * item spans the parent's full width and runs vertically from handoutIcon's top to icon's bottom,
 * with every margin at zero.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ItemConstraints(
    private val handoutIcon: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 0.dp, 0.dp)
        constrainAs.top.linkTo(handoutIcon.top, 0.dp, 0.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, 0.dp, 0.dp)
        constrainAs.bottom.linkTo(icon.bottom, 0.dp, 0.dp)
        // fillToConstraints makes the width follow the start and end links rather than the
        // content.
        constrainAs.width = Dimension.fillToConstraints
    }
}
