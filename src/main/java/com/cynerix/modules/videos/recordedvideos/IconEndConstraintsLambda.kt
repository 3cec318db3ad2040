/*
 * Divider constraints: the top sits under the given reference's bottom, which is the action icon
 * in ComposeContentLambda, and the element spans from the parent start to the parent end.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IconEndConstraintsLambda(
    private val icon: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.top.linkTo(icon.bottom)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
