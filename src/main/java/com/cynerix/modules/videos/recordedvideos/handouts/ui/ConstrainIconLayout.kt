/*
 * Constraint block for the PDF icon: its start is pinned to the parent's start, its end to the
 * title's start, and its top and bottom to the title's, so it stays level with the title.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainIconLayout(
    val title: ConstrainedLayoutReference
) : (ConstrainScope) -> kotlin.Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(title.start)
    }

}
