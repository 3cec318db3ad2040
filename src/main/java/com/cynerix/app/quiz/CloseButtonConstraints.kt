/*
 * Pins the close button to the parent's top-start corner; with no end or bottom links it keeps its
 * own size.
 */
package com.cynerix.app.quiz

import androidx.constraintlayout.compose.ConstrainScope

object CloseButtonConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }
    }
}
