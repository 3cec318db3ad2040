package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Makes the same calls as TitleEndConstraintsLambda. The icon constraints are remembered keyed on
 * its one reference.
 */
class IconModifierConstraintsLambda(
    private val title: b_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        n_2.a_2.a(p1.g(), title.e(), 0.0f, 0.0f, 6, null)
        n_2.a_2.a(p1.b(), title.a(), 0.0f, 0.0f, 6, null)
        q_2.a_2.a(p1.c(), p1.e().b(), 0.0f, 0.0f, 6, null)
    }
}
