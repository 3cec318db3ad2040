/*
 * Constraint lambda for a row's leading handout icon: it starts at the parent's start, ends at the
 * title's start, and its top and bottom match the title's.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class PdfItemTitleConstraints(title: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    private val title: ConstrainedLayoutReference
    init {
        this.title = title
    }
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(title.start)
    }
}
