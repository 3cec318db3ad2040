/*
 * Pins all four edges to the parent and stretches the width to fill the space between start and
 * end.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

fun ConstrainScope.constrainToParent() {
    start.linkTo(parent.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
    width = Dimension.fillToConstraints
}
