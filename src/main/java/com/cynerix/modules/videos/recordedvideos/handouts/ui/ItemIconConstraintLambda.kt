/*
 * Gives an element a width equal to the space between the parent's start and the icon reference's
 * start, via fillToConstraints. Its top and bottom both link to the parent, so it sits vertically
 * centred.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ItemIconConstraintLambda(
    private val icon: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.top.linkTo(constrain.parent.top)
        constrain.start.linkTo(constrain.parent.start)
        constrain.bottom.linkTo(constrain.parent.bottom)
        constrain.end.linkTo(icon.start)
        constrain.width = Dimension.fillToConstraints
    }
}
