/*
 * Aligns an element with the title's top and bottom, so it is vertically centred on the title, and
 * pins its end to the parent's end.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TitleConstraintLambda(
    private val title: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.top.linkTo(title.top)
        constrain.bottom.linkTo(title.bottom)
        constrain.end.linkTo(constrain.parent.end)
    }
}
