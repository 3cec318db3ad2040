package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Three anchors link to the parent and the last one to icons, which ties placement to that
 * reference.
 */
private class IconsConstraintLambda(
    private val icons: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.g().linkTo(constrain.parent.e())
        constrain.f().linkTo(constrain.parent.d())
        constrain.b().linkTo(constrain.parent.a())
        constrain.c().linkTo(icons.d())
        constrain.i(Dimension.Companion.a())
    }
}
