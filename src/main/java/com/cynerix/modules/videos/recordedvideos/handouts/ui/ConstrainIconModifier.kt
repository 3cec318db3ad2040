/*
 * Constraint block for the trailing action icon: its top and bottom follow the title's and its end
 * meets the parent's end, while its start is left free.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainIconModifier(
    val title: ConstrainedLayoutReference
) : (ConstrainScope) -> kotlin.Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(title.top)
        constrainAs.bottom.linkTo(title.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
