/*
 * Aligns an element's top and bottom with the title reference and pins its end to the parent end.
 * ComposeContentLambda uses it to put the progress indicator where the cancel icon sits.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TitleEndConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(title.top)
        constrainScope.bottom.linkTo(title.bottom)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
