/*
 * Constraint block that centres an element horizontally within the reference's start-to-end span
 * and pins its bottom to the parent's bottom.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TitleConstraints(private val title: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.constrainAs();
    }

    fun ConstrainScope.constrainAs() {
        start.linkTo(title.start, 0.dp, 0.dp);
        end.linkTo(title.end, 0.dp, 0.dp);
        // There is no top link, so the element rests on the parent's bottom edge.
        bottom.linkTo(parent.bottom, 0.dp, 0.dp);
    }
}
