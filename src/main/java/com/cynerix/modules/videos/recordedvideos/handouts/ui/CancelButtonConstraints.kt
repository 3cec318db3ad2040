/*
 * Constraint block that places an element below the referenced one. It is centred horizontally
 * between the parent's edges and vertically between the reference's bottom and the parent's
 * bottom, with width wrapping its content.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class CancelButtonConstraints(private val cancelButton: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.constrainAs();
    }

    fun ConstrainScope.constrainAs() {
        start.linkTo(parent.start, 0.dp, 0.dp);
        top.linkTo(cancelButton.bottom, 0.dp, 0.dp);
        end.linkTo(parent.end, 0.dp, 0.dp);
        bottom.linkTo(parent.bottom, 0.dp, 0.dp);
        // Width follows the content rather than stretching between the linked edges.
        width = Dimension.wrapContent;
    }
}
