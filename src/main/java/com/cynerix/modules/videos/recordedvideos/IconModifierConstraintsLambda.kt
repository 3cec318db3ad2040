/*
 * Centres an element vertically on the given reference by linking its top and bottom to that
 * reference's top and bottom, and pins its end to the parent end. ComposeContentLambda uses it for
 * the action icon.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IconModifierConstraintsLambda(
    private val title: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(title.top)
        constrainScope.bottom.linkTo(title.bottom)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
