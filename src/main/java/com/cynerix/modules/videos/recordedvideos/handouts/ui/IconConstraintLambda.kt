package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Three anchors link to the parent and the last one to icon, so placement follows that reference.
 */
private class IconConstraintLambda(
    private val icon: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.g().linkTo(constrain.parent.e())
        constrain.f().linkTo(constrain.parent.d())
        constrain.b().linkTo(constrain.parent.a())
        constrain.c().linkTo(icon.d())
        constrain.i(Dimension.Companion.a())
    }
}
