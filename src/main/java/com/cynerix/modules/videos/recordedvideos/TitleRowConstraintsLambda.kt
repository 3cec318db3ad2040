/*
 * Handout image constraints: the image starts at the parent start, aligns its top and bottom with
 * the title so it is centred on the text, and ends at the title's start, keeping it before the
 * title.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TitleRowConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.top.linkTo(title.top)
        constrainScope.bottom.linkTo(title.bottom)
        constrainScope.end.linkTo(title.start)
    }
}
