/*
 * Constraint block that places an element above the referenced one. It is centred horizontally
 * between the parent's edges and vertically between the parent's top and the reference's top, with
 * width wrapping its content.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DownloadButtonConstraints(private val downloadButton: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.constrainAs();
    }

    fun ConstrainScope.constrainAs() {
        start.linkTo(parent.start, 0.dp, 0.dp);
        top.linkTo(parent.top, 0.dp, 0.dp);
        end.linkTo(parent.end, 0.dp, 0.dp);
        bottom.linkTo(downloadButton.top, 0.dp, 0.dp);
        width = Dimension.wrapContent;
    }
}
