/*
 * Constraint lambda for a handout row's action icon: its top and bottom match the title's, and it
 * is pinned to the parent's end edge.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class PdfItemIconModifierConstraints(title: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    private val title: ConstrainedLayoutReference
    init {
        this.title = title
    }
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
