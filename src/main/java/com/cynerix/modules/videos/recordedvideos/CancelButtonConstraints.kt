/*
 * Centers an element horizontally at its content width, tying its top to the given reference's
 * bottom and its bottom to the parent's bottom; BottomBarButtonsLayout uses it to put the red
 * button below the grey one.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class CancelButtonConstraints(private val cancelButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            top.linkTo(cancelButton.bottom)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)

            width = Dimension.wrapContent

        }
    }
}
