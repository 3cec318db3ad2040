/*
 * Stretches an element horizontally between the parent's start and the start of the icons
 * reference, using fillToConstraints. Its top and bottom link to the parent, so it is vertically
 * centred in it.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class IconsConstraintLambda(
    private val icons: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.top.linkTo(constrain.parent.top)
        constrain.start.linkTo(constrain.parent.start)
        constrain.bottom.linkTo(constrain.parent.bottom)
        constrain.end.linkTo(icons.start)
        constrain.width = Dimension.fillToConstraints
    }
}
