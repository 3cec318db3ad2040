/*
 * Constraint lambda for a handout row's title: it fills the row's height and the horizontal gap
 * between the handout icon and the action icon.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class PdfItemIconConstraints(handoutIcon: ConstrainedLayoutReference, icon: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    private val handoutIcon: ConstrainedLayoutReference

    private val icon: ConstrainedLayoutReference
    init {
        this.handoutIcon = handoutIcon
        this.icon = icon
    }
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(handoutIcon.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(icon.start)
        // The width becomes the space left between the two icons rather than the text's own width.
        constrainAs.width = Dimension.fillToConstraints
    }
}
