/*
 * Centers an element horizontally at its content width, tying its top to the parent's top and its
 * bottom to the given reference's top; BottomBarButtonsLayout uses it to put the grey button above
 * the red one.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DownloadButtonConstraints(private val downloadButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(downloadButton.top)

            width = Dimension.wrapContent

        }
    }
}
