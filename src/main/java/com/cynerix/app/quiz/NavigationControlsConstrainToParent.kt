/*
 * Stretches the button between all four parent edges, filling the width left between start and
 * end.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

fun ConstrainScope.constrainButtonToParent() {
    start.linkTo(parent.start)
    top.linkTo(parent.top)
    end.linkTo(parent.end)
    bottom.linkTo(parent.bottom)
    width = Dimension.fillToConstraints
}
